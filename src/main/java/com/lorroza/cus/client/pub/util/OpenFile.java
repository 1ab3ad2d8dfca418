/*
 * Maps a file path to an ACTION_VIEW intent whose MIME type is chosen from the file's extension.
 * openFile checks that the file exists and lowercases the extension. It sends video and audio
 * extensions to their own builders and every other extension, unknown ones included, to
 * commonOpenFileWithType. All three builders attach the file and its type through
 * FileProviderUtils.setIntentDataAndType.
 */
package com.lorroza.cus.client.pub.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class OpenFile {
	/**
	 * Wildcard type used by the default case, so an extension not listed below still yields an
	 * intent that any viewer can claim.
	 */
	private final static String DATA_TYPE_ALL = "*/*";
	private final static String DATA_TYPE_APK = "application/vnd.android.package-archive";
	private final static String DATA_TYPE_VIDEO = "video/*";
	private final static String DATA_TYPE_AUDIO = "audio/*";
	private final static String DATA_TYPE_HTML = "text/html";
	private final static String DATA_TYPE_IMAGE = "image/*";
	private final static String DATA_TYPE_PPT = "application/vnd.ms-powerpoint";
	private final static String DATA_TYPE_EXCEL = "application/vnd.ms-excel";
	private final static String DATA_TYPE_WORD = "application/msword";
	private final static String DATA_TYPE_CHM = "application/x-chm";
	private final static String DATA_TYPE_TXT = "text/plain";
	private final static String DATA_TYPE_PDF = "application/pdf";
	
	public static Intent openFile(String filePath){
		
		File file = new File(filePath);
		// A missing file yields null rather than an intent, so callers must null-check before
		// starting an activity.
		if(!file.exists()) {
			return null;
		}
		
		/* 取得扩展名 */
		String end=file.getName().substring(file.getName().lastIndexOf(".") + 1,file.getName().length()).toLowerCase();
        
        /* 依扩展名的类型决定MimeType */
		switch(end){
		// The key is the text after the last dot, lowercased, so "Clip.MP4" gives "mp4". A name
		// with no dot gives lastIndexOf -1, so the whole name, e.g. "readme", becomes the key and
		// falls to the default case.
		case "3gp":
		case "mp4":
			return  openVideoFileIntent(CrashApplication.getAppContext(),file);
		case "m4a":
		case "mp3":
		case "mid":
		case "xmf":
		case "ogg":
		case "wav":
		case "amr":
			return openAudioFileIntent(CrashApplication.getAppContext(),file);
		// The older and the newer Word extensions share one MIME type, so .docx files are offered
		// to apps registered for application/msword; the Excel pair below works the same way.
		case "doc": 
		case "docx": 
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_WORD);
		case "xls": 
		case "xlsx":
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_EXCEL);
			
		case "jpg": 
		case "gif": 
		case "png": 
		case "jpeg": 
		case "bmp":
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_IMAGE);
		case "txt": 
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_TXT);
		case "htm": 
		case "html": 
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_HTML);
		case "apk": 
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_APK);
			
		case "ppt": 
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_PPT);
		case "pdf": 
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_PDF);
		case "chm": 
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_CHM);
		default:
			return commonOpenFileWithType(CrashApplication.getAppContext(),file,DATA_TYPE_ALL);
		}
	}
	/**
	 * Builds a VIEW intent for the file with the given MIME type
	 * @param file
	 * @param type
	 */
	public static Intent commonOpenFileWithType(Context mContext, File file, String type) {
		// Generic builder: it adds FLAG_ACTIVITY_NEW_TASK and the DEFAULT category, and passes
		// true as the last argument to FileProviderUtils, unlike the video and audio builders.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		FileProviderUtils.setIntentDataAndType(mContext,intent, type,file,true);
		 return intent;
	}
	/**
	 * 获取视频文件意图
	 * @param file
	 * @return
	 */
	public static Intent openVideoFileIntent(Context mContext, File file){
		Intent intent = new Intent(Intent.ACTION_VIEW);		
		// Video and audio intents carry FLAG_ACTIVITY_CLEAR_TOP instead of NEW_TASK and pass false
		// to FileProviderUtils.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0); 
		intent.putExtra("configchange", 0); 
		FileProviderUtils.setIntentDataAndType(mContext,intent, DATA_TYPE_VIDEO,file,false); 
		 return intent;
	}
	/**
	 * 获取音频文件意图
	 * @param file
	 * @return
	 */
	private static Intent openAudioFileIntent(Context mContext,File file){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0); 
		intent.putExtra("configchange", 0); 
		FileProviderUtils.setIntentDataAndType(mContext,intent, DATA_TYPE_AUDIO,file,false); 
		 return intent;
	}

}
