/*
 * Lets the signed-in user change their password. The phone number comes from the locally stored
 * user record and is locked, and three password fields are checked before a confirmation dialog
 * calls back into recClick. After a strength check, a worker thread sends the phone number and the
 * old and new passwords to the shared service, and the reply comes back through a Handler on the
 * main thread. The telphone, oldpwd and newpwd fields are filled when the user submits, then read
 * later by the thread and the handler. Rejected old passwords are counted, and the screen closes
 * on the fifth.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing MyDialog.Receive lets the confirmation dialog report its button press to recClick
 * on this activity.
 */
public class UserPwdEidtActivity extends Activity implements MyDialog.Receive {
    private Button back, modifyBtn, nextStep;
    private EditText terminalCode;//手机号输入框
    private EditText oldPassword;//旧密码输入框
    private EditText newPassword;//新密码输入框
    private EditText newPassword_again;//新密码再次输入框
    private View mMidview;

    private String telphone; // 保存手机号
    private String telphoneold; // 保存旧的手机号
    private String oldpwd;  // 保存旧密码
    private String newpwd; // 保存新密码
    private String newpwd_again; //保存再次输入新密码
    private TextView title_tv;
    private UserInfo user = null;
    private DatabaseHelper db;
    private CustomProgressDialog Dialog = null;
    /**
     * Counts replies whose Qcode is "0" for this activity instance; it is never reset, so the
     * fifth rejection ends the screen.
     */
    private int inputNum = 0;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
        setContentView(R.layout.editpwd_lib);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue)
                .init();
        mMidview = findViewById(R.id.headview);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("密码修改");
        nextStep = (Button) mMidview.findViewById(R.id.btn_next);
        nextStep.setText("提交");
        //设置按钮可见
        nextStep.setVisibility(View.VISIBLE);
        nextStep.setBackgroundResource(R.color.transparent);
        // The header submit button checks in a fixed order (phone, old password, new password,
        // repeat match) and shows only the first failure. For example, an empty old password plus
        // mismatched new passwords shows only "原密码不能为空". The dialog title "密码修改" must match the
        // name tested in recClick.
        nextStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                telphone = terminalCode.getText().toString();
                oldpwd = oldPassword.getText().toString().trim();
                newpwd = newPassword.getText().toString().trim();
                newpwd_again = newPassword_again.getText().toString().trim();
                if (telphone.length() == 0) {
                    Toast.makeText(UserPwdEidtActivity.this, "手机号不能为空！",
                            Toast.LENGTH_LONG).show();
                } else if ("".equals(oldpwd)) {
                    Toast.makeText(UserPwdEidtActivity.this, "原密码不能为空！",
                            Toast.LENGTH_LONG).show();
                } else if ("".equals(newpwd)) {
                    Toast.makeText(UserPwdEidtActivity.this, "新密码不能为空！",
                            Toast.LENGTH_LONG).show();
                }
                else if(!newpwd.equals(newpwd_again)){
                    Toast.makeText(UserPwdEidtActivity.this, "新密码二次输入不正确！",
                            Toast.LENGTH_LONG).show();
                }
                else {
                    MyDialog dialog1 = new MyDialog(UserPwdEidtActivity.this,
                            R.style.Theme_dialog, "密码修改", "你确定修改密码吗？", "确定", "取消",
                            null);
                    dialog1.setCallfuc(UserPwdEidtActivity.this);
                    dialog1.show();
                }
            }
        });
        // This button is hidden with GONE but carries the same checks and dialog as the header
        // submit button.
        modifyBtn = (Button) findViewById(R.id.loginbtn);
        modifyBtn.setVisibility(View.GONE);
        modifyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                telphone = terminalCode.getText().toString();
                oldpwd = oldPassword.getText().toString().trim();
                newpwd = newPassword.getText().toString().trim();
                newpwd_again = newPassword_again.getText().toString().trim();
                if (telphone.length() == 0) {
                    Toast.makeText(UserPwdEidtActivity.this, "手机号不能为空！",
                            Toast.LENGTH_LONG).show();
                } else if ("".equals(oldpwd)) {
                    Toast.makeText(UserPwdEidtActivity.this, "原密码不能为空！",
                            Toast.LENGTH_LONG).show();
                } else if ("".equals(newpwd)) {
                    Toast.makeText(UserPwdEidtActivity.this, "新密码不能为空！",
                            Toast.LENGTH_LONG).show();
                }
                else if(!newpwd.equals(newpwd_again)){
                    Toast.makeText(UserPwdEidtActivity.this, "新密码二次输入不正确！",
                            Toast.LENGTH_LONG).show();
                }
                else {
                    MyDialog dialog1 = new MyDialog(UserPwdEidtActivity.this,
                            R.style.Theme_dialog, "密码修改", "你确定修改密码吗？", "确定", "取消",
                            null);
                    dialog1.setCallfuc(UserPwdEidtActivity.this);
                    dialog1.show();
                }
            }
        });

        // These lookups come after the click listeners are attached, which works because the
        // listeners only read the fields when clicked.
        terminalCode = (EditText) findViewById(R.id.terminalCode);
        oldPassword = (EditText) findViewById(R.id.oldPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
        newPassword_again = (EditText) findViewById(R.id.newPassword_again);

        newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // actionId 0 with event action 1 (ACTION_UP) means an Enter key release from a key
                // event. Every editor action returns true, so none reaches the default handling.
                // Unlike the buttons, the old password is not trimmed here.
                if (actionId == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                    telphone = terminalCode.getText().toString();
                    oldpwd = oldPassword.getText().toString();
                    newpwd = newPassword.getText().toString().trim();
                    newpwd_again = newPassword_again.getText().toString().trim();
                    if (telphone.length() == 0) {
                        Toast.makeText(UserPwdEidtActivity.this, "手机号不能为空！",
                                Toast.LENGTH_LONG).show();
                    } else if ("".equals(oldpwd)) {
                        Toast.makeText(UserPwdEidtActivity.this, "原密码不能为空！",
                                Toast.LENGTH_LONG).show();
                    } else if ("".equals(newpwd)) {
                        Toast.makeText(UserPwdEidtActivity.this, "新密码不能为空！",
                                Toast.LENGTH_LONG).show();
                    }
                    else if(!newpwd.equals(newpwd_again)){
                        Toast.makeText(UserPwdEidtActivity.this, "新密码二次输入不正确！",
                                Toast.LENGTH_LONG).show();
                    } else {
                        MyDialog dialog1 = new MyDialog(UserPwdEidtActivity.this,
                                R.style.Theme_dialog, "密码修改", "你确定修改密码吗？", "确定", "取消",
                                null);
                        dialog1.setCallfuc(UserPwdEidtActivity.this);
                        dialog1.show();
                    }
                }
                return true;
            }
        });
        //得到用户信息
        db = new DatabaseHelper(UserPwdEidtActivity.this);
        user = db.getUserInfo();
        telphoneold = user.getTelphone();

        this.getIntent();

        // With the field disabled, the phone number sent to the server is always the stored one.
        terminalCode.setText(telphoneold);
        //把获得的旧的手机号设为 不可编辑
        terminalCode.setEnabled(false);

        // 处理修改密码请求的结果
        handler = new Handler() {
            public void handleMessage(Message msg) {
                PubData loginPd = (PubData) msg.obj;
                // A null PubData from the service is reported as a network error. The counter is
                // not touched.
                if (loginPd == null) {

                    Toast.makeText(UserPwdEidtActivity.this, "网络异常！",
                            Toast.LENGTH_LONG).show();
                } else {
                    String LoginMsgCode = (String) loginPd.getData().get("Qcode"); // 请求返回码
                    // A Qcode of "0" means the old password was rejected. Any other value,
                    // including a missing one, falls through to success.
                    if ("0".equals(LoginMsgCode)) {
                        // Example: the first and second rejections show the retry toast, the third
                        // shows "还有2次", the fourth shows "还有1次", and the fifth closes the screen
                        // with no toast.
                        inputNum++;
                        if (inputNum < 3) {
                            Toast.makeText(UserPwdEidtActivity.this, "原密码错误,请重新输入！",
                                    Toast.LENGTH_LONG).show();
                        } else if (inputNum >= 3 && inputNum < 5) {
                            Toast.makeText(
                                    UserPwdEidtActivity.this,
                                    "原密码错误,您还有" + (5 - inputNum) + "次机会",
                                    Toast.LENGTH_LONG).show();
                        }
                        if (inputNum == 5) {
                            finish();
                        }

                    } else {
                        // The success toast shows the new password taken from the field when it
                        // was submitted.
                        Toast.makeText(
                                UserPwdEidtActivity.this,
                                "修改成功,您的新密码为" + newpwd, Toast.LENGTH_LONG)
                                .show();
                        finish();

                    }
                }
                // Closes the progress dialog that recClick shows after starting the request,
                // whatever the outcome.
                Dialog.dismiss();
            }
        };

    }


    private Handler handler = null;

    // 修改密码
    private void GetPwdEdit() {
        // The service call runs on a new thread, away from the main thread. It reads the fields as
        // they are when the thread runs.
        new Thread() {
            public void run() {
                //请求后台数据
                Map<String, Object> resMap = new HashMap<String, Object>();
                // The keys are sent exactly as written, including "terinalCode".
                resMap.put("terinalCode", telphone);//手机号
                resMap.put("oldpassword", oldpwd);//原密码
                resMap.put("newpassword", newpwd);
                resMap.put("sqlType", "proc");
                // sqlType "proc" with sqlKey selects the server-side procedure for this update.
                resMap.put("sqlKey", "proc_update_password_client");
                String jsMap = JsonTool.maptojson(resMap);
                resMap.clear();
                PubCommonServiceImpl pubT = new PubCommonServiceImpl();
                PubData pd = pubT.loadData(jsMap);
                // The reply, which may be null, goes to the handler on the main thread.
                Message msg = new Message();
                msg.obj = pd;
                handler.sendMessage(msg);
            }

        }.start();
    }


    /**
     * Back closes the screen and consumes the key. All other keys keep their default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Closes the database helper opened in onCreate and dismisses a progress dialog that is still
     * showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
        if (Dialog != null) {
            Dialog.dismiss();
        }
        if (user != null) {
            user = null;
        }

    }

    @Override
    public void recClick(String name, int type, Map<String, Object> msg) {

        // Only the confirmation from the "密码修改" dialog with type 0 goes on. Other names or types
        // do nothing.
        if ("密码修改".equals(name) && type == 0) {
            boolean b = true;
            // Allows 8 to 20 characters drawn from letters, digits and #@!~%^&*. At least one
            // lowercase letter, one digit and one of those symbols are required, while uppercase
            // is allowed but not required. For example, "abc12345" fails for lack of a symbol, and
            // "abc1234#" passes.
            String pwdf_content = "(?=.*[a-z])(?=.*\\d)(?=.*[#@!~%^&*])[a-zA-Z\\d#@!~%^&*]{8,20}";
            // The pattern is a non-empty constant, so this branch always runs and b starts true
            // only as a default.
            if (!TextUtils.isEmpty(pwdf_content)) {
                Pattern pattern = Pattern.compile(pwdf_content);
                Matcher matcher = pattern.matcher(newpwd);
                b = matcher.matches();
            }
            if (!b) {
                Toast.makeText(this, "密码必须由8-20位英文字母、数字及特殊符号组成!", Toast.LENGTH_LONG).show();
            } else {
                // The request thread is started first, and then the progress dialog is created and
                // shown.
                GetPwdEdit();
                Dialog = CustomProgressDialog.createDialog(this); // 显示进度对话框
                Dialog.show();
            }
        }
    }

}
