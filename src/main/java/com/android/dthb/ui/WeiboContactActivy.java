/*
 * A contact picker loads people from the server, hides those the caller already chose, and lets
 * the user tick rows before returning the ticked ones. The flow runs from onCreate to
 * getdepartlist, which calls PubCommonServiceImpl.loadData with handler; handler filters the reply
 * and builds a MyAadpter over the same list object. Each row's tick lives as an "ischeck" entry
 * inside that row's map, so the adapter's toggles are what the confirm button later reads. A
 * side-bar letter starts a background search whose result is posted to _handler to scroll the
 * list.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.util.PinyinUtils;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.SideBar;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboContactActivy extends Activity implements SideBar.OnTouchingLetterChangedListener {

    private View view;
    private ListView listview;
    private DatabaseHelper dbhelper;
    private MyAadpter adapter;
    private EditText search_edit;
    private ImageButton search_btn;
    private SideBar sideBar;
    private TextView letterTv, title_tv;
    private CustomProgressDialog Dialog = null;
    /**
     * Rows currently shown, each a map with keys such as "ID", "NAME", "FID", "POSITION" and the
     * "ischeck" flag (null or 0 for unticked, 1 for ticked); handler replaces this reference on
     * each reply.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Contacts chosen earlier, read from the "name" extra as maps keyed "id"; may be null when the
     * caller sent none.
     */
    private List<Map<String, Object>> list_last = new ArrayList<Map<String, Object>>();
    private Button back, upload;
    private View mMidview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_contact);
        mMidview = this.findViewById(R.id.title_view);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        upload.setText("确定");
        upload.setVisibility(View.VISIBLE);
        // Collects every row whose flag is 1 into new maps renamed to lowercase "id" and "name",
        // the same shape the caller passes back in under "name", then returns them as the "data"
        // extra with RESULT_OK; with nothing ticked it only shows a toast and stays open.
        upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean ischeck = false;
                List<Map<String, Object>> list_tmp = new ArrayList<Map<String, Object>>();
                if (!list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        int check = 0;
                        if (list.get(i).get("ischeck") == null) {
                            check = 0;
                        } else {
                            check = (Integer) list.get(i).get("ischeck");
                        }
                        if (check == 1) {
                            Map<String, Object> tmp = new HashMap<String, Object>();
                            tmp.put("id", list.get(i).get("ID"));
                            tmp.put("name", list.get(i).get("NAME"));
                            list_tmp.add(tmp);
                            ischeck = true;
                        }
                    }
                }
                if (ischeck) {
                    Intent i = new Intent();
                    i.putExtra("data", (Serializable) list_tmp );
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    Toast.makeText(WeiboContactActivy.this, "请至少选择1个人!", 1000).show();
                }
            }
        });
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        title_tv.setText("选择提醒的人");
        Intent intent = getIntent();
        // Unchecked cast: a missing extra leaves list_last null, which the filter in handler
        // tolerates.
        list_last = (List<Map<String, Object>>) (intent.getSerializableExtra("name"));
        listview = (ListView) findViewById(R.id.departmentlist);
        search_edit = (EditText) findViewById(R.id.editText_key);
        search_btn = (ImageButton) findViewById(R.id.searchbtn);
        letterTv = (TextView) this.findViewById(R.id.letterTv);
        sideBar = (SideBar) findViewById(R.id.mySideBar);
        sideBar.setOnTouchingLetterChangedListener(this);
        dbhelper = new DatabaseHelper(this);
        // Clearing the shared list before notifying makes the current adapter show an empty list
        // while the new request runs.
        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (list != null) {
                    list.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getdepartlist(search_edit.getText().toString().trim());
            }
        });

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionid, KeyEvent event) {
                // Only an IME_NULL action with a key-up event starts a search, so the key-down
                // half of a hardware Enter does not send a second request; returning true consumes
                // every editor action.
                if (actionid == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (list != null) {
                        list.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getdepartlist(search_edit.getText().toString().trim());
                }
                return true;
            }
        });

        // Initial load with no search text.
        getdepartlist("");
    }

    /**
     * Created on the main thread, so replies delivered through it update views there; case 0 is
     * the reply to getdepartlist and first removes the progress dialog it opened.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // 去除等待窗口
            switch (msg.arg1) {
                case 0:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData data = (PubData) msg.obj;
                    // Only a non-null reply whose code equals "00" fills the list; any other reply
                    // clears what the current adapter shows.
                    if (data != null && "00".equals(data.getCode())) {
                        list = (List<Map<String, Object>>) data.getData().get("LIST");
                        if (list == null) {
                            list = new ArrayList<Map<String, Object>>();
                        }
                        if (list != null && list.size() > 0) {
                            // Leave out contacts that were already chosen before
                            List<Map<String, Object>> list_tmp = new ArrayList<Map<String, Object>>();
                            // Example: server rows with IDs A, B and C and list_last holding id B
                            // leave A and C; the kept rows are copied back into the same list
                            // object so the adapter built next sees them.
                            if (list_last != null && !list_last.isEmpty()) {
                                for (int i = 0; i < list.size(); i++) {
                                    boolean flag = false;
                                    for (int j = 0; j < list_last.size(); j++) {
                                        if (list.get(i).get("ID").equals(list_last.get(j).get("id"))) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (!flag) {
                                        list_tmp.add(list.get(i));
                                    }
                                }
                                list.clear();
                                list.addAll(list_tmp);
                                list_tmp.clear();
                            }
                            // A fresh adapter is built on each successful reply because list now
                            // refers to a different object than the old adapter holds.
                            printlistview();
                        } else {
                            if (adapter != null) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (adapter != null) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The request is built from the edit box's current text, read again here rather than taken
     * from searchcontent, and is sent with sqlType "proc" and the sqlKey shown; the dialog opened
     * here is dismissed in handler.
     */
    private void getdepartlist(String searchcontent) {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QSEARCH_KEY", search_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "SYSTEM_MANAGER_PKS.GET_WEIBO_CONTACTS");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    /**
     * Binds the adapter to the activity's list by reference, so flag changes made in rows are
     * visible to the confirm button.
     */
    private void printlistview() {
        adapter = new MyAadpter(this, list);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows each row as a person with a checkbox; check_dep is hidden on every bind, so only
     * check_emp takes clicks in practice.
     */
    class MyAadpter extends BaseAdapter {
        private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
        private Context context;
        ViewHodler holder = null;

        /**
         * Keeps the caller's list reference rather than a copy, so later clears of that list
         * change what getCount reports.
         */
        public MyAadpter(Context context, List<Map<String, Object>> list) {
            this.context = context;
            this.lists = list;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so an empty result draws no rows.
            if (lists != null && !lists.isEmpty()) {
                return lists.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from lists by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their ViewHodler from the view tag; only a new view is inflated
            // and looked up.
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.weibo_contactitem, null);
                holder = new ViewHodler();
                holder.departname = (TextView) convertView.findViewById(R.id.departname);
                holder.personname = (TextView) convertView.findViewById(R.id.personname);
                holder.workposition = (TextView) convertView.findViewById(R.id.workposition);
                holder.departitem = (RelativeLayout) convertView.findViewById(R.id.departitem);
                holder.personitem = (RelativeLayout) convertView.findViewById(R.id.personitem);
                holder.check_dep = (CheckBox) convertView.findViewById(R.id.check_dep);
                holder.check_emp = (CheckBox) convertView.findViewById(R.id.check_emp);
                holder.shiftup_img = (ImageView) convertView.findViewById(R.id.shift_up);
                holder.line_top = convertView.findViewById(R.id.line_top);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            // Visibility is reset on every bind because a recycled view keeps whatever state its
            // last row left.
            holder.departitem.setVisibility(View.GONE);
            holder.check_dep.setVisibility(View.GONE);
            holder.check_emp.setVisibility(View.VISIBLE);
            holder.personitem.setVisibility(View.VISIBLE);
            holder.personname.setText((String) lists.get(position).get("NAME"));
            // A missing POSITION is shown as an empty string so a recycled row does not keep the
            // previous row's text.
            holder.workposition.setText((String) lists.get(position).get("POSITION") == null ? "" : (String) lists.get(position).get("POSITION"));

            int check = 0;
            if (lists.get(position).get("ischeck") == null) {
                check = 0;
            } else {
                check = (Integer) lists.get(position).get("ischeck");
            }
            System.out.println("jjjjjjjjjjj check=" + position + " " + check);
            // The checkbox is set from the map's flag, not from the view, so recycled rows show
            // the right tick.
            if (check == 0) {
                holder.check_emp.setChecked(false);
                holder.check_dep.setVisibility(View.GONE);
            } else {
                holder.check_emp.setChecked(true);
                holder.check_dep.setVisibility(View.GONE);
            }
            // Listeners are attached again on every bind so a recycled checkbox acts on the
            // current position captured here.
            holder.check_dep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int check = 0;
                    if (lists.get(position).get("ischeck") == null) {
                        check = 0;
                    } else {
                        check = (Integer) lists.get(position).get("ischeck");
                    }
                    if (check == 1) {
                        lists.get(position).put("ischeck", 0);
                        getcheck((String) lists.get(position).get("ID"), false);
                    } else {
                        lists.get(position).put("ischeck", 1);
                        getcheck((String) lists.get(position).get("ID"), true);
                    }
                    MyAadpter.this.notifyDataSetChanged();
                }
            });
            // Flips this row's flag, then calls nextcheck with the row's FID; the redraw
            // afterwards shows any other rows nextcheck changed.
            holder.check_emp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int check = 0;
                    if (lists.get(position).get("ischeck") == null) {
                        check = 0;
                    } else {
                        check = (Integer) lists.get(position).get("ischeck");
                    }
                    if (check == 1) {
                        lists.get(position).put("ischeck", 0);
                        nextcheck((String) lists.get(position).get("FID"), false);
                    } else {
                        lists.get(position).put("ischeck", 1);
                        nextcheck((String) lists.get(position).get("FID"), true);
                    }
                    MyAadpter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHodler {
            TextView departname;
            TextView personname;
            TextView workposition;
            RelativeLayout personitem;
            RelativeLayout departitem;
            CheckBox check_dep, check_emp;
            ImageView shiftup_img;
            View line_top;
        }

        public void getcheck(String id, boolean ischeck) {
            // Sets the given state on every row whose FID equals the passed id; example: rows 3
            // and 7 with FID equal to id both become 1 when ischeck is true.
            for (int i = 0; i < lists.size(); i++) {
                if (id.equals(lists.get(i).get("FID"))) {
                    if (ischeck) {
                        lists.get(i).put("ischeck", 1);
                    } else {
                        lists.get(i).put("ischeck", 0);
                    }
                }
            }
        }

        // Sets the state on the first item with this FID, unless some item with this FID still differs from it
        public void nextcheck(String id, boolean ischeck) {
            // Example with rows 1 and 2 sharing FID F and ticking row 2: if row 1 is still 0 the
            // first loop stops with isnext true and nothing else changes; if row 1 is already 1
            // the second loop writes 1 to row 1 again.
            int check = 0;
            boolean isnext = false;
            for (int i = 0; i < lists.size(); i++) {
                if (id.equals(lists.get(i).get("FID"))) {
                    if (lists.get(i).get("ischeck") == null) {
                        check = 0;
                    } else {
                        check = (Integer) lists.get(i).get("ischeck");
                    }
                    if (ischeck && check == 0) {
                        isnext = true;
                        break;
                    } else if (!ischeck && check == 1) {
                        isnext = true;
                        break;
                    }
                }
            }
            if (!isnext) {
                for (int i = 0; i < lists.size(); i++) {
                    if (id.equals(lists.get(i).get("FID"))) {
                        if (ischeck) {
                            lists.get(i).put("ischeck", 1);
                            break;
                        } else if (!ischeck) {
                            lists.get(i).put("ischeck", 0);
                            break;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onTouchingLetterChanged(final String s) {
        // The letter stays visible until one second after the last change, because each call
        // removes the pending hide before posting a new one.
        letterTv.setText(s);
        letterTv.setVisibility(View.VISIBLE);
        _handler.removeCallbacks(letterThread);
        _handler.postDelayed(letterThread, 1000);
        alphaIndexer(s);
    }

    public void alphaIndexer(final String s) {
        // The background thread scans a copy, so a search clearing list or handler replacing it
        // does not change the rows being scanned.
        final List<Map<String, Object>> snapshot = new ArrayList<Map<String, Object>>(list);
        new Thread() {
            public void run() {
                String py;
                int position = -1;
                for (int i = 0; i < snapshot.size(); i++) {
                    // All whitespace is removed from NAME before PinyinUtils.getAlpha converts it;
                    // the first row whose converted name starts with the touched letter wins, e.g.
                    // row 5 for "Z" sends what=5.
                    py = PinyinUtils.getAlpha(((String) snapshot.get(i).get("NAME")).replaceAll("\\s*", ""));
                    System.out.println("py=" + py);
                    if (py.startsWith(s)) {
                        position = i;
                        break;
                    }
                }
                System.out.println("position=" + position);
                // Minus one means no match, so the list scrolls whenever a row matches.
                if (position >= 0) {
                    Message msg = _handler.obtainMessage();
                    msg.arg1 = 0;
                    msg.what = position;
                    _handler.sendMessage(msg);
                }
            };
        }.start();
    }

    /**
     * Field initialisation runs on the main thread, so messages sent from the search thread reach
     * setSelection on the UI thread; arg1 0 carries the row index in what.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    int position = msg.what;
                    listview.setSelection(position);
                    break;
            }
        }
    };

    /**
     * Posted by onTouchingLetterChanged to hide the letter overlay after the delay.
     */
    private Runnable letterThread = new Runnable() {
        @Override
        public void run() {
            letterTv.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the picker without calling setResult, so the caller gets RESULT_CANCELED and
        // no "data" extra.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
