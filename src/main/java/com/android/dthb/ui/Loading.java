/*
 * Runs the startup and login screen: it requests runtime permissions, probes the server, checks
 * for a newer app version and then logs in, either automatically with the user saved in the local
 * database or with what the user types. Each network step runs on a background thread and reports
 * back through one main-thread Handler keyed by message codes, so the usual chain is permission
 * grant, code 0 (network probe), code 1 (version reply), code 3 (device id) and code 2 (login
 * reply). A version reply can divert the chain into an update dialog that downloads an APK, checks
 * its signature and opens the installer; declining the update or failing it resumes auto-login.
 * The saved user, update path, retry count and download progress live in fields shared by the
 * handler and the worker threads.
 */
package com.android.dthb.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dthb.permission.PermissionCallBack;
import com.android.dthb.permission.PermissionUtils;
import com.android.dthb.service.MessageService;
import com.android.dthb.ui.fragment.RequestPermissionsFragment;
import com.android.dthb.util.SPUtils;
import com.android.dthb.widget.ClearEditext;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.service.PublicCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ExceptionUtil;
import com.lorroza.cus.client.pub.util.NetworkTool;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 欢迎界面
 *
 */
public class Loading  extends AppCompatActivity implements MyDialog.Receive {

    /**
     * Both input fields get the space-blocking filter in onCreate, and the login reply stores
     * their trimmed text as the saved credentials.
     */
    private ClearEditext phone_edit;
    private ClearEditext pwd_edit;
    private TextView findpwd_text;
    private Button login_btn;
    /**
     * Created in onCreate and used to load the saved user at start, and to replace or delete it
     * after each login reply.
     */
    private DatabaseHelper dbhelper;
    /**
     * Never assigned outside getIMSI, which replaces a null or empty value with "aa"; it is then
     * sent as both imsi and deviceId.
     */
    private String imsi;
    private String url;
    /**
     * Counts network-probe retries; the code 0 branch probes again while it is below 2, so there
     * are at most three probes before giving up.
     */
    private int connect_count = 0;
    /**
     * Shared progress dialog; the login button and the cancel-update path replace it with a new
     * instance, and most handler branches dismiss whichever one is current.
     */
    private CustomProgressDialog Dialog = null;
    /**
     * Saved user read once in onCreate; null means no saved login, which blocks every automatic
     * login and every jump to MainActivity on network failure.
     */
    private UserInfo user_info;

    private CustomDialog dowmTipDlg;
    private TextView message;
    /**
     * Server-relative path of the update file, set from QFILEPATH in the version reply and
     * appended to the update server address when the user accepts.
     */
    private String filepath="";
    /**
     * Written by the download thread after each chunk and read by message 6 on the main thread to
     * show progress.
     */
    int downLoadFileSize;
    /**
     * Content length reported by the server; it can be zero or negative, and message 6 skips
     * progress display in that case.
     */
    long fileSize;

    /**
     * Main-thread dispatcher for every background result; msg.what selects the step: 0 network
     * probe, 1 version check, 2 login reply, 3 device id ready, 6 download progress, 7 download
     * finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The API level 17 requirement comes from the isDestroyed() call in the code 0 branch.
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Version-check reply; a null reply or a null code is handled the same as "no
                    // update needed".
                    PubDataList data1 = (PubDataList) msg.obj;
                    System.out.println("data>>>>>" + data1);
                    System.out.println("data.getCode()>>>>>"+(data1==null?null:data1.getCode()));
                    if(data1==null||data1.getCode()==null){
                        // With a saved user, the fields are filled and getIMSI starts the chain
                        // that ends in login; without one, only the spinner is closed and the form
                        // waits for input.
                        if(user_info!=null){
                            phone_edit.setText(user_info.getTelphone());
                            pwd_edit.setText(user_info.getUserpwd());
                            getIMSI();
                        }else{
                            if (Dialog != null)
                                Dialog.dismiss();
                        }
                    }else if( data1 != null && "00".equals(data1.getCode() )){
                        // Only the first row of the reply is read; its QCODE of "00" means the
                        // installed version is current.
                        String Qcode = (String) ((Map) data1.getData().get(0)).get("QCODE");

                        if("00".equals(Qcode)){
                            if(user_info!=null){
                                phone_edit.setText(user_info.getTelphone());
                                pwd_edit.setText(user_info.getUserpwd());
                                getIMSI();
                            }else{
                                if (Dialog != null)
                                    Dialog.dismiss();
                            }
                        }else{
                            if (Dialog != null)
                                Dialog.dismiss();
                            // The path is kept in a field because the download starts later from
                            // recClick, after the user confirms in the dialog.
                            filepath= (String) ((Map) data1.getData().get(0)).get("QFILEPATH");
                            /** 判断客户端跟服务器版本号，做相关更新的提示 */
                            String message = (String) ((Map) data1.getData().get(0)).get("QVERSIONDESC");
                            // The server separates description lines with semicolons; each becomes
                            // a line break, so "fix A;fix B" shows as two lines.
                            message=message.replaceAll(";", "\n");
                            isUpdate(message);
                        }
                    }
                    break;
                case 2:
                    if (Dialog != null)
                        Dialog.dismiss();
                    // Login reply. LIST carries the result row and GafSession the department and
                    // role; QCODE in the first LIST row picks the outcome below.
                    PubData data = (PubData) msg.obj;
                    if (data != null) {

                        List<Map<String, Object>> list = (List<Map<String, Object>>) data
                                .getData().get("LIST");
                        List<Map<String, Object>> gafSession = (List<Map<String, Object>>) data
                                .getData().get("GafSession");
                        // String.valueOf lets the "1" test match whatever type QCODE arrives as,
                        // while the other tests compare the stored value directly with a string.
                        LogUtils.i("Loading：QCODE",String.valueOf(list.get(0).get("QCODE")));
                        if ("1".equals(String.valueOf(list.get(0).get("QCODE")))) {
                            String uid = (String) list.get(0).get("QEMPID");
                            String cid = (String) list.get(0).get("QCOMPID");
                            String roletype = (String) list.get(0).get("QROLETYPE");
                            String loctype = (String) list.get(0).get("QLOCTYPE");
                            String width = (String) list.get(0).get("QWIDTH");
                            String heigth = (String) list.get(0).get("QHEIGHT");
                            // A zero width or height from the server is replaced with 320 by 480
                            // before saving, so "0" by "800" is stored as 320 by 480.
                            if(width.equals("0")||heigth.equals("0")){
                                width="320";
                                heigth="480";
                            }
                            String ziplevel = (String) list.get(0).get("QZIPLEVEL");
                            String name = (String) list.get(0).get("QNAME");
                            // These numeric fields are read as Double and truncated to int; a
                            // missing DATE_VERSION_CODE becomes 0, but QMENUSTATIC has no such
                            // default.
                            int DATE_VERSION_CODE = list.get(0).get("DATE_VERSION_CODE")==null?0:((Double)list.get(0).get("DATE_VERSION_CODE")).intValue();
                            int MENU = ((Double)list.get(0).get("QMENUSTATIC")).intValue();
                            String gafSessonDeptId = (String) gafSession.get(0).get("DEPT_ID");
                            String roleFlag = (String) gafSession.get(0).get("ROLE_FLAG");
                            // The old record is deleted before the insert, and the values saved
                            // are the trimmed field texts plus the session id from the reply.
                            dbhelper.delUser();
                            dbhelper.insertUser(uid, cid, phone_edit
                                            .getText().toString().trim(), pwd_edit
                                            .getText().toString().trim(), roletype, width,
                                    heigth, ziplevel, loctype,data.getSessionId(), name,gafSessonDeptId,roleFlag);
                            // Both branches build the same intent, so MENU does not change where
                            // the user goes; DATE_VERSION_CODE travels as an extra.
                            if(MENU>0){
                                Intent i = new Intent(Loading.this, MainActivity.class);
                                i.putExtra("DATE_VERSION_CODE",DATE_VERSION_CODE);
                                startActivity(i);
                            }else{
                                Intent i = new Intent(Loading.this, MainActivity.class);
                                i.putExtra("DATE_VERSION_CODE",DATE_VERSION_CODE);
                                startActivity(i);
                            }
                            overridePendingTransition(R.anim.screen_zoom_in,
                                    R.anim.screen_zoom_out);
                            //启动服务
                            startService(new Intent(CrashApplication.getAppContext(),MessageService.class));
                            Loading.this.finish();
                        } else if ("0".equals((String) list.get(0).get("QCODE"))) {
                            Toast.makeText(Loading.this, "用户名错误或密码错误！",
                                    Toast.LENGTH_LONG).show();
                            // Each rejection code shows its message and deletes the saved user, so
                            // the next launch does not auto-login with rejected credentials.
                            dbhelper.delUser();
                        }else if ("02".equals(list.get(0).get("QCODE"))) {
                            Toast.makeText(Loading.this, "用户名错误或密码错误！",
                                    Toast.LENGTH_LONG).show();
                            dbhelper.delUser();
                        }else if ("03".equals(list.get(0).get("QCODE"))) {
                            Toast.makeText(Loading.this, "手机号码与卡号不匹配！",
                                    Toast.LENGTH_LONG).show();
                            dbhelper.delUser();
                        }else if ("04".equals(list.get(0).get("QCODE"))) {
                            Toast.makeText(Loading.this, "您还未开通该项业务,请与管理员联系！",
                                    Toast.LENGTH_LONG).show();
                            dbhelper.delUser();
                        }else if ("05".equals(list.get(0).get("QCODE"))) {
                            Toast.makeText(Loading.this, "您的该项业务已关闭,请与管理员联系！",
                                    Toast.LENGTH_LONG).show();
                            dbhelper.delUser();
                        }else if ("06".equals(list.get(0).get("QCODE"))) {
                            ((Map) ((List) data.getData().get("LIST")).get(0)).put("QCODE", "1");
                            Message handler_msg = handler.obtainMessage();
                            handler_msg.obj = data;
                            handler_msg.what = 2;
                            handler.sendMessage(handler_msg);
                        }else if ("07".equals(list.get(0).get("QCODE"))) {
                            ((Map) ((List) data.getData().get("LIST")).get(0)).put("QCODE", "1");
                            Message handler_msg = handler.obtainMessage();
                            handler_msg.obj = data;
                            handler_msg.what = 2;
                            handler.sendMessage(handler_msg);
                        }else if ("08".equals(list.get(0).get("QCODE"))) {
                            // "08" and "09" are server-side network errors; with a saved user the
                            // app still opens MainActivity, without the DATE_VERSION_CODE extra,
                            // otherwise only the toast appears.
                            Toast.makeText(Loading.this, "当前无网络信号,请检查网络！",
                                    Toast.LENGTH_LONG).show();
                            if(user_info!=null){
                                Intent i = new Intent();
                                i.setClass(Loading.this, MainActivity.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.screen_zoom_in,
                                        R.anim.screen_zoom_out);
                                Loading.this.finish();
                            }
                        }else if ("09".equals(list.get(0).get("QCODE"))) {
                            Toast.makeText(Loading.this, "网络通讯异常,请与管理员联系！",
                                    Toast.LENGTH_LONG).show();
                            if(user_info!=null){
                                Intent i = new Intent();
                                i.setClass(Loading.this, MainActivity.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.screen_zoom_in,
                                        R.anim.screen_zoom_out);
                                Loading.this.finish();
                            }
                        }
                    }
                    break;
                case 3:
                    // The device id from getIMSI triggers the login with the current trimmed field
                    // text, which may come from the saved user or from typing.
                    String imsi = (String) msg.obj;
                    login(phone_edit.getText().toString()
                            .trim(), pwd_edit.getText()
                            .toString().trim(), imsi);
                    break;
                case 0:
                    String state = (String) msg.obj;
                    System.out.println("state》》》》》" + state);
                    // "00" from the probe means the server is reachable, so the chain moves on to
                    // the version check.
                    if ("00".equals(state)) {
                        // check update
                        getnewversioninfo();
                    } else {
                        if (connect_count < 2) {
                            connect_count++;
                            checknetwork(url);
                        }else{
                            // After three failed probes a saved user goes straight to
                            // MainActivity; with no saved user a dialog explains the failure and
                            // its button closes the screen.
                            if(user_info!=null){
                                if (Dialog != null)
                                    Dialog.dismiss();
                                Intent i = new Intent();
                                i.setClass(Loading.this, MainActivity.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.screen_zoom_in,
                                        R.anim.screen_zoom_out);
                                Loading.this.finish();
                            }else{
                                if (Dialog != null)
                                    Dialog.dismiss();
                                AlertDialog dialog = new AlertDialog.Builder(Loading.this)
                                        .setTitle("网络链接状况").setMessage("网络链接不正常，请您检查是否开启网络!")
                                        .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                       Loading.this.finish();
                                                    }
                                                }).create();
                                // The dialog is shown only while the activity is alive, because
                                // the probe result can arrive after the screen has gone.
                                if (!Loading.this.isDestroyed()) {
                                    dialog.show();
                                }
                            }
                        }
                    }
                    break;

                case 6://更新文件下载中
                    // An unknown or zero length would make the percentage meaningless or divide by
                    // zero, so progress is not shown then.
                    if (fileSize <= 0)
                        break;
                    // The 100L makes the product a long before dividing, so large byte counts do
                    // not overflow an int; for example 512000 of 1024000 bytes gives 50.
                    int result =(int) (downLoadFileSize*100L/fileSize);
                    message.setText("已下载"+result+"%");
                    break;
                case 7:
                    message.setText("下载完成");
                    break;
            }
        }

    };
    /**
     * Rejects an edit only when the inserted text is exactly one space, by returning an empty
     * replacement; returning null keeps any other input unchanged.
     */
    private InputFilter filter =new InputFilter(){
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the key kept in CrashApplication to an empty string before anything else runs.
        CrashApplication.setTKey("");
        setContentView(R.layout.loading);

        //沉浸式样式设置
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.dthb_grey)
                .init();


        // The saved user must be loaded before any network step, because every later branch
        // decides between auto-login and the form from user_info.
        dbhelper = new DatabaseHelper(this);
        user_info=dbhelper.getUserInfo();
        phone_edit=(ClearEditext)findViewById(R.id.phone_edit);
        pwd_edit=(ClearEditext)findViewById(R.id.pwd_edit);
        phone_edit.setFilters(new InputFilter[]{filter});
        pwd_edit.setFilters(new InputFilter[]{filter});
        findpwd_text=(TextView)findViewById(R.id.findpwd_text);
        login_btn=(Button)findViewById(R.id.login_btn);
        findpwd_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        login_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Empty checks use the raw text, while login sends the trimmed text.
                if ("".equals(phone_edit.getText().toString()))
                    Toast.makeText(Loading.this, "请输入登录账号！", Toast.LENGTH_LONG)
                            .show();
                else if ("".equals(pwd_edit.getText().toString()))
                    Toast.makeText(Loading.this, "请输入密码！", Toast.LENGTH_LONG)
                            .show();
                else {
                    // A fresh dialog replaces the shared one, and getIMSI continues through
                    // message 3 to login.
                    Dialog = CustomProgressDialog.createDialog(Loading.this);

                    Dialog.show();
                    getIMSI();// 获取cardid

                }
            }
        });
        url = "https://service.example/";
        // This first dialog is created but not shown here; it is shown again only by the login
        // button or the cancel-update path.
        Dialog = CustomProgressDialog.createDialog(this);
        dowmTipDlg = new CustomDialog(this);
        // The progress label lives inside the download dialog layout and is updated by handler
        // messages 6 and 7.
        message = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
        message.setText("正在下载...");
        // Permission handling must finish before the network probe, because both paths of
        // checkPermission end by calling checknetwork.
        checkPermission();
    }

    /**
     * Builds the login request from the credentials, device id, push registration ids stored under
     * "push_info", device type, OS version and app version, then hands it to the service.
     */
    private void login(String phone, String pwd, String imsi) {
        //推送的注册，获取channelId，userId
        SharedPreferences sp = getApplicationContext().getSharedPreferences("push_info", Context.MODE_PRIVATE);
        String channelId = sp.getString("channelId", "");
        String pushId = sp.getString("userId", "");

        //获取设备类型和操作系统版本
        String osversion = Config.getOsVersion();
        String device = Config.getDeviceType();

        // 业务参数
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("terinalCode", phone);
        resMap.put("Qpassword", pwd);
        resMap.put("imsi", imsi);
        resMap.put("deviceType",device);
        resMap.put("osVersion",osversion);
        resMap.put("versionName", Config.getAppName(Loading.this));
        // The local version code is the configured PINYIN value with the numeric version code
        // appended, the same format the version check sends.
        resMap.put("locversioncode", Config.getConfigInfo(Loading.this,
                "PINYIN") + Config.getVersionCode(Loading.this));
        resMap.put("versionStyle", "1");
        resMap.put("versionType", "apk");
        resMap.put("deviceId", imsi);
        resMap.put("channelId", channelId);
        resMap.put("pushId", pushId);
        resMap.put("sysType", "3");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "proc_login_yxhb_client");

        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        // The handler and code 2 are passed so the reply is handled by the login branch of the
        // handler.
        pubCommonService.login(resMap, handler, 2);
    }

    /**
     * Probes the given URL off the main thread and posts the returned status string as message 0,
     * where "00" means reachable.
     */
    public void checknetwork(String url) {
        final String urlStr = url;
        // check network connection
        new Thread() {
            public void run() {
                String flag = NetworkTool.isUserable_URL(urlStr);
                Message msg = handler.obtainMessage();
                msg.obj = flag;
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Runs on a worker thread only to post a message; it normalizes the device id to "aa" when it
     * is null or empty and posts it as message 3 to start the login.
     */
    public void getIMSI() {
        new Thread() {
            public void run() {
                if (imsi == null) {
                    imsi = "aa";
                } else {
                    if (imsi.length() <= 0)
                        imsi = "aa";
                }
                Message msg = handler.obtainMessage();
                msg.obj = imsi;
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     *
     * 方法描述： 获取最新版本信息
     *
     */
    private void getnewversioninfo() {
        // Sends the app name, local version code and type to the version-detection procedure and
        // passes the handler with code 1, whose branch decides between update and auto-login.
        new Thread() {
            public void run() {
                Map<String, Object> resMap = new HashMap<>();
                resMap.put("versionname", Config.getAppName(Loading.this));
                resMap.put("locversioncode", Config.getConfigInfo(
                        getApplicationContext(), "PINYIN")
                        + Config.getVersionCode(Loading.this));
                resMap.put("versiontype", "apk");
                resMap.put("sqlType", "proc");
                resMap.put("sqlKey", "sql_custom_version_detection_client");

                PublicCommonServiceImpl publicCommonService = new PublicCommonServiceImpl();
                publicCommonService.loadDataList(resMap, handler, 1);
            }

        }.start();
    }



    /**
     * A stored flag skips the permission prompt; otherwise an explanatory fragment is shown and
     * its open callback starts the system request.
     */
    private void checkPermission() {
        SPUtils instance = SPUtils.getInstance("permissions", this);
        boolean hasPermissions = instance.getBoolean("haveAllPermission",false);
            if (!hasPermissions) {
                RequestPermissionsFragment requestPermissionsFragment =
                        RequestPermissionsFragment.newInstance();

                requestPermissionsFragment.setOnOpenPermissionListener(new RequestPermissionsFragment.OpenPermissionListener() {
                    @Override
                    public void open() {
                        // hasPermissions is always false at this point, because this listener is
                        // only created when the stored flag is false.
                        requestPermission(instance,hasPermissions);
                    }
                });

                requestPermissionsFragment.show(getSupportFragmentManager(),"requestPermissions");
            } else {
                checknetwork(url);
            }
    }

    /**
     * Requests six runtime permissions; on success the stored flag becomes true only when the
     * library's text list has exactly four entries, and the network probe always follows.
     */
    private void requestPermission(SPUtils spUtils, boolean hasPermissions){
        PermissionUtils.getInstance().init(Loading.this).Permission(new PermissionCallBack() {
            @Override
            public void OnPermissionSuccess(List<String> findPermissions) {
                // An early return here would also skip the network probe, so callers pass false to
                // keep the startup chain moving.
                if (hasPermissions)
                    return;
                List<String> permissionText = Permission.transformText(Loading.this, findPermissions);
                if (permissionText.size() == 1) {
                    Toast.makeText(Loading.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
                spUtils.put("haveAllPermission", permissionText.size() == 4);
                checknetwork(url);
            }

            @Override
            public void OnPermissionFail(List<String> findPermissions) {
                Toast.makeText(Loading.this, "您取消了授权", Toast.LENGTH_SHORT).show();
                // A refusal requests the permissions again, so startup waits in this loop until
                // the user grants them.
                requestPermission(spUtils,false);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 更新版本提示
     *
     * @param versiondesc
     */
    public void isUpdate(String versiondesc) {
        // This activity is registered as the dialog's receiver, so the answer arrives in recClick
        // with the title "应用更新" and code 0 for confirm.
        MyDialog dialog = new MyDialog(Loading.this, R.style.Theme_dialog, "应用更新",
                versiondesc+ "\n您需要更新新版本吗？", "确定更新", "取消更新", null);
        dialog.setCallfuc(this);
        dialog.show();
    }

    /**下载更新文件*/
    void downFile(final String url) {
        // Streams the update in 1 KB chunks to a file named after the PINYIN config value, in the
        // app's files directory on Android 7.0 and later or in external storage before that;
        // update reads from the same location.
        dowmTipDlg.show();
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // getContentLength returns -1 when the server sends no length, which message 6
                    // treats as unknown.
                    fileSize = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        File file = new File(
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment
                                        .getExternalStorageDirectory(),
                                Config.getConfigInfo(getApplicationContext(),
                                        "PINYIN") + ".apk");
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int ch;
                        downLoadFileSize = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            downLoadFileSize += ch;
                            // One progress message is posted per chunk, so a 1 MB file posts about
                            // a thousand updates to the handler.
                            sendMsg(6);
                        }

                    }
                    dowmTipDlg.dismiss();
                    sendMsg(7);
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // The install step is posted back to the main thread through down once the
                    // file is written and closed.
                    down();
                } catch (ClientProtocolException e) {
                    ExceptionUtil expUtil = new ExceptionUtil(Loading.this);
                    expUtil.saveException(e);
                    e.printStackTrace();
                } catch (IOException e) {
                    ExceptionUtil expUtil = new ExceptionUtil(Loading.this);
                    expUtil.saveException(e);
                    e.printStackTrace();
                    // On a read or network failure the dialog closes on the main thread and the
                    // cancel path of recClick runs, so a saved user still gets logged in.
                    handler.post(new Runnable() {
                        public void run() {
                            dowmTipDlg.dismiss();
                            Toast.makeText(Loading.this, "更新文件下载失败，请检查网络！",
                                    Toast.LENGTH_LONG).show();
                            recClick("应用更新", 1, null);
                        }
                    });
                } finally {
                    // The streams are closed again here so they are released on every path, and
                    // the connection manager is shut down last.
                    try {
                        if (is != null) is.close();
                    } catch (IOException ignored) {
                    }
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                    client.getConnectionManager().shutdown();
                }
            }
        }
                .start();
    }

    /** 发生一个消息,通知更新状态*/
    void sendMsg(int flag) {
        // Posts a bare message with only a code; download progress uses 6 and completion uses 7.
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    /**更新结束*/
    void down() {
        // Moves the install step onto the main thread, because it starts an activity and may show
        // a toast.
        handler.post(new Runnable() {
            public void run() {
                Loading.this.update();
            }
        });
    }

    /**
     * Opens the downloaded APK in the system installer only if Config.isSignedAsApp accepts it;
     * otherwise the cancel path of recClick resumes login.
     */
    private void update() {
        File apk = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory(),
                Config.getConfigInfo(getApplicationContext(), "PINYIN") + ".apk");
        if (!Config.isSignedAsApp(this, apk)) {
            Toast.makeText(Loading.this, "更新文件校验失败，请重新下载！", Toast.LENGTH_LONG).show();
            recClick("应用更新", 1, null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On Android 7.0 and later the file is shared through the FileProvider authority with read
        // permission, and setFlags here replaces the NEW_TASK flag added just before; older
        // versions use a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.android.dtaq.ui.provider", apk);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void recClick(String title, int code, Map<String, Object> map) {
        if("应用更新".equals(title)){
            if (code == 0) {
                downFile( Config.get_UPDATE_SERVER() + filepath );
            }else{
                //若不更新版本，则继续登录
                if(user_info!=null){
                    // A new progress dialog is shown because the update branch dismissed the
                    // previous one before asking the user.
                    Dialog= CustomProgressDialog.createDialog(this);
                    Dialog.show();
                    phone_edit.setText(user_info.getTelphone());
                    pwd_edit.setText(user_info.getUserpwd());
                    getIMSI();
                }

            }
        }
    }
}
