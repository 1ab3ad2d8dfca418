/*
 * Shows one of twelve paged, searchable record lists, chosen by the page_type extra, with a title,
 * row layout, query and detail route for each type. onResume sets the title, builds a fresh
 * adapter and asks for page 1. Pull-to-refresh, load-more and each edit of the search box send the
 * same kind of request after resetting or raising mCurrentNum or updating mCurrentSearchStr. Every
 * request goes through PubCommonServiceImpl.loadData with mDataHandler and message code 0, and the
 * handler replaces or extends mRspList and refreshes the adapter. Item taps read mRspList by
 * position to open a detail page, so the list and the adapter's data must stay in step.
 */
package com.android.dtaq.ui.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.common.adapter.CommonFuncListItemAdapter;
import com.android.dtaq.utils.ClearEditText;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*通用带分页列表（搜索）页面*/
@Route(path = "/common/list_and_search_page")
public class CommonListAndSearchActivity extends BaseParentActivity {

    /**
     * 返回按钮
     */
    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    /**
     * 搜索框
     */
    @Bind(R.id.et_common_search_bar)
    ClearEditText etCommonSearchBar;
    /**
     * 标题
     */
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    /**
     * 列表
     */
    @Bind(R.id.rcv_common_list)
    RecyclerView rcvCommonList;
    /**
     * 上报按钮文本
     */
    @Bind(R.id.tv_common_head_btn)
    TextView tvCommonHeadBtn;
    /**
     * 下拉刷新层
     */
    @Bind(R.id.srl_common_refresh)
    SmartRefreshLayout srlCommonRefresh;

    /**
     * 列表适配器
     */
    private CommonFuncListItemAdapter mListAdapter;

    /**
     * Page type from the page_type extra; every switch below uses it to select the title, the
     * adapter, the query and the detail route.
     */
    private String mPageTypeStr = "";

    /**
     * 1-based page number, sent as QPAGENO. It is reset to 1 by resume, refresh and search, raised
     * by load-more, and lowered again by the handler when a later page comes back empty or fails.
     */
    private int mCurrentNum = 1;

    /**
     * Total count taken from the TOTALCOUNT column of the first row of the latest non-empty
     * response; 0 when that column is absent.
     */
    private int mTotalNum = 1;

    /**
     * Rows per page, sent as QPAGERECORDNUM with every request.
     */
    private int mPageSize = 20;

    /**
     * Current search box text. While it is empty, requests carry no filter key at all.
     */
    private String mCurrentSearchStr = "";

    /**
     * Rows currently shown. Page 1 replaces this list with the response list, later pages append
     * to it, and item clicks index into it by adapter position.
     */
    private List<Map<String, Object>> mRspList = new ArrayList<>();

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, the
     * main thread, so handleMessage may update views. Every loadData call passes this handler with
     * code 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 is the only code any request in this class uses.
            switch (msg.what) {
                case 0:
                    /**********************数据**********************/
                    //关掉对话框
                    dissCustomDialog();

                    //解析获取到的数据和消息
                    PubData pubData = (PubData) msg.obj;

                    //判断是否有数据
                    if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                        // The branch is taken only with code "00" and a non-null data map. The
                        // page's rows sit under that map's LIST key, as maps keyed by column name.
                        List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                        // An empty page 1 (a search that matches nothing) empties the list; a later
                        // empty page keeps the rows already shown and only reports that nothing more
                        // came back.
                        if (tempList.size() > 0) {
                            //判断是否是第一页
                            if (mCurrentNum == 1) {
                                // The old list is cleared, and then mRspList adopts the response
                                // list object itself. That object is the one later pages append to
                                // and the adapter is handed.
                                mRspList.clear();
                                mRspList = tempList;
                            } else if (mCurrentNum > 1) {
                                // Load-more appends; for example, 20 rows on page 1 plus 7 on page
                                // 2 leaves 27 rows.
                                mRspList.addAll(tempList);
                            }
                            // Handing the adapter mRspList keeps adapter positions aligned with
                            // the click handler's index into mRspList.
                            mListAdapter.setNewData(mRspList);

                            // The cast expects TOTALCOUNT to arrive as a Double; 45.0 becomes 45.
                            mTotalNum = mRspList.get(0).get("TOTALCOUNT") != null ? ((Double) mRspList.get(0).get("TOTALCOUNT")).intValue() : 0;

                            LogUtils.i("handleMessage", "已执行");

                        } else {
                            // The toast also shows when page 1 is empty, e.g. a search with no
                            // matches.
                            ToastUtils.show(getApplicationContext(), "暂无更多数据！");
                            if (mCurrentNum == 1) {
                                mRspList.clear();
                            } else {
                                // Undoing load-more's increment makes the next pull ask for the
                                // same page again. If page 3 is empty, mCurrentNum drops back to
                                // 2, and the next load-more requests 3 once more.
                                mCurrentNum--;
                            }
                            mListAdapter.setNewData(mRspList);
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "暂无数据！");
                        // A failed or non-"00" response also rolls back a load-more increment, but
                        // leaves mRspList and the adapter data as they were.
                        if (mCurrentNum > 1) {
                            mCurrentNum--;
                        }
                    }

                    // Runs on every branch, including the failure one where the data was not
                    // replaced.
                    mListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void initData() {

    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化注解框架ButterKnife
        ButterKnife.bind(this);

        // Read once at creation. A value matching none of the cases below sets no title and sends
        // no request.
        mPageTypeStr = getIntent().getStringExtra("page_type");
    }

    @Override
    protected void onResume() {
        // Runs on every return to this page, so the title is set, a new adapter is built and
        // page 1 is requested each time.
        super.onResume();
        // Any pages reached earlier by load-more are dropped; the new response replaces the list
        // starting from page 1.
        mCurrentNum = 1;


        //展示对话框
        showCustomDialog();

        //根据业务类型设置标题并加载数据
        switch (mPageTypeStr) {
            //安全季度检查
            case "jdjc":
                // Each init method called from these cases installs a layout manager and a new
                // adapter before its first request. The handler's setNewData therefore targets
                // this page's adapter.
                tvCommonHeadTitle.setText("安全季度检查");
                initDataJDJC();
                break;
            //安全专项检查
            case "zxjc":
                tvCommonHeadTitle.setText("安全专项检查");
                initDataZXJC();
                break;
            //消防预案
            case "xfya":
                tvCommonHeadTitle.setText("消防预案");
                // Fire plans and emergency plans share one query, and the argument sent as
                // QDATATYPE picks the kind: "02" here and "01" for yjya.
                initDataXFYA("02");
                break;
            //消防演练
            case "xfyl":
                tvCommonHeadTitle.setText("消防演练");
                // Fire drills and emergency drills likewise share one query, with "02" and "01"
                // sent as QDATATYPE.
                initDataXFYL("02");
                break;
            //应急预案
            case "yjya":
                tvCommonHeadTitle.setText("应急预案");
                initDataXFYA("01");
                break;
            //应急演练
            case "yjyl":
                tvCommonHeadTitle.setText("应急演练");
                initDataXFYL("01");
                break;
            //应急救援队伍
            case "yjjydw":
                tvCommonHeadTitle.setText("应急救援队伍");
                initDataYJDWJY();
                break;
            //三同时列表
            case "sts":
                tvCommonHeadTitle.setText("三同时列表");
                initDataSTS();
                break;
            //隐患排查标准
            case "yhpcbz":
                tvCommonHeadTitle.setText("隐患排查标准");
                initDataYHPCBZ();
                break;
            //事故快报
            case "SGKB":
                tvCommonHeadTitle.setText("事故快报");
                // Only the accident-report page shows the header button, labelled as an upload
                // entry; tapping it opens an empty report through onViewClicked.
                tvCommonHeadBtn.setText("上报");
                tvCommonHeadBtn.setVisibility(View.VISIBLE);
                initDataSGKB();
                break;
            //采区通行证
            case "cqtxz":
                tvCommonHeadTitle.setText("采区通行证");
                initDataCQTXZ();
                break;
            //危险作业审核台账
            case "wxzy":
                tvCommonHeadTitle.setText("危险作业审核台账");
                initDataWXZYSHTZZ();
                break;
            default:
                break;
        }

        //列表Adapter的item监听点击事件
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (mPageTypeStr) {
                    //安全季度检查
                    case "jdjc":
                        // Both inspection lists open the same detail page. The second argument,
                        // "02" or "01", matches the QFLAG their queries send.
                        PathRouter.route2CommonDetailPage(mRspList.get(position).get("ID").toString(), "02");
                        break;
                    //安全专项检查
                    case "zxjc":
                        PathRouter.route2CommonDetailPage(mRspList.get(position).get("ID").toString(), "01");
                        break;
                    //消防预案
                    case "xfya":
                        // The plan detail route takes "2" or "1", the same two plan kinds without
                        // the leading zero used in QDATATYPE.
                        PathRouter.route2FirePlan(mRspList.get(position).get("ID").toString(), "2");
                        break;
                    //应急预案
                    case "yjya":
                        PathRouter.route2FirePlan(mRspList.get(position).get("ID").toString(), "1");
                        break;
                    //应急救援队伍
                    case "yjjydw":
                        // When a row has no ID, this route and the next two fall back to "0". The
                        // SGKB, cqtxz and wxzy routes fall back to an empty string instead.
                        PathRouter.route2fatalHelpUnit(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "0");
                        break;
                    //应急演练
                    case "yjyl":
                        // Both drill lists open the same drill page, passing only the row ID.
                        PathRouter.route2FireDrill(mRspList.get(position).get("ID").toString());
                        break;
                    //消防演练
                    case "xfyl":
                        PathRouter.route2FireDrill(mRspList.get(position).get("ID").toString());
                        break;
                    //三同时
                    case "sts":
                        PathRouter.route2ThreeSimulDetail(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "0");
                        break;
                    //隐患排查标准
                    case "yhpcbz":
                        PathRouter.route2TroubleShootDetail(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "0");
                        break;
                    //事故快报
                    case "SGKB":
                        PathRouter.route2FaultUpload(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "");
                        break;
                    case "cqtxz":
                        PathRouter.route2MineAreaPass(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "");
                        break;
                    case "wxzy":
                        PathRouter.route2DangerConstructionAccount(mRspList.get(position).get("ID") != null ? mRspList.get(position).get("ID").toString() : "");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        //启用刷新加载
        srlCommonRefresh.setRefreshFooter(new ClassicsFooter(getApplicationContext()));
        srlCommonRefresh.setRefreshHeader(new ClassicsHeader(getApplicationContext()));

        srlCommonRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 so the handler replaces the list rather than
                // appending to it.
                mCurrentNum = 1;
                switch (mPageTypeStr) {
                    //安全季度检查
                    case "jdjc":
                        getHttpDataJDJC();
                        break;
                    //安全专项检查
                    case "zxjc":
                        getHttpDataZXJC();
                        break;
                    //消防预案
                    case "xfya":
                        getHttpDataXFYA("02");
                        break;
                    //消防演练
                    case "xfyl":
                        getHttpDataXFYL("02");
                        break;
                    //应急预案
                    case "yjya":
                        getHttpDataXFYA("01");
                        break;
                    case "yjyl":
                        getHttpDataXFYL("01");
                        break;
                    //应急救援队伍
                    case "yjjydw":
                        getHttpDataYJDWJY();
                        break;
                    //三同时列表
                    case "sts":
                        getHttpDataSTS();
                        break;
                    //隐患排查表列表
                    case "yhpcbz":
                        getHttpDataYHPCBZ();
                        break;
                    //事故快报列表
                    case "SGKB":
                        getHttpDataSGKB();
                        break;
                    case "cqtxz":
                        getHttpDataCQTXZ();
                        break;
                    case "wxzy":
                        getHttpDataWXZYSHTZZ();
                        break;
                    default:
                        break;
                }
                // With a delay argument, the header animation ends after 1000 ms, whether or not
                // the response has arrived by then.
                srlCommonRefresh.finishRefresh(1000);
            }
        });

        srlCommonRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is raised before the request so it asks for the next page. The
                // handler lowers it again if that page is empty or the call fails.
                mCurrentNum++;
                switch (mPageTypeStr) {
                    //安全季度检查
                    case "jdjc":
                        getHttpDataJDJC();
                        break;
                    //安全专项检查
                    case "zxjc":
                        getHttpDataZXJC();
                        break;
                    //消防预案
                    case "xfya":
                        getHttpDataXFYA("02");
                        break;
                    //消防演练
                    case "xfyl":
                        getHttpDataXFYL("02");
                        break;
                    //应急预案
                    case "yjya":
                        getHttpDataXFYA("01");
                        break;
                    case "yjyl":
                        getHttpDataXFYL("01");
                        break;
                    //应急救援队伍
                    case "yjjydw":
                        getHttpDataYJDWJY();
                        break;
                    //三同时列表
                    case "sts":
                        getHttpDataSTS();
                        break;
                    //隐患排查表列表
                    case "yhpcbz":
                        getHttpDataYHPCBZ();
                        break;
                    //事故快报列表
                    case "SGKB":
                        getHttpDataSGKB();
                        break;
                    case "cqtxz":
                        getHttpDataCQTXZ();
                        break;
                    case "wxzy":
                        getHttpDataWXZYSHTZZ();
                        break;
                    default:
                        break;
                }
                // The footer likewise closes after 1000 ms, independent of the response.
                srlCommonRefresh.finishLoadmore(1000);
            }
        });

        //搜索监听事件
        etCommonSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // afterTextChanged runs on every change, including clearing the box, so each
                // keystroke sends a fresh page-1 request with the new filter. Unlike onResume, it
                // shows no dialog first.
                mCurrentSearchStr = etCommonSearchBar.getText().toString();
                mCurrentNum = 1;
                switch (mPageTypeStr) {
                    //安全季度检查
                    case "jdjc":
                        getHttpDataJDJC();
                        break;
                    //安全专项检查
                    case "zxjc":
                        getHttpDataZXJC();
                        break;
                    //消防预案
                    case "xfya":
                        getHttpDataXFYA("02");
                        break;
                    //消防演练
                    case "xfyl":
                        getHttpDataXFYL("02");
                        break;
                    //应急预案
                    case "yjya":
                        getHttpDataXFYA("01");
                        break;
                    case "yjyl":
                        getHttpDataXFYL("01");
                        break;
                    //应急救援队伍
                    case "yjjydw":
                        getHttpDataYJDWJY();
                        break;
                    //三同时列表
                    case "sts":
                        getHttpDataSTS();
                        break;
                    //隐患排查表列表
                    case "yhpcbz":
                        getHttpDataYHPCBZ();
                        break;
                    //事故快报列表
                    case "SGKB":
                        getHttpDataSGKB();
                        break;
                    case "cqtxz":
                        getHttpDataCQTXZ();
                        break;
                    case "wxzy":
                        getHttpDataWXZYSHTZZ();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    protected int provideContentViewId() {
        // The layout holding the six views that the view binder looks up by id.
        return R.layout.app_activity_common_list_and_search;
    }

    @SuppressWarnings("all")
    @OnClick({R.id.ibtn_common_head_exit, R.id.et_common_search_bar, R.id.tv_common_head_btn})
    public void onViewClicked(View view) {
        // The binder forwards clicks from all three bound views here. A click on the search bar
        // does nothing; filtering comes from the text watcher in initView.
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                finish();
                break;
            case R.id.et_common_search_bar:
                break;
            //上报按钮
            //事故快报界面上报
            case R.id.tv_common_head_btn:
                // An empty ID opens the report page for a new record, whereas list taps pass a
                // row's ID.
                PathRouter.route2FaultUpload("");
                break;
            default:
                break;
        }
    }

    /**
     * 安全季度检查
     */
    private void initDataJDJC() {
        // Uses the same row layout and the adapter mode "zxjc" as the special-inspection list; the
        // two pages differ only in the QFLAG their queries send.
        rcvCommonList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        //列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_list, "zxjc");
        rcvCommonList.setAdapter(mListAdapter);
        getHttpDataJDJC();

    }

    /**
     * 安全季度检查
     */
    private void getHttpDataJDJC() {
        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        // The logged-in user is read from the local database on every request. Its user,
        // department and role ids are sent to scope the list.
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        // Quarterly inspections and special inspections call the same procedure. QFLAG "02" here
        // and "01" in getHttpDataZXJC tells them apart.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.ZXJC_LIST");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        resMap.put("QFLAG", "02");
        // The filter key is added only for non-empty text, so clearing the box drops the filter.
        // Each list sends the text under its own key name.
        if (!mCurrentSearchStr.equals("")) {
            resMap.put("QZT", mCurrentSearchStr);
        }
        // Page and size go together; for example, QPAGENO 3 with QPAGERECORDNUM 20 asks for the
        // third block of 20 rows.
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);
        resMap.put("sqlType", "proc");
        // The result comes back as a message to mDataHandler with code 0, which is the only path
        // that updates the list.
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);

    }

    /**
     * 安全专项检查
     */
    private void initDataZXJC() {
        rcvCommonList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        //列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_list, "zxjc");
        rcvCommonList.setAdapter(mListAdapter);
        getHttpDataZXJC();

    }

    /**
     * 安全专项检查
     */
    private void getHttpDataZXJC() {
        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();


        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.ZXJC_LIST");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        // "01" marks special inspections in the procedure shared with the quarterly list.
        resMap.put("QFLAG", "01");
        if (!mCurrentSearchStr.equals("")) {
            // Inspection lists filter under QZT.
            resMap.put("QZT", mCurrentSearchStr);
        }
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);
        resMap.put("sqlType", "proc");

        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);

    }

    /**
     * 消防预案
     */
    private void initDataXFYA(String type) {
        //设置列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_list, "xfya");
        //设置布局管理器
        rcvCommonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter mode "xfya" serves both the fire-plan page and the emergency-plan page; only
        // the type argument passed on to the query differs.
        rcvCommonList.setAdapter(mListAdapter);

        getHttpDataXFYA(type);

    }

    /**
     * 消防预案
     */
    private void getHttpDataXFYA(String type) {

        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.YJYA_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        if (!mCurrentSearchStr.equals("")) {
            // Plans are filtered by the text under QYANAME.
            resMap.put("QYANAME", mCurrentSearchStr);
        }
        // type is "02" for fire plans and "01" for emergency plans, as chosen by the onResume,
        // refresh, load-more and search switches.
        resMap.put("QDATATYPE", type);
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 消防演练
     */
    private void initDataXFYL(String type) {

        //设置列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_xfyl_list, "xfyl");
        //设置布局管理器
        rcvCommonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Drill lists use their own row layout. The mode "xfyl" serves both the fire-drill page
        // and the emergency-drill page.
        rcvCommonList.setAdapter(mListAdapter);

        getHttpDataXFYL(type);

    }

    /**
     * 消防演练
     */
    private void getHttpDataXFYL(String type) {

        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.YJYL_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        if (!mCurrentSearchStr.equals("")) {
            // Drills are filtered under QYLNAME.
            resMap.put("QYLNAME", mCurrentSearchStr);
        }
        // QDATATYPE picks fire drills ("02") or emergency drills ("01") from the same procedure.
        resMap.put("QDATATYPE", type);
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);

        //执行查询
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 应急救援队伍
     */
    private void initDataYJDWJY() {
        //设置列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_xfyl_list, "yjjydw");
        //设置布局管理器
        rcvCommonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Rescue teams reuse the drill row layout but with their own adapter mode.
        rcvCommonList.setAdapter(mListAdapter);

        getHttpDataYJDWJY();

    }

    /**
     * 应急救援队伍
     */
    private void getHttpDataYJDWJY() {

        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.YJJYDW_LIST");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        if (!mCurrentSearchStr.equals("")) {
            // Teams are filtered under QZZNAME.
            resMap.put("QZZNAME", mCurrentSearchStr);
        }
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);
        //执行查询
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 三同时
     */
    private void initDataSTS() {
        //设置列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_sts_list, "sts");
        //设置布局管理器
        rcvCommonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The sts row layout is also used by the wxzy list, which sets a different adapter mode.
        rcvCommonList.setAdapter(mListAdapter);

        getHttpDataSTS();

    }

    /**
     * 三同时
     */
    private void getHttpDataSTS() {

        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.STS_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        // sts and yhpcbz both send the search text under QBT, each to its own procedure.
        if (!mCurrentSearchStr.equals("")) {
            resMap.put("QBT", mCurrentSearchStr);
        }
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);
        //执行查询
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 隐患排查表
     */
    private void initDataYHPCBZ() {
        //设置列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_list, "yhpcbz");
        //设置布局管理器
        rcvCommonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Uses the general row layout with the adapter mode "yhpcbz".
        rcvCommonList.setAdapter(mListAdapter);

        getHttpDataYHPCBZ();
    }

    /**
     * 隐患排查表
     */
    private void getHttpDataYHPCBZ() {

        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.YHPCBZ_LIST");
        resMap.put("sqlType", "proc");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        if (!mCurrentSearchStr.equals("")) {
            resMap.put("QBT", mCurrentSearchStr);
        }
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);
        //执行查询
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 事故快报
     */
    private void initDataSGKB() {
        //设置列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_fault_mana_list, "SGKB");
        //设置布局管理器
        rcvCommonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Accident reports have their own row layout.
        rcvCommonList.setAdapter(mListAdapter);

        getHttpDataSGKB();
    }

    /**
     * 事故快报
     */
    private void getHttpDataSGKB() {

        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.SGKB_LIST");
        resMap.put("USER_ID", user.getUserId());
        // Accident reports, mine-area passes and dangerous-work records also send the user's
        // company id as COM_ID.
        resMap.put("COM_ID", user.getCompId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        if (!mCurrentSearchStr.equals("")) {
            // Accident reports are filtered under QSGNAME.
            resMap.put("QSGNAME", mCurrentSearchStr);
        }
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);

        //执行查询
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 采区通行证
     */
    private void initDataCQTXZ() {
        //设置列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_item_adapter_cqtxz, "cqtxz");
        //设置布局管理器
        rcvCommonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Mine-area passes use a dedicated item layout.
        rcvCommonList.setAdapter(mListAdapter);

        getHttpDataCQTXZ();
    }

    /**
     * 采区通行证
     */
    private void getHttpDataCQTXZ() {

        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.CQTXZ_LIST");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("COM_ID", user.getCompId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        if (!mCurrentSearchStr.equals("")) {
            // Passes are searched by the text under QCAR_NO.
            resMap.put("QCAR_NO", mCurrentSearchStr);
        }
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);

        //执行查询
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }

    /**
     * 危险作业审核台账
     */
    private void initDataWXZYSHTZZ() {

        //设置列表适配器
        mListAdapter = new CommonFuncListItemAdapter(R.layout.app_adapter_item_common_sts_list, "wxzy");
        //设置布局管理器
        rcvCommonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Shares the sts row layout, but with the adapter mode "wxzy".
        rcvCommonList.setAdapter(mListAdapter);

        getHttpDataWXZYSHTZZ();

    }

    /**
     * 危险作业审核台账
     */
    private void getHttpDataWXZYSHTZZ() {

        //加载数据
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        UserInfo user = sqlutil.getUserInfo();

        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.WXZY_LIST");
        resMap.put("USER_ID", user.getUserId());
        resMap.put("COM_ID", user.getCompId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        if (!mCurrentSearchStr.equals("")) {
            // Dangerous-work records are filtered under QZY_NAME.
            resMap.put("QZY_NAME", mCurrentSearchStr);
        }
        resMap.put("QPAGENO", mCurrentNum);
        resMap.put("QPAGERECORDNUM", mPageSize);

        //执行查询
        new PubCommonServiceImpl().loadData(resMap, mDataHandler, 0);
    }
}
