/*
 * Lists statistics menu entries fetched from a server procedure and opens the activity named by a
 * tapped row. Each time the fragment becomes visible, lazyLoad requests the static menu, and the
 * handler swaps the LIST rows into list and attaches a new TypeAdapter. The click listener, set in
 * onActivityCreated, reads list at tap time, reports the row's id through clickMenu and then
 * starts the activity by class name.
 */
package com.android.dthb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Statistics extends Fragment {
    
    /**
     * Rows with keys such as MENUNAME, ICON, ACTNAME and ID. It starts as an empty list before the
     * first successful reply.
     */
    private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
    private TypeAdapter adapter;
    private ListView listview;
    
    //标示Fragment是否隐藏
    private boolean hidden;
    
    /**
     * Bound to the Looper of the thread that constructs the fragment; what 0 carries the menu
     * reply and what 1 the click-record reply.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    PubData data = (PubData)msg.obj;
                    // Only code "00" replaces list; a null reply or any other code keeps the old
                    // rows and shows a centred toast using getActivity().
                    if(data!=null&&"00".equals(data.getCode())){
                        list = (List<Map<String, Object>>) data.getData().get("LIST");
                        adapter=new TypeAdapter();
                        listview.setAdapter(adapter);
                    }else{
                        Toast toast= Toast.makeText(getActivity(), "网络异常，获取菜单失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                case 1:
                    PubData menu_data = (PubData)msg.obj;
                    if(menu_data!=null&&"99".equals(menu_data.getCode())){
                    }else{
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_statistics, container, false);
        listview=(ListView) view.findViewById(R.id.listview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreateView; it relies on listview being assigned already, and
        // the fragment lifecycle calls onCreateView before onActivityCreated.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String activityname="";
                // A row without ACTNAME ignores the tap. Otherwise a missing ID is reported as
                // "0", and ACTNAME must be a fully qualified activity class in this app's package.
                if(list.get(position).get("ACTNAME")==null){
                    activityname="";
                }else{
                    activityname=(String)list.get(position).get("ACTNAME");
                }
                System.out.println("activityname>>>>>>>>>>>>>>>>>"+activityname);
                if(!"".equals(activityname)){
                    String ID="";
                    if(list.get(position).get("ID")==null){
                        ID="0";
                    }else{
                        ID=(String)list.get(position).get("ID");
                    }
                    clickMenu(ID);
                    Intent intent = new Intent();
                    intent.setClassName(getActivity().getPackageName(),activityname);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Records the tap through the same procedure the menu fragment uses. The reply goes to case 1,
     * which leaves list and the adapter alone.
     */
    private void clickMenu(String menu_id){
        Map<String,Object> resMap = new HashMap<String,Object>();
        resMap.put("QMENU_ID", menu_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_CLIENT_PKS.ADD_MENU_RECORD");
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // hidden starts false, so the first resume loads the rows; show and hide changes reload
        // through onHiddenChanged.
        if(!hidden){
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(!hidden){
            lazyLoad();
        }
    }
    
    /**
     * Only sqlType and sqlKey are sent, with no IN_OS_TYPE; the handler receives the reply under
     * what value 0.
     */
    private void lazyLoad(){
        Map<String,Object> resMap = new HashMap<String,Object>();
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_CLIENT_PKS.GET_CLIENT_STATIC_MENU");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }
    
    /**
     * Renders one row per entry in list. getItem and getItemId return placeholders, so the click
     * listener reads list by position.
     */
    class TypeAdapter extends BaseAdapter {
        Holder holder=null;
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Child views are cached in a Holder tag on first inflation and reused when a row view
            // is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_statistics_type, null);
                holder = new Holder();
                holder.type_image=(ImageView) convertView.findViewById(R.id.type_image);
                holder.type_next_image=(ImageView) convertView.findViewById(R.id.type_next_image);
                holder.type_name=(TextView) convertView.findViewById(R.id.type_name);
                convertView.setTag(holder);
            }else{
                holder=(Holder) convertView.getTag();
            }
            String type_name="";
            if(list.get(position).get("MENUNAME")==null){
                type_name="";
            }else{
                type_name=(String)list.get(position).get("MENUNAME");
            }
            String type_image_name="";
            if(list.get(position).get("ICON")==null){
                type_image_name="";
            }else{
                type_image_name=(String)list.get(position).get("ICON");
            }
            holder.type_name.setText(type_name);
            //如果ICON等于null或“”，则默认左侧显示icon_chart_type1.png
            if(type_image_name!=null&&!"".equals(type_image_name)) {
                // Resource id 0 is never valid on Android, so a failed lookup falls back to
                // icon_chart_type1, the same icon used for an empty ICON.
                int iconid = Config.getContextId(getActivity(), type_image_name, "drawable");
                System.out.println("iconid>>>>>" + iconid);
                if (iconid == 0) {
                    holder.type_image.setImageResource(R.drawable.icon_chart_type1);
                } else {
                    holder.type_image.setImageResource(iconid);
                }
            }else{
                holder.type_image.setImageResource(R.drawable.icon_chart_type1);
            }
            return convertView;
        }

        private class Holder{
            ImageView type_image;
            ImageView type_next_image;
            TextView type_name;
            TextView type_count_text;
        }

    }

}
