/*
 * Shows one notice from the extras it was started with, then makes up to three server requests
 * through PubCommonServiceImpl.loadData, all answered to the one handler: 0 marks the notice read,
 * 1 fetches attachments and 2 submits feedback. The feedback pair moves in two steps: sendFeedback
 * parks the texts in pendingFeedback and pendingReason, and only a "00" reply in case 2 copies
 * them into feedback and no_feed_reason and redraws the block through showFeedback. backToList
 * hands those committed values back, whether the screen is left by the back button or the back
 * key.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.android.dxtk.view.CustomProgressDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告详情: one notice of MessageListActivity. Title, time, author, expiry date and content come
 * with the row; the attachments are asked for by the notice id. An unread notice ("F") is marked
 * read when it opens. A notice that asks for feedback (is_feedback "T") and has none yet takes
 * either a feedback text or a reason for giving none. Leaving the screen hands shareId, feedback and
 * no_feed_reason back to the list, which updates or drops the row.
 */
public class MessageInfoActivity extends Activity {
    private View mMidview;
    private TextView title_tv;
    private Button back, upload;
    private TextView infotitle, creattime, author, exptime, content;
    private View linner1;
    private ListView download;
    private View feedback_layout, feedback_input_layout;
    private TextView feedback_text;
    private EditText feedback_edit;
    private Button feedback_btn, nofeedback_btn;
    /**
     * Created anew for each feedback send and dismissed only in case 2; the read and attachment
     * requests show no dialog.
     */
    private CustomProgressDialog Dialog = null;

    /**
     * Filled from the intent in onCreate; compId, userId and shareId key every request this screen
     * sends.
     */
    private String userId, compId, shareId, isreaded, is_feedback;
    /**
     * Hold only committed values, from the intent or from a successful send, and are never null,
     * since onCreate turns missing extras into ""; an empty string means none.
     */
    private String feedback = "", no_feed_reason = "";
    /**
     * Rebuilt from scratch in case 1 and read by position in AttachmentAdapter.
     */
    private List<Map<String, Object>> attachmentList = new ArrayList<Map<String, Object>>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case checks data for null before reading it, so a reply without an object falls
            // to the failure branch.
            PubData data = (PubData) msg.obj;
            switch (msg.what) {
                case 0:
                    // 已读: nothing on screen changes; the list drops or updates the row on return.
                    if (data != null && "00".equals(data.getCode())) {
                        isreaded = "T";
                    }
                    break;
                case 1:
                    // 附件 rows carry ATTACHMENT_NAME and ATTACHMENT_PATH; none hides the block.
                    attachmentList.clear();
                    // A "00" reply with no "list" key leaves the list empty, which hides linner1
                    // below.
                    if (data != null && "00".equals(data.getCode()) && data.getData() != null
                            && data.getData().get("list") != null) {
                        attachmentList.addAll((List<Map<String, Object>>) data.getData().get("list"));
                    }
                    if (attachmentList.size() > 0) {
                        linner1.setVisibility(View.VISIBLE);
                        download.setAdapter(new AttachmentAdapter());
                        CommUtil.setListViewHeightBasedOnChildren(download);
                    } else {
                        linner1.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    // Only success commits the pending texts; on failure the input block stays and
                    // the typed text remains in feedback_edit for another try.
                    if (data != null && "00".equals(data.getCode())) {
                        feedback = pendingFeedback;
                        no_feed_reason = pendingReason;
                        showFeedback();
                        showToast("反馈成功");
                    } else {
                        showToast("网络异常，反馈失败！");
                    }
                    break;
            }
        }
    };
    /**
     * Set by sendFeedback before its request and read by case 2 when the reply arrives.
     */
    private String pendingFeedback = "", pendingReason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messageinfo);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        // INVISIBLE keeps the title button's space, so the title layout stays the same while the
        // button is unused.
        upload.setVisibility(View.INVISIBLE);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToList();
            }
        });
        title_tv.setText("公告详情");
        infotitle = (TextView) findViewById(R.id.infotitle);
        creattime = (TextView) findViewById(R.id.creattime);
        author = (TextView) findViewById(R.id.author);
        exptime = (TextView) findViewById(R.id.exptime);
        content = (TextView) findViewById(R.id.content);
        linner1 = findViewById(R.id.linner1);
        download = (ListView) findViewById(R.id.download);
        feedback_layout = findViewById(R.id.feedback_layout);
        feedback_input_layout = findViewById(R.id.feedback_input_layout);
        feedback_text = (TextView) findViewById(R.id.feedback_text);
        feedback_edit = (EditText) findViewById(R.id.feedback_edit);
        feedback_btn = (Button) findViewById(R.id.feedback_btn);
        nofeedback_btn = (Button) findViewById(R.id.nofeedback_btn);

        Intent i = getIntent();
        userId = i.getStringExtra("userId");
        compId = i.getStringExtra("compId");
        shareId = i.getStringExtra("shareId");
        isreaded = i.getStringExtra("isreaded");
        is_feedback = i.getStringExtra("is_feedback");
        // Turning null into "" matters because showFeedback tests these with "".equals; a null
        // would count as a present feedback.
        feedback = i.getStringExtra("feedback") == null ? "" : i.getStringExtra("feedback");
        no_feed_reason = i.getStringExtra("not_feedback_remark") == null ? ""
                : i.getStringExtra("not_feedback_remark");
        infotitle.setText(i.getStringExtra("title") == null ? "" : i.getStringExtra("title"));
        creattime.setText(i.getStringExtra("creattime") == null ? "" : i.getStringExtra("creattime"));
        author.setText(i.getStringExtra("author") == null ? "" : i.getStringExtra("author"));
        // exptime arrives as yyyy-MM-dd, or "" when the notice does not expire.
        String exp = i.getStringExtra("exptime");
        // A missing or empty expiry hides the label instead of showing "有效期至：" with nothing after
        // it.
        if (exp != null && !"".equals(exp)) {
            exptime.setVisibility(View.VISIBLE);
            exptime.setText("有效期至：" + exp);
        } else {
            exptime.setVisibility(View.GONE);
        }
        content.setText(i.getStringExtra("content") == null ? "" : i.getStringExtra("content"));

        feedback_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons read the same edit box; the button pressed decides whether the text
                // is sent as FEEDBACK or as NOT_FEEDBACK_REMARK, and the other field goes as "".
                String text = feedback_edit.getText().toString().trim();
                if ("".equals(text)) {
                    showToast("请输入反馈内容");
                    return;
                }
                sendFeedback(text, "");
            }
        });
        nofeedback_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = feedback_edit.getText().toString().trim();
                if ("".equals(text)) {
                    showToast("请输入不反馈原因");
                    return;
                }
                sendFeedback("", text);
            }
        });
        // Runs before any request so the block reflects the intent values straight away.
        showFeedback();

        // Only exactly "F" sends the read request; null or any other value skips it.
        if ("F".equals(isreaded)) {
            readMessage();
        }
        getAttachment();
    }

    /**
     * Feedback block: hidden unless the notice asks for feedback; once a feedback or a reason
     * exists it is shown as text, otherwise the input is offered.
     */
    private void showFeedback() {
        if (!"T".equals(is_feedback)) {
            feedback_layout.setVisibility(View.GONE);
            return;
        }
        feedback_layout.setVisibility(View.VISIBLE);
        // Feedback wins when both are set; with feedback "" and reason "X" the text reads
        // "不反馈原因：X" and the input is hidden.
        if (!"".equals(feedback)) {
            feedback_text.setVisibility(View.VISIBLE);
            feedback_text.setText("反馈：" + feedback);
            feedback_input_layout.setVisibility(View.GONE);
        } else if (!"".equals(no_feed_reason)) {
            feedback_text.setVisibility(View.VISIBLE);
            feedback_text.setText("不反馈原因：" + no_feed_reason);
            feedback_input_layout.setVisibility(View.GONE);
        } else {
            feedback_text.setVisibility(View.GONE);
            feedback_input_layout.setVisibility(View.VISIBLE);
        }
    }

    private void readMessage() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("IN_COMPANYID", compId);
        resMap.put("IN_EMPLOYEEID", userId);
        resMap.put("INFO_ID", shareId);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "proc_readmessage_client");
        // The code 0 here selects case 0 in the handler.
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    private void getAttachment() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        // The notice id is sent as qId, and case 1 takes the rows from the reply's "list".
        resMap.put("qId", shareId);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
        new PubCommonServiceImpl().loadData(resMap, handler, 1);
    }

    /**
     * Exactly one of the two texts is non-empty: a feedback, or the reason for giving none.
     */
    private void sendFeedback(String feedbackStr, String reasonStr) {
        // Kept before the request so case 2 can commit exactly what was sent.
        pendingFeedback = feedbackStr;
        pendingReason = reasonStr;
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("IN_COMPANYID", compId);
        resMap.put("IN_EMPLOYEEID", userId);
        resMap.put("INFO_ID", shareId);
        resMap.put("FEEDBACK", feedbackStr);
        resMap.put("NOT_FEEDBACK_REMARK", reasonStr);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "proc_message_feedback_client");
        new PubCommonServiceImpl().loadData(resMap, handler, 2);
    }

    /**
     * The back button and the back key both return the row's id and feedback to the list.
     */
    private void backToList() {
        Intent i = new Intent();
        i.putExtra("shareId", shareId);
        i.putExtra("feedback", feedback);
        i.putExtra("no_feed_reason", no_feed_reason);
        // Always RESULT_OK; the list works out what changed from shareId, feedback and
        // no_feed_reason.
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish without these extras does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 附件列表; a tap opens the file through OpenFilePresenter.
     */
    class AttachmentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A fresh adapter is set each time case 1 fills the list, so the count follows
            // attachmentList.
            return attachmentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read attachmentList by position directly, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // No holder is kept, so every call repeats the findViewById lookups below.
                convertView = LayoutInflater.from(MessageInfoActivity.this).inflate(R.layout.download_new, null);
            }
            View item = convertView.findViewById(R.id.linearLayout_item);
            TextView textName = (TextView) convertView.findViewById(R.id.text);
            View line1 = convertView.findViewById(R.id.line1);
            View line2 = convertView.findViewById(R.id.line2);
            // A missing path becomes "", and a missing name falls back to the path; a row with
            // only ATTACHMENT_PATH "a/b.pdf" shows "a/b.pdf".
            final String attPath = attachmentList.get(position).get("ATTACHMENT_PATH") == null ? ""
                    : attachmentList.get(position).get("ATTACHMENT_PATH").toString();
            final String attName = attachmentList.get(position).get("ATTACHMENT_NAME") == null ? attPath
                    : attachmentList.get(position).get("ATTACHMENT_NAME").toString();
            textName.setText(attName);
            // The listener is set again on every bind, so a reused view opens the file of the row
            // it now shows.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new OpenFilePresenter(MessageInfoActivity.this).openFile(attPath, attName);
                }
            });
            // Only the first row shows the top line, so neighbouring rows don't draw a doubled
            // separator; line2 is always shown.
            line1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            line2.setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
