/*
 * Turns a Throwable into a flat map of report fields and tries to send it; when that fails, the
 * map is appended as JSON to a text file on external storage. saveException first runs
 * getExceptionInfo, which fills the map with fixed request keys, device and OS data, the first
 * matching stack frame, the full trace with causes, user or IMSI identity, a timestamp and the app
 * version. It then runs saveCrashInfo2File, which serializes, uploads and clears the map. Each
 * step catches its own exceptions, so a failure while reporting is only logged.
 */
package com.lorroza.cus.client.pub.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ExceptionUtil{  
    
    private final static String TAG = "ExceptionUtil";  
    
    private Context mContext;
    
    /**
     * Produces the 14-digit QCREATEDATETIME value, year first down to seconds.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    
    public ExceptionUtil(Context context){  
        mContext = context;  
    }  
   
    /**
     * Collects and then saves on the calling thread; the map is cleared after saving whether or
     * not the upload worked.
     */
    public void saveException(Throwable ex){  
        //获取异常信息
        Map<String, Object> mapParam = getExceptionInfo(ex);
        //信息保存
        saveCrashInfo2File(ex,mapParam);
    }    
    
    /**
     * 获取异常的详细信息 
     * @param ex
     * @return
     */
    private Map<String, Object> getExceptionInfo(Throwable ex){
    	String className = "";
    	Map<String, Object> mapParam=new HashMap<String,Object>();
    	try{
    		
    		// Fixed request keys and values sent unchanged with every report.
    		mapParam.put("sqlKey", "sys_save_exception_info_sql");
    		mapParam.put("sqlType", "proc");
    		//SQL KEY
    		mapParam.put("QSQLKEY", "CLIENT_NO_SQL");
    		//异常来源
    		mapParam.put("QEXCEPTION_HAPPEND_FROM", "200");
    		//设备机型
    		mapParam.put("QEXCEPTION_PHONE_TYPE", Config.getDeviceType());
    		//系统版本
    		mapParam.put("QOS_VERSION", Config.getOsVersion());
    		//异常类型 java.lang.NullPointerException
    		mapParam.put("QEXCEPTION_CLASS", ex.getClass().getName());
    		// Scans frames from the top, records file, method and line of the first frame whose
    		// class name contains one of the listed package strings, then stops; if no frame
    		// matches, those three location keys are absent from the map.
    		StackTraceElement[] trace = ex.getStackTrace();
    		int i = 0;
    		while(i<trace.length){
    			StackTraceElement stackTrace = trace[i];
    			//异常信息包含包路径
    			className = stackTrace.getClassName();
    			if(className.indexOf("com.android.orderlier") != -1 ||
    					className.indexOf("com.android.orderlier0") != -1 ||
    					className.indexOf("com.android.logistics") != -1 ||
    					className.indexOf("com.android.orderliers") != -1){
    				//文件名
    				mapParam.put("QEXCEPTION_HAPPEND_CLASS", stackTrace.getFileName());
    				//方法名
    				mapParam.put("QEXCEPTION_HAPPEND_METHOD", stackTrace.getMethodName());
    				//行数
    				mapParam.put("QEXCEPTION_HAPPEN_LINENUMBER", stackTrace.getLineNumber());
    				break;
    			}
    			++i;
    		}
    		//详细的异常信息  
    		Writer writer = new StringWriter();    		
    		PrintWriter printWriter = new PrintWriter(writer);  
    		ex.printStackTrace(printWriter);  
    		// After the full trace, each cause in the chain is printed again on its own into the
    		// same writer.
    		Throwable cause = ex.getCause();  
    		while (cause != null) {  
    			cause.printStackTrace(printWriter);  
    			cause = cause.getCause();  
    		}   
    		printWriter.close();  
    		String result = writer.toString();  
    		//异常信息
    		mapParam.put("QEXCEPTION_DETAIL_INFO", result);
    		
    		
    		//处理用户信息
    		DatabaseHelper sqlutil = new DatabaseHelper(mContext);
    		// A new DatabaseHelper is built from mContext here. When no user is stored, both
    		// QUSER_ID and QCOMPANY_ID get the IMSI, or the empty string when it is null or empty.
    		UserInfo user = sqlutil.getUserInfo();
    		if (user != null) { // 如果用户登录了，保存用户信息
    			// 用户id
    			mapParam.put("QUSER_ID", user.getUserId());
    			mapParam.put("QCOMPANY_ID", user.getCompId());
    		} else { // 如果用户没有登录，获取手机的IMSI保存        
		        // 用户id
		        String userId = CommUtil.getIMSI(mContext);
		        if(userId == null || "".equals(userId)){
	        		userId = "";
	        	}
		        // 公司id
		        String companyId = CommUtil.getIMSI(mContext);
		        if(companyId == null || "".equals(companyId)){
	        		companyId = "";
	        	}
	        	mapParam.put("QUSER_ID", userId);
        		mapParam.put("QCOMPANY_ID", companyId);
    		}    		
    		
    		//创建时间
    		mapParam.put("QCREATEDATETIME", formatter.format(new Date()));
    		
    		collectDeviceInfo(mContext,mapParam);
    	}catch (Exception e) {  
            e.printStackTrace();  
            Log.i(TAG, "异常信息处理失败！");
        }
    	 	
		return mapParam;
    }
    
    /** 
     * 收集设备参数信息 
     * @param ctx 
     * @param mapParam 
     */  
    private void collectDeviceInfo(Context ctx,Map<String, Object> mapParam) {  
        // Stores versionName as QEXCEPTION_VERSION_NUMBER, using "MP" when the name or package
        // info is null; if the lookup throws, the key is left out.
        try {  
            PackageManager pm = ctx.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),  
                    PackageManager.GET_ACTIVITIES);  
            if (pi != null) {
            	String versionName;
                if(pi.versionName == null){
                	versionName = "MP";
                }else{
                	versionName = pi.versionName;
                }
                //版本号
                mapParam.put("QEXCEPTION_VERSION_NUMBER", versionName);
            }else{
            	//版本号
                mapParam.put("QEXCEPTION_VERSION_NUMBER", "MP");
            }
        } catch (PackageManager.NameNotFoundException e) {  
            Log.e(TAG, "an error occured when collect package info", e);  
        }  
        
    }  
    
    /** 
     * 上传错误信息，失败时保存到文件中 
     * @param ex 
     * @param mapParam 
     */  
    private void saveCrashInfo2File(Throwable ex,Map<String, Object> mapParam) {         
        try {             
            // The report counts as failed when the service returns null or code "99". Only then is
            // it written to disk, and only when CommUtil reports an SD card.
            String reqxml = JsonTool.maptojson(mapParam);  
            PubCommonServiceImpl pcs = new PubCommonServiceImpl();
            PubData pubdata = pcs.updateData(reqxml);
            //存放日志
            if(pubdata == null || "99".equals(pubdata.getCode())){ 
            	if(CommUtil.isExsitSdCard()){
            		String dir = Environment.getExternalStorageDirectory() +  "/wqsa/" + "exceptionHandler";  
            		String filePath =   Environment.getExternalStorageDirectory() +   
            				"/wqsa/" + "exceptionHandler" + "/" + "exceptionInfo.txt";  
            		 //检查目录 
                    File exceptionInfo_dir = new File(dir);  
                    if(!exceptionInfo_dir.exists()) {  
                        exceptionInfo_dir.mkdirs();   
                    }
                    File exceptionFile = new File(filePath);
                    BufferedWriter out;
                    // An existing file is opened for append; each report is followed by ";", so
                    // reports in the file are separated by semicolons.
                    if(exceptionFile.exists()){
                        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exceptionFile,true)));
                    }else{
                        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exceptionFile)));
                    }            		 
                    out.write(reqxml+";");    
            		out.flush();                     
            		out.close();
            		
            	}
            }                       
            // Cleared on the success path and also in the catch below, so the caller's map is
            // empty after saving either way.
            mapParam.clear();             
        } catch (Exception e) {  
            e.printStackTrace();   
            mapParam.clear();  
            Log.e(TAG, "异常信息保存失败！"); 
        } 
        
    }
     
}
