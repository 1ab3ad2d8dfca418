/*
 * Shows the current user's followed items in two lists, YH and SG, each with a count, and reloads
 * them on every resume, every search-box edit and every pull-to-refresh. Each reload goes through
 * getHttpData, which builds a procedure request from the locally stored user and the search text,
 * then sends it through PubCommonServiceImpl. A per-request wrapper Handler passes only the newest
 * response on to mDataHandler, which swaps in the new lists, refreshes the adapters and sets the
 * counts. Tapping a row chooses a detail screen from the row's SYS_FLAG, and for YH rows also from
 * INFO_TYPE, and passes the row's OBJECT_ID to it.
 */
package com.android.dtaq.ui.homepage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.router.PathRouter;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.MyConcernAdapter;
import com.android.dthb.ui.AccidentInfoDetailActivity;
import com.android.dthb.ui.EquipmentPatroDetailActivity;
import com.android.dthb.ui.OnlineDetailActivity;
import com.android.dthb.ui.PatrolDetailActivity;
import com.android.dthb.ui.TempMonitorDetailActivity;
import com.android.dthb.ui.yh.DangerInfoDetailActivity_YH;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers this screen with ARouter under this path, so it can be opened by path string.
 */
@Route(path = "/statics/concern_list")
public class HomeMyConcernListActivity extends BaseParentActivity {

    @Bind(R.id.ibtn_common_head_exit)
    ImageButton ibtnCommonHeadExit;
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.et_common_search_bar)
    EditText etCommonSearchBar;
    @Bind(R.id.sml_concern_list)
    SmartRefreshLayout smlConcernList;
    @Bind(R.id.rcv_my_concern_list_yh)
    RecyclerView rcvMyConcernListYh;
    @Bind(R.id.rcv_my_concern_list_sg)
    RecyclerView rcvMyConcernListSg;
    @Bind(R.id.tv_yh_item_num)
    TextView textViewYH;
    @Bind(R.id.tv_sg_item_num)
    TextView textViewSG;
    /**
     * An empty string means no QTITLE filter is sent with the request.
     */
    private String mCurrentSearchStr = "";
    /**
     * Incremented once per request. A response is applied only if the number captured for its
     * request still equals this value. Example: an edit sends request 3 and a second edit sends
     * request 4; if the reply to 3 arrives late, 3 != 4 and it is dropped.
     */
    private int mRequestSeq = 0;
    private MyConcernAdapter mMyConcernYhAdapter;
    private MyConcernAdapter mMyConcernSgAdapter;
    /**
     * The click listeners read rows from these lists by adapter position. They must therefore stay
     * the same lists that were last handed to the adapters, which mDataHandler ensures by
     * assigning and passing the same reference.
     */
    private List<Map<String, Object>> mYhList = new ArrayList<>();
    private List<Map<String, Object>> mSgList = new ArrayList<>();

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_home_my_concern_list;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields from the content view. Any code that touches those fields must
        // run after this call.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after creation and again each time a detail screen opened from
        // a row returns here.
        getHttpData();
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("我的关注");
        //隐患事件列表
        rcvMyConcernListYh.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The layout id and the "yh" tag are handed to MyConcernAdapter, which handles row
        // rendering.
        mMyConcernYhAdapter = new MyConcernAdapter(R.layout.app_item_adapter_my_concern_list_yh, "yh");
        rcvMyConcernListYh.setAdapter(mMyConcernYhAdapter);
        mMyConcernYhAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String TYPE_TEMP = "";
                int intentFlag = 0;
                // If SYS_FLAG is absent, TYPE_TEMP stays "" and matches no case, so the tap does
                // nothing.
                if (mYhList.get(position).get("SYS_FLAG") != null) {
                    TYPE_TEMP = mYhList.get(position).get("SYS_FLAG").toString();
                }
                switch (TYPE_TEMP) {
                    // Both spellings are matched because a numeric value stored as a Double prints
                    // as "1.0" through toString.
                    case "1":
                    case "1.0":
                        Intent intent1 = new Intent();
                        // A missing OBJECT_ID is passed as "" instead of a null extra.
                        String qDangerId = mYhList.get(position).get("OBJECT_ID") != null ? mYhList.get(position).get("OBJECT_ID").toString() : "";
                        intent1.putExtra("Qdanger_id", qDangerId);
                        intent1.setClass(getApplicationContext(), DangerInfoDetailActivity_YH.class);
                        startActivity(intent1);
                        break;
                    case "2":
                    case "2.0":
                        String dangerID = "";
                        if (mYhList.get(position).get("OBJECT_ID") == null) {
                            dangerID = "";
                        } else {
                            dangerID = mYhList.get(position).get("OBJECT_ID").toString();
                        }
                        String infoType = "";
                        if (mYhList.get(position).get("INFO_TYPE") != null) {
                            infoType = mYhList.get(position).get("INFO_TYPE").toString();
                        } else {
                            infoType = "";
                        }
                        // Maps INFO_TYPE to a target index, for example "400" to 1, which opens
                        // TempMonitorDetailActivity. An absent or unknown value gives -1, which no
                        // case in the next switch matches, so nothing opens.
                        switch (infoType) {
                            case "100":
                                intentFlag = 0;
                                break;
                            case "400":
                                intentFlag = 1;
                                break;
                            case "500":
                                intentFlag = 2;
                                break;
                            case "600":
                                intentFlag = 3;
                                break;
                            default:
                                intentFlag = -1;
                                break;
                        }
                        // All four targets receive the id under "danger_id". SYS_FLAG 1 uses the
                        // key "Qdanger_id" instead.
                        switch (intentFlag) {
                            case 0:
                                Intent intent_sb = new Intent();
                                intent_sb.putExtra("danger_id", dangerID);
                                intent_sb.setClass(getApplicationContext(), EquipmentPatroDetailActivity.class);
                                startActivity(intent_sb);
                                break;
                            case 1:
                                Intent intent_tem = new Intent();
                                intent_tem.putExtra("danger_id", dangerID);
                                intent_tem.setClass(getApplicationContext(), TempMonitorDetailActivity.class);
                                startActivity(intent_tem);
                                break;
                            case 2:
                                Intent intent_on = new Intent();
                                intent_on.putExtra("danger_id", dangerID);
                                intent_on.setClass(getApplicationContext(), OnlineDetailActivity.class);
                                startActivity(intent_on);
                                break;
                            case 3:
                                Intent intent_pt = new Intent();
                                intent_pt.putExtra("danger_id", dangerID);
                                intent_pt.setClass(getApplicationContext(), PatrolDetailActivity.class);
                                startActivity(intent_pt);
                                break;
                        }
                        break;

                }
            }
        });

        //事故事件列表
        rcvMyConcernListSg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyConcernSgAdapter = new MyConcernAdapter(R.layout.app_item_adapter_my_concern_list_sg, "sg");
        rcvMyConcernListSg.setAdapter(mMyConcernSgAdapter);
        mMyConcernSgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String TYPE_TEMP = "";
                if (mSgList.get(position).get("SYS_FLAG") != null) {
                    TYPE_TEMP = mSgList.get(position).get("SYS_FLAG").toString();
                }
                // SG rows use only SYS_FLAG. Value 1 goes through PathRouter, value 2 opens the
                // accident detail screen with the id under "ACC_ID", and any other value does
                // nothing.
                switch (TYPE_TEMP) {
                    case "1":
                    case "1.0":
                        String qDangerId = mSgList.get(position).get("OBJECT_ID") != null ? mSgList.get(position).get("OBJECT_ID").toString() : "";
                        // Goes through the router by id instead of building an explicit Intent as
                        // the other branches do.
                        PathRouter.route2FaultAnalysis(qDangerId);
                        break;
                    case "2":
                    case "2.0":
                        Intent intent1 = new Intent();
                        String qAglId = mSgList.get(position).get("OBJECT_ID") != null ? mSgList.get(position).get("OBJECT_ID").toString() : "";
                        intent1.putExtra("ACC_ID", qAglId);
                        intent1.setClass(getApplicationContext(), AccidentInfoDetailActivity.class);
                        startActivity(intent1);
                        break;
                }
            }
        });

        etCommonSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit fires a full reload with no delay. Only the response to the latest
                // request is applied.
                mCurrentSearchStr = etCommonSearchBar.getText().toString();
                // Each edit sends a new request, which raises mRequestSeq and makes any request
                // still in flight stale.
                getHttpData();
            }
        });
        smlConcernList.setRefreshFooter(new ClassicsFooter(getApplicationContext()));
        smlConcernList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHttpData();
                // Ends the refresh animation after a fixed one-second delay, whether or not the
                // response has arrived by then.
                smlConcernList.finishRefresh(1000);
            }
        });
    }

    private void getHttpData() {
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        // The user's company, id, department and role are copied into the request below.
        UserInfo user = sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<String, Object>();

        // sqlKey and sqlType select the server-side procedure to call.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.MY_GZ");
        resMap.put("sqlType", "proc");
        resMap.put("COM_ID", user.getCompId());
        resMap.put("USER_ID", user.getUserId());
        resMap.put("DEPT_ID", user.getDeptId());
        resMap.put("USER_ROLE", user.getRoletype());
        // QTITLE is sent only for non-empty text, so clearing the search box returns to the
        // unfiltered lists.
        if (!mCurrentSearchStr.equals("")) {
            resMap.put("QTITLE", mCurrentSearchStr);
        }
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        // This final copy is what the callback compares against the field, which later requests
        // keep raising.
        final int requestSeq = ++mRequestSeq;
        // A Handler built with no Looper binds to the calling thread's Looper, so the callback and
        // the list updates run on the UI thread.
        pubCommonService.loadData(resMap, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (requestSeq == mRequestSeq) {
                    // Calls mDataHandler's handleMessage directly, so it runs synchronously and is
                    // never queued again.
                    mDataHandler.handleMessage(msg);
                }
            }
        }, 0);
    }


    /**
     * Only ever invoked directly from the per-request wrappers. It applies a response to the
     * lists, adapters and counts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 changes the screen. Any other value falls through to the dialog
            // dismissal alone.
            switch (msg.what) {
                case 0:
                    PubData pubData = (PubData) msg.obj;
                    if (pubData != null) {
                        // The lists are replaced only when the code is "00" and data is present.
                        // Otherwise the previous rows stay on screen.
                        if ("00".equals(pubData.getCode())) {
                            if (pubData.getData() != null) {
                                if (pubData.getData().get("YH_LIST") != null) {
                                    // Replaces the reference instead of copying, so the click
                                    // listener's positions index the same rows the adapter shows.
                                    // If YH_LIST is absent, the old list and its count are kept.
                                    mYhList = (List) pubData.getData().get("YH_LIST");
                                    mMyConcernYhAdapter.setNewData(mYhList);
                                    mMyConcernYhAdapter.notifyDataSetChanged();
                                }
                                // Appending "" turns the int into text. Passing the raw int would
                                // make setText treat it as a string resource id. Example: 3 rows
                                // show "3".
                                textViewYH.setText(mYhList.size()+"");
                                if (pubData.getData().get("SG_LIST") != null) {
                                    mSgList = (List) pubData.getData().get("SG_LIST");
                                    mMyConcernSgAdapter.setNewData(mSgList);
                                    mMyConcernSgAdapter.notifyDataSetChanged();
                                }
                                textViewSG.setText(mSgList.size()+"");
                            }
                        }
                    }
                    // Marks load-more as finished for every what == 0 reply, even one with an
                    // error code.
                    smlConcernList.setLoadmoreFinished(true);
                    break;
            }
            // Runs for every message that passes the freshness check, whatever its what value.
            dissCustomDialog();
        }
    };

    @Override
    protected void clearData() {

    }

    /**
     * ButterKnife wires this handler up through the view binder. A click on the search bar is
     * accepted but does nothing here, because searching happens in the text watcher.
     */
    @OnClick({R.id.ibtn_common_head_exit, R.id.et_common_search_bar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                finish();
                break;
            case R.id.et_common_search_bar:
                break;
        }
    }
}
