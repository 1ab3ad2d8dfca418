/*
 * Shows a paged, searchable list of notices loaded from a remote service, with a three-tab radio
 * group that picks the list state sent with each request. Each request is a map serialized by
 * JsonTool and fetched on a worker thread, and the result comes back to the main thread through
 * handler or mHandler. listViewPrint2 turns the raw rows in messageInfos into display maps in
 * storeListData, which the inner adapter reads directly. The two lists stay index-aligned: item
 * clicks and detail results use the same index in both. Search and tab changes reset the paging
 * fields and clear both lists before requesting page 1 again.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends Activity implements
        XListView.IXListViewListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Created lazily on the first render or the first empty result, then only told to refresh,
     * because it holds a reference to storeListData rather than its own rows.
     */
    Message_List_Adapter mAdapter;
    private String userId;
    private String compId;
    private TextView title_tv;
    /**
     * List state sent as LISTSTATE: tab_left sets "0", tab_mid "1", tab_right "2". It is only ever
     * assigned string literals, which Java interns, so the == comparisons elsewhere match.
     */
    private String LISTSTATE = "1";
    /**
     * True after each reset, so the next render copies the first row's creatTime into
     * MIN_CREATE_TIME once and then clears the flag.
     */
    private boolean
            isfirst = true;
    private String keyword;
    private EditText editText_key;
    private ImageButton searchbtn;//搜索按钮
    private View mMidview;
    private String TAG = "MessageInfoListActivity";
    private Button back; // 返回
    private RadioGroup radiogroup;
    /**
     * Created on the main thread while the activity is built, so handleMessage runs on the UI
     * thread for results posted by getShareInfoList. A null result or a code other than "00" is
     * treated as failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog shown by postShareInfoList is dismissed first, so it closes on both
            // success and failure.
            if (Dialog != null) {
                Dialog.dismiss();
            }
            PubDataList pubdatalist = (PubDataList) msg.obj;
            if (pubdatalist != null && "00".equals(pubdatalist.getCode())) {
                messageInfos = pubdatalist.getData();
                // 设置最大页数
                total = ((Double) messageInfos.get(0).get("TOTALPAGE")).intValue();
                // The field was just replaced by the new rows, so listViewPrint2 appends them
                // after whatever storeListData already holds.
                listViewPrint2(messageInfos);
            } else {
                String resultmsg;
                // An empty storeListData means nothing has been shown yet, so an empty adapter is
                // still attached and the load listener installed. Otherwise a later page came back
                // empty and the message says the last page was reached.
                if (storeListData.size() <= 0) {
                    if ("1".equals(LISTSTATE)) {
                        resultmsg = "未获取到数据";
                    } else {
                        resultmsg = "未获取到数据";
                    }
                    if (mAdapter == null) {
                        mAdapter = new Message_List_Adapter(
                                MessageListActivity.this, storeListData);
                        listView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    listView.setXListViewListener(MessageListActivity.this, listView.getId());
                } else {
                    resultmsg = "已到最后一页了哦~";
                }
                // Pull-to-load is turned off in every failure case, so the user cannot keep asking
                // for pages after a failure. The search button or a tab change turns it back on.
                listView.setPullLoadEnable(false);
                Toast toast = Toast.makeText(MessageListActivity.this, resultmsg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };
    private Intent intent;
    private CustomProgressDialog Dialog = null;
    /**
     * Raw rows from the service in display order. Item clicks and onActivityResult index into it
     * with the same positions as storeListData.
     */
    private List<Map<String, Object>> messageInfos = new ArrayList<Map<String, Object>>();
    private XListView listView = null;
    /**
     * Page number sent as QPAGENO. onLoadMore increments it before each request, and resets set it
     * back to 1.
     */
    private int current = 1;
    /**
     * Page count taken from TOTALPAGE. While it exceeds current, listViewPrint2 keeps pull-to-load
     * enabled.
     */
    private int total = 1;
    // 存储数据的
    List<Map<String, Object>> storeListData = new ArrayList<Map<String, Object>>();
    private String create_time;
    /**
     * Anchor sent as LASTCREATTIME when paging. Resets set it to the DateStr timestamp, and the
     * first render after a reset overwrites it with the first row's raw creatTime.
     */
    private String MIN_CREATE_TIME = "";
    /**
     * Anchor sent as FIRSTCREATTIME on pull-to-refresh. Every render sets it to the first row's
     * raw creatTime.
     */
    private String MAX_CREATE_TIME = DateStr.yyyyMMddHHmmssStr();
    /**
     * Created in onCreate on the main thread. Both the delayed runnables and the geneItems results
     * run through it on the UI thread.
     */
    private Handler mHandler;

    private DatabaseHelper dbHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messageinfolist_new);
        //使用ImmersionBar状态栏框架
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        title_tv.setText("通知公告");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MessageListActivity.this.finish();
            }
        });
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(this);
        editText_key = (EditText) findViewById(R.id.editText_key);
        searchbtn = (ImageButton) findViewById(R.id.searchbtn);
        mHandler = new Handler();
        dbHelper = new DatabaseHelper(MessageListActivity.this);
        // Both ids come from the stored user info and are sent as IN_EMPLOYEEID and IN_COMPANYID
        // in every request.
        userId = dbHelper.getUserInfo().getUserId();
        compId = dbHelper.getUserInfo().getCompId();
        listView = (XListView) findViewById(R.id.sharelists);
        keyword = editText_key.getText().toString();
        if ("".equals(keyword) || keyword == null) {
            keyword = "";
        }
        // The anchor is set before the first request so page 1 is requested relative to the
        // current DateStr timestamp rather than the empty initial value.
        MIN_CREATE_TIME = DateStr.yyyyMMddHHmmssStr();
        // The first load always uses the LISTSTATE default of "1", with no tab change needed.
        postShareInfoList(userId, compId, keyword, 1, LISTSTATE);//方法
        searchbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = editText_key.getText().toString();
                if ("".equals(keyword) || keyword == null) {
                    keyword = "";
                }
                // A search repeats the tab-change reset. Paging goes back to page 1 with a fresh
                // anchor, and isfirst is set so the anchor is taken from the new first row.
                current = 1;
                total = 1;
                MIN_CREATE_TIME = DateStr.yyyyMMddHHmmssStr();
                isfirst = true;
                if (messageInfos != null) {
                    messageInfos.clear();
                }
                // Both lists are cleared and the adapter notified before the request, so old rows
                // disappear while the new page loads.
                storeListData.clear();
                if(mAdapter!=null) {
                    mAdapter.notifyDataSetChanged();
                }

                listView.setPullLoadEnable(true);
                postShareInfoList(userId, compId, keyword, 1,
                        LISTSTATE);

            }
        });
    }

    /**
     * Builds the paged list request and shows a progress dialog that the handler dismisses. The
     * page number sent is the field current, which every caller sets to 1 first. Each call creates
     * a new dialog instance.
     */
    private void postShareInfoList(String userId, String compId,
                                   String keyword, int currentPage, String liststate) {
        String xml;
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("IN_COMPANYID", compId);
        resMap.put("IN_EMPLOYEEID", userId);
        resMap.put("INFOTITLE", keyword);
        resMap.put("LISTSTATE", liststate);
        resMap.put("LASTCREATTIME", MIN_CREATE_TIME);
        resMap.put("QPAGENO", current);
        resMap.put("QPAGERECORDNUM", "10");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "proc_getmessage_list_client");
        // The map is only needed until it is serialized into the returned String, so it is cleared
        // straight after.
        xml = JsonTool.maptojson(resMap);
        resMap.clear();
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        getShareInfoList(xml);//方法
    }

    /**
     * Appends one display map per raw row to storeListData without clearing it, so callers that
     * re-render the whole list must clear storeListData first. The raw creatTime is expected as 14
     * digits in yyyyMMddHHmmss order and becomes yyyy-MM-dd HH:mm:ss. Any other length or a null
     * value shows as an empty string.
     */
    private void listViewPrint2(List<Map<String, Object>> messageInfos) {

        if (messageInfos != null) {
            int listLen = messageInfos.size();
            for (int i = 0; i < listLen; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                create_time = (String) (messageInfos.get(i).get("creatTime"));
                // Only the first row updates the anchors, and it uses the raw 14-digit value
                // before formatting, since that value is what later requests send back.
                if (i == 0) {
                    MAX_CREATE_TIME = create_time;
                    if (isfirst) {
                        MIN_CREATE_TIME = MAX_CREATE_TIME;
                        isfirst = false;
                    }
                }
                if (create_time != null && create_time.length() == 14) {
                    create_time = create_time.substring(0, 4) + "-"
                            + create_time.substring(4, 6) + "-"
                            + create_time.substring(6, 8) + " "
                            + create_time.substring(8, 10) + ":"
                            + create_time.substring(10, 12) + ":"

                            + create_time.substring(12, 14);
                } else {
                    create_time = "";
                }
                map.put("info_id", (String) ((messageInfos.get(i)).get("id")));
                map.put("itemname",
                        (String) ((messageInfos.get(i)).get("title")));
                map.put("itemtype",
                        (String) ((messageInfos.get(i)).get("type")));
                map.put("itemtime", create_time);
                map.put("downimg", R.drawable.ico_more);
                map.put("isHaveAttach", (String) (messageInfos.get(i)
                        .get("isHaveAttach")));
                map.put("isreaded",
                        (String) (messageInfos.get(i).get("isreaded")));
                storeListData.add(map);
            }
            // After a reset the list has been cleared but the adapter kept, so a notify shows the
            // rebuilt contents.
            if (mAdapter == null) {
                mAdapter = new Message_List_Adapter(this, storeListData);
                listView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            listView.setXListViewListener(this, listView.getId());// 加载更多数据
            // Pull-to-load is enabled only while pages remain. For example, total 3 and current 1
            // enable it, while current 3 disables it.
            if (total > current) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            // The listener is installed again on every render. It reads the list passed in, which
            // every caller passes as the messageInfos field object.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // The click position minus one is used as the row index, so list position 1
                    // reads row 0 of messageInfos.
                    Log.d(TAG, "listView.setOnItemClickListener第" + (arg2 - 1)
                            + "行");
                    intent = new Intent(MessageListActivity.this,
                            MessageInfoActivity.class);
                    intent.putExtra("compId", compId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("shareId",
                            (String) messageInfos.get(arg2 - 1).get("id"));
                    intent.putExtra("title",
                            (String) messageInfos.get(arg2 - 1).get("title"));
                    // The creation time is sent to the detail screen in the same yyyy-MM-dd
                    // HH:mm:ss form as the list, or empty when it is not 14 characters.
                    String creattime_tmp = (String) messageInfos
                            .get(arg2 - 1).get("creatTime");
                    if (creattime_tmp != null && creattime_tmp.length() == 14) {
                        creattime_tmp = creattime_tmp.substring(0, 4) + "-"
                                + creattime_tmp.substring(4, 6) + "-"
                                + creattime_tmp.substring(6, 8) + " "
                                + creattime_tmp.substring(8, 10) + ":"
                                + creattime_tmp.substring(10, 12) + ":"

                                + creattime_tmp.substring(12, 14);
                    } else {
                        creattime_tmp = "";
                    }
                    Log.d(TAG,
                            "listView.setOnItemClickListener creattime_tmp=["
                                    + creattime_tmp + "]");
                    intent.putExtra("creattime", creattime_tmp);
                    intent.putExtra("author",
                            (String) messageInfos.get(arg2 - 1).get("author"));
                    intent.putExtra("content",
                            (String) messageInfos.get(arg2 - 1).get("content"));
                    String exp_date = (String) messageInfos.get(arg2 - 1)
                            .get("expTime");
                    String exp_date1 = "";
                    // An 8-character expTime in yyyyMMdd order becomes yyyy-MM-dd. Anything else
                    // is sent as an empty string.
                    if (exp_date != null && exp_date.length() == 8) {
                        exp_date1 = exp_date.substring(0, 4) + "-"
                                + exp_date.substring(4, 6) + "-"
                                + exp_date.substring(6, 8);
                    }
                    intent.putExtra("exptime", exp_date1);
                    intent.putExtra("type",
                            (String) messageInfos.get(arg2 - 1).get("type"));
                    intent.putExtra("isreaded",
                            (String) messageInfos.get(arg2 - 1).get("isreaded"));
                    intent.putExtra("is_feedback",
                            (String) messageInfos.get(arg2 - 1).get("is_feedback"));
                    intent.putExtra("feedback",
                            (String) messageInfos.get(arg2 - 1).get("feedback"));
                    intent.putExtra("not_feedback_remark",
                            (String) messageInfos.get(arg2 - 1).get("not_feedback_remark"));
                    intent.putExtra("Exp_Flag1",
                            (String) messageInfos.get(arg2 - 1).get("Exp_Flag1"));
                    intent.putExtra("Exp_Flag2",
                            (String) messageInfos.get(arg2 - 1).get("Exp_Flag2"));
                    // Request code 2 is the one handled in onActivityResult to apply feedback and
                    // read state from the detail screen.
                    startActivityForResult(intent, 2);
                }

            });
        }
    }

    /**
     * The service call runs on a new worker thread so it stays off the UI thread. Its result,
     * which may be null, is handed to handler as msg.obj for the UI work.
     */
    private void getShareInfoList(final String reqxml) {
        new Thread() {
            @Override
            public void run() {
                PubDataList pubdatalist;
                pubdatalist = new PubCommonServiceImpl()
                        .loadDataList(reqxml);
                Message msg = MessageListActivity.this.handler
                        .obtainMessage();
                msg.obj = pubdatalist;
                MessageListActivity.this.handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Request code 1 replaces the user and company ids used by later requests. Request code 2
     * applies the detail screen's result to the matching row in both lists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    compId = data.getStringExtra("compId");
                    userId = data.getStringExtra("userId");
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    String shareId = data.getStringExtra("shareId");
                    String feedback = data.getStringExtra("feedback");
                    String no_feedback = data.getStringExtra("no_feed_reason");
                    // A missing or empty shareId skips the update entirely, so nothing is changed
                    // or refreshed.
                    if (storeListData != null && shareId != null
                            && !shareId.equals("")) {
                        Log.d(TAG, "详情返回的编号为" + shareId);
                        int len = storeListData.size();
                        for (int i = 0; i < len; i++) {
                            // The row is found by info_id in storeListData, and the same index i
                            // is then used in messageInfos. This relies on both lists having been
                            // built in the same order.
                            if (storeListData.get(i).get("info_id") != null && shareId.equals(storeListData.get(i).get("info_id"))) {

                                Log.d(TAG, "找到相同的" + shareId);
                                storeListData.get(i).put("feedback",
                                        feedback);
                                messageInfos.get(i).put("feedback",
                                        feedback);
                                storeListData.get(i).put("not_feedback_remark",
                                        no_feedback);
                                messageInfos.get(i).put("not_feedback_remark",
                                        no_feedback);
                                // An unread row opened from the "1" list is removed from both
                                // lists. From the "0" list it is marked "T" instead, which hides
                                // its unread icon. The loop stops right after either change, so
                                // removing a row cannot shift an index the loop still visits.
                                if ("F".equals(storeListData.get(i)
                                        .get("isreaded"))
                                        && LISTSTATE == "1") {
                                    storeListData.remove(i);
                                    messageInfos.remove(i);
                                    break;
                                } else if ("F".equals(storeListData.get(i)
                                        .get("isreaded"))
                                        && LISTSTATE == "0") {
                                    storeListData.get(i).put("isreaded", "T");
                                    messageInfos.get(i).put("isreaded", "T");
                                    break;
                                }
                            } else {
                                Log.d(TAG, "没有找到相同的" + shareId);
                            }
                        }
                        // The adapter refresh runs even when no row matched. The adapter reads
                        // storeListData directly, so a notify is enough to show the change.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the request on a new thread and applies its result on the main thread through
     * mHandler. "onLoadMore" asks for page current, anchored at MIN_CREATE_TIME. "onRefresh" asks
     * a separate procedure for rows newer than MAX_CREATE_TIME. Any other type sends an empty
     * request.
     */
    private void geneItems(final String type) {
        // The type is logged so the log shows which of the two requests is being sent.
        Log.e("type>>>>>>>>>>>>>>>>>>", type);
        String xml;
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("IN_COMPANYID", compId);
        resMap.put("IN_EMPLOYEEID", userId);
        resMap.put("INFOTITLE", keyword);
        resMap.put("LISTSTATE", LISTSTATE);
        // The request stays empty unless type is one of the two known values.
        xml = "";
        if (type.equals("onLoadMore")) {
            resMap.put("QPAGENO", current);
            resMap.put("QPAGERECORDNUM", "10");
            resMap.put("LASTCREATTIME", MIN_CREATE_TIME);
            resMap.put("sqlType", "proc");
            resMap.put("sqlKey", "proc_getmessage_list_client");
            xml = JsonTool.maptojson(resMap);
        } else if (type.equals("onRefresh")) {
            resMap.put("FIRSTCREATTIME", MAX_CREATE_TIME);
            resMap.put("sqlType", "proc");
            resMap.put("sqlKey", "proc_refreshmessage_list_client");
            xml = JsonTool.maptojson(resMap);
        }
        // The request text has already been built into a String, so the map is no longer needed
        // and is cleared.
        resMap.clear();
        final String reqxml = xml;
        new Thread() {
            @Override
            public void run() {
                final PubDataList pubdatalist = new PubCommonServiceImpl()
                        .loadDataList(reqxml);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Map<String, Object>> messageInfos_tmp = new ArrayList<Map<String, Object>>();
                        if (pubdatalist != null) {
                            messageInfos_tmp = pubdatalist.getData();
                            if (messageInfos_tmp != null) {
                                if (type.equals("onLoadMore")) {
                                    // Load-more appends the new raw rows, clears the display list,
                                    // and rebuilds it from all rows. It then scrolls to the last
                                    // item so the new rows come into view.
                                    messageInfos.addAll(messageInfos_tmp);
                                    if (messageInfos_tmp != null) {
                                        messageInfos_tmp.clear();
                                    }
                                    if (storeListData != null) {
                                        storeListData.clear();
                                    }
                                    listViewPrint2(messageInfos);
                                    listView.setSelection(storeListData.size() - 1);

                                } else if (type.equals("onRefresh")) {

                                    // Refresh puts the new rows before the existing ones. For
                                    // example, old rows [A, B] and new rows [C] become [C, A, B],
                                    // then the whole list is rebuilt and scrolled to the top.
                                    messageInfos_tmp.addAll(messageInfos);
                                    if (messageInfos != null) {
                                        messageInfos.clear();
                                    }
                                    messageInfos.addAll(messageInfos_tmp);
                                    if (storeListData != null) {
                                        storeListData.clear();
                                    }
                                    listViewPrint2(messageInfos);
                                    listView.setSelection(0);
                                }
                            }
                        } else {
                            // A null result only ends paging for load-more. A failed refresh
                            // leaves the list as it is.
                            if (type.equals("onLoadMore")) {
                                listView.setPullLoadEnable(false);
                                Toast.makeText(MessageListActivity.this, "已经是最后一页！ ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Called right after each request starts, so it closes both the refresh and load-more
     * indicators and sets the refresh-time label.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    public void onRefresh(int view_id) {
        // Runs after a 2000 ms delay on the handler created in onCreate. geneItems fetches on a
        // worker thread, so onLoad stops the indicator as soon as the request starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pull-to-refresh is turned on again each time, so it stays available for the next
                // pull.
                listView.setPullRefreshEnable(true);
                geneItems("onRefresh");
                // 延迟调用，停止刷新动作
                onLoad();
            }
        }, 2000);
    }

    public void onLoadMore(int view_id) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request so geneItems asks for the next one. For
                // example, current 1 becomes a request for page 2.
                ++current;
                geneItems("onLoadMore");
                // 延迟调用，停止刷新动作
                onLoad();
            }
        }, 2000);
    }

    /**
     * Row adapter over the list passed to its constructor. That reference replaces the field's
     * initial empty list, so it always shows the activity's storeListData as it changes.
     */
    class Message_List_Adapter extends BaseAdapter {
        private List<Map<String, Object>> storeListData = new ArrayList<Map<String, Object>>();
        private Context context;
        private String TAG = "Message_List_Adapter";

        public Message_List_Adapter(Context context,
                                    List<Map<String, Object>> storeListData) {
            this.context = context;
            this.storeListData = storeListData;
        }


        @Override
        public int getCount() {
            return storeListData.size();
        }

        @Override
        public List<Map<String, Object>> getItem(int arg0) {
            // The position is used only to look up the row in the backing list.
            return (List<Map<String, Object>>) storeListData.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position itself serves as the item id.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder is stored as the tag of each inflated row, so recycled rows skip the
            // findViewById lookups.
            ViewHolder vh = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.shareinfolistitem_new2,
                        null);
                vh.rightlayout = (RelativeLayout) convertView
                        .findViewById(R.id.rightlayout);
                vh.info_img = (ImageView) convertView
                        .findViewById(R.id.info_img);
                vh.itemname = (TextView) convertView
                        .findViewById(R.id.itemname);
                vh.itemtime = (TextView) convertView
                        .findViewById(R.id.itemtime);
                vh.readstateimg = (ImageView) convertView
                        .findViewById(R.id.imageView_flag);
                vh.line1 = (TextView) convertView.findViewById(com.qmuiteam.qmui.R.id.line1);
                vh.line2 = (TextView) convertView.findViewById(R.id.line2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The background is set on every bind because the row view may be a recycled one.
            vh.rightlayout.setBackgroundResource(R.drawable.list_bg_selector);
            // Divider lines are hidden at the ends of the list. A single row hides both. With
            // three rows, position 0 shows only line2, position 1 shows both, and position 2 shows
            // only line1.
            if (position == 0 && storeListData.size() == 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else if (position == 0 && storeListData.size() > 1) {
                vh.line1.setVisibility(View.INVISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            } else if (position == storeListData.size() - 1) {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.INVISIBLE);
            } else {
                vh.line1.setVisibility(View.VISIBLE);
                vh.line2.setVisibility(View.VISIBLE);
            }
            String itemname = "";
            String itemtime = "";
            String isHavaAttach = "";
            // Missing values are shown as empty strings, and the attachment flag is trimmed before
            // it is compared with "T".
            if (storeListData.get(position).get("isHaveAttach") == null) {
                isHavaAttach = "";
            } else {
                isHavaAttach = storeListData.get(position).get("isHaveAttach")
                        .toString().trim();
            }
            if (storeListData.get(position).get("itemname") == null) {
                itemname = "";
            } else {
                itemname = storeListData.get(position).get("itemname")
                        .toString();
            }
            if (storeListData.get(position).get("itemtime") == null) {
                itemtime = "";
            } else {
                itemtime = storeListData.get(position).get("itemtime")
                        .toString();
            }
            vh.itemname.setText(itemname);
            vh.itemtime.setText(itemtime);
            // The image stays visible either way. Only "T" picks the attachment icon, and any
            // other value picks the no-attachment icon.
            if (isHavaAttach.equals("T")) {
                vh.info_img.setVisibility(View.VISIBLE);
                vh.info_img
                        .setImageResource(R.drawable.icon_notice_attachment);
            } else {
                vh.info_img
                        .setImageResource(R.drawable.icon_notice_no_attachment);
                vh.info_img.setVisibility(View.VISIBLE);
            }
            // The unread icon appears only on the "0" list for rows whose isreaded is "F". It is
            // hidden in every other case, including on the other tabs.
            if (LISTSTATE == "0"
                    && "F".equals(storeListData.get(position).get("isreaded"))) {
                vh.readstateimg.setVisibility(View.VISIBLE);
                vh.readstateimg
                        .setImageResource(R.drawable.icon_unread);
            } else if (LISTSTATE == "0"
                    && "T".equals(storeListData.get(position).get("isreaded"))) {
                vh.readstateimg.setVisibility(View.GONE);
            } else {
                vh.readstateimg.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the views found once per inflated row so later binds can reuse them.
         */
        private class ViewHolder {
            RelativeLayout rightlayout;
            ImageView info_img;
            TextView itemname;
            TextView itemtime;
            ImageView readstateimg;
            TextView line1;
            TextView line2;

        }
    }


    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        switch (arg1) {
            case R.id.tab_left:
                LISTSTATE = "0";
                current = 1;
                total = 1;
                MIN_CREATE_TIME = DateStr.yyyyMMddHHmmssStr();
                isfirst = true;
                if (messageInfos != null) {
                    messageInfos.clear();
                }
                // Both lists are cleared and the adapter notified before the request, so the
                // previous tab's rows are not shown under the new state.
                storeListData.clear();
                if(mAdapter!=null) {
                    mAdapter.notifyDataSetChanged();
                }
                listView.setPullLoadEnable(true);
                postShareInfoList(userId, compId, keyword, 1, LISTSTATE);
                break;
            case R.id.tab_mid:
                LISTSTATE = "1";
                current = 1;
                total = 1;
                MIN_CREATE_TIME = DateStr.yyyyMMddHHmmssStr();
                isfirst = true;
                if (messageInfos != null) {
                    messageInfos.clear();
                }
                storeListData.clear();
                if(mAdapter!=null) {
                    mAdapter.notifyDataSetChanged();
                }
                listView.setPullLoadEnable(true);
                postShareInfoList(userId, compId, keyword, 1, LISTSTATE);
                break;
            case R.id.tab_right:
                LISTSTATE = "2";
                current = 1;
                total = 1;
                MIN_CREATE_TIME = DateStr.yyyyMMddHHmmssStr();
                isfirst = true;
                if (messageInfos != null) {
                    messageInfos.clear();
                }
                storeListData.clear();
                if(mAdapter!=null) {
                    mAdapter.notifyDataSetChanged();
                }
                listView.setPullLoadEnable(true);
                postShareInfoList(userId, compId, keyword, 1, LISTSTATE);
                break;
        }
    }
}
