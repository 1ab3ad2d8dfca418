/*
 * Application subclass that sets up process-wide state at startup and exposes it through static
 * accessors. The static block registers the classic header and footer as SmartRefreshLayout
 * defaults before any layout is built. onCreate then stores the application context, installs the
 * crash handler, creates the database helper, and initializes routing and push. Those statics stay
 * null until onCreate runs, so every accessor that uses the context or database depends on it. The
 * remaining methods keep a session id and two values in the "SSID" preferences, the second
 * encrypted with a key built from a configuration value and today's date.
 */
package com.lorroza.cus.client.pub.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.support.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dtaq.ui.BuildConfig;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CrashApplication extends Application {
    private static DatabaseHelper db;
    private static Context context;
    private static String sessionId;
    private static CrashApplication crashApplication = null;
    public static List<Activity> activities = new LinkedList<Activity>();
    private static double size = 0;

    static {

        // Runs once when the class loads, so every SmartRefreshLayout created later without its
        // own header or footer gets the classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context);
            }
        });
    }

    public static DatabaseHelper getDb() {
        return db;
    }

    /**
     * Prefers the session id of the stored user record; when there is none, it returns whatever
     * setSessionId last stored, which may be null. It throws if called before onCreate has set db.
     */
    public static String getSessionId() {
        System.out.println("db========" + db);
        UserInfo ui = db.getUserInfo();
        if (ui != null) {
            sessionId = ui.getSessionId();
        }
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        CrashApplication.sessionId = sessionId;
    }

    public static Context getAppContext() {
        return context;
    }
    
    public static CrashApplication getInstance() {
    	return crashApplication;
    }

    /**
     * The context is stored before the crash handler's init and before anything here that calls
     * getAppContext.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        // 异常处理，不需要处理时注释掉这两句即可！
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
        db = new DatabaseHelper(this);
        this.crashApplication = this;
        initArouter();
        JPushInterface.setDebugMode(false); 	//日志输出路径的状态是否需要打开
        JPushInterface.init(this);     			//初始化极光推送
    }

    /**
     * Builds a map with this app's sent plus received bytes as reported by TrafficStats for its
     * uid, the stored user, device type, today's yyyyMMdd date, the IMSI and the app name. If the
     * package lookup fails, size stays 0.0; a null IMSI is replaced by a fixed string of zeros.
     */
    @SuppressLint("NewApi")
    public static Map<String, Object> getTrafficNum() {
        Map<String, Object> map = new HashMap<String, Object>();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        Double sendsize = (double) 0;
        Double receivesize = (double) 0;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            long send = TrafficStats.getUidTxBytes(ai.uid);
            new DecimalFormat("##0.00");
            // Converts the long to a Double through its string form, so 2048 becomes 2048.0.
            sendsize = Double.parseDouble(String.valueOf(send));

            long receive = TrafficStats.getUidRxBytes(ai.uid);
            receivesize = Double.parseDouble(String.valueOf(receive));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String imsi = CommUtil.getIMSI(context);
        if (imsi == null) {
            imsi = "00000000";
        }
        map.put("size", (sendsize + receivesize));
        map.put("user", CrashApplication.getDb().getUserInfo());
        map.put("device", Config.getDeviceType());
        map.put("time", DateStr.yyyymmddStr());
        map.put("imsi", imsi);
        map.put("appname", Config.getAppName(context));
        return map;
    }

    private void initArouter() {
        // Logging and debug mode are enabled only in debug builds, and before init is called.
        if (BuildConfig.DEBUG) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }
        ARouter.init(this);
    }

    public static String getUrl() {
        return "https://server.example/";
    }

    public static void setSid(String sid) {
        SharedPreferences ssid = getAppContext().getSharedPreferences("SSID", MODE_PRIVATE);
        SharedPreferences.Editor editor = ssid.edit();
        editor.putString("sid", sid);
        // commit writes synchronously, so the sid is on disk when this returns.
        editor.commit();
    }

    public static String getSid() {
        SharedPreferences ssid = getAppContext().getSharedPreferences("SSID", MODE_PRIVATE);
        // Returns the empty string when no sid has been saved.
        return ssid.getString("sid", "");
    }

    /**
     * The token is encrypted with getDKey before saving; since that key includes the current date,
     * getTKey decrypts with the key of the day it is called. Exceptions are logged and nothing is
     * saved.
     */
    public static void setTKey(String key) {
        try {
            SharedPreferences ssid = getAppContext().getSharedPreferences("SSID", MODE_PRIVATE);
            SharedPreferences.Editor editor = ssid.edit();
            editor.putString("tkey", AESUtil.encrypt(key, getDKey()));
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the empty string when nothing is stored or decryption throws; a stored value is
     * decrypted only when WqUtils.isNotEmpty accepts it.
     */
    public static String getTKey() {
        try {
            SharedPreferences ssid = getAppContext().getSharedPreferences("SSID", MODE_PRIVATE);
            String key = ssid.getString("tkey", "");
            if (WqUtils.isNotEmpty(key)) {
                key = AESUtil.decrypt(key, getDKey());
            }
            return key;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Appends today's yyyyMMdd to the configured value and pads with zeros up to 16 characters
     * when shorter. A 4-character value gives 12 characters, so format("%1$04d", 0) appends
     * "0000". Results of 16 or more characters are returned as they are, not cut to 16.
     */
    public static String getDKey() {
        String cryptogram = Config.getConfigInfo(getAppContext(), "cryptogram")
                + DateStr.yyyymmddStr();
        return cryptogram + (cryptogram.length() < 16 ? String.format("%1$0" + (16 - cryptogram.trim().length()) + "d", 0) : "");
    }

    public static double getSize() {
        return size;
    }

    public static void setSize(double size) {
        CrashApplication.size = size;
    }
}
