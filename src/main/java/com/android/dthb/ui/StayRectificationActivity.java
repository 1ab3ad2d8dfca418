/*
 * Shows a paged list of task rows fetched through PubCommonServiceImpl under a stored-procedure
 * key. On the first page it also merges draft lists read from the local DatabaseHelper whenever
 * the task-type filter contains "000". refreshdata resets paging and calls getData, which posts
 * the query; the reply reaches the handler, which appends rows to the shared list, takes the page
 * count from the last row and toggles load-more and the empty view. Tapping a row chooses a
 * follow-up screen from the row's TASK_TYPE and INFO_TYPE and starts it with request code 1, and
 * an OK result reloads from page one. onLoadMore bumps the page after a delay and appends the next
 * page to the same list.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StayRectificationActivity extends Activity implements XListView.IXListViewListener {
    /**
     * Title bar container; the title text, the hidden upload button and the back button are all
     * looked up inside it rather than in the whole layout.
     */
    private View mMidview;
    private Button back;
    private ImageButton search_btn;
    private TextView title_tv;
    /**
     * Plain handler used only to post the delayed load-more runnable; service results arrive on
     * the separate handler field instead.
     */
    private Handler mHandler;
    private XListView listview;
    private Button upload;
    private MyAdapter adapter;
    private LinearLayout empty_layout;

    private DatabaseHelper dbHelper;
    /**
     * Read once in onCreate from the user info stored in the local database.
     */
    private String user_role;
    /**
     * Query window sent as QSTART_TIME and QEND_TIME; endtime is computed from DateStr when the
     * activity is constructed, and both can be replaced by a request code 0 result.
     */
    private String starttime = "20150101";
    private String endtime = DateStr.yyyymmddStr();
    private String sort_type = "001";
    /**
     * Comma-separated filter sent as QTASK_TYPE; the handler checks it with indexOf("000") to
     * decide whether to merge local drafts, and onCreate or a request code 0 result can replace
     * it.
     */
    private String task_type = "000,100,200,400,500,700";
    /**
     * Filled from a request code 0 result together with the other filters.
     */
    private String danger_type = "";
    private String danger_level = "";
    private String inspect_type = "";
    /**
     * Progress dialog built anew by each refreshdata call and dismissed by the handler when a
     * result with what 0 arrives, whether the call succeeded or not.
     */
    private CustomProgressDialog Dialog = null;
    /**
     * Rows backing the adapter, each a map keyed by upper-case column names; local drafts and
     * server rows share this one list.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * 1-based page counters: current is sent as QPAGENO, and total is taken from TOTALPAGE of the
     * last row received; load-more stays enabled only while they differ.
     */
    private int current = 1;
    private int total = 1;

    /**
     * Wires the title bar, the list and its click routing, then loads page one, optionally
     * narrowing the task filter from the starting intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stayrectification);
        // Tints the status bar with dthb_blue and fits the content to the system windows so the
        // layout does not slide under the bar.
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        upload.setVisibility(View.INVISIBLE);
        upload.setBackgroundResource(R.drawable.icon_select);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StayRectificationActivity.this.finish();
            }
        });
        title_tv.setText("整改处理");

        search_btn = (ImageButton) findViewById(R.id.search_btn);
        search_btn.setVisibility(View.INVISIBLE);

        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);

        mHandler = new Handler();
        dbHelper = new DatabaseHelper(this);
        user_role = dbHelper.getUserInfo().getRoletype();

        listview = (XListView) findViewById(R.id.listview);
        // The listener is registered with the list's own id, and onLoadMore compares against that
        // id before fetching.
        listview.setXListViewListener(this, listview.getId());
        // Both pull gestures start off; the handler turns load-more on only when more pages
        // remain, and pull-to-refresh is never turned on here.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        adapter = new MyAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String info_type;
                if (list.get(arg2 - 1).get("INFO_TYPE") == null) {
                    info_type = "";
                } else {
                    info_type = (String) list.get(arg2 - 1).get("INFO_TYPE");
                }
                String task_type;
                if (list.get(arg2 - 1).get("TASK_TYPE") == null) {
                    task_type = "";
                } else {
                    task_type = (String) list.get(arg2 - 1).get("TASK_TYPE");
                }
                String mytask_type;
                // A missing MYTASK defaults to "1", so rows without the key count as openable.
                if (list.get(arg2 - 1).get("MYTASK") == null) {
                    mytask_type = "1";
                } else {
                    mytask_type = (String) list.get(arg2 - 1).get("MYTASK");
                }
                String task_status;
                if (list.get(arg2 - 1).get("DEALSTATUS") == null) {
                    task_status = "";
                } else {
                    task_status = (String) list.get(arg2 - 1).get("DEALSTATUS");
                }
                // A row with MYTASK "0" or DEALSTATUS "100" ignores the tap before any routing.
                if ("0".equals(mytask_type)) {
                    return;
                } else if ("100".equals(task_status)) {
                    return;
                }
                // Each TASK_TYPE branch copies ID and DANGER_ID into the task_id and danger_id
                // extras, then picks the target by INFO_TYPE: "100", "400", any of "500", "300" or
                // "200", or "600". Any other INFO_TYPE, or a TASK_TYPE outside 200, 100, 400, 700,
                // 500 and 300, starts nothing. For example, TASK_TYPE "100" with INFO_TYPE "300"
                // opens OnlineReplyActivity.
                if ("200".equals(task_type)) {
                    String Id;
                    if (list.get(arg2 - 1).get("ID") == null) {
                        Id = "";
                    } else {
                        Id = (String) list.get(arg2 - 1).get("ID");
                    }
                    String danger_id;
                    if (list.get(arg2 - 1).get("DANGER_ID") == null) {
                        danger_id = "";
                    } else {
                        danger_id = (String) list.get(arg2 - 1).get("DANGER_ID");
                    }
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    if ("100".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, EquipmentOverhaulActivity.class);
                        // Request code 1 makes onActivityResult reload the list from page one when
                        // the opened screen finishes with RESULT_OK.
                        startActivityForResult(i, 1);
                    } else if ("400".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, TempMonitorOverhaulActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("500".equals(info_type) || "300".equals(info_type) || "200".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, OnlineOverhaulActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("600".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, PatorlOverhaulActivity.class);
                        startActivityForResult(i, 1);
                    }
                } else if ("100".equals(task_type)) {
                    // Same extras as the other branches; only the set of target screens differs.
                    String Id;
                    if (list.get(arg2 - 1).get("ID") == null) {
                        Id = "";
                    } else {
                        Id = (String) list.get(arg2 - 1).get("ID");
                    }
                    String danger_id;
                    if (list.get(arg2 - 1).get("DANGER_ID") == null) {
                        danger_id = "";
                    } else {
                        danger_id = (String) list.get(arg2 - 1).get("DANGER_ID");
                    }
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    if ("100".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, EquipmentPatrolReplyActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("400".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, TempMonitorReplyActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("500".equals(info_type) || "300".equals(info_type) || "200".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, OnlineReplyActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("600".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, PatrolReplyActivity.class);
                        startActivityForResult(i, 1);
                    }
                } else if ("400".equals(task_type)) {
                    // Same extras as the other branches; only the set of target screens differs.
                    String Id;
                    if (list.get(arg2 - 1).get("ID") == null) {
                        Id = "";
                    } else {
                        Id = (String) list.get(arg2 - 1).get("ID");
                    }
                    String danger_id;
                    if (list.get(arg2 - 1).get("DANGER_ID") == null) {
                        danger_id = "";
                    } else {
                        danger_id = (String) list.get(arg2 - 1).get("DANGER_ID");
                    }
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    if ("100".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, EquipmentPatroResultVerificationActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("400".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, TempMonitorResultVerificationActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("500".equals(info_type) || "300".equals(info_type) || "200".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, OnlineResultVerificationActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("600".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, PatrolResultVerificationActivity.class);
                        startActivityForResult(i, 1);
                    }
                } else if ("700".equals(task_type)) {
                    // Same extras as the other branches; only the set of target screens differs.
                    String Id;
                    if (list.get(arg2 - 1).get("ID") == null) {
                        Id = "";
                    } else {
                        Id = (String) list.get(arg2 - 1).get("ID");
                    }
                    String danger_id;
                    if (list.get(arg2 - 1).get("DANGER_ID") == null) {
                        danger_id = "";
                    } else {
                        danger_id = (String) list.get(arg2 - 1).get("DANGER_ID");
                    }
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    if ("100".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, EquipmentPatroOverTimeAssignActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("400".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, TempMonitorOverTimeAssignActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("500".equals(info_type) || "300".equals(info_type) || "200".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, OnlineOverTimeAssignActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("600".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, PatrolOverTimeAssignActivity.class);
                        startActivityForResult(i, 1);
                    }
                } else if ("500".equals(task_type)) {
                    // Same extras as the other branches; only the set of target screens differs.
                    String Id;
                    if (list.get(arg2 - 1).get("ID") == null) {
                        Id = "";
                    } else {
                        Id = (String) list.get(arg2 - 1).get("ID");
                    }
                    String danger_id;
                    if (list.get(arg2 - 1).get("DANGER_ID") == null) {
                        danger_id = "";
                    } else {
                        danger_id = (String) list.get(arg2 - 1).get("DANGER_ID");
                    }
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    if ("100".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, EquipmentPatrolRecoveryActivity.class);
                        startActivityForResult(i, 1);
                    }
                    // This chain is tested after the "100" check, but none of its tests can match
                    // "100", so at most one screen is started for a row.
                    if ("400".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, TempMonitorRecoveryActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("500".equals(info_type) || "300".equals(info_type) || "200".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, OnlineRecoveryActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("600".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, PatrolRecoveryActivity.class);
                        startActivityForResult(i, 1);
                    }
                } else if ("300".equals(task_type)) {
                    // Same extras as the other branches; only the set of target screens differs.
                    String Id;
                    if (list.get(arg2 - 1).get("ID") == null) {
                        Id = "";
                    } else {
                        Id = (String) list.get(arg2 - 1).get("ID");
                    }
                    String danger_id;
                    if (list.get(arg2 - 1).get("DANGER_ID") == null) {
                        danger_id = "";
                    } else {
                        danger_id = (String) list.get(arg2 - 1).get("DANGER_ID");
                    }
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    if ("100".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, EquipmentPatrolAssignTaskActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("400".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, TempMonitorAssignTaskActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("500".equals(info_type) || "300".equals(info_type) || "200".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, OnlineAssignTaskActivity.class);
                        startActivityForResult(i, 1);
                    } else if ("600".equals(info_type)) {
                        i.setClass(StayRectificationActivity.this, PatrolAssignTaskActivity.class);
                        startActivityForResult(i, 1);
                    }
                }
            }
        });
        // A non-empty task_type extra replaces the default filter; a null or empty extra keeps it.
        // Both paths then load page one.
        String task_type_temp = getIntent().getStringExtra("task_type");
        if (task_type_temp != null && !"".equals(task_type_temp)) {
            task_type = task_type_temp;
            refreshdata();
        } else {
            refreshdata();
        }
    }

    /**
     * Shows a fresh progress dialog, empties the list and notifies the adapter so old rows vanish
     * before the query, and resets both page counters to 1. getData then fetches page one. It is
     * called from onCreate and from both handled result codes.
     */
    private void refreshdata() {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        list.clear();
        adapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        getData();
    }

    private void getData() {
        // Builds the query for the current page from the filter fields. The page size is the fixed
        // string "10", and sqlType "proc" with sqlKey names the server procedure to run. The
        // handler acts only on what == 0, the value passed to loadData here.
        Map<String, Object> resMap = new HashMap<String, Object>();

        resMap.put("QSTART_TIME", starttime);
        resMap.put("QEND_TIME", endtime);
        resMap.put("QTASK_TYPE", task_type);
        resMap.put("SORT_TYPE", sort_type);
        resMap.put("QINSPECT_TYPE", inspect_type);

        resMap.put("QPAGENO", current);
        resMap.put("QPAGERECORDNUM", "10");

        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.TRACKING_LIST");

        PubCommonServiceImpl pcsi = new PubCommonServiceImpl();
        pcsi.loadData(resMap, handler, 0);
    }

    /**
     * Receives the query result on the main thread. Success requires a non-null PubData with code
     * "00" and a non-null data map. On success, page one with a "000" filter first gets the
     * security-inspect drafts and then the patrol drafts, so drafts appear above server rows and
     * are not repeated on later pages; server rows are then appended.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (null != Dialog) {
                    Dialog.dismiss();
                }
                PubData data = (PubData) msg.obj;
                if (data != null && "00".equals(data.getCode()) && data.getData() != null) {
                    List<Map<String, Object>> list_temp = (List<Map<String, Object>>) data.getData().get("LIST");
                    if (task_type.indexOf("000") > -1 && current == 1) {
                        list.addAll(dbHelper.getSecurityInspectDraftList());
                        list.addAll(dbHelper.getPatrolDraftList());
                    }
                    if (list_temp != null) {
                        list.addAll(list_temp);
                    }
                    if (list_temp != null && list_temp.size() > 0) {
                        // TOTALPAGE is read as a Double and truncated. For example, 3.0 at current
                        // 1 enables load-more, and at current 3 it disables it. An empty or
                        // missing LIST leaves total and the load-more state unchanged.
                        total = ((Double) list_temp.get(list_temp.size() - 1).get("TOTALPAGE")).intValue();
                        if (current == total) {
                            listview.setPullLoadEnable(false);
                        } else {
                            listview.setPullLoadEnable(true);
                        }
                    }
                } else {
                    // On failure, page one with a "000" filter shows only local drafts: the list
                    // is replaced by the security-inspect drafts, or by the patrol drafts if there
                    // are none, with patrol drafts appended otherwise. The adapter reads the list
                    // field on every call, so it sees the replacement. Load-more is turned off in
                    // all failure cases.
                    if (task_type.indexOf("000") > -1 && current == 1) {
                        list = dbHelper.getSecurityInspectDraftList();
                        if (list == null || list.size() == 0) {
                            list = dbHelper.getPatrolDraftList();
                        } else {
                            list.addAll(dbHelper.getPatrolDraftList());
                        }
                    }
                    listview.setPullLoadEnable(false);
                }
                // Swaps the empty view and the list according to the merged row count, so a page
                // one with no rows and no drafts shows the empty layout.
                if (list.size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Results other than RESULT_OK are ignored. Code 0 brings new filter values in its extras and
     * reloads with them; code 1 comes from a follow-up screen and reloads with the current
     * filters.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                list.clear();
                adapter.notifyDataSetChanged();
                // All seven filters are overwritten from the returned intent, so each one the
                // intent lacks becomes null.
                starttime = data.getStringExtra("starttime");
                endtime = data.getStringExtra("endtime");
                task_type = data.getStringExtra("task_type");
                sort_type = data.getStringExtra("sort_type");
                danger_type = data.getStringExtra("danger_type");
                danger_level = data.getStringExtra("danger_level");
                inspect_type = data.getStringExtra("inspect_type");
                refreshdata();
                break;
            case 1:
                list.clear();
                adapter.notifyDataSetChanged();
                refreshdata();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over the activity's list: getCount is the list size, getItem returns null, so rows
     * are read from list directly by position, and the item id is the position.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        /**
         * Holder slot shared across getView calls; each call either creates it or takes it from
         * the recycled view's tag.
         */
        ViewHodler_SearchResult holder = null;
        private ImageLoader imageloader;

        public MyAdapter(Context context) {
            this.context = context;
            // The loader uses Config.FILEPATH and shows R.drawable.nopic as its placeholder image.
            imageloader = new ImageLoader(StayRectificationActivity.this, Config.FILEPATH, R.drawable.nopic, false,
                    false);
        }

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
            return position;
        }

        /**
         * Inflates a row only when no recycled view is given, caching its child views in a holder
         * stored as the view tag. It then fills every field from the row map, with missing keys
         * shown as empty text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.recordlist_item, null);
                holder = new ViewHodler_SearchResult();
                holder.line1 = convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
                holder.line2 = convertView.findViewById(R.id.line2);
                holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
                holder.xjtype_text = (TextView) convertView.findViewById(R.id.xjtype_text);
                holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
                holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
                holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
                holder.closetime_text = (TextView) convertView.findViewById(R.id.closetime_text);
                holder.department_text = (TextView) convertView.findViewById(R.id.department_text);
                holder.info_type_text = (TextView) convertView.findViewById(R.id.info_type_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler_SearchResult) convertView.getTag();
            }
            String task_type_name;
            // Rows without TASK_TYPE_NAME, such as entries whose maps lack that key, get the fixed
            // fallback label instead of empty text.
            if (list.get(position).get("TASK_TYPE_NAME") == null) {
                task_type_name = "草稿";
            } else {
                task_type_name = (String) list.get(position).get("TASK_TYPE_NAME");
            }
            String department_name;
            if (list.get(position).get("QDEPARTMENT_NAME") == null) {
                department_name = "";
            } else {
                department_name = (String) list.get(position).get("QDEPARTMENT_NAME");
            }
            String time;
            if (list.get(position).get("UPLOAD_TIME") == null) {
                time = "";
            } else {
                time = (String) list.get(position).get("UPLOAD_TIME");
            }
            String closetime;
            if (list.get(position).get("OCLOSE_TIME") == null) {
                closetime = "";
            } else {
                closetime = (String) list.get(position).get("OCLOSE_TIME");
            }
            String content;
            if (list.get(position).get("TASK_DESC") == null) {
                content = "";
            } else {
                content = (String) list.get(position).get("TASK_DESC");
            }
            String xjtype;
            if (list.get(position).get("XJTYPE") == null) {
                xjtype = "";
            } else {
                xjtype = (String) list.get(position).get("XJTYPE");
            }
            String info_type_name;
            if (list.get(position).get("INFO_TYPE_NAME") == null) {
                info_type_name = "";
            } else {
                info_type_name = (String) list.get(position).get("INFO_TYPE_NAME");
            }
            String path;
            if (list.get(position).get("FILEPATH") == null) {
                path = "";
            } else {
                path = (String) list.get(position).get("FILEPATH");
            }

            // The image address is a fixed base plus FILEPATH; when FILEPATH is missing, only the
            // base is passed to the loader.
            imageloader.DisplayImage("https://files.example/" + path, holder.iv_item, StayRectificationActivity.this);

            holder.xjtype_text.setText(xjtype);
            holder.content_text.setText(content);
            holder.type_text.setText(task_type_name);
            holder.department_text.setText(department_name);
            holder.info_type_text.setText(info_type_name);
            // Both branches set both dividers because recycled views keep the visibility from
            // their last row: line1 shows only above the first row, and line2 shows on every row.
            if (position == 0) {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            } else {
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            }
            // Upload and close times get fixed prefixes even when empty, and closetime_text is
            // made visible on every bind.
            holder.time_text.setText("上报：" + time);
            holder.closetime_text.setText("时限：" + closetime);
            holder.closetime_text.setVisibility(View.VISIBLE);

            return convertView;
        }

        private class ViewHodler_SearchResult {
            private View line1;
            private View line2;
            private ImageView iv_item;
            private TextView xjtype_text;
            private TextView content_text;
            private TextView type_text;
            private TextView time_text;
            private TextView closetime_text;
            private TextView department_text;
            private TextView info_type_text;
        }
    }

    /**
     * Fetches another page only when passed "1", the only value onLoadMore sends; other values do
     * nothing.
     */
    private void geneItems(String type) {
        if ("1".equals(type)) {
            getData();
        }

    }

    /**
     * Stops both the refresh and the load-more indicators and sets the refresh-time label to a
     * fixed text.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    /**
     * Left empty; pull-to-refresh is disabled in onCreate, so reloading goes through refreshdata
     * instead.
     */
    @Override
    public void onRefresh(int view_id) {

    }

    /**
     * After a 2000 ms delay on mHandler, and only for this list's id, advances current and
     * requests that page. The new rows are appended because the list is not cleared here. onLoad
     * runs right after the request is issued, so the indicator stops before the handler has added
     * the rows.
     */
    @Override
    public void onLoadMore(final int view_id) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view_id == listview.getId()) {
                    current = current + 1;
                    geneItems("1");
                    onLoad();
                }
            }
        }, 2000);
    }
}
