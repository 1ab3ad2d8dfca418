/*
 * Shows the details of one accident, chosen by the "ACC_ID" intent extra, on two radio-button
 * tabs: base info and related processing steps. onCreate shows the base-info view and asks
 * AccidentInfoDetailPresenter for it. Each tab change swaps the visible scroll view and requests
 * that tab's data again. The presenter answers through initBaseInfo and loadRelatedProcess.
 * initBaseInfo fills the text fields from the first "LIST" row and the attachments from
 * "ATT_LIST". loadRelatedProcess fills relatedProList. The two inner adapters read these outer
 * list fields directly, so each field is replaced before its adapter is built.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.mvp.presenter.AccidentInfoDetailPresenter;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.android.dxtk.mvp.view.ThreeSimuDetailView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.util.AdapterUtil;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 事故管理详情
 */
public class AccidentInfoDetailActivity_YH extends Activity implements ThreeSimuDetailView {

    TextView title_tv;
    Button back;
    View mMidview;

    Context ctx;

    RadioGroup radiogroup;
    ScrollView base_info_vw;
    TextView acc_name_tv,status_tv,report_time_tv,report_per_tv,content_tv;
    TextView per_hurt_tv,resp_per_tv,other_resp_per_tv;
    LinearLayout attachment_vw;
    ListView download_list_vw;

    ScrollView related_process_vw;
    MyListViewForScorllView scorllView;

    AccidentInfoDetailPresenter accidentInfoDetailPresenter;

    /**
     * Null when the intent carries no "ACC_ID" extra. It is passed unchanged to every presenter
     * request.
     */
    String accId;

    /**
     * Both lists start empty and are later replaced by the lists in the reply. They become null
     * when the reply lacks the key, and each adapter's getCount treats null as zero rows.
     */
    List<Map<String,Object>> attachmentList = new ArrayList<Map<String,Object>>();
    List<Map<String,Object>> relatedProList = new ArrayList<Map<String,Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_info_detail);


        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView)mMidview.findViewById(R.id.title_text);
        back = (Button)mMidview.findViewById(R.id.btn_back);

        title_tv.setText("事故管理详情");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ctx = this;

        radiogroup = (RadioGroup)findViewById(R.id.radiogroup);
        base_info_vw = (ScrollView)findViewById(R.id.base_info_vw);
        attachment_vw = (LinearLayout)findViewById(R.id.attachment_vw);

        related_process_vw = (ScrollView)findViewById(R.id.related_process_vw);
        scorllView = (MyListViewForScorllView)findViewById(R.id.scorll_vw);

        accId = getIntent().getStringExtra("ACC_ID");

        accidentInfoDetailPresenter = new AccidentInfoDetailPresenter(ctx);

        accidentInfoDetailPresenter.addListener(this);

        // Nothing is cached: every switch between the two tabs issues a new request. The
        // related-process request always passes the fixed arguments 1 and 100.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group,int checkId) {
                switch(checkId){
                    case R.id.tab_mid:
                        base_info_vw.setVisibility(View.VISIBLE);
                        related_process_vw.setVisibility(View.GONE);
                        accidentInfoDetailPresenter.initBaseInfo(accId);
                        break;
                    case R.id.tab_right:
                        base_info_vw.setVisibility(View.GONE);
                        related_process_vw.setVisibility(View.VISIBLE);
                        accidentInfoDetailPresenter.loadRelatedProcess(accId,1,100);
                        break;
                }
            }
        });

        // Sets the same state as the tab_mid branch directly, because no checked-change event has
        // fired yet at this point.
        base_info_vw.setVisibility(View.VISIBLE);
        related_process_vw.setVisibility(View.GONE);

        accidentInfoDetailPresenter.initBaseInfo(accId);

    }

    /**
     * Only delegates to the superclass; no request or result codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void initBaseInfo(PubData pubData) {
        // A null reply or a null data map only shows the toast and leaves the views untouched. The
        // views are looked up again on every call rather than once in onCreate.
        if(pubData != null && pubData.getData() != null){
            acc_name_tv = (TextView)findViewById(R.id.acc_name_tv);
            status_tv = (TextView)findViewById(R.id.status_tv);
            report_time_tv = (TextView)findViewById(R.id.report_time_tv);
            report_per_tv = (TextView)findViewById(R.id.report_per_tv);
            content_tv = (TextView)findViewById(R.id.content_tv);
            per_hurt_tv = (TextView)findViewById(R.id.per_hurt_tv);
            resp_per_tv = (TextView)findViewById(R.id.resp_per_tv);
            other_resp_per_tv = (TextView)findViewById(R.id.other_resp_per_tv);
            download_list_vw = (ListView)findViewById(R.id.download_list_vw);

            List<Map<String,Object>> listIn = (List<Map<String,Object>>)pubData.getData().get("LIST");
            // Only the first row is displayed and any further rows are ignored. An empty or
            // missing list leaves the text fields as they were, but attachments below are still
            // processed.
            if(listIn != null && listIn.size() > 0){
                Map<String,Object> mapIn = listIn.get(0);
                // Each field defaults to "", so a missing key shows as blank instead of the text
                // "null".
                String acc_name = "";
                if(mapIn.get("ACC_NAME") != null){
                    acc_name = mapIn.get("ACC_NAME").toString();
                }
                String status = "";
                if(mapIn.get("ACC_STATUS") != null){
                    status = mapIn.get("ACC_STATUS").toString();
                }
                String report_time = "";
                if(mapIn.get("REPORT_TIME") != null){
                    report_time = mapIn.get("REPORT_TIME").toString();
                }
                String report_per = "";
                if(mapIn.get("REPORT_PER") != null){
                    report_per = mapIn.get("REPORT_PER").toString();
                }
                String content = "";
                if(mapIn.get("ACC_CONTENT") != null){
                    content = mapIn.get("ACC_CONTENT").toString();
                }
                String per_hurt = "";
                if(mapIn.get("PER_HURT") != null){
                    per_hurt = mapIn.get("PER_HURT").toString();
                }
                String resp_per = "";
                if(mapIn.get("RESP_PER") != null){
                    resp_per = mapIn.get("RESP_PER").toString();
                }
                String other_resp_per = "";
                if(mapIn.get("OTHER_RESP_PER") != null){
                    other_resp_per = mapIn.get("OTHER_RESP_PER").toString();
                }

                acc_name_tv.setText(acc_name);
                status_tv.setText(status);
                report_time_tv.setText(report_time);
                report_per_tv.setText(report_per);
                content_tv.setText("事故经过  " + content);
                per_hurt_tv.setText(per_hurt);
                resp_per_tv.setText(resp_per);
                other_resp_per_tv.setText(other_resp_per);

                // The span covers only the label. "事故经过".length() is 4, so characters 0 to 3 get
                // the gray_title colour while the two spaces and the content keep the default.
                // EXCLUSIVE_EXCLUSIVE stops the span from spreading to text inserted at either
                // edge.
                SpannableStringBuilder builder = new SpannableStringBuilder(content_tv.getText().toString());
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray_title));
                builder.setSpan(redSpan, 0, "事故经过".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content_tv.setText(builder);

            }

            // The field must be assigned before AttachmentAdapter is created, because the adapter
            // reads it. A null or empty list hides the whole attachment section.
            attachmentList = (List<Map<String,Object>>)pubData.getData().get("ATT_LIST");
            if(attachmentList != null && attachmentList.size() > 0){
                attachment_vw.setVisibility(View.VISIBLE);
                AttachmentAdapter adapter = new AttachmentAdapter(ctx);
                download_list_vw.setAdapter(adapter);
                // Called after setAdapter because the sizing method reads the adapter. This sets
                // the list's height to the full height of all rows.
                setListViewHeightBasedOnChildren(download_list_vw);
            }else{
                attachment_vw.setVisibility(View.GONE);
            }


        }else{
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadRelatedProcess(PubData pubData) {
        if(pubData != null && pubData.getData() != null){

            // Same field-replacement rule as attachmentList.
            relatedProList = (List<Map<String,Object>>)pubData.getData().get("LIST");
            // The empty case still installs a new adapter, so rows from an earlier load are
            // cleared, then shows a toast. A null list also ends here, since getCount returns 0
            // for null.
            if(relatedProList != null && relatedProList.size() > 0){
                RelatedProcessAdapter adapter = new RelatedProcessAdapter(ctx);
                scorllView.setAdapter(adapter);
            }else{
                scorllView.setAdapter(new RelatedProcessAdapter(ctx));
                showToastNow("处理过程信息为空");
            }

        }else{
            showToastNow("初始化数据失败");
        }
    }

    /**
     * Reads relatedProList at bind time, so it reflects whichever list the field holds when a row
     * is drawn. getItem and getItemId return null and 0 for every row.
     */
    class RelatedProcessAdapter extends BaseAdapter {

        Context ctx;

        public RelatedProcessAdapter(Context ctx){
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return relatedProList != null ? relatedProList.size() : 0;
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
            // A new row is inflated only when there is no convertView to reuse.
            if(convertView == null){
                convertView = LayoutInflater.from(ctx).inflate(R.layout.accident_info_detail_item,null);
            }
            final LinearLayout item1 = (LinearLayout)AdapterUtil.get(convertView,R.id.item1);
            final TextView status_tv = (TextView)AdapterUtil.get(convertView,R.id.status_tv);
            final TextView content_tv = (TextView)AdapterUtil.get(convertView,R.id.content_tv);
            final TextView analy_tv = (TextView)AdapterUtil.get(convertView,R.id.analy_tv);
            final TextView analy_pf_tv = (TextView)AdapterUtil.get(convertView,R.id.analy_pf_tv);

            String status = "";
            if(relatedProList.get(position).get("ACCIDENT_STATUS") != null){
                status = relatedProList.get(position).get("ACCIDENT_STATUS").toString();
            }
            String content = "";
            // content_tv receives CREATE_TIME, while the ACCIDENT_CONTENT value goes to analy_tv.
            if(relatedProList.get(position).get("CREATE_TIME") != null){
                content = relatedProList.get(position).get("CREATE_TIME").toString();
            }
            String analy = "";
            if(relatedProList.get(position).get("ACCIDENT_CONTENT") != null){
                analy = relatedProList.get(position).get("ACCIDENT_CONTENT").toString();
            }
            // Defaults to "1", so only an explicit "0" hides item1; a missing key or any other
            // value shows it. Visibility is set in both branches because a reused row may still be
            // GONE from an earlier position.
            String VISIABLE = "1";
            if(relatedProList.get(position).get("VISIABLE") != null){
                VISIABLE = relatedProList.get(position).get("VISIABLE").toString();
            }
            if("0".equals(VISIABLE)){
                item1.setVisibility(View.GONE);
            }else{
                item1.setVisibility(View.VISIBLE);
            }

            status_tv.setText(status);
            content_tv.setText(content);
            analy_tv.setText(analy);
            // The label is built from the status; for example, status "X" gives "X结果：".
            analy_pf_tv.setText(status + "结果：");

            return convertView;
        }
    }

    /**
     * Binds attachmentList rows to download_new items; tapping an item opens that attachment's
     * file.
     */
    class AttachmentAdapter extends BaseAdapter{

        Context ctx;
        public AttachmentAdapter(Context ctx){
            this.ctx =ctx;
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
            if(convertView == null){
                convertView = LayoutInflater.from(ctx).inflate(R.layout.download_new,null);
            }
            final LinearLayout linearLayout_item = (LinearLayout)AdapterUtil.get(convertView,R.id.linearLayout_item);
            final TextView textName = (TextView)AdapterUtil.get(convertView, R.id.text);
            final View line1 = AdapterUtil.get(convertView,R.id.line1);
            final View line2 = AdapterUtil.get(convertView,R.id.line2);
            String attName = "";
            if(attachmentList.get(position).get("ATTACHMENT_NAME") != null){
                attName = attachmentList.get(position).get("ATTACHMENT_NAME").toString();
            }
            String attPath = "";
            if(attachmentList.get(position).get("ATTACHMENT_PATH") != null){
                attPath = attachmentList.get(position).get("ATTACHMENT_PATH").toString();
            }

            textName.setText(attName);
            // Final copies let the anonymous listener capture this row's path and name. Each bind
            // replaces the listener, so a reused row opens its current file.
            final String filePath = attPath;
            final String fileName = attName;
            linearLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenFilePresenter pre = new OpenFilePresenter(ctx);
                    pre.openFile(filePath,fileName);
                }
            });

            // Only the first row shows line1 as well as line2, which draws the extra line once at
            // the top. Both branches set both lines because rows are reused.
            if(position == 0){
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            }else{
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Adds up each row's measured height plus 10 px, then adds one divider between each pair of
     * rows. Example: 3 rows 40 px tall with a 2 px divider give 3*(40+10) + 2*2 = 154. Here it is
     * called only after a non-empty attachment list was checked, so the divider factor is never
     * negative.
     */
    void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // 计算子项的宽高
            View listItem = listAdapter.getView(i, null, listView);
            // Both specs 0 mean MeasureSpec.UNSPECIFIED with size 0, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += (listItem.getMeasuredHeight() + 10);
        }

        // listview的总高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    void showToastNow(String mesg){
        Toast t = Toast.makeText(this, mesg, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

}
