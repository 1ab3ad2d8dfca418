/*
 * Collects free-text feedback and submits it on a background thread, then reports the outcome
 * through a main-thread Handler. onCreate wires the title-bar submit button and a second submit
 * button to the same path: empty text shows a toast, otherwise feedbackupload starts the thread
 * and a progress dialog appears. The thread packs the text with a SQL key into JSON and calls
 * PubCommonServiceImpl.updateData. The handler then dismisses the dialog and either closes the
 * screen on a non-null result or shows a failure toast. The back key dismisses any dialog and
 * closes the screen.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

/****
 * @ClassName: FeedbackActivity
 * @Description: 意见反馈
 */
public class FeedbackActivity extends Activity {
    private TextView version_text, title_tv;
    private EditText edit;
    private Button upload, back;
    private Button modifyBtn;
    /**
     * Assigned on each submit and read by handler and onKeyDown; it is null before the first
     * submit, which is why both check it before dismissing.
     */
    private CustomProgressDialog Dialog = null;
    private String userId, type;
    private DatabaseHelper dbHelper;
    private View mMidview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("意见反馈");

        dbHelper = new DatabaseHelper(FeedbackActivity.this);
        userId = dbHelper.getUserInfo().getUserId();

        edit = (EditText) findViewById(R.id.edit);
        version_text = (TextView) findViewById(R.id.version_text);
        version_text.setText("欢迎提需求或建议，我们的进步离不开您的反馈！");
        upload.setVisibility(View.VISIBLE);
        upload.setText("提交");
        upload.setBackgroundResource(R.color.transparent);
        upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only the exact empty string is rejected; text made only of spaces passes this
                // check and is sent.
                if (edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写需要反馈的内容！", Toast.LENGTH_LONG).show();
                } else {
                    feedbackupload();
                    // Each submit replaces Dialog with a new one, and handler dismisses whichever
                    // one is current when the reply arrives.
                    Dialog = CustomProgressDialog.createDialog(FeedbackActivity.this);
                    Dialog.show();
                }
            }
        });

        // A second submit button with the same empty check and upload path as the title-bar
        // button.
        modifyBtn = (Button) findViewById(R.id.submitbtn);
        modifyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请填写需要反馈的内容！", Toast.LENGTH_LONG).show();
                } else {
                    feedbackupload();
                    Dialog = CustomProgressDialog.createDialog(FeedbackActivity.this);
                    Dialog.show();

                }
            }
        });
        type = "005";
    }

    // Sends the feedback text in the background; the result is handled by handler
    private void feedbackupload() {
        // Runs the network call off the UI thread; the thread reads the EditText text itself when
        // it starts running.
        new Thread() {
            @Override
            public void run() {
                // For example, the text "abc" gives a map with QCONTENT=abc, sqlType=sql and
                // sqlKey=sql_feedback_upload_client, which JsonTool.maptojson serialises before it
                // is passed to updateData.
                Map<String, Object> resMap = new HashMap<String, Object>();
                resMap.put("QCONTENT", edit.getText().toString());
                resMap.put("sqlType", "sql");
                resMap.put("sqlKey", "sql_feedback_upload_client");
                String xml = JsonTool.maptojson(resMap);
                PubData item = new PubCommonServiceImpl()
                        .updateData(xml);

                Message msg = handler.obtainMessage();
                // arg1 = 1 marks this as the upload reply, the only case handleMessage acts on.
                msg.arg1 = 1;
                msg.obj = item;
                handler.sendMessage(msg);

            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views and show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                if (Dialog != null)
                    Dialog.dismiss();
                PubData item = (PubData) msg.obj;
                System.out.println("item=" + item);
                // A null PubData counts as failure and keeps the screen open so the text can be
                // sent again; any non-null result counts as success and closes the screen.
                if (item != null) {
                    Toast toast = Toast
                            .makeText(getApplicationContext(), "很抱歉给您带来不便,我们将尽快根据您的意见进行改善!",
                                    Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "意见反馈上报失败!",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen even during an upload; the thread keeps running and its message
        // still reaches handler, which only dismisses the dialog and shows a toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Dialog != null)
                Dialog.dismiss();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
