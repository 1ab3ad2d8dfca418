/*
 * Shows one accident's details, identified by the "ACC_ID" intent extra, on two radio-group tabs:
 * base information and related process. Each tab switch toggles the two scroll views and asks the
 * presenter to fetch again. The presenter answers through initBaseInfo or loadRelatedProcess.
 * These callbacks fill the text views and replace attachmentList or relatedProList. The two inner
 * adapters read those outer fields by position every time they draw a row. Base information is
 * requested once directly at startup, and tapping an attachment row hands its path and name to
 * OpenFilePresenter.
 */
package com.android.dthb.ui;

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
import android.widget.ImageButton;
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
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccidentInfoDetailActivity extends Activity implements ThreeSimuDetailView {//事故管理详情
    private static final int HTTP_TYPE_POST_CONCERN_STATUS = 33;
    /**
     * Concern flag taken from the first "LIST" row of the base-info reply; it only chooses which
     * icon the concern button shows.
     */
    private String GZFLAG = "";
    RadioGroup radiogroup;
    Context ctx;
    ScrollView base_info_vw, related_process_vw;
    String accId;
    TextView acc_name_tv, status_tv, report_time_tv, report_per_tv,
            content_tv, per_hurt_tv, resp_per_tv, other_resp_per_tv,
            title_tv;
    LinearLayout attachment_vw;
    ListView download_list_vw;
    AccidentInfoDetailPresenter accidentInfoDetailPresenter;
    /**
     * Both lists are replaced by the presenter callbacks, and the adapters read these fields
     * rather than copies, so a new reply changes what existing adapters draw.
     */
    List<Map<String, Object>> attachmentList = new ArrayList<>();
    List<Map<String, Object>> relatedProList = new ArrayList<>();
    MyListViewForScorllView scorllView;
    View mMidview;
    Button back;

    private ImageButton ivbtn_concern_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_info_detail);
        ImmersionBar.with(this).
                fitsSystemWindows(true, R.color.dthb_blue).
                init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        back = (Button) mMidview.findViewById(R.id.btn_back);

        title_tv.setText("事故管理详情");


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ctx = this;
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        base_info_vw = (ScrollView) findViewById(R.id.base_info_vw);
        attachment_vw = (LinearLayout) findViewById(R.id.attachment_vw);
        related_process_vw = (ScrollView) findViewById(R.id.related_process_vw);
        scorllView = (MyListViewForScorllView) findViewById(R.id.scorll_vw);

        // getStringExtra gives null when the extra is absent, and that null is passed on to the
        // presenter unchanged.
        accId = getIntent().getStringExtra("ACC_ID");

        accidentInfoDetailPresenter = new AccidentInfoDetailPresenter(ctx);
        accidentInfoDetailPresenter.addListener(this);

        // Every tab switch asks the presenter again, so returning to a tab refetches its data
        // rather than reusing the last reply.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_mid:
                        base_info_vw.setVisibility(View.VISIBLE);
                        related_process_vw.setVisibility(View.GONE);
                        accidentInfoDetailPresenter.initBaseInfo(accId);
                        break;
                    case R.id.tab_right:
                        base_info_vw.setVisibility(View.GONE);
                        related_process_vw.setVisibility(View.VISIBLE);
                        // The related-process request passes the fixed arguments 1 and 100 with
                        // the accident id.
                        accidentInfoDetailPresenter.loadRelatedProcess(accId, 1, 100);
                        break;
                    default:
                        break;
                }
            }
        });

        ivbtn_concern_btn = (ImageButton) findViewById(R.id.ivbtn_concern_btn);
        ivbtn_concern_btn.setVisibility(View.VISIBLE);
        ivbtn_concern_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        // A RadioGroup listener fires only when the checked button changes, so the initial
        // base-info state and load are set here directly, mirroring the tab_mid branch.
        base_info_vw.setVisibility(View.VISIBLE);
        related_process_vw.setVisibility(View.GONE);
        accidentInfoDetailPresenter.initBaseInfo(accId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void initBaseInfo(PubData pubData) {
        // The reply needs a non-null data map; otherwise only a toast is shown and all views stay
        // as they were.
        if (pubData != null && pubData.getData() != null) {
            acc_name_tv = (TextView) findViewById(R.id.acc_name_tv);
            status_tv = (TextView) findViewById(R.id.status_tv);
            report_time_tv = (TextView) findViewById(R.id.report_time_tv);
            report_per_tv = (TextView) findViewById(R.id.report_per_tv);
            content_tv = (TextView) findViewById(R.id.content_tv);
            per_hurt_tv = (TextView) findViewById(R.id.per_hurt_tv);
            resp_per_tv = (TextView) findViewById(R.id.resp_per_tv);
            other_resp_per_tv = (TextView) findViewById(R.id.other_resp_per_tv);
            download_list_vw = (ListView) findViewById(R.id.download_list_vw);
            // Unchecked cast: "LIST" is expected to be a list of maps, and only its first row is
            // shown.
            List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("LIST");
            if (list != null && list.size() > 0) {
                Map<String, Object> map = list.get(0);
                // Each missing key becomes an empty string, so setText never gets null.
                String accName = map.get("ACC_NAME") != null ? map.get("ACC_NAME").toString() : "";
                String accStatus = map.get("ACC_STATUS") != null ? map.get("ACC_STATUS").toString() : "";
                String reportTime = map.get("REPORT_TIME") != null ? map.get("REPORT_TIME").toString() : "";
                String reportPer = map.get("REPORT_PER") != null ? map.get("REPORT_PER").toString() : "";
                String content = map.get("ACC_CONTENT") != null ? map.get("ACC_CONTENT").toString() : "";
                String perHurt = map.get("PER_HURT") != null ? map.get("PER_HURT").toString() : "";
                String respPer = map.get("RESP_PER") != null ? map.get("RESP_PER").toString() : "";
                String otherRespPer = map.get("OTHER_RESP_PER") != null ? map.get("OTHER_RESP_PER").toString() : "";

                GZFLAG = list.get(0).get("GZFLAG") != null ? list.get(0).get("GZFLAG").toString() : "";
                // The flag is compared as text, and both integer and decimal forms ("1" and "1.0")
                // are accepted. Any other value, including an empty string, leaves the icon
                // unchanged.
                switch (GZFLAG) {
                    case "0":
                    case "0.0":
                    case "2":
                    case "2.0":
                        ivbtn_concern_btn.setImageResource(R.drawable.app_ic_word_unconcern);
                        break;
                    case "1":
                    case "1.0":
                        ivbtn_concern_btn.setImageResource(R.drawable.app_ic_work_concerned);
                        break;
                }
                acc_name_tv.setText(accName);
                status_tv.setText(accStatus);
                report_time_tv.setText(reportTime);
                report_per_tv.setText(reportPer);
                // The content is prefixed with a four-character label and two spaces; the span
                // below colours exactly that label.
                content_tv.setText("事故经过  " + content);
                per_hurt_tv.setText(perHurt);
                resp_per_tv.setText(respPer);
                other_resp_per_tv.setText(otherRespPer);
                SpannableStringBuilder builder = new SpannableStringBuilder(content_tv.getText().toString());
                // Although the variable is named redSpan, it applies the gray_title colour. Span
                // indices 0 to 4 (end exclusive) cover the four label characters.
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray_title));
                builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content_tv.setText(builder);
            }

            // The field is replaced even when the reply has no "ATT_LIST";
            // AttachmentAdapter.getCount treats null as zero rows.
            attachmentList = (List<Map<String, Object>>) pubData.getData().get("ATT_LIST");
            if (attachmentList != null && attachmentList.size() > 0) {
                attachment_vw.setVisibility(View.VISIBLE);
                AttachmentAdapter attachmentAdapter = new AttachmentAdapter(ctx);
                download_list_vw.setAdapter(attachmentAdapter);
                // The height is fixed after the adapter is set, because the calculation measures
                // rows obtained from that adapter. This lets the list show every attachment inside
                // the enclosing scroll view.
                setListViewHeightBasedOnChildren(download_list_vw);
            } else {
                attachment_vw.setVisibility(View.GONE);
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    @Override
    public void loadRelatedProcess(PubData pubData) {
        if (pubData != null && pubData.getData() != null) {
            // The field is replaced before the size check, so an empty or missing list still gets
            // a fresh adapter with zero rows. That clears any rows from an earlier reply before
            // the toast.
            relatedProList = (List<Map<String, Object>>) pubData.getData().get("LIST");
            if (relatedProList != null && relatedProList.size() > 0) {
                RelatedProcessAdapter relatedProcessAdapter = new RelatedProcessAdapter(ctx);
                scorllView.setAdapter(relatedProcessAdapter);
            } else {
                scorllView.setAdapter(new RelatedProcessAdapter(ctx));
                showToastNow("处理过程信息为空");
            }
        } else {
            showToastNow("初始化数据失败");
        }
    }

    /**
     * Computes the height as the sum of each row's measured height plus 10, plus one divider per
     * gap between rows. For example, 3 rows of 40 px with a 2 px divider give (40+10)*3 + 2*2 =
     * 154. Here it is called only when the list is non-empty.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 固定列表高度
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度 +10是项间的高度
            totalHeight += listItem.getMeasuredHeight() + 10;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        // The new params must be set back on the view for the height change to take effect.
        listView.setLayoutParams(params);
    }

    private void showToastNow(String message) {
        Toast toast = Toast.makeText(this, message,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Draws relatedProList rows; getItem and getItemId return placeholders, so only position-based
     * access is used.
     */
    class RelatedProcessAdapter extends BaseAdapter {
        Context ctx;

        public RelatedProcessAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return relatedProList != null ? relatedProList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row only when there is no recycled view to reuse; the row's views are
            // then looked up again on each call.
            if (view == null) {
                view = LayoutInflater.from(ctx).inflate(R.layout.accident_info_detail_item, null);
            }
            LinearLayout item1 = (LinearLayout) AdapterUtil.get(view, R.id.item1);
            TextView status_tv = (TextView) AdapterUtil.get(view, R.id.status_tv);
            TextView content_tv = (TextView) AdapterUtil.get(view, R.id.content_tv);
            TextView analy_tv = (TextView) AdapterUtil.get(view, R.id.analy_tv);
            TextView analy_pf_tv = (TextView) AdapterUtil.get(view, R.id.analy_pf_tv);
            String accidentStatus = relatedProList.get(i).get("ACCIDENT_STATUS") != null ?
                    relatedProList.get(i).get("ACCIDENT_STATUS").toString() : "";
            String createTime = relatedProList.get(i).get("CREATE_TIME") != null ?
                    relatedProList.get(i).get("CREATE_TIME").toString() : "";
            String accidentContent = relatedProList.get(i).get("ACCIDENT_CONTENT") != null ?
                    relatedProList.get(i).get("ACCIDENT_CONTENT").toString() : "";
            // A missing "VISIABLE" defaults to "1". Only the exact text "0" hides item1, so a
            // decimal form like "0.0" still shows it.
            String VISIABLE = relatedProList.get(i).get("VISIABLE") != null ?
                    relatedProList.get(i).get("VISIABLE").toString() : "1";
            if ("0".equals(VISIABLE)) {
                item1.setVisibility(View.GONE);
            } else {
                item1.setVisibility(View.VISIBLE);
            }
            status_tv.setText(accidentStatus);
            content_tv.setText(createTime);
            analy_tv.setText(accidentContent);
            // The analysis label reuses the status text followed by a full-width colon.
            analy_pf_tv.setText(accidentStatus + "结果：");

            return view;
        }
    }

    /**
     * Draws attachmentList rows, with one tappable item per attachment that opens the file.
     */
    class AttachmentAdapter extends BaseAdapter {
        Context ctx;

        public AttachmentAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return attachmentList != null ? attachmentList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(ctx).inflate(R.layout.download_new, null);
            }
            LinearLayout linearLayout_item = (LinearLayout) AdapterUtil.get(view, R.id.linearLayout_item);
            // The text and line1 ids come from the QMUI library's resources, while line2 and
            // linearLayout_item come from the app's own resources.
            TextView textName = (TextView) AdapterUtil.get(view, com.qmuiteam.qmui.R.id.text);
            View line1 = AdapterUtil.get(view, com.qmuiteam.qmui.R.id.line1);
            View line2 = AdapterUtil.get(view, R.id.line2);
            // A missing name or path becomes an empty string; the path is passed to the opener as
            // is.
            String attName = attachmentList.get(position).get("ATTACHMENT_NAME") != null ?
                    attachmentList.get(position).get("ATTACHMENT_NAME").toString() : "";
            String attPath = attachmentList.get(position).get("ATTACHMENT_PATH") != null ?
                    attachmentList.get(position).get("ATTACHMENT_PATH").toString() : "";
            textName.setText(attName);
            // Final copies let each row's click listener keep its own path and name, even when the
            // row view is recycled for another position.
            final String path = attPath;
            final String name = attName;
            linearLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new OpenFilePresenter is created on each tap, using the adapter's context.
                    OpenFilePresenter pre = new OpenFilePresenter(ctx);
                    pre.openFile(path, name);

                }
            });

            // Only the first row shows line1, so the top separator appears once while every row
            // keeps line2 below it.
            if (position == 0) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            } else {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
