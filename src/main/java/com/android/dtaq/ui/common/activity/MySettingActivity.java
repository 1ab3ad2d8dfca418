/*
 * Settings screen that shows the cached user's name and routes taps to password change, help,
 * feedback, sign-out, and a version check that can download and install a new APK. Taps arrive in
 * onViewClicked. Sign-out and update prompts open a MyDialog whose answer comes back through
 * recClick, keyed on the dialog title. Network work runs on plain threads and reports to the
 * main-thread handler by message code: 1 carries the version reply, and 6, 7 and 8 report download
 * progress, completion and failure. fileSize, downLoadFileSize and filepath are shared between
 * those threads and the handler, and the download dialog and its text view come from initView.
 */
package com.android.dtaq.ui.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dthb.service.MessageService;
import com.android.dthb.ui.FeedbackActivity;
import com.android.dthb.ui.HelpActivity;
import com.android.dthb.ui.Loading;
import com.android.dthb.ui.UserPwdEidtActivity;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ExceptionUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@Route(path = "/statics/address_book")
public class MySettingActivity extends BaseParentActivity implements MyDialog.Receive {

    private static final String TAG = "SetingListActivity";
    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.qiv_mysetting_user_image)
    QMUIRadiusImageView qivMysettingUserImage;
    @Bind(R.id.tv_mysetting_user_name)
    TextView tvMysettingUserName;
    @Bind(R.id.tv_mysetting_latest_login_data)
    TextView tvMysettingLatestLoginData;
    @Bind(R.id.cl_btn_my_setting_change_pw)
    ConstraintLayout clBtnMySettingChangePw;
    @Bind(R.id.cl_btn_my_setting_about)
    ConstraintLayout clBtnMySettingAbout;
    @Bind(R.id.cl_btn_my_setting_feedback)
    ConstraintLayout clBtnMySettingFeedback;


    /**
     * Null when no user is cached; the password and feedback rows check it and show a login prompt
     * instead of opening their screens.
     */
    private UserInfo mUserInfo = null;//用户信息
    private ProgressDialog progressDialog = null;//版本检测等待框
    /**
     * Server-relative path of the newer APK, set when the version reply reports an update and
     * appended to the update server base in recClick.
     */
    private String filepath="";
    private CustomDialog dowmTipDlg;//应用下载
    /**
     * Text view inside dowmTipDlg that shows download status; downFile and the handler write to
     * it, so both need initView to have run first.
     */
    private TextView message;
    private DatabaseHelper sqlutil;

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_my_setting;
    }

    @Override
    public void initData() {
        // Reads the cached user once; sign-out later deletes this same cache through delUser.
        sqlutil = new DatabaseHelper(this);
        mUserInfo = sqlutil.getUserInfo();
        // Falls back to an empty name when no user or no name is stored.
        tvMysettingUserName.setText(mUserInfo!=null&&mUserInfo.getUserName()!=null?mUserInfo.getUserName():"");
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("我的设置");
        dowmTipDlg=new CustomDialog(MySettingActivity.this);
        message=(TextView)dowmTipDlg.findViewById(R.id.message);

    }

    @Override
    protected void clearData() {

    }

    @OnClick({R.id.cl_btn_my_setting_change_pw,R.id.cl_btn_my_setting_about,R.id.cl_btn_my_setting_feedback,R.id.ibtn_common_head_exit,R.id.btn_m_setting_sign_out,R.id.cl_btn_my_setting_version})
    public void onViewClicked(View view) {
        // Every bound click target lands here, and the view id picks the action.
        switch (view.getId()) {
            case R.id.ibtn_common_head_exit:
                this.finish();
                break;
            case R.id.btn_m_setting_sign_out:
                onClickSignOut();
                break;
            case R.id.cl_btn_my_setting_change_pw:
                // Password change needs a logged-in user, so without mUserInfo a toast asks for
                // login instead.
                if(mUserInfo!=null){
                    Intent i = new Intent(MySettingActivity.this, UserPwdEidtActivity.class);
                    startActivity(i);
                }else{
                    Toast.makeText(MySettingActivity.this, "请先登录账号！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.cl_btn_my_setting_about:
                Intent i = new Intent();
                i.setClass(MySettingActivity.this, HelpActivity.class);
                startActivity(i);
                break;
            case R.id.cl_btn_my_setting_feedback:
                if(mUserInfo!=null){
                Intent i1 = new Intent();
                i1.setClass(MySettingActivity.this, FeedbackActivity.class);
                startActivity(i1);
                }else{
                    Toast.makeText(MySettingActivity.this, "请先登录账号！", Toast.LENGTH_LONG).show();
                }
                break;
            // The progress dialog is kept in a field so the handler can dismiss it when reply code
            // 1 arrives.
            case R.id.cl_btn_my_setting_version:
                //界面显示等待
                progressDialog = ProgressDialog.show(MySettingActivity.this, "提示", "正在检测最新版本！");
                //启动线程连接调取服务器版本检测服务
                getVersionInfo();
                break;
        }
    }

    //退出登录
    private void onClickSignOut() {
        // The dialog title doubles as the key recClick uses to tell this sign-out prompt from the
        // update prompts, so a changed title here needs the same change there.
        MyDialog dialog = new MyDialog(this, R.style.Theme_dialog, "温馨提示", "你确定要退出" + getString(R.string.app_name) + "吗？", "确定", "取消", null);
        dialog.setCallfuc(this);
        dialog.show();
    }
    @Override
    public void recClick(String name, int type, Map<String, Object> msg) {
        // Dispatches on the dialog title; in each branch only type 0 acts, and any other type
        // leaves everything as it is.
        if ("应用更新".equals(name)) {
            if (type == 0) {
                // The URL is the update server base plus the filepath from the last version reply,
                // and the file is saved under the configured PINYIN value plus .apk; filepath is
                // still empty if no update reply has arrived.
                downFile(Config.get_UPDATE_SERVER() + filepath,Config.getConfigInfo(getApplicationContext(), "PINYIN") + ".apk");
            }
        }else if ("温馨提示".equals(name)) {
            if (type == 0) {
                // Sign-out clears the cached user, stops MessageService, then opens Loading as a
                // fresh task and finishes this screen.
                sqlutil.delUser();//删除用户缓存
                setResult(RESULT_OK);
                Intent intent = new Intent(CrashApplication.getAppContext(), MessageService.class);
                stopService(intent);
                Intent i1 = new Intent();
                i1.setClass(MySettingActivity.this, Loading.class);
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//登录界面下不留旧界面
                startActivity(i1);
                MySettingActivity.this.finish();
            }
        }else if ("应用下载".equals(name)) {
            if (type == 0) {
                // This branch downloads from a fixed address into dxtk.apk, independent of any
                // version reply.
                downFile("https://download.example/app.apk", "dxtk.apk");
            }
        }
    }

    //启动线程连接调取服务器版本检测服务
    private void getVersionInfo(){
        new Thread(){
            public void run(){
                // Request parameters: app name, the PINYIN value joined with the local version
                // code, the file type and the procedure key; the handler is passed with code 1,
                // and case 1 of handleMessage reads the reply.
                Map<String,Object> resMap=new HashMap<>();
                resMap.put("versionname",Config.getAppName(MySettingActivity.this));//应用名称
                resMap.put("locversioncode", Config.getConfigInfo(getApplicationContext(), "PINYIN")+Config.getVersionCode(MySettingActivity.this));//本程版本
                resMap.put("versiontype","apk");
                resMap.put("sqlType","proc");//调度类型
                resMap.put("sqlKey","sql_custom_version_detection_client");//调度方法
                new PubCommonServiceImpl().loadDataList(resMap, handler, 1);
            }
        }.start();
    }

    /**
     * Built while the activity is constructed, so it runs on that thread and messages from the
     * worker threads are handled where dialogs and toasts can be touched.
     */
    private Handler handler= new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    //界面取消等待
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    PubDataList data=(PubDataList)msg.obj;
                    System.out.println("data>>>>>"+data);
                    System.out.println("data.getCode()>>>>>"+(data!=null?data.getCode():null));
                    // A null reply or missing code falls to the failure toast; only code 00 counts
                    // as success, and any other code fails too.
                    if(data!=null&&data.getCode()!=null){
                        if(data!=null&&"00".equals(data.getCode())){
                            //是否是最新版本
                            String Qcode=(String)data.getData().get(0).get("QCODE");
                            // Only the first data row is read: QCODE 00 means already current,
                            // otherwise QFILEPATH is kept for the download and QVERSIONDESC
                            // becomes the prompt, with each semicolon turned into a line break, so
                            // "Bug fixes;Faster sync" shows on two lines.
                            if("00".equals(Qcode)){
                                Toast.makeText(MySettingActivity.this, "您已经是最新版本！",Toast.LENGTH_LONG).show();
                            }else{
                                //不是最新版本提示是否更新
                                filepath=(String)data.getData().get(0).get("QFILEPATH");
                                //界面弹出提示更新
                                isUpdate(((String)data.getData().get(0).get("QVERSIONDESC")).replaceAll(";","\n"));
                            }
                        }else{
                            Toast.makeText(MySettingActivity.this, "检测版本失败！",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(MySettingActivity.this, "检测版本失败！",Toast.LENGTH_LONG).show();
                    }
                    break;
                case 6:
                    // getContentLength gives a negative value when the server sends no length, so
                    // this guard skips the percentage in that case.
                    if (fileSize > 0) {
                        // The long cast keeps the product from overflowing int: 30,000,000 bytes
                        // read of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50, where an int
                        // product would wrap above about 21 MB read.
                        int result = (int) ((long) downLoadFileSize * 100 / fileSize);
                        message.setText("已下载" + result + "%");
                    }
                    break;
                case 7:
                    message.setText("下载完成");
                    break;
                case 8:
                    // Failure hides the download dialog before showing the toast.
                    dowmTipDlg.dismiss();
                    Toast.makeText(MySettingActivity.this, "下载失败！",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    //提示是否更新
    private void isUpdate(String versiondesc){
        // The title must match the update branch of recClick, which starts the download when type
        // 0 comes back.
        MyDialog dialog = new MyDialog(this, R.style.Theme_dialog,"应用更新",versiondesc+"\n您需要更新新版本吗？", "确定更新", "取消更新", null);
        dialog.setCallfuc(this);
        dialog.show();
    }

    /**
     * Written by the download thread and read by handler code 6.
     */
    int downLoadFileSize;
    long fileSize;
    //通过url下载文件
    private void downFile(final String url,final String file_name){
        // The dialog is shown on the calling thread before the copy starts on a new thread.
        message.setText("正在下载...");
        dowmTipDlg.show();
        new Thread(){
            public void run(){
                HttpClient client=new DefaultHttpClient();
                HttpGet get=new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    fileSize = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        // API 24 and up saves to internal files, older versions to external
                        // storage; update rebuilds the same path, so both choices must stay in
                        // step.
                        File file=new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory(), file_name);
                        fileOutputStream = new FileOutputStream(file);
                        // Copies in 1 KB chunks and posts code 6 after each chunk, so a 1 MB file
                        // posts 1024 progress messages.
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        downLoadFileSize = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            downLoadFileSize += ch;
                            sendMsg(6); // 每读取一块数据就更新进度显示
                        }
                    }
                    dowmTipDlg.dismiss();
                    sendMsg(7); // 下载完成
                    // Closing here flushes the APK to disk before update checks and installs it.
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    //调取安装
                    down(file_name);
                } catch (ClientProtocolException e) {
                    // Protocol and I/O failures are saved through ExceptionUtil and reported as
                    // code 8, which hides the dialog.
                    ExceptionUtil expUtil = new ExceptionUtil(MySettingActivity.this);
                    expUtil.saveException(e);
                    e.printStackTrace();
                    sendMsg(8);
                } catch (IOException e) {
                    ExceptionUtil expUtil = new ExceptionUtil(MySettingActivity.this);
                    expUtil.saveException(e);
                    e.printStackTrace();
                    sendMsg(8);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Shutting down the connection manager releases this client's connections
                    // whatever the outcome.
                    client.getConnectionManager().shutdown();
                }
            }
        }.start();
    }
    /**
     * Posts a bare message with the given code to handler; the download thread uses it for codes
     * 6, 7 and 8.
     */
    void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }
    void down(final String file_name) {
        // Runs update on the handler's thread, since update shows toasts and starts an activity.
        handler.post(new Runnable() {
            public void run() {
                update(file_name);
                Message msg=handler.obtainMessage();
                msg.obj=new String[]{"13", null, null, null, null};
                handler.sendMessage(msg);
            }
        });
    }
    void update(String file_name) {
        LogUtils.i("file_name", file_name);
        File apk = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory(), file_name);
        // The downloaded file is only installed when Config.isSignedAsApp accepts it; otherwise a
        // toast asks for a new download and nothing is started.
        if (!Config.isSignedAsApp(this, apk)) {
            Toast.makeText(MySettingActivity.this, "更新文件校验失败，请重新下载！", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // On API 24 and up the file is shared through the FileProvider with read permission
        // granted; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Granting Temporary Permissions to a URI 7.0
            // 从应用上下文启动界面需要新任务标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.android.dtaq.ui.provider", apk);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getApplicationContext().startActivity(intent);
    }
}
