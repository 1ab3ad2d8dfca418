/*
 * Lets the user pick a person by walking down a department tree, one screen per level, and hands
 * the chosen name and id back to whoever started it. onCreate reads the query settings from the
 * Intent, shows a progress dialog and calls getData; the Handler receives the reply, replaces the
 * shared list and binds MyAadpter to it. Clicking a department row opens another
 * PersonChooseActivity for result, while clicking a person row returns person_name and person_id.
 * onActivityResult passes a child's pick up the chain, so one selection closes every open level.
 * The search button either runs a name search or reloads the current department.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects the extras sqlKey, sqlType, dept_id and type; each level forwards sqlKey, sqlType and
 * type unchanged and sends the clicked department as dept_id.
 */
public class PersonChooseActivity extends Activity {

    private ListView listview;
    private View mMidview;//标题view
    private TextView title_tv;
    private Button back;
    private Button upload;
    /**
     * Progress dialog for the request in flight; every load replaces it with a new one, and the
     * handler dismisses whichever one is current.
     */
    private CustomProgressDialog Dialog = null;
    /**
     * Rows currently shown; the handler swaps in the server's LIST, and the click listener and
     * adapter read rows by position from this field.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private String sqlType, sqlKey, dept_id, qtype;
    private MyAadpter adapter; // 定义适配器
    private EditText search_edit;
    private ImageButton search_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        // title
        mMidview= findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload=(Button)mMidview.findViewById(R.id.btn_next);
        back=(Button)mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("人员选择");

        listview = (ListView) findViewById(R.id.departmentlist);
        search_edit = (EditText) findViewById(R.id.editText_key);
        search_btn = (ImageButton) findViewById(R.id.searchbtn);
        Intent i = getIntent();
        sqlKey = i.getStringExtra("sqlKey");
        sqlType = i.getStringExtra("sqlType");
        dept_id = i.getStringExtra("dept_id");
        qtype = i.getStringExtra("type");
        // The dialog is made non-cancelable so the user cannot touch the list until the handler
        // dismisses it.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        Dialog.setCancelable(false);
        getData();// 获取数据


        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-blank trimmed keyword runs the person search; a blank or whitespace-only
                // box reloads this level's department contents instead.
                if (!"".equals(search_edit.getText().toString().trim())) {//搜索查询人员
                    // Clearing the list and notifying the adapter empties the screen at once,
                    // because the bound adapter holds this same list object until the reply
                    // arrives.
                    if (list != null)
                        list.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    getDatabySearch();
                } else {//如果为空则查询下属部门机构
                    Dialog = CustomProgressDialog.createDialog(PersonChooseActivity.this);
                    Dialog.show();
                    Dialog.setCancelable(false);
                    if (list != null)
                        list.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    getData();// 获取数据
                }
            }
        });
        // 判断是否是叶子节点
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type;
                // A row with no QTYPE counts as "2", which matches neither branch below, so
                // clicking it does nothing.
                if (list.get(position).get("QTYPE") == null) {
                    type = "2";
                } else {
                    type = (String) list.get(position).get("QTYPE");
                }
                if ("0".equals(type)) {// 部门
                    String dept_id;
                    if (list.get(position).get("ID") == null) {
                        dept_id = "";
                    } else {
                        dept_id = (String) list.get(position).get("ID");
                    }
                    // 带上跳转下一个页面的条件
                    Intent i = new Intent();
                    i.putExtra("type", qtype);
                    i.putExtra("dept_id", dept_id);
                    i.putExtra("sqlKey", sqlKey);
                    i.putExtra("sqlType", sqlType);
                    i.setClass(PersonChooseActivity.this, PersonChooseActivity.class);
                    startActivityForResult(i, 0);
                } else if ("1".equals(type)) { // 人员
                    String name;
                    if (list.get(position).get("NAME") == null) {
                        name = "";
                    } else {
                        name = (String) list.get(position).get("NAME");
                    }
                    String person_id;
                    if (list.get(position).get("ID") == null) {
                        person_id = "";
                    } else {
                        person_id = (String) list.get(position).get("ID");
                    }
                    // A person row ends this level; a missing NAME or ID is returned as an empty
                    // string rather than null.
                    Intent i = new Intent();
                    i.putExtra("person_name", name);
                    i.putExtra("person_id", person_id);
                    setResult(RESULT_OK, i);
                    finish();
                }


            }
        });

    }

    // 查询所有人员
    private void getData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        // Each qtype branch sends the same three keys, so the query depends only on the sqlType,
        // sqlKey and dept_id received from the Intent.
        if ("100".equals(qtype)) {
            resMap.put("sqlType", sqlType);
            resMap.put("sqlKey", sqlKey);
            resMap.put("ODEPT_ID", dept_id);
        } else if ("000".equals(qtype)) {
            resMap.put("sqlType", sqlType);
            resMap.put("sqlKey", sqlKey);
            resMap.put("ODEPT_ID", dept_id);
        } else {

            resMap.put("sqlType", sqlType);
            resMap.put("sqlKey", sqlKey);
            resMap.put("ODEPT_ID", dept_id);
        }
        // 得到服务
        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        // 根据一个Map类型的参数从后台数据库获取数据
        ps.loadData(resMap, handler, 0);
    }

    // 搜索人员
    private void getDatabySearch() {
        Dialog = CustomProgressDialog.createDialog(PersonChooseActivity.this);
        Dialog.show();
        Dialog.setCancelable(false);
        Map<String, Object> resMap = new HashMap<String, Object>();
        // The search sends the trimmed keyword and qtype to a fixed stored procedure and does not
        // send dept_id.
        resMap.put("QTYPE", qtype);
        resMap.put("QSEARCH_KEY", search_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.SEARCH_PERSON");
        // 得到服务
        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        // 根据一个Map类型的参数从后台数据库获取数据
        ps.loadData(resMap, handler, 1);
    }

    /**
     * Cases 0 and 1 belong to the codes that getData and getDatabySearch pass to loadData, and
     * both handle the reply in the same way.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            PubData pub;
            switch (msg.arg1) {
                case 0: {
                    // 关闭正在加载的进度条
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    pub = (PubData) msg.obj;
                    // A reply counts as successful only when it is not null and its code is "00";
                    // the list under key LIST then becomes the new data.
                    if (pub != null && "00".equals(pub.getCode())) {
                        // 有数据
                        list = (List) pub.getData().get("LIST");
                        if (list.size() == 0) {
                            // 没有数据
                            Toast toast = Toast.makeText(PersonChooseActivity.this, "没有信息！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // 有数据
                            printlistview();
                        }
                    } else {
                        // On failure the error toast is shown only while a dialog reference
                        // exists; after onCreate that is always the case.
                        if (Dialog != null) {
                            Dialog.dismiss();
                            Toast toast = Toast.makeText(PersonChooseActivity.this, "网络异常，获取人员信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;
                }
                case 1: {
                    // 关闭正在加载的进度条
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    pub = (PubData) msg.obj;
                    if (pub != null && "00".equals(pub.getCode())) {
                        // 有数据
                        list = (List) pub.getData().get("LIST");
                        if (list.size() == 0) {
                            // 没有数据
                            Toast toast = Toast.makeText(PersonChooseActivity.this, "没有信息！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // 有数据
                            printlistview();
                        }
                    } else {
                        if (Dialog != null) {
                            Dialog.dismiss();
                            Toast toast = Toast.makeText(PersonChooseActivity.this, "网络异常，获取人员信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    break;
                }
            }
        }

    };

    // 展示数据
    private void printlistview() {
        // A new adapter is built around the current list object on each successful load, instead
        // of updating the old adapter.
        adapter = new MyAadpter(PersonChooseActivity.this, list);
        listview.setAdapter(adapter);
    }

    class MyAadpter extends BaseAdapter {
        private Context context;
        private List<Map<String, Object>> lists = new ArrayList<>();
        ViewHodler holder = null;

        public MyAadpter(Context Context, List<Map<String, Object>> list) {
            context = Context;
            lists = list;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so an empty reply shows no rows.
            if (lists == null || lists.isEmpty()) {
                return 0;
            } else {
                return lists.size();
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);

            // A recycled row already carries its holder as its tag, which avoids calling
            // findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contactitem_new, null);
                holder = new ViewHodler();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            String name;
            // The row label is the NAME of the entry at this position, or blank when the entry has
            // no NAME.
            if (list.get(position).get("NAME") == null) {
                name = "";
            } else {
                name = (String) list.get(position).get("NAME");
            }
            holder.tv_name.setText(name);
            return convertView;
        }


        class ViewHodler {
            TextView tv_name;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child level that finished with RESULT_OK is relayed; if the user backs out of a
        // child, this level stays open for another choice.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Intent i = new Intent();
            i.putExtra("person_name", data.getStringExtra("person_name"));
            i.putExtra("person_id", data.getStringExtra("person_id"));
            setResult(RESULT_OK, i);
            finish();
        }
    }

}
