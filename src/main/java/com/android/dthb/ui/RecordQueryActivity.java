/*
 * Shows a paged list of records fetched from the common service and lets the user narrow it with
 * criteria from a separate search screen. Each LoadData call sends the current filters and page
 * number. The handler appends the returned page to the adapter and reads from the last row whether
 * more pages exist. Pull-to-refresh restarts at page 1 and clears the list, pull-up asks for the
 * next page, and a result from the search screen replaces the filters and reloads from page 1. A
 * one-time guide over the title bar is shown on the first launch.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.SwipeDragerRecordQueryAdapter;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.toptas.fancyshowcase.FancyShowCaseView;

public class RecordQueryActivity extends Activity implements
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
    // 类型
    private String sort_type = "001";
    // 检查单位
    private String dept_id = "";
    // 检查人
    private String inspect_id = "";
    // 加载对话框
    private CustomProgressDialog Dialog = null;
    // 查询数据集合
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    // 分页查询索引
    private int current = 1;
    /**
     * Total page count reported by the last non-empty page; load-more is turned off once current
     * reaches it.
     */
    private int total = 1;
    /**
     * Launch extra QMY_FLAG, forwarded to the query only when it is non-empty.
     */
    private String mFormHistoryMoreFlag = "";

    private DatabaseHelper dbHelper;
    /**
     * Role type read once from the local user record in onCreate.
     */
    private String user_role;

    private SwipeDragerRecordQueryAdapter adapter;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData data = (PubData) msg.obj;
                if (data != null && "00".equals(data.getCode())
                        && data.getData() != null) {
                    // The page's LIST replaces the list field. A missing LIST becomes an empty
                    // list, so the size checks below cannot fail on null.
                    list = (List<Map<String, Object>>) data.getData()
                            .get("LIST");
                    if (list == null) {
                        list = new ArrayList<Map<String, Object>>();
                    }
                    if (list != null && list.size() > 0) {
                        // The page count is read from the last row's TOTALPAGE, cast to Double.
                        // With current 2 and TOTALPAGE 3 load-more stays on; at current 3 it is
                        // turned off.
                        total = ((Double) list.get(list.size() - 1).get(
                                "TOTALPAGE")).intValue();
                        mRefreshLayout.setLoadmoreFinished(current >= total);
                        // Appends rather than replaces, so earlier pages stay on screen.
                        adapter.addData(list);
                    } else if (list.size() == 0) {
                        Toast toast = Toast.makeText(RecordQueryActivity.this,
                                "未查询到符合条件的数据！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } else {
                    // On a failed reply the page counter steps back, so the next pull-up asks for
                    // the same page again. Page 1 is never decremented.
                    if (current > 1) {
                        current--;
                    }
                    // The empty-result toast appears only when the list kept from the last reply
                    // is empty.
                    if (list.size() == 0) {
                        Toast toast = Toast.makeText(RecordQueryActivity.this,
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
        mFormHistoryMoreFlag = this.getIntent().getStringExtra("QMY_FLAG");
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.dthb_blue)
                .init();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        // 标题
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        // The right-hand title button is given an icon but kept invisible.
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
                // Opens the search screen with request code 0, which onActivityResult matches.
                Intent i = new Intent();
                i.setClass(RecordQueryActivity.this,
                        StayRectificationSearchActivity.class);
                startActivityForResult(i, 0);
            }
        });
        // 初始化数据库
        dbHelper = new DatabaseHelper(RecordQueryActivity.this);
        // Reads the user record from the local database before the first load.
        user_role = dbHelper.getUserInfo().getRoletype();
        initRefreshLayout();
        initRecyclerview();
        // The first load uses the default filters and page 1, with no clearing because the list is
        // still empty.
        LoadData(false);
        showGuide(mMidview, "往左滑可做撤销操作!");
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    private void initRecyclerview() {
        // The adapter starts with the same list object the field holds; later pages reach it
        // through addData.
        adapter = new SwipeDragerRecordQueryAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.openLoadAnimation(1);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads isFirstIn with a default of true and shows the guide when it is set. It then writes
     * false unconditionally, so the guide appears only on the first call for this preference file,
     * and commit writes synchronously.
     */
    protected void showGuide(View view, String title) {
        // 读取SP中的guide的状态，默认值为ture
        SharedPreferences preferences = getSharedPreferences(
                "LiveMonitorActivity", MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            new FancyShowCaseView.Builder(this).focusOn(view).title(title).build().show();
        }
        // 读取完后立即赋值为false ，这样下次进入程序时guide就会为false了。
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isFirstIn", false);
        // 提交
        edit.commit();
    }

    /**
     *
     * @param clean
     *            是否需要清空整个列表，如果是刷新则选择true
     */
    public void LoadData(boolean clean) {
        // Refresh clears the held list and passes it to the adapter as new data, so the screen
        // empties before the reply arrives.
        if (clean) {
            list.clear();
            adapter.setNewData(list);
        }
        // A new dialog is created on each call, and the handler dismisses whichever one the field
        // holds.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QSEARCH_DEPT_ID", dept_id);
        resMap.put("QSTART_TIME", starttime);
        resMap.put("QEND_TIME", endtime);
        resMap.put("SORT_TYPE", sort_type);
        resMap.put("INSPECT_ID", inspect_id);
        resMap.put("QPAGENO", current);
        // Page size is fixed at ten records for the page number sent in QPAGENO.
        resMap.put("QPAGERECORDNUM", "10");
        resMap.put("sqlType", "proc");
        if (mFormHistoryMoreFlag != null && !mFormHistoryMoreFlag.equals("")) {
            resMap.put("QMY_FLAG", mFormHistoryMoreFlag);
        }
        resMap.put("sqlKey", "DTHB_EQUIPMENT_PKS.RECORD_LIST");
        PubCommonServiceImpl loadMore = new PubCommonServiceImpl();
        loadMore.loadData(resMap, handler, 0);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Advances the page before loading, and the handler rolls it back if the reply fails. The
        // load-more indicator stops at once, before the reply arrives.
        current++;
        LoadData(false);
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets to page 1, clears the list and re-enables load-more, which the last page may have
        // turned off.
        current = 1;
        LoadData(true);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setLoadmoreFinished(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        // Each missing extra becomes an empty string, which also replaces the
                        // default start and end days.
                        dept_id = data.getStringExtra("dept_id") == null ? ""
                                : data.getStringExtra("dept_id");
                        starttime = data.getStringExtra("starttime") == null ? ""
                                : data.getStringExtra("starttime");
                        endtime = data.getStringExtra("endtime") == null ? ""
                                : data.getStringExtra("endtime");
                        inspect_id = data.getStringExtra("inspect_id") == null ? ""
                                : data.getStringExtra("inspect_id");

                        // 再次查询
                        current = 1;
                        LoadData(true);
                    } else if (data == null && list.size() == 0) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
