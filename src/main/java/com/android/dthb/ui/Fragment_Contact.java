/*
 * Shows a contact directory as a list. On resume, or when the fragment is shown, it asks
 * PubCommonServiceImpl for the entries under the parent_id taken from the host activity's intent;
 * the search button asks for entries matching a typed keyword instead. Both requests reply through
 * the shared handler, which replaces the list field with the reply's CONTACTLIST rows and
 * refreshes MyAadpter, which reads that same field. Tapping a department row opens
 * ContactActivity_New for that department's ID, and tapping a person row floats a detail panel in
 * a WindowManager overlay with call, SMS and close actions.
 */
package com.android.dthb.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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

public class Fragment_Contact extends Fragment {
    /**
     * Holds the contact detail overlay built in printcontactinfo, not the fragment layout;
     * onDestroy removes it from wm.
     */
    private View view;
    private ListView listview;
    private String parent_id;
    private MyAadpter adapter;
    /**
     * Progress dialog shown while a request is out; the request methods may replace it with a new
     * one, and the handler dismisses whichever is current.
     */
    private CustomProgressDialog Dialog = null;
    /**
     * Rows shown by the adapter, each a map with keys such as NAME, QTYPE and ID. The handler
     * swaps in a new list object rather than filling this one, so code must read the field each
     * time instead of caching the reference.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private EditText search_edit;
    private ImageButton search_btn;
    private WindowManager wm;
    /**
     * Last value passed to onHiddenChanged; it starts false, so the first onResume loads.
     */
    private boolean hidden;
    /**
     * Screen size in pixels, captured in onCreateView and used to size the detail overlay.
     */
    private int widthPixels;
    private int heigthPixels;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This local view is the fragment's own layout and shadows the view field.
        View view = inflater.inflate(R.layout.fragment_contact,
                container, false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        heigthPixels = dm.heightPixels;
        listview = (ListView) view.findViewById(R.id.departmentlist);
        search_edit = (EditText) view.findViewById(R.id.editText_key);
        search_btn = (ImageButton) view.findViewById(R.id.searchbtn);
        Intent i = getActivity().getIntent();
        // An absent extra becomes an empty string, which is sent as the query key unchanged.
        parent_id = i.getStringExtra("parent_id") == null ? ""
                : String.valueOf(i.getStringExtra("parent_id"));

        adapter = new MyAadpter();
        listview.setAdapter(adapter);
        search_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // A non-blank keyword runs a search; a blank one reloads the department list for
                // parent_id.
                if (!"".equals(search_edit.getText().toString().trim())) {
                    getcontacts_by_search();
                    // The old rows are cleared so the list shows empty until the handler puts in
                    // the reply.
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
                    // getcontacts_by_parentid finds Dialog non-null, so it reuses and shows this
                    // same dialog.
                    Dialog = CustomProgressDialog.createDialog(getActivity());
                    Dialog.show();
                    getcontacts_by_parentid();
                }
            }
        });
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String type = "";
                // A row without QTYPE counts as type 2, which matches neither branch below, so
                // tapping it does nothing.
                if (list.get(arg2).get("QTYPE") == null) {
                    type = "2";
                } else {
                    type = (String) list.get(arg2).get("QTYPE");
                }
                if ("0".equals(type)) // 部门信息
                {
                    String parent_id = "";
                    if (list.get(arg2).get("ID") == null) {
                        parent_id = "";
                    } else {
                        parent_id = (String) list.get(arg2).get("ID");
                    }
                    // Department rows without an ID are ignored; otherwise a new
                    // ContactActivity_New is started with the ID as its parent_id extra.
                    if (!"".equals(parent_id)) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), ContactActivity_New.class);
                        i.putExtra("parent_id", parent_id);
                        startActivity(i);
                    }
                } else if ("1".equals(type)) // 人员信息
                {
                    // Rows are read from list by position, since the adapter's getItem returns
                    // null.
                    printcontactinfo(list.get(arg2));
                }
            }

        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Receives both request replies: msg.arg1 carries the code passed to loadData, 1 for the
     * department list and 2 for a keyword search, and msg.obj carries the PubData reply.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A reply that comes after the screen was left finds the fragment detached: nothing to
            // show it in.
            if (getActivity() == null) {
                return;
            }
            Toast objToast;
            switch (msg.arg1) {
                case 1: // 按部门获取通讯录
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData mPubData = (PubData) msg.obj;
                    // Only code 00 counts as success; a null reply or any other code shows the
                    // network error toast and leaves the current list.
                    if (mPubData == null || !"00".equals(mPubData.getCode())) {
                        objToast = Toast.makeText(getActivity(),
                                "网络异常，获取通讯录失败！", Toast.LENGTH_SHORT);
                        objToast.setGravity(Gravity.CENTER, 0, 0);
                        objToast.show();
                    } else { // 获取成功
                        // If the reply has no CONTACTLIST, list becomes null and getCount reports
                        // zero rows.
                        list = (List<Map<String, Object>>) mPubData.getData()
                                .get("CONTACTLIST");
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2: // 按关键字搜索通讯录
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData mPubData2 = (PubData) msg.obj;
                    if (mPubData2 == null || !"00".equals(mPubData2.getCode())) {
                        objToast = Toast.makeText(getActivity(),
                                "网络异常，获取通讯录失败！", Toast.LENGTH_SHORT);
                        objToast.setGravity(Gravity.CENTER, 0, 0);
                        objToast.show();
                    } else { // 获取成功
                        list = (List<Map<String, Object>>) mPubData2.getData()
                                .get("CONTACTLIST");
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Queries the stored procedure named in sqlKey with parent_id as the search key; the reply
     * reaches handler with arg1 set to 1.
     */
    private void getcontacts_by_parentid() {
        // Creates a dialog only when none exists yet, so an earlier dialog is reused.
        if (Dialog == null) {
            Dialog = CustomProgressDialog.createDialog(getActivity());
        }
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QSEARCH_KEY", parent_id);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "SYSTEM_MANAGER_PKS.GET_CONTACTS_LIST");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, handler, 1);
    }

    private void getcontacts_by_search() {
        // Always builds a new dialog and replaces the field; the handler dismisses only the one
        // held when the reply arrives.
        Dialog = CustomProgressDialog.createDialog(getActivity());
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        // The keyword is trimmed, matching the blank check in the search button.
        resMap.put("QSEARCH_KEY", search_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "SYSTEM_MANAGER_PKS.GET_CONTACTS_BYSEARCH_LIST");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(resMap, handler, 2);
    }
    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden with hide() is skipped on resume; onHiddenChanged loads it when it is
        // shown.
        if (!hidden) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so onResume knows whether the fragment is visible.
        this.hidden = hidden;
        if (!hidden) {
            lazyLoad();
        }
    }

    //延迟加载
    private void lazyLoad() {
        // The new dialog is shown here and again by getcontacts_by_parentid, which keeps it.
        Dialog = CustomProgressDialog.createDialog(getActivity());
        Dialog.show();
        getcontacts_by_parentid();
    }

    private void printcontactinfo(Map<String, Object> map) {
        // Displays the contact as a sub-panel window over the activity, dimming what lies behind
        // it by half.
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = new LayoutParams();
        params.type = LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        // These overwrite the WRAP_CONTENT values just set. Integer division rounds down: on a
        // 1080 by 1920 screen the panel is 1080*6/7 = 925 by 1920*2/3 = 1280 pixels.
        params.width = widthPixels * 6 / 7;
        params.height = heigthPixels * 2 / 3;
        // The view field now points at this panel and replaces any earlier one, so onDestroy
        // removes only the latest.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_info,
                null);
        TextView name_text = (TextView) view.findViewById(R.id.name_text);
        TextView position_text = (TextView) view
                .findViewById(R.id.position_text);
        TextView tel_text = (TextView) view.findViewById(R.id.tel_text);
        TextView office_tel_text = (TextView) view
                .findViewById(R.id.office_tel_text);
        TextView email_text = (TextView) view.findViewById(R.id.email_text);
        TextView dept_name_text = (TextView) view
                .findViewById(R.id.dept_name_text);
        RelativeLayout tel_layout = (RelativeLayout) view
                .findViewById(R.id.tel_layout);
        RelativeLayout sms_layout = (RelativeLayout) view
                .findViewById(R.id.sms_layout);
        ImageView delete_image = (ImageView) view
                .findViewById(R.id.delete_image);
        // Missing fields show as empty text; tel and office_tel are final because the click
        // listeners below capture them.
        String name = map.get("NAME") == null ? "" : (String) map.get("NAME");
        String position = map.get("WORKPOSITION") == null ? ""
                : (String) map.get("WORKPOSITION");
        final String tel = map.get("TEL") == null ? "" : (String) map.get("TEL");
        final String office_tel = map.get("OFFICE_TEL") == null ? ""
                : (String) map.get("OFFICE_TEL");
        String email = map.get("EMAIL") == null ? "" : (String) map.get("EMAIL");
        String dept_name = map.get("DEPARTMENT_NAME") == null ? ""
                : (String) map.get("DEPARTMENT_NAME");
        name_text.setText(name);
        position_text.setText(position);
        tel_text.setText(tel);
        office_tel_text.setText(office_tel);
        email_text.setText(email);
        dept_name_text.setText(dept_name);
        tel_layout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // Collects the non-empty numbers in a fixed order, mobile TEL first and
                    // OFFICE_TEL second; array_type copies that order so a dialog index maps back
                    // to the same number.
                    List<String> lists = new ArrayList<String>();
                    if (!"".equals(tel)) {
                        lists.add(tel);
                    }
                    if (!"".equals(office_tel)) {
                        lists.add(office_tel);
                    }
                    final String[] array_type = new String[lists.size()];
                    for (int i = 0; i < lists.size(); i++) {
                        array_type[i] = lists.get(i);
                    }

                    // One number dials straight away, two open a chooser, and none shows a toast
                    // that the contact has no number.
                    if (lists.size() == 1) {
                        Intent intent = new Intent();
                        String data = "tel:" + lists.get(0);
                        Uri uri = Uri.parse(data);
                        // ACTION_CALL dials without the dialer's confirmation step; if
                        // startActivity throws, the catch below shows the dial-failure toast.
                        intent.setAction("android.intent.action.CALL");
                        intent.setData(uri);
                        startActivity(intent);
                        // The panel is closed only after the call activity starts; a throw leaves
                        // it open.
                        wm.removeView(view);
                    } else if (lists.size() > 1) {
                        new AlertDialog.Builder(getActivity()).setTitle("选择号码").setItems(
                                array_type, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {
                                            Intent intent = new Intent();
                                            String data = "tel:"
                                                    + array_type[which];
                                            Uri uri = Uri.parse(data);
                                            intent.setAction("android.intent.action.CALL");
                                            intent.setData(uri);
                                            startActivity(intent);
                                            wm.removeView(view);
                                        } catch (Exception e) {
                                            Toast objToast2 = Toast.makeText(
                                                    getActivity(),
                                                    "没有插电话卡，无法进行拨号！ ",
                                                    Toast.LENGTH_SHORT);
                                            objToast2
                                                    .setGravity(Gravity.CENTER, 0, 0);
                                            objToast2.show();
                                        }
                                    }
                                }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        Toast objToast3 = Toast.makeText(getActivity(),
                                "该联系人没有添加号码，无法拨号！ ", Toast.LENGTH_SHORT);
                        objToast3.setGravity(Gravity.CENTER, 0, 0);
                        objToast3.show();
                    }
                } catch (Exception e) {
                    Toast objToast4 = Toast.makeText(getActivity(),
                            "没有插电话卡，无法进行拨号！ ", Toast.LENGTH_SHORT);
                    objToast4.setGravity(Gravity.CENTER, 0, 0);
                    objToast4.show();
                }
            }
        });
        sms_layout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // SMS goes only to TEL; tapping SMS for a contact with just an office number does
                // nothing.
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
        // The panel stays until one of the listeners above or onDestroy removes it.
        wm.addView(view, params);
    }

    @Override
    public void onDestroy() {
        // Removes a panel still on screen so it does not outlive the fragment; removing one
        // already closed throws IllegalArgumentException, which is ignored.
        if (wm != null && view != null) {
            try {
                wm.removeViewImmediate(view);
            } catch (IllegalArgumentException e) {
                // The overlay was already closed.
            }
        }
        super.onDestroy();
    }

    /**
     * Caches the name TextView of a recycled row so getView skips findViewById.
     */
    class ViewHodler {
        TextView tv_name;
    }

    class MyAadpter extends BaseAdapter {
        ViewHodler holder = null;

        public int getCount() {
            // A null list, left by a reply without CONTACTLIST, counts as empty.
            if (list == null || list.isEmpty()) {
                return 0;
            }
            return list.size();
        }

        public Object getItem(int position) {
            return null;
        }

        /**
         * Row ids are just their positions.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // New rows are inflated and tagged with their holder; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contactitem_new, null);
                holder = new ViewHodler();
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            // A row without NAME shows blank.
            String name = list.get(position).get("NAME") == null ? "" : (String) list
                    .get(position).get("NAME");
            holder.tv_name.setText(name);
            return convertView;
        }
    }
}
