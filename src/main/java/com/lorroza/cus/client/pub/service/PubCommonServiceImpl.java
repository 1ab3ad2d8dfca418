/*
 * Sends encrypted requests from the Android client to a single server endpoint and turns the
 * decrypted replies into PubData or PubDataList objects. The public load, update, login and upload
 * methods build a JSON request map, usually with a sessionId added first, tag it with an OPER.NAME
 * code and hand it to post. post encrypts the map with the session key held by CrashApplication;
 * when no key is stored, it first gets a new key and sid through relogin. doPost then sends the
 * result as a form field. The Handler overloads run the same calls on a new thread and deliver the
 * result as a Message whose what is the caller's value.
 */
package com.lorroza.cus.client.pub.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dtaq.utils.LogUtils;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.ui.IActivityUI;
import com.lorroza.cus.client.pub.util.AESUtil;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.ConfusionStrUtil;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.JsonTool;
import com.lorroza.cus.client.pub.util.Log;
import com.lorroza.cus.client.pub.util.WqUtils;
import com.lorroza.cus.client.pub.util.XmlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.xmlpull.v1.XmlPullParserException;

public class PubCommonServiceImpl {
    /**
     * Log tag used by every debug line in this class.
     */
    private String TAG = "PubCommonServiceImpl";


    /**
     * Only loadDataList(String) uses this, to call reLogin when the server answers code "-1"; with
     * the no-argument constructor it stays null and that callback is skipped.
     */
    private IActivityUI welcomeUi ;

    public PubCommonServiceImpl(){}

    public PubCommonServiceImpl(IActivityUI welcomeUi){
        this.welcomeUi = welcomeUi;
    }


    /**
     * 请求数据
     */
    private PubData post(Map<String, Object> reqxml) {
        // Returns null when any exception is thrown; otherwise returns the parsed reply, a
        // synthetic 90/98 result from a failed relogin, or the error code and content from a reply
        // in the fallback key.
        PubData template = null;
        Object vedio = null;
        try {
            // OPER.NAME is compared as a String, so only callers that store the string "9"
            // (updateInfoAttachment_MD5) get here; integer codes such as 0, 2 or 8 never match.
            if("9".equals(reqxml.get("OPER.NAME"))){
                vedio=reqxml.get("VEDIO");
                reqxml.remove("VEDIO");
            }
            String key = CrashApplication.getTKey();
            // An empty stored key means there is no session yet; relogin stores a new sid and key
            // in CrashApplication and returns "0" on success.
            if (!WqUtils.isNotEmpty(key)) {//如果是第一次使用，需要先登陆
                String r=relogin();
                if("90".equals(r)){
                    template = new PubData();
                    template.setCode("90");
                    template.setMsg("客户端异常!");
                    return template;
                }else if(!"0".equals(r)){
                    template = new PubData();
                    template.setCode("98");
                    template.setMsg(r);
                    return template;
                }
                key = CrashApplication.getTKey();
            }
            String req = AESUtil.encrypt(JsonTool.obj2JSON(reqxml), key);
            // The payload is AES-encrypted with the session key and then transformed again with
            // the current sid, so the sid must be set before this point, which relogin does.
            req = ConfusionStrUtil.encryptionStrs(CrashApplication.getSid(), req);
            // When an attachment was pulled out above, it travels beside the encrypted body rather
            // than inside it, as {"A": encrypted request, "B": attachment}.
            if(vedio!=null){
                Map<String,Object> tmap =new HashMap<>();
                tmap.put("A",req);
                tmap.put("B",vedio);
                req = JsonTool.obj2JSON(tmap);
            }
            String xml = doPost(req);

            LogUtils.d(TAG, "返回的报文xml=" + xml);

            if (xml != null) {
                try {
                    xml = AESUtil.decrypt(xml, key);
                }catch(javax.crypto.BadPaddingException e){
                    xml = AESUtil.decrypt(xml, CrashApplication.getDKey());
                    xml = xml.substring(1, xml.length() - 1);
                    Map<String, Object> txmap = JsonTool.getMap4Json(xml);
                    // A msgCode beginning with "8" clears the session key and puts the attachment
                    // back; the recursive call then sees an empty key, runs relogin and resends
                    // the same request once more.
                    if (String.valueOf(txmap.get("msgCode")).startsWith("8")){
                        CrashApplication.setTKey("");
                        if (vedio != null) reqxml.put("VEDIO", vedio);
                        template = post(reqxml);
                    }else {
                        template = new PubData();
                        template.setCode(String.valueOf(txmap.get("msgCode")));
                        template.setMsg(String.valueOf(txmap.get("content")));
                        template.setData(null);
                    }
                    return template;
                }

                LogUtils.d(TAG, "返回的报文xml=" + xml);

                // The decrypted text carries one wrapping character at each end, which is stripped
                // before JSON parsing, the same as in the fallback branch.
                xml = xml.substring(1, xml.length() - 1);
                // List requests are parsed as PubDataList and repackaged so callers always receive
                // PubData; the rows go under data key "list", which loadDataList(String) reads
                // back.
                if ("1".equals(reqxml.get("OPER.NAME"))) {
                    PubDataList plist = JsonTool.getObject4JsonString(xml, PubDataList.class);
                    template = new PubData();
                    if (plist != null) {
                        template.setCode(plist.getCode());
                        template.setPage(plist.getPage());
                        template.setMsg(plist.getMsg());
                        Map<String, Object> m = new HashMap<>();
                        m.put("list", plist.getData());
                        template.setData(m);
                    }
                } else {
                    template = JsonTool.getObject4JsonString(xml, PubData.class);
                }
            }
        } catch (IOException e) {
            template = null;
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            template = null;
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            template = null;
        }
        return template;
    }


    private String relogin(){
        String key = "";
        String req="";
        try {
            // The login request body is today's date string from DateStr, encrypted with the DKey;
            // the reply is decrypted with the same key.
            String content = DateStr.yymmddStr();
            key =CrashApplication.getDKey();
            req= AESUtil.encrypt(content, key);
            String xml = doPost(req);
            if (xml != null) {
                Log.d(TAG,"返回的报文xml=" + xml);
                xml = AESUtil.decrypt(xml, CrashApplication.getDKey());
                // A JSON object reply is a refusal: its content is returned as the message, and
                // post reports it with code 98.
                if(xml.startsWith("{") && xml.endsWith("}")){
                    Map txmap = JsonTool.getMap4Json(xml);
                    req = String.valueOf(txmap.get("content"));
                }else {
                    // Any other reply decodes into a list whose first element becomes the sid and
                    // whose second element, with the date string from index 5 onward appended,
                    // becomes the session key.
                    List<String> l = ConfusionStrUtil.decryptionStr(xml);
                    CrashApplication.setSid(l.get(0));
                    String _key = l.get(1);
                    CrashApplication.setTKey(_key + DateStr.yymmddStr().substring(5));
                    req= "0";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            req= "90";
        } catch (Exception ex) {
            ex.printStackTrace();
            req= "90";
        }
        return req;
    }

    private String doPost(String content){
        // On a non-200 status or an IOException the buffer stays empty, so the method returns ""
        // rather than null.
        StringBuffer response =new StringBuffer();
        String url = CrashApplication.getUrl();   // 请求的地址
        PostMethod method = new PostMethod(url+"pubpost.do");
        method.setRequestHeader("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
        method.addParameter("str", content);
        //初始化一个http客户端
        HttpClient client = new HttpClient();
        //连接超时时间
        try{
            // Connection timeout is 50000 ms, i.e. 50 seconds; no read timeout is set here.
            client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);
            int statusCode = client.executeMethod(method);
            if (statusCode == HttpStatus.SC_OK) //200
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream()));
                String line;
                // Lines are appended without separators, so a multi-line body reaches the decrypt
                // step as one joined string.
                while ((line = reader.readLine()) != null)
                {
                    response.append(line);
                }
                reader.close();
            }
        } catch (IOException e){
            e.printStackTrace();
        } finally{
            // Runs on every path so the HttpClient connection is released even after an
            // IOException.
            method.releaseConnection();
        }
        return response.toString();
    }



    /**
     * Runs on a new thread; the reply arrives on the handler's Looper thread with msg.obj holding
     * the list and both what and arg1 equal to whatValue.
     */
    public void loadDataList(final Map req, final Handler handler, final int whatValue) {
        new Thread() {
            public void run() {
                PubDataList pub = loadDataList(req);
                if (pub == null) {
                    pub = new PubDataList();
                }
                // The original request map is attached to the result so the receiving Handler can
                // tell which request it answers.
                pub.setSendMap(req);
                Message msg = handler.obtainMessage();
                msg.obj = pub;
                msg.arg1 = msg.what = whatValue;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Unlike the overload above, this sets only msg.what and leaves arg1 at its default.
     */
    public void loadDataList(final Map req,final String sqlConfig, final Handler handler, final int whatValue) {
        new Thread() {
            public void run() {
                PubDataList pub = loadDataList(req,sqlConfig);
                Message msg = handler.obtainMessage();
                msg.obj = pub;
                msg.what = whatValue;
                handler.sendMessage(msg);
            }
        }.start();
    }

    public void loadData( final Map req, final Handler handler,  final int whatValue) {
        new Thread() {
            public void run() {
                PubData pub = loadData(req);
                Message msg = handler.obtainMessage();
                msg.obj = pub;
                msg.arg1 = msg.what = whatValue;
                handler.sendMessage(msg);
            }
        }.start();
    }

    public void loadData( final Map req,final String sqlConfig, final Handler handler,  final int whatValue) {
        new Thread() {
            public void run() {
                PubData pub = loadData(req,sqlConfig);
                Message msg = handler.obtainMessage();
                msg.obj = pub;
                msg.what = whatValue;
                handler.sendMessage(msg);
            }
        }.start();
    }




    /**
     * Never returns null: a null from post becomes a PubDataList with code "01".
     */
    public PubDataList loadDataList(String reqxml) {
        Log.d(TAG, "请求的报文reqxml=" + reqxml);
        String s = addSessionId(reqxml);
        Map<String, Object> req = JsonTool.getMap4Json(s);
        req.put("OPER.NAME", "1");
        PubData pd = post(req);
        PubDataList pdl = new PubDataList();
        if (pd != null) {
            pdl.setCode(pd.getCode());
            pdl.setPage(pd.getPage());
            if (pd.getData() != null && pd.getData().containsKey("list")) {
                // reLogin is only triggered when the "-1" reply also carries a list entry in its
                // data.
                if ("-1".equals(pd.getCode())) {
                    if (welcomeUi != null) {
                        welcomeUi.reLogin();
                    }
                }
                pdl.setData((List) (pd.getData().get("list")));
            }
        } else {
            pdl.setCode("01");
        }
        return pdl;
    }

    public String updateInfoAttachment(String reqxml) {
        Log.d(TAG, "请求的报文reqxml=" + reqxml);
        String s = addSessionId(reqxml);
        return updateInfoAttachment_MD5(s);
    }




    /**
     * The incoming JSON must contain a numeric "start"; a missing or non-numeric value makes
     * Double.valueOf throw NumberFormatException. For example, 3.0 is rewritten as the string "3".
     */
    public String updateInfoAttachment_MD5(String reqxml) {
        Map<String, Object> req = JsonTool.getMap4Json(reqxml);
        req.put("OPER.NAME", "9");
        req.put("start",""+Double.valueOf(String.valueOf(req.get("start"))).intValue());
        PubData pd = post(req);
        // "99" stands in for a request that failed with no parsed reply.
        return pd != null ? pd.getCode() : "99";
    }

    public PubData updateData(String reqxml) {
        Log.d(TAG, "请求的报文reqxml=" + reqxml);
        String s = addSessionId(reqxml);
        Map<String, Object> req = JsonTool.getMap4Json(s);
        req.put("OPER.NAME", 2);
        return post(req);
    }

    /**
     * Unlike the other request builders, this one does not add a sessionId; it sends the JSON
     * exactly as given.
     */
    public PubData loadData(String reqxml) {
        Log.d(TAG, "请求的报文reqxml=" + reqxml);
        Map<String, Object> req = JsonTool.getMap4Json(reqxml);
        req.put("OPER.NAME", 0);
        return post(req);
    }

    /**
     * The caller's map is modified: entries from Config.getSqlInfo for sqlConfig are merged in and
     * replace any keys with the same name.
     */
    public PubDataList loadDataList(Map map, String sqlConfig) {
        if (map == null) {
            map = new HashMap();
        }
        map.putAll(Config.getSqlInfo(CrashApplication.getAppContext(), sqlConfig));
        return loadDataList(XmlUtil.obj2JSON(map));
    }

    public PubData loadData(Map map, String sqlConfig) {
        if (map == null) {
            map = new HashMap();
        }
        map.putAll(Config.getSqlInfo(CrashApplication.getAppContext(), sqlConfig));
        return loadData(XmlUtil.obj2JSON(map));
    }

    public PubDataList loadDataList(Map map) {
        return loadDataList(XmlUtil.obj2JSON(map));
    }

    public void login(final Map req, final Handler handler,  final int whatValue) {
        new Thread() {
            public void run() {
                PubData pub = login(req);
                Message msg = handler.obtainMessage();
                msg.obj = pub;
                msg.arg1 = msg.what = whatValue;
                handler.sendMessage(msg);
            }
        }.start();
    }

    public PubData login(Map map) {
        return login(XmlUtil.obj2JSON(map));
    }

    public PubData login(String reqxml) {
        Log.d(TAG, "请求的报文reqxml=" + reqxml);
        String s = addSessionId(reqxml);//增加sessionid
        Map<String, Object> req = JsonTool.getMap4Json(s);
        req.put("OPER.NAME", 8);
        return post(req);
    }

    public PubData loadData(Map map) {
        return loadData(XmlUtil.obj2JSON(map));
    }

    /**
     * Splices a sessionId field in front of a JSON object string. For example, {"a":1} with
     * session abc becomes {"sessionId":"abc","a":1}, and null or "{}" gives {"sessionId":"abc"}.
     * With no stored user, the text null is placed inside the quotes.
     */
    private String addSessionId(String xml) {
        DatabaseHelper db = new DatabaseHelper(CrashApplication.getAppContext());
        String resXml = "{\"sessionId\":\"";
        resXml += db.getUserInfo() != null ? db.getUserInfo().getSessionId() : null;
        resXml += "\"";
        if (xml != null && xml.length() > 2) {
            // Drops only the opening brace of xml, so the input must begin with '{'.
            resXml += "," + xml.substring(1);
        } else {
            resXml += "}";
        }
        return resXml;
    }

    public void sendTrafficNumThread(){
        new Thread() {
            public void run() {
                // Prepares a Looper for the worker thread; loop() is never entered, so the thread
                // ends as soon as the upload returns.
                Looper.prepare();
                sendTrafficNum();
            }
        }.start();
    }


    public void sendTrafficNum(){
        Map<String,Object> map = CrashApplication.getTrafficNum();
        UserInfo user = (UserInfo) map.get("user");
        if (user != null) {
            // Uploads on the first report (stored size 0), or once usage has grown by more than
            // 500 * 1024 = 512000. For example, with 1000000 stored and 1600000 now, the growth of
            // 600000 passes this check.
            if (CrashApplication.getSize() == 0 || ((double) map.get("size") - CrashApplication.getSize()) > 500 * 1024) {
                Map<String, Object> resMap = new HashMap<>();
                resMap.put("IN_FLOW_VALUE", String.valueOf((double) map.get("size")));
                resMap.put("IN_COMPANY_ID", user.getCompId());
                resMap.put("IN_EMPLOYEE_ID", user.getUserId());
                resMap.put("IN_TEL", user.getTelphone());
                resMap.put("IN_PHONE_TYPE",  map.get("device"));
                resMap.put("IN_TIME", map.get("time"));
                resMap.put("IN_IMSI", map.get("imsi"));
                resMap.put("IN_APP_NAME", map.get("appname"));
                resMap.put("sqlType", "proc");
                resMap.put("sqlKey", "sql_flow_info_upload_client");
                String xml = JsonTool.maptojson(resMap);
                resMap.clear();
                // The reply is ignored, and the stored size below is updated even if the upload
                // failed.
                updateData(xml);
                CrashApplication.setSize((double) map.get("size"));
            }
        }
    }



}
