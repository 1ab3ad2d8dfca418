/*
 * Shows a two-grid function menu whose items come from one stored-procedure call. lazyLoad runs on
 * every resume while the fragment is not hidden, and again each time it becomes visible; it posts
 * the reply to handler with what 0. The handler replaces the LIST and SECOND_LIST rows and
 * attaches fresh adapters to main_gridview and other_gridview. Both adapter classes and both click
 * listeners read the outer list fields at call time, so a list and its grid are always used
 * together by position. A tap on a row with a non-empty ACTNAME first sends a click record through
 * clickMenu (reply as what 1) and then starts that activity class inside this app's package.
 */
package com.android.dthb.ui.yh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能菜单（隐患系统）: the hidden-danger twin of com.android.dthb.ui.Fragment_Menu. Two grids are
 * filled from one server response, LIST in main_gridview and SECOND_LIST in other_gridview, asked
 * of the hidden-danger package ANDROID_CLIENT_PKS. Tapping an item with a non-empty ACTNAME records
 * the click and opens that activity.
 */
public class Fragment_Menu_YH extends Fragment {
    
    /**
     * Rows of main_gridview, one map per menu item keyed by column name (MENUNAME, ICON,
     * ICONCOLOR, COUNT, ACTNAME, ID); the whole list is replaced by each successful menu reply.
     */
    private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
    /**
     * Rows of other_gridview, same keys as list, taken from SECOND_LIST of the same reply.
     */
    private List<Map<String,Object>> second_list=new ArrayList<Map<String,Object>>();
    private MyAdapter adapter;
    private MyAdapter2 adapter2;
    private MyGridView main_gridview,other_gridview;
    private DatabaseHelper dbhelper;
    
    //标示Fragment是否隐藏
    private boolean hidden;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment; what 0 is the menu reply from lazyLoad, what 1 the click-record reply
     * from clickMenu.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    PubData data = (PubData)msg.obj;
                    // Only code "00" counts as success; a null reply or any other code leaves the
                    // grids on their previous adapters and shows a centred toast, skipped when the
                    // fragment has no context (detached).
                    if(data!=null&&"00".equals(data.getCode())){
                        // The fields are reassigned, not filled, and new adapters are set so each
                        // grid asks again for its counts and rows from the new lists.
                        list = (List<Map<String, Object>>) data.getData().get("LIST");
                        second_list = (List<Map<String, Object>>) data.getData().get("SECOND_LIST");
                        adapter=new MyAdapter();
                        adapter2=new MyAdapter2();
                        main_gridview.setAdapter(adapter);
                        other_gridview.setAdapter(adapter2);
                    }else if(getContext()!=null){
                        Toast toast= Toast.makeText(getContext(), "网络异常，获取菜单失败！", Toast.LENGTH_SHORT);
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both grids live in one inflated layout; their listeners are set here, once per view
        // creation.
        View view=inflater.inflate(R.layout.fragment_menu, container, false);
        main_gridview=(MyGridView) view.findViewById(R.id.main_gridview);
        other_gridview=(MyGridView) view.findViewById(R.id.other_gridview);
        // A missing ACTNAME is treated as "", which makes the item inert: nothing is recorded and
        // nothing opens. A missing ID is sent as "0", e.g. a row with an ACTNAME but no ID calls
        // clickMenu("0") and still opens the screen.
        main_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String activityname="";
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
                    // The click record is sent before the activity starts and its reply is not
                    // awaited.
                    clickMenu(ID);
                    Intent intent = new Intent();
                    // The class name is joined with this app's own package name, so ACTNAME must
                    // be the fully qualified name of an activity declared in this app; otherwise
                    // startActivity throws ActivityNotFoundException.
                    intent.setClassName(getActivity().getPackageName(),activityname);
                    startActivity(intent);
                }
            }
        });
        // Same rules as the main grid, indexing second_list by the tapped position.
        other_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String activityname="";
                if(second_list.get(position).get("ACTNAME")==null){
                    activityname="";
                }else{
                    activityname=(String)second_list.get(position).get("ACTNAME");
                }
                System.out.println("activityname>>>>>>>>>>>>>>>>>"+activityname);
                if(!"".equals(activityname)){
                    String ID = "";
                    if (second_list.get(position).get("ID") == null) {
                        ID = "0";
                    } else {
                        ID = (String) second_list.get(position).get("ID");
                    }
                    clickMenu(ID);
                    Intent intent = new Intent();
                    intent.setClassName(getActivity().getPackageName(), activityname);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * hidden starts false, so the first resume always loads; after that, a hidden fragment waits
     * for onHiddenChanged to load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!hidden){
            lazyLoad();
        }
    }
    
    /**
     * The flag is kept so a later onResume knows whether to load; each switch back to visible
     * reloads, so counts stay current when the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(!hidden){
            lazyLoad();
        }
    }
    
    /**
     * sqlType "proc" with sqlKey naming the procedure forms the request; the OS type is sent as a
     * parameter. Each call uses a new service instance, so overlapping loads each replace the
     * lists in the order their replies arrive.
     */
    private void lazyLoad(){
        Map<String,Object> resMap = new HashMap<String,Object>();
        resMap.put("IN_OS_TYPE", "android");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "ANDROID_CLIENT_PKS.GET_CLIENT_MENU");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    /**
     * Records a tap on the menu item whose ID is given; the reply comes back to handler as what 1.
     */
    private void clickMenu(String menu_id){
        Map<String,Object> resMap = new HashMap<String,Object>();
        resMap.put("QMENU_ID", menu_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "ANDROID_CLIENT_PKS.ADD_MENU_RECORD");
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }

    /**
     * Adapter for other_gridview. getItem returns null and getItemId 0, so callers must index
     * second_list by position, as the click listener does.
     */
    class MyAdapter2 extends BaseAdapter {
        /**
         * Shared holder field; it is valid only for the row currently being bound in getView.
         */
        Holder holder=null;
        @Override
        public int getCount() {
            return second_list.size();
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
            // A new row inflates the item layout once and stores its views in a Holder tag; a
            // recycled row reuses that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_menu_adapter, null);
                holder = new Holder();
                holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
                holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
                holder.iv_item=(ImageView) convertView.findViewById(R.id.iv_item);
                holder.item_layout=(LinearLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            }else{
                holder=(Holder) convertView.getTag();
            }
            String menu_name="";
            if(second_list.get(position).get("MENUNAME")==null){
                menu_name="";
            }else{
                menu_name=(String)second_list.get(position).get("MENUNAME");
            }
            String menu_icon="";
            if(second_list.get(position).get("ICON")==null){
                menu_icon="";
            }else{
                menu_icon=(String)second_list.get(position).get("ICON");
            }
            String colorStr="";
            if(second_list.get(position).get("ICONCOLOR")==null){
                colorStr="";
            }else{
                colorStr=(String)second_list.get(position).get("ICONCOLOR");
            }
            int count=0;
            if(second_list.get(position).get("COUNT")==null){
                count=0;
            }else{
                // COUNT must arrive as an Integer for this cast to unbox.
                count=(int)second_list.get(position).get("COUNT");
            }
            int color=0;
            // ICONCOLOR is read as hex into a long and truncated to int, e.g. "FF3F7FCF" gives
            // 0xFF3F7FCF, which is -12615729 as an int; a non-hex value throws
            // NumberFormatException.
            if(colorStr!=null&&!"".equals(colorStr)){
                Long longColor = Long.parseLong(colorStr, 16);
                color = longColor.intValue();
            }
            // ICON is a drawable resource name, resolved to an id through Config.getContextId.
            int iconid = Config.getContextId(getActivity(), menu_icon, "drawable");
            holder.tv_item.setText(menu_name);
            holder.iv_item.setImageResource(iconid);
            // Badge rules: a count of 0 or less hides it; 1–9 shows the number at 14sp, 10–99 at
            // 12sp, and 100 or more shows "..." at 14sp, e.g. 120 becomes "...".
            if(count>0){
                holder.count_text.setVisibility(View.VISIBLE);
                if(count>=100){
                    holder.count_text.setText("...");
                    holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }else if(count<=99&&count>=10){
                    holder.count_text.setText(count+"");
                    holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                }else{
                    holder.count_text.setText(count+"");
                    holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }
            }else{
                holder.count_text.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class Holder{
            ImageView iv_item;
            TextView tv_item;
            LinearLayout item_layout;
            TextView count_text;
        }
    
    }
    
    /**
     * Adapter for main_gridview: same binding and badge rules as MyAdapter2, but reading list.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Shared holder, valid only while one row is being bound.
         */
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
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_menu_adapter, null);
                holder = new Holder();
                holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
                holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
                holder.iv_item=(ImageView) convertView.findViewById(R.id.iv_item);
                holder.item_layout=(LinearLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            }else{
                holder=(Holder) convertView.getTag();
            }
            String menu_name="";
            if(list.get(position).get("MENUNAME")==null){
                menu_name="";
            }else{
                menu_name=(String)list.get(position).get("MENUNAME");
            }
            String menu_icon="";
            if(list.get(position).get("ICON")==null){
                menu_icon="";
            }else{
                menu_icon=(String)list.get(position).get("ICON");
            }
            String colorStr="";
            if(list.get(position).get("ICONCOLOR")==null){
                colorStr="";
            }else{
                colorStr=(String)list.get(position).get("ICONCOLOR");
            }
            int count=0;
            if(list.get(position).get("COUNT")==null){
                count=0;
            }else{
                count=(int)list.get(position).get("COUNT");
            }
            int color=0;
            if(colorStr!=null&&!"".equals(colorStr)){
                Long longColor = Long.parseLong(colorStr, 16);
                color = longColor.intValue();
            }
            // The icon, name and badge are set on every bind because a recycled row still shows
            // the previous item.
            int iconid = Config.getContextId(getActivity(), menu_icon, "drawable");
            holder.tv_item.setText(menu_name);
            holder.iv_item.setImageResource(iconid);
            if(count>0){
                holder.count_text.setVisibility(View.VISIBLE);
                if(count>=100){
                    holder.count_text.setText("...");
                    holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }else if(count<=99&&count>=10){
                    holder.count_text.setText(count+"");
                    holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                }else{
                    holder.count_text.setText(count+"");
                    holder.count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                }
            }else{
                holder.count_text.setVisibility(View.GONE);
            }
            return convertView;
        }
    
        private class Holder{
            ImageView iv_item;
            TextView tv_item;
            LinearLayout item_layout;
            TextView count_text;
        }
        
    }
    
}
