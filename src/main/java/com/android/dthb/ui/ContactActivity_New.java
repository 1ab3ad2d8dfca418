/*
 * Shows a contact directory one level at a time, lets the user search it, and shows a floating
 * detail card for a single contact. Each request is built as a map naming a stored procedure and
 * passed to PubCommonServiceImpl.loadData together with handler. handler dismisses the progress
 * dialog and swaps the returned rows into list, which MyAadpter reads to draw names. Tapping a
 * group row starts a new instance of this activity with that row's ID as parent_id, so deeper
 * levels stack as separate screens. Tapping a person row adds a dimmed overlay through
 * WindowManager, which offers calling and texting, and onDestroy removes that overlay.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivity_New extends Activity{
    private Button back,upload;
    private TextView title_tv;
    private ListView listview;
    private EditText search_edit;
    private ImageButton search_btn;
    /**
     * Holds the most recently created progress dialog; each load creates a new one and stores it
     * here, and handler dismisses whichever one this field holds when a reply arrives.
     */
    private CustomProgressDialog Dialog = null;
    private MyAadpter adapter;
    
    
    /**
     * Rows from the server, each a map of column name to value (ID, QTYPE, NAME, TEL and so on);
     * handler may replace it with the server's list or with null, and the adapter treats null as
     * empty.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    
    private String parent_id;
    /**
     * Screen size read in onCreate and used only to size the detail overlay.
     */
    private int widthPixels;
    private int heigthPixels;
    /**
     * wm and view keep the latest overlay window so click handlers and onDestroy can remove it.
     */
    private WindowManager wm;
    private View view;
    private View mMidview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        // Metrics are read before the layout is set; printcontactinfo later relies on these values
        // being filled.
        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        widthPixels = displaysMetrics.widthPixels;
        heigthPixels = displaysMetrics.heightPixels;
        
        setContentView(R.layout.contact);
        
        mMidview = this.findViewById(R.id.title_view);
    
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        back = (Button) mMidview.findViewById(R.id.btn_back);

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_tv.setText("通讯录");
        // INVISIBLE hides the unused right-hand title button but keeps its space, so the title
        // stays where the layout puts it.
        upload.setVisibility(View.INVISIBLE);
        
        listview = (ListView)this.findViewById(R.id.departmentlist);
        
        
        search_edit = (EditText)this.findViewById(R.id.editText_key);
        search_btn = (ImageButton)this.findViewById(R.id.searchbtn);
        
        Intent i = getIntent();
        // A missing extra becomes an empty string, which is then sent as QPARENT_ID; this is how
        // the first screen, started without parent_id, asks for the top level.
        parent_id = i.getStringExtra("parent_id")==null?"":String.valueOf(i.getStringExtra("parent_id"));
        
        adapter = new MyAadpter();
        listview.setAdapter(adapter);
        
        Dialog = CustomProgressDialog.createDialog(ContactActivity_New.this);
        // The dialog is shown before the request so it covers the load; handler's case 1 dismisses
        // it.
        Dialog.show();
        
        getcontacts_by_parentid();
        
        search_btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Non-blank trimmed text runs a keyword search; blank text reloads the current
                // parent level instead. In both branches the visible list is emptied and redrawn,
                // and the results arrive later through handler.
                if (!"".equals(search_edit.getText().toString().trim())) {
                    getcontacts_by_search();
                    if (list != null) {
                        list.clear();
                    } 
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (list != null) {
                        list.clear();
                    } 
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    
                    Dialog = CustomProgressDialog.createDialog(ContactActivity_New.this);
                    Dialog.show();
                    
                    getcontacts_by_parentid();
                }
            }
        });
        
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type;
                // A missing QTYPE defaults to "2", which matches neither branch below, so tapping
                // such a row does nothing.
                if (list.get(position).get("QTYPE") == null) {
                    type = "2";
                } else {
                    type = (String)list.get(position).get("QTYPE");
                }
                // Type "0" is a group: it opens this same activity one level down, and a row with
                // no ID is ignored. Type "1" is a person and shows the detail overlay.
                if ("0".equals(type)) {
                    String parent_id;
                    if (list.get(position).get("ID") == null) {
                        parent_id = "";
                    } else {
                        parent_id = (String)list.get(position).get("ID");
                    }
                    System.out.println("parent_id>>>>>>>>>>"+parent_id);
                    if (!"".equals(parent_id)) {
                        Intent i = new Intent();
                        i.setClass(ContactActivity_New.this,ContactActivity_New.class);
                        i.putExtra("parent_id", parent_id);
                        startActivity(i);
                    }
                } else if ("1".equals(type)) {
                    printcontactinfo(list.get(position));
                }
            }
        });
    }
    

    private void getcontacts_by_parentid() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QPARENT_ID", parent_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "SYSTEM_MANAGER_PKS.GET_CONTACTS_LIST");
        PubCommonServiceImpl pubSer = new PubCommonServiceImpl();
        // The 1 passed here tags the request so that handler's case 1 handles its reply.
        pubSer.loadData(resMap, handler,1);
    }
    
    private void getcontacts_by_search() {
        // Search shows its own progress dialog, replacing the Dialog reference, so handler
        // dismisses this one.
        Dialog = CustomProgressDialog.createDialog(ContactActivity_New.this);
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QSEARCH_KEY", search_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "SYSTEM_MANAGER_PKS.GET_CONTACTS_BYSEARCH_LIST");
        PubCommonServiceImpl pubSer = new PubCommonServiceImpl();
        // Tag 2 sends the reply to handler's case 2.
        pubSer.loadData(resMap, handler,2);
    }
    
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Both cases do the same thing. A reply counts as success only when it is non-null and
            // its code is exactly "00"; anything else shows a "network error, failed to get
            // contacts" toast and leaves list unchanged.
            switch (msg.arg1) {
                case 1: {
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData resutlData = (PubData) msg.obj;
                    if (resutlData != null && "00".equals(resutlData.getCode())) {
                        // The list reference is replaced, not copied into. If the data has no
                        // CONTACTLIST entry, list becomes null and the adapter shows zero rows.
                        list = (List<Map<String, Object>>) resutlData.getData()
                                .get("CONTACTLIST");
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast toast=Toast.makeText(ContactActivity_New.this,
                                "网络异常，获取通讯录失败！",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                break;
                case 2: {
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData resutlData = (PubData) msg.obj;
                    if (resutlData != null && "00".equals(resutlData.getCode())) {
                        list = (List<Map<String, Object>>) resutlData.getData()
                                .get("CONTACTLIST");
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast toast=Toast.makeText(ContactActivity_New.this,
                                "网络异常，获取通讯录失败！",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                break;
            }
        }
    };
    
    class MyAadpter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 0 for both a null and an empty list, so the ListView can be attached before
            // any data arrives.
            if (list != null && !list.isEmpty()) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * A single holder field shared by all getView calls; it is reassigned on every call, so it
         * only ever refers to the row being bound.
         */
        ViewHodler holder = null;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(ContactActivity_New.this);
            // A new row is inflated and its TextView is cached in the tag only when there is no
            // recycled view; recycled rows reuse the cached holder and skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contactitem_new,null);
                holder = new ViewHodler();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            String name;
            // A null NAME shows as an empty row rather than the text "null".
            if (list.get(position).get("NAME") == null) {
                name = "";
            } else{
                name = (String)list.get(position).get("NAME");
            }
            holder.tv_name.setText(name);
            return convertView;
        }
        class ViewHodler {
            TextView tv_name;
        }
    }
    
    /**
     * Builds and shows a floating card for one contact row. Missing fields display as empty
     * strings, and each of the close, call and SMS actions removes the card.
     */
    private void printcontactinfo(Map<String, Object> map) {
        
        
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        
        
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A sub-panel window is attached to the activity's own window, so no overlay permission is
        // needed; FLAG_DIM_BEHIND together with dimAmount 0.5 darkens the screen behind it by
        // half.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; // 浮动窗口后面的内容变暗
        params.dimAmount = 0.5f;
        
        // These replace the WRAP_CONTENT values above with a size based on the screen, using
        // integer division: for 1080x1920 the width is 6*1080/7 = 925 and the height is 2*1920/3 =
        // 1280.
        params.width = 6 * widthPixels/7;
        params.height = 2 * heigthPixels/3;

        // Stored in the field so that the listeners and onDestroy remove this same view.
        view = LayoutInflater.from(this).inflate(R.layout.contact_info,null);
        
        TextView name_text = (TextView) view.findViewById(R.id.name_text);
        TextView position_text = (TextView) view.findViewById(R.id.position_text);
        TextView tel_text = (TextView) view.findViewById(R.id.tel_text);
        TextView office_tel_text = (TextView) view.findViewById(R.id.office_tel_text);
        TextView email_text = (TextView) view.findViewById(R.id.email_text);
        TextView dept_name_text = (TextView) view.findViewById(R.id.dept_name_text);
        
        RelativeLayout tel_layout = (RelativeLayout) view.findViewById(R.id.tel_layout);
        RelativeLayout sms_layout = (RelativeLayout) view.findViewById(R.id.sms_layout);
        ImageView delete_image = (ImageView) view.findViewById(R.id.delete_image);
        
        String name;
        if (map.get("NAME") == null) {
            name = "";
        } else {
            name = (String)map.get("NAME");
        }
        String position;
        if (map.get("WORKPOSITION") == null) {
            position = "";
        } else {
            position = (String)map.get("WORKPOSITION");
        }
        // tel and office_tel are final because the anonymous click listeners below read them.
        final String tel;
        if (map.get("TEL") == null) {
            tel = "";
        } else {
            tel = (String)map.get("TEL");
        }
        final String office_tel;
        if (map.get("OFFICE_TEL") == null) {
            office_tel = "";
        } else {
            office_tel = (String)map.get("OFFICE_TEL");
        }
        String email;
        if (map.get("EMAIL") == null) {
            email = "";
        } else {
            email = (String)map.get("EMAIL");
        }
        String dept_name;
        if (map.get("DEPARTMENT_NAME") == null) {
            dept_name = "";
        } else {
            dept_name = (String)map.get("DEPARTMENT_NAME");
        }
        

        name_text.setText(name);
        position_text.setText(position);
        tel_text.setText(tel);
        office_tel_text.setText(office_tel);
        email_text.setText(email);
        dept_name_text.setText(dept_name);

        tel_layout.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("resource")
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<String> lists = new ArrayList<String>();
                    // Only non-empty numbers are offered, mobile first and then office, so the
                    // list has zero, one or two entries.
                    if (!"".equals(tel)) {
                        lists.add(tel);
                    }
                    if (!"".equals(office_tel)) {
                        lists.add(office_tel);
                    }
                    final String [] array_type = new String[lists.size()];
                    for (int i=0; i< lists.size(); i++) {
                        array_type[i] = lists.get(i);
                    }
                    // One number is dialled at once, two open a chooser whose item index maps
                    // straight into array_type, and none shows a "contact has no number, cannot
                    // dial" toast.
                    if (lists.size() == 1) {
                        Intent intent = new Intent();
                        String data = "tel:" + lists.get(0);
                
                        Uri uri = Uri.parse(data);
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(uri);
                        startActivity(intent);
                        // The overlay is removed only after startActivity returns; if
                        // startActivity throws, the card stays open and the catch below shows a
                        // toast.
                        wm.removeView(view);
                    } else if (lists.size() > 1) {
                        new AlertDialog.Builder(ContactActivity_New.this)
                        .setTitle("选择号码")
                        .setItems(array_type, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            // The chooser's callback runs after the outer try has finished, so it
                            // needs its own catch to show the same "no phone card inserted, cannot
                            // dial" toast.
                            try {
                                Intent intent = new Intent();
                                String data = "tel:" + array_type[which];
                                Uri uri = Uri.parse(data);
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(uri);
                                startActivity(intent);
                                wm.removeView(view);
                            } catch (Exception e) {
                                Toast toast=Toast.makeText(ContactActivity_New.this,
                                        "没有插电话卡，无法进行拨号！ ",Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        Toast toast=Toast.makeText(ContactActivity_New.this,
                                "该联系人没有添加号码，无法拨号！ ",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                
                } catch (Exception e) {
                    Toast toast=Toast.makeText(ContactActivity_New.this,
                            "没有插电话卡，无法进行拨号！ ",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            
        });
        
        sms_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Texting uses only the mobile number; with no mobile number the tap does nothing
                // and the card stays open.
                if (!"".equals(tel)) {
                    Uri uri = Uri.parse("smsto:" + tel);     
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);       
                    startActivity(it);    
                    wm.removeView(view);
                }
        
            }
            
        });
        
        delete_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                wm.removeView(view);
            }
            
        });
        
        // The view is added last, after every listener is wired, so the card can be used as soon
        // as it appears.
        wm.addView(view, params);  
    }
    
    @Override
    protected void onDestroy() {
        // Removal happens before super.onDestroy so the overlay does not outlive the activity's
        // window. removeViewImmediate detaches the view at once instead of on a later frame.
        if (wm != null && view != null) {
            try {
                wm.removeViewImmediate(view);
            } catch (IllegalArgumentException e) {
                // The overlay was already closed.
            }
        }
        super.onDestroy();
    }
    
}
