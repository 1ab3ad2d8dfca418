/*
 * Lists records page by page from the RECORD_LIST procedure and lets a revocable record be
 * withdrawn. LoadData builds the query from the filter fields and the page index current, and the
 * reply arrives in handler, which appends the page to RecordQueryAdapter and reads the page count.
 * Pull to refresh resets current to 1 and clears the adapter first. Load more raises current, and
 * a failed reply lowers it again. A search result replaces every filter field and restarts at page
 * 1, and a successful revoke in deleteHandler reloads page 1 the same way.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.gyf.barlibrary.ImmersionBar;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.toptas.fancyshowcase.FancyShowCaseView;

/**
 * 记录查询（隐患系统）: the records of the safety, quarterly and special inspections, opened from the
 * history rows with task_type, inspect_type and QMY_FLAG. Hidden-danger twin of RecordQueryActivity:
 * the filter comes from StayRectificationSearchActivity_YH, a row opens the hazard detail (INFO_TYPE
 * "200") or the normal-inspection detail, and a row the server marks CAN_DEL "1" can be revoked by
 * swiping it left.
 */
public class RecordQueryActivity_YH extends Activity implements
        OnRefreshLoadmoreListener {
    private ImageButton search_btn;
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    // 标题
    private View mMidview;
    private TextView title_tv;
    private Button back;
    private Button upload;

    // 查询默认开始时间为20150101
    private String starttime = "20150101";
    // 结束时间默认为当前时间
    private String endtime = DateStr.yyyymmddStr();
    // 任务状态
    private String task_type = "000,100,200,400,500,700,600,900";
    // 巡检类别
    private String inspect_type = "";
    // 重要程度、排序、隐患类别、隐患等级、检查单位
    private String intrest_num = "0,1,2,3,4";
    /**
     * Sort code sent as SORT_TYPE; the search screen's reply replaces it.
     */
    private String sort_type = "001";
    private String danger_type = "";
    private String danger_level = "";
    private String dept_id = "";
    // 加载对话框
    private CustomProgressDialog Dialog = null;
    // 查询数据集合
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    // 分页查询索引
    private int current = 1;
    /**
     * Page count taken from TOTALPAGE on the last row of the latest non-empty page; only handler
     * reads it, to close load more.
     */
    private int total = 1;
    /**
     * QMY_FLAG from the starting intent, null when absent; it is forwarded to the search screen
     * and to each query only when non-empty, and a search reply carrying QMY_FLAG replaces it.
     */
    private String mFormHistoryMoreFlag = "";

    /**
     * Built in onCreate on the initial empty list; the swipe state of its rows lives in its
     * mItemManger.
     */
    private RecordQueryAdapter adapter;
    /**
     * Created with the activity on the main thread, so replies from PubCommonServiceImpl are
     * handled there and may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 is the id LoadData passes to loadData; revoke replies use 1 and go to the
            // adapter's deleteHandler instead.
            if (msg.what == 0) {
                // Dismissed on every reply, success or not, before the result is checked.
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData data = (PubData) msg.obj;
                // A page counts as loaded only with code "00" and a non-null data map; anything
                // else takes the failure branch.
                if (data != null && "00".equals(data.getCode())
                        && data.getData() != null) {
                    // From here list points at this page's rows, not at the list the adapter was
                    // built on, so the failure branch and a later LoadData(true) work on the
                    // latest page.
                    list = (List<Map<String, Object>>) data.getData()
                            .get("LIST");
                    if (list != null && list.size() > 0) {
                        // TOTALPAGE rides on the last row of the page as a Double.
                        total = ((Double) list.get(list.size() - 1).get(
                                "TOTALPAGE")).intValue();
                        // For example, TOTALPAGE 3.0 gives total 3; pages 1 and 2 leave load more
                        // open, and once current reaches 3 no further page is requested.
                        mRefreshLayout.setLoadmoreFinished(current >= total);
                        // Rows are appended; a refresh clears the adapter first through
                        // LoadData(true).
                        adapter.addData(list);
                    } else if (list == null || list.size() == 0) {
                        // A null page is replaced by an empty list so that LoadData's list.clear()
                        // and the failure branch's list.size() do not fail on null.
                        list = new ArrayList<Map<String, Object>>();
                        Toast toast = Toast.makeText(RecordQueryActivity_YH.this,
                                "未查询到符合条件的数据！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } else {
                    // Undoes the increment from onLoadmore, so a failed page is asked for again;
                    // for example current 3 falls back to 2 and the next load more requests 3
                    // again.
                    if (current > 1) {
                        current--;
                    }
                    // The toast shows only when the last page kept in list is empty, not when
                    // earlier pages are already on screen.
                    if (list.size() == 0) {
                        Toast toast = Toast.makeText(RecordQueryActivity_YH.this,
                                "未查询到符合条件的数据！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordquery);
        Intent intent = this.getIntent();
        // Read before the search button's listener and LoadData, both of which forward it when
        // non-empty.
        mFormHistoryMoreFlag = intent.getStringExtra("QMY_FLAG");
        // The caller's task_type and inspect_type narrow the first query; the search screen
        // replaces them.
        if (intent.getStringExtra("task_type") != null && !"".equals(intent.getStringExtra("task_type"))) {
            task_type = intent.getStringExtra("task_type");
        }
        // Unlike task_type, an empty inspect_type from the caller is taken as is.
        if (intent.getStringExtra("inspect_type") != null) {
            inspect_type = intent.getStringExtra("inspect_type");
        }
        // Tints the status bar dthb_blue and keeps the layout below it.
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.dthb_blue)
                .init();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        // 标题
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        // INVISIBLE keeps the button's space in the title bar.
        upload.setVisibility(View.INVISIBLE);
        upload.setBackgroundResource(R.drawable.icon_select);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("记录查询");
        search_btn = (ImageButton) findViewById(R.id.search_btn);
        search_btn.setVisibility(View.VISIBLE);
        // 查询按钮监听
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                i.setClass(RecordQueryActivity_YH.this,
                        StayRectificationSearchActivity_YH.class);
                // The search screen hands QMY_FLAG back with the filters.
                if (mFormHistoryMoreFlag != null && !mFormHistoryMoreFlag.equals("")) {
                    i.putExtra("QMY_FLAG", mFormHistoryMoreFlag);
                }
                // Request code 0 is the one onActivityResult handles.
                startActivityForResult(i, 0);
            }
        });
        // This activity is both the refresh and the load-more listener; onRefresh and onLoadmore
        // drive current and LoadData.
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
        // The adapter must exist before the first LoadData, because handler appends to it and
        // LoadData(true) resets it.
        adapter = new RecordQueryAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.openLoadAnimation(1);
        recyclerView.setAdapter(adapter);
        // First page with the intent's filters; nothing needs clearing yet, so clean is false.
        LoadData(false);
        // The revoke hint is anchored to the title view and shows only on the first visit.
        showGuide(mMidview, "往左滑可做撤销操作!");
    }

    protected void showGuide(View view, String title) {
        // 读取SP中的guide的状态，默认值为ture
        SharedPreferences preferences = getSharedPreferences(
                "RecordQueryActivity_YH", MODE_PRIVATE);
        // The preference file is named after this screen, so the flag is separate from other
        // screens' guides.
        boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            new FancyShowCaseView.Builder(this).focusOn(view).title(title).build().show();
        }
        // 读取完后立即赋值为false ，这样下次进入程序时guide就会为false了。
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isFirstIn", false);
        // Written even when the guide was not shown; commit writes synchronously, so the flag is
        // stored before the method returns.
        edit.commit();
    }

    /**
     * @param clean 是否需要清空整个列表，如果是刷新则选择true
     */
    public void LoadData(boolean clean) {
        // A refresh first empties list and hands it to the adapter as its data, so the reply's
        // rows replace the old ones instead of following them.
        if (clean) {
            list.clear();
            adapter.setNewData(list);
        }
        // A new dialog is made for each request; handler dismisses whichever dialog this field
        // refers to when the reply comes.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QSTARTTIME", starttime);
        resMap.put("QENDTIME", endtime);
        resMap.put("QTAKS_TYPE", task_type);//任务状态
        resMap.put("QINSPECT_TYPE", inspect_type);//巡检类别
        resMap.put("QINTEREST_NUM", intrest_num);//重要程度
        resMap.put("SORT_TYPE", sort_type);//排序
        resMap.put("QDANGER_TYPE", danger_type);//隐患类别
        resMap.put("QDANGER_LEVEL", danger_level);//隐患等级
        resMap.put("QSEARCH_DEPT_ID", dept_id);//检查单位
        // Page index starts at 1; QPAGERECORDNUM fixes the page size at 10 rows.
        resMap.put("QPAGENO", current);
        resMap.put("QPAGERECORDNUM", "10");
        resMap.put("sqlType", "proc");
        // QMY_FLAG "1" keeps the query to the user's own records.
        if (mFormHistoryMoreFlag != null && !mFormHistoryMoreFlag.equals("")) {
            resMap.put("QMY_FLAG", mFormHistoryMoreFlag);
        }
        resMap.put("sqlKey", "ANDROID_CLIENT_V2_PKS.RECORD_LIST");
        // The reply comes back to handler with what 0.
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Raised before the request; handler lowers it again if the reply fails.
        current++;
        LoadData(false);
        // The footer is released as soon as the request starts, while the progress dialog covers
        // the wait.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Back to page 1 before LoadData reads current.
        current = 1;
        LoadData(true);
        mRefreshLayout.finishRefresh();
        // Reopens load more, which the last page may have closed; handler sets it again from the
        // new TOTALPAGE.
        mRefreshLayout.setLoadmoreFinished(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen answers RESULT_OK for both search and back; back carries no data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        // Each filter missing from the reply becomes "" rather than keeping its
                        // previous value, so for example a missing starttime drops the 20150101
                        // default.
                        dept_id = data.getStringExtra("dept_id") == null ? ""
                                : data.getStringExtra("dept_id");
                        starttime = data.getStringExtra("starttime") == null ? ""
                                : data.getStringExtra("starttime");
                        endtime = data.getStringExtra("endtime") == null ? ""
                                : data.getStringExtra("endtime");
                        intrest_num = data.getStringExtra("intrest_num") == null ? ""
                                : data.getStringExtra("intrest_num");
                        task_type = data.getStringExtra("task_type") == null ? ""
                                : data.getStringExtra("task_type");
                        sort_type = data.getStringExtra("sort_type") == null ? ""
                                : data.getStringExtra("sort_type");
                        danger_type = data.getStringExtra("danger_type") == null ? ""
                                : data.getStringExtra("danger_type");
                        danger_level = data.getStringExtra("danger_level") == null ? ""
                                : data.getStringExtra("danger_level");
                        inspect_type = data.getStringExtra("inspect_type") == null ? ""
                                : data.getStringExtra("inspect_type");
                        // QMY_FLAG is replaced only when the reply carries it, so the flag from
                        // the starting intent survives a search that omits it.
                        if (data.getStringExtra("QMY_FLAG") != null) {
                            mFormHistoryMoreFlag = data.getStringExtra("QMY_FLAG");
                        }
                        // 再次查询
                        current = 1;
                        // Restarts at page 1 with a cleared list so the new filter's rows do not
                        // follow the old ones.
                        LoadData(true);
                    } else if (data == null && list.size() == 0) {
                        // Closes the screen when the user backs out of the search with nothing
                        // loaded.
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 记录查询列表: the rows of swipe_drager. A tap opens the detail, the swipe button revokes the
     * record.
     */
    class RecordQueryAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder>
            implements SwipeItemMangerInterface, SwipeAdapterInterface {
        /**
         * Tracks which rows are swiped open; the SwipeItemMangerInterface methods at the end of
         * the adapter all forward to it.
         */
        public SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);
        /**
         * A single shared listener, so convert can remove and re-add it on recycled rows without
         * stacking copies.
         */
        private final SimpleSwipeListener trashSwipeListener = new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // Plays a Tada animation on the trash icon each time a row is swiped open.
                YoYo.with(Techniques.Tada).duration(600).delay(80).playOn(layout.findViewById(R.id.trash));
            }
        };

        public RecordQueryAdapter(@Nullable List<Map<String, Object>> data) {
            // Every row inflates swipe_drager, whose ids convert and the swipe manager look up.
            super(R.layout.swipe_drager, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Map<String, Object> item) {
            // Every field falls back to "" when missing, so a null never reaches setText.
            final String TASK_TYPE = item.get("TASK_TYPE") == null ? "" : (String) item.get("TASK_TYPE");
            String TASK_TYPE_NAME = item.get("TASK_TYPE_NAME") == null ? "" : (String) item.get("TASK_TYPE_NAME");
            String QDEPARTMENT_NAME = item.get("QDEPARTMENT_NAME") == null ? "" : (String) item.get("QDEPARTMENT_NAME");
            String UPLOAD_TIME = item.get("UPLOAD_TIME") == null ? "" : (String) item.get("UPLOAD_TIME");
            String OCLOSE_TIME = item.get("OCLOSE_TIME") == null ? "" : (String) item.get("OCLOSE_TIME");
            String TASK_DESC = item.get("TASK_DESC") == null ? "" : (String) item.get("TASK_DESC");
            String XJTYPE = item.get("XJTYPE") == null ? "" : (String) item.get("XJTYPE");
            String INFO_TYPE_NAME = item.get("INFO_TYPE_NAME") == null ? "" : (String) item.get("INFO_TYPE_NAME");
            String FILEPATH = item.get("FILEPATH") == null ? "" : (String) item.get("FILEPATH");

            ImageView iv_item = helper.getView(R.id.iv_item);
            // FILEPATH is appended to a fixed base address; a missing FILEPATH requests the bare
            // address, and ic_defult shows until the image loads.
            Glide.with(RecordQueryActivity_YH.this)
                    .load("https://files.example/" + FILEPATH)
                    .placeholder(R.drawable.ic_defult)
                    .into(iv_item);

            // Drives both the separator choice and the swipe manager's binding at the end of
            // convert.
            int layoutPosition = helper.getLayoutPosition();
            helper.setText(R.id.xjtype_text, XJTYPE)
                    .setText(R.id.content_text, TASK_DESC)
                    .setText(R.id.type_text, TASK_TYPE_NAME)
                    .setText(R.id.department_text, QDEPARTMENT_NAME)
                    .setText(R.id.info_type_text, INFO_TYPE_NAME);
            // Only the first row shows line1, so adjacent rows do not draw a double separator.
            helper.setVisible(com.qmuiteam.qmui.R.id.line1, layoutPosition == 0)
                    .setVisible(R.id.line2, true);
            // A saved draft ("000") shows its save time and no time limit.
            if ("000".equals(TASK_TYPE)) {
                helper.setText(R.id.time_text, "保存：" + UPLOAD_TIME)
                        .setText(R.id.closetime_text, "")
                        .setVisible(R.id.closetime_text, false);
            } else {
                helper.setText(R.id.time_text, "上报：" + UPLOAD_TIME)
                        .setText(R.id.closetime_text, "时限：" + OCLOSE_TIME)
                        .setVisible(R.id.closetime_text, true);
            }

            final String CAN_DEL = item.get("CAN_DEL") == null ? "" : (String) item.get("CAN_DEL");
            //侧滑布局
            SwipeLayout swipeLayout = helper.getView(R.id.swipe);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            // Removing before adding keeps a recycled row with one copy of the listener.
            swipeLayout.removeSwipeListener(trashSwipeListener);
            swipeLayout.addSwipeListener(trashSwipeListener);
            // Only a record the server marks CAN_DEL "1" can be swiped open and revoked.
            swipeLayout.setSwipeEnabled("1".equals(CAN_DEL));
            Button delete = helper.getView(R.id.delete);

            // INFO_TYPE "200" is a reported hazard and opens the hazard detail; every other record
            // is a normal inspection report.
            helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are read when the row is tapped, from the item captured for this
                    // bind; missing values become "" extras.
                    String INFO_TYPE = item.get("INFO_TYPE") == null ? "" : (String) item.get("INFO_TYPE");
                    String danger_id = item.get("DANGER_ID") == null ? "" : (String) item.get("DANGER_ID");
                    String status = item.get("STATUS") == null ? "" : (String) item.get("STATUS");
                    Intent i = new Intent();
                    if ("200".equals(INFO_TYPE)) {
                        i.setClass(RecordQueryActivity_YH.this, DangerInfoDetailActivity_YH.class);
                    } else {
                        i.setClass(RecordQueryActivity_YH.this, DangerInfoDetailNormalActivity.class);
                    }
                    i.putExtra("Qdanger_id", danger_id);
                    i.putExtra("Qstatus", status);
                    startActivity(i);
                }
            });

            // Read as it stands, without a null fallback, and captured for the delete button's
            // listener.
            final String danger_id = (String) item.get("DANGER_ID");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteData(danger_id);
                }
            });
            // Ties this row's swipe layout to its position so the open or closed state follows the
            // position when views are recycled.
            mItemManger.bind(helper.itemView, layoutPosition);
        }

        /**
         * 撤销记录; the reply comes back to deleteHandler with what 1.
         */
        private void deleteData(String danger_id) {
            // QDANGER_ID carries the row's DANGER_ID to the DELETE_DANGER procedure.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("QDANGER_ID", danger_id);
            map.put("sqlType", "proc");
            map.put("sqlKey", "ANDROID_CLIENT_V2_PKS.DELETE_DANGER");
            new PubCommonServiceImpl().loadData(map, deleteHandler, 1);
        }

        /**
         * Like handler, created on the main thread with the activity, so it may update views and
         * reload the list.
         */
        @SuppressLint("HandlerLeak")
        private Handler deleteHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    PubData pdata = (PubData) msg.obj;
                    // Success is code "01", as for the other writes of this system.
                    if (pdata == null || !"01".equals(pdata.getCode())) {
                        Toast.makeText(RecordQueryActivity_YH.this, "网络异常，撤销失败!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reloads from page 1 with a cleared list, so the revoked record drops
                        // out.
                        current = 1;
                        LoadData(true);
                        // Closes every swiped-open row so no recycled row stays open after the
                        // reload.
                        mItemManger.closeAllItems();
                        Toast.makeText(RecordQueryActivity_YH.this, "撤销成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        @Override
        public int getSwipeLayoutResourceId(int i) {
            // The id of the SwipeLayout inside each row, which the swipe library looks up.
            return R.id.swipe;
        }

        @Override
        public void notifyDatasetChanged() {
            // Maps the swipe library's method name onto RecyclerView's notifyDataSetChanged.
            super.notifyDataSetChanged();
        }

        @Override
        public void openItem(int i) {
            // Like the other interface methods below, this forwards unchanged to mItemManger.
            mItemManger.openItem(i);
        }

        @Override
        public void closeItem(int i) {
            mItemManger.closeItem(i);
        }

        @Override
        public void closeAllExcept(SwipeLayout layout) {
            mItemManger.closeAllExcept(layout);
        }

        @Override
        public void closeAllItems() {
            mItemManger.closeAllItems();
        }

        @Override
        public List<Integer> getOpenItems() {
            return mItemManger.getOpenItems();
        }

        @Override
        public List<SwipeLayout> getOpenLayouts() {
            return mItemManger.getOpenLayouts();
        }

        @Override
        public void removeShownLayouts(SwipeLayout layout) {
            mItemManger.removeShownLayouts(layout);
        }

        @Override
        public boolean isOpen(int i) {
            return mItemManger.isOpen(i);
        }

        @Override
        public Attributes.Mode getMode() {
            // Mode of the swipe manager, which decides how many rows may stay open at once.
            return mItemManger.getMode();
        }

        @Override
        public void setMode(Attributes.Mode mode) {
            mItemManger.setMode(mode);
        }
    }
}
