/*
 * Shows a report of radioactive source monitoring statistics. A single stored-procedure request is
 * sent from initData, and its rows are shown in a ListView through TableRadiosourceAdapter. The
 * reply arrives on mHandler with what code 0. The rows are appended to mList, which the adapter
 * shares, and the back button closes the page.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.TableRadiosourceAdapter;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioactiveSourceWatchStatementActivity extends CommonActivity implements View.OnClickListener{
    private Button btn_back;
    private TextView title_text;
    private ListView mListView;
    private TableRadiosourceAdapter mAdapter;
    /**
     * The adapter reads from this list directly. Rows are appended in the handler and then
     * announced with notifyDataSetChanged.
     */
    private List<Map<String,Object>> mList = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only reply code 0 is handled. Its branch also dismisses the dialog shown in
            // getRadioactiveData.
            if(msg.what == 0){
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                if(pubData!=null&& "00".equals(pubData.getCode())){
                    List<Map<String,Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    // An empty result shows a no-data toast and leaves the list as it was.
                    if(list.size()==0){
                        showToast("没有数据！");
                        return;
                    }
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }else {
                    showToast("网络异常，获取信息失败！");
                }
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_r_source_watch_statement;
    }

    @Override
    protected void initView() {
        mListView = (ListView) bindViewId(R.id.list);
        title_text = (TextView) bindViewId(R.id.title_text);
        btn_back = (Button) bindViewId(R.id.btn_back);
        title_text.setText("放射源检测报表");
        btn_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The handler uses mAdapter, so the reply must be handled after the adapter below is set
        // up.
        getRadioactiveData();
        mAdapter = new TableRadiosourceAdapter(this,mList);
        mListView.setAdapter(mAdapter);
        // Item clicks are received but do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            default:break;
        }
    }
    private void getRadioactiveData(){
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_STATISTICS_PKS.GET_RADIO_MONITOR_STATISTICS");
        // Reply code 0 routes the result to the handler branch above.
        new PubCommonServiceImpl().loadData(map, mHandler, 0);
    }
}
