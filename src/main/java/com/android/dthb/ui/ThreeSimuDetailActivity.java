/*
 * Shows the details of one ThreeSimu record, identified by the THREE_SIMU_ID intent extra,
 * together with its attachments and handling steps. initView finds the views and asks
 * ThreeSimuDetailPresenter for base info and related process data. The presenter calls back into
 * initBaseInfo and loadRelatedProcess, which fill attachmentList and relatedProList. Two inner
 * adapters read those outer lists directly, so each list is assigned before its adapter is set.
 * The attachment ListView is given a fixed height equal to the total of all its rows.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.android.dxtk.mvp.presenter.ThreeSimuDetailPresenter;
import com.android.dxtk.mvp.view.ThreeSimuDetailView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.util.AdapterUtil;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 三同时详情
 *
 */
public class ThreeSimuDetailActivity extends Activity implements ThreeSimuDetailView{

    Button back;
    TextView title_tv;

    View mMidview;
    //登记单位，上报人，上报时间，验收说明，审核意见
    TextView depart_tv,report_per_tv,report_time_tv,content_tv,remark_text;



    ListView download_list_vw;
    LinearLayout attachment_vw;

    MyListViewForScorllView scorllView;

    /**
     * Set to this activity in initView and passed to the presenter and to both adapters.
     */
    Context ctx;
    /**
     * Replaced by the callbacks; the adapters read these fields at each getCount and getView
     * rather than holding their own list.
     */
    List<Map<String, Object>> attachmentList = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> relatedProList = new ArrayList<Map<String, Object>>();
    ThreeSimuDetailPresenter threeSimuDetailPresenter;
    /**
     * Read from the THREE_SIMU_ID extra; both presenter requests use it.
     */
    String threeSimuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.three_simu_detail);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        initView();
    }

    private void initView() {
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        back = (Button) mMidview.findViewById(R.id.btn_back);

        title_tv.setText("三同时详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreeSimuDetailActivity.this.finish();
            }
        });

        ctx = this;

        depart_tv = (TextView)findViewById(R.id.depart_tv);
        report_per_tv = (TextView)findViewById(R.id.report_per_tv);
        report_time_tv = (TextView)findViewById(R.id.report_time_tv);
        content_tv = (TextView)findViewById(R.id.content_tv);
        remark_text = (TextView)findViewById(R.id.remark_text);
        attachment_vw = (LinearLayout)findViewById(R.id.attachment_vw);
        scorllView = (MyListViewForScorllView)findViewById(R.id.scorll_vw);

        // If the extra is absent this is null and is passed to the presenter as it is.
        threeSimuId = getIntent().getStringExtra("THREE_SIMU_ID");

        threeSimuDetailPresenter = new ThreeSimuDetailPresenter(ctx);
        // The listener is registered before the requests are made, so the presenter has this view
        // to report to.
        threeSimuDetailPresenter.addListener(this);
        // Each result arrives through its own callback and fills separate views, so neither
        // callback depends on the other having run.
        threeSimuDetailPresenter.initBaseInfo(threeSimuId);
        threeSimuDetailPresenter.loadRelatedProcess(threeSimuId);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initBaseInfo(PubData data) {

        // A null reply or null data map shows a failure toast and leaves every field blank.
        if (data!=null&&data.getData()!=null){
            // download_list_vw is found only here, so the attachment list can be set up only
            // inside this callback.
            depart_tv = (TextView)findViewById(R.id.depart_tv);
            report_per_tv = (TextView)findViewById(R.id.report_per_tv);
            report_time_tv = (TextView)findViewById(R.id.report_time_tv);
            content_tv = (TextView)findViewById(R.id.content_tv);
            download_list_vw = (ListView)findViewById(R.id.download_list_vw);
            List<Map<String, Object>> listIn = new ArrayList<>();
            listIn = (List<Map<String, Object>>) data.getData().get("LIST");
            String reportTime = "";
            String content = "";
            String depart="";
            String reportPer="";
            String remark="";
            // Only the first row of LIST is shown, and missing values become empty strings; the
            // report time label shows PLAN_FINISH_DATE.
            if (listIn!=null&&listIn.size()>0){
                Map<String, Object> mapIn = listIn.get(0);
                depart = (mapIn.get("DEPT_NAME") == null)?"":mapIn.get("DEPT_NAME").toString();
                reportPer = (mapIn.get("USER_NAME") == null)?"":mapIn.get("USER_NAME").toString();
                reportTime = (mapIn.get("PLAN_FINISH_DATE") == null)?"":mapIn.get("PLAN_FINISH_DATE").toString();
                content = (mapIn.get("CONTENT") == null)?"":mapIn.get("CONTENT").toString();
                remark = (mapIn.get("QREMARK") == null)?"":mapIn.get("QREMARK").toString();
                depart_tv.setText(depart);
                report_per_tv.setText(reportPer);
                report_time_tv.setText(reportTime);
                content_tv.setText(content);
                remark_text.setText(remark);
            }
            // The attachment block is shown only when ATT_LIST has at least one row; otherwise it
            // is hidden.
            attachmentList = (List<Map<String, Object>>) data.getData().get("ATT_LIST");
            if (attachmentList!=null&& attachmentList.size()>0){
                attachment_vw.setVisibility(View.VISIBLE);
                AttachmentAdapter adapter = new AttachmentAdapter(ctx);
                download_list_vw.setAdapter(adapter);
                // The height is set after setAdapter because the measuring reads the adapter's
                // rows.
                setListViewHeightBasedOnChildren(download_list_vw);
            }else{
                attachment_vw.setVisibility(View.GONE);
            }
        }else{
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadRelatedProcess(PubData data) {
        // A non-empty LIST feeds the process adapter; an empty or missing LIST shows a toast and
        // leaves the list without an adapter.
        if(data!=null&&data.getData()!=null){
            relatedProList = (List<Map<String, Object>>) data.getData().get("LIST");
            if (relatedProList!=null&&relatedProList.size()>0){
                RelatedProcessAdapter adapter = new RelatedProcessAdapter(ctx);
                scorllView.setAdapter(adapter);
            }else{
                showToastNow("处理过程信息为空");
            }
        }else{
            showToastNow("初始化数据失败");
        }
    }

    /**
     * Sets the ListView's height to the sum of its rows so every item shows at once. Each row is
     * measured with unspecified size and padded by 10 px, then the dividers between rows are
     * added: three rows of 40 px with a 2 px divider give 3 × 50 + 2 × 2 = 154. It returns without
     * change when no adapter is set.
     */
    void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter inflate a new row just for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight() + 10; // 统计所有子项的总高度

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

    /**
     * Shows a short toast centred on the screen rather than in the default position.
     */
    void showToastNow(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // 可以控制toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Lists handling steps from relatedProList, with WORK_NAME as the title and CONTENT as the
     * body.
     */
    class RelatedProcessAdapter extends BaseAdapter {
        Context ctx;

        public RelatedProcessAdapter(Context context) {
            this.ctx = context;
        }
        @Override
        public int getCount() {
            return relatedProList != null ? relatedProList.size() : 0;
        }

        /**
         * Item and id are not used here; getView reads the outer list by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A row is inflated only when no recycled convertView is given; AdapterUtil.get finds
            // child views inside the row.
            if (v == null) {
                v = LayoutInflater.from(ctx).inflate(R.layout.three_simu_detail_item2, null);
            }

            TextView title_tv = (TextView) AdapterUtil.get(v, R.id.title_text);
            TextView content_tv = (TextView) AdapterUtil.get(v, R.id.content_text);

            String title = "",content = "";
            title = relatedProList.get(position).get("WORK_NAME")==null? "":relatedProList.get(position).get("WORK_NAME").toString();
            content = relatedProList.get(position).get("CONTENT")==null? "":relatedProList.get(position).get("CONTENT").toString();
            title_tv.setText(title);
            content_tv.setText(content);

            return v;
        }
    }

    /**
     * Lists attachments from attachmentList; tapping a row passes its path and name to
     * OpenFilePresenter.
     */
    class AttachmentAdapter extends BaseAdapter {
        Context ctx;

        public AttachmentAdapter(Context context) {
            this.ctx = context;
        }

        @Override
        public int getCount() {
            return attachmentList != null ? attachmentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(ctx).inflate(R.layout.download_new, null);
            }

            LinearLayout linearLayout_item = (LinearLayout) AdapterUtil.get(v, R.id.linearLayout_item);
            TextView textName = (TextView) AdapterUtil.get(v, R.id.text);
            View line1 = AdapterUtil.get(v, R.id.line1);
            View line2 = AdapterUtil.get(v, R.id.line2);
            String attName="",attPath="";
            attName = attachmentList.get(position).get("ATTACHMENT_NAME")==null? "":attachmentList.get(position).get("ATTACHMENT_NAME").toString();
            attPath = attachmentList.get(position).get("ATTACHMENT_PATH")==null? "":attachmentList.get(position).get("ATTACHMENT_PATH").toString();
            textName.setText(attName);
            // Copied into final locals so the click listener keeps this row's values instead of
            // reading the list later.
            final String path = attPath,name=attName;
            linearLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenFilePresenter pre = new OpenFilePresenter(ctx);
                    pre.openFile(path,name);
                }
            });
            // Only the first row shows line1, and every row shows line2.
            if (position==0){
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            }else{
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            }
            return v;
        }
    }
}
