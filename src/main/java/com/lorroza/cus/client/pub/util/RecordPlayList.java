/*
 * Records microphone audio into timestamp-named AMR files inside one folder. Each finished
 * recording is reported through a ReceiveMsg callback as the file path, the elapsed whole seconds
 * and the string "0". startRecord notes the start time and builds a fresh MediaRecorder, and
 * stopRecord or the recorder's own limit notice notes the end time and fires the callback.
 * setCallfuc must be called before any recording ends, because call uses mc without a null check.
 */
package com.lorroza.cus.client.pub.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordPlayList {
	private Activity activity = null;
	public ReceiveMsg mc;
	private MediaRecorder mediaRecorder = null;
	/**
	 * Limits handed to MediaRecorder; reaching either one makes the info listener report the
	 * recording.
	 */
	private long max_file_size;
	int max_duration_ms;
	private MediaPlayer mp;
	private long startRecordTime;
	private long endRecordTime;
	private String audioPath;
	private String path;

	/**
	 * 
	 * @param activity
	 * @param max_file_size  -- 最大文件大小
	 * @param max_duration_ms -- 最大录制时长
	 * @param audioPath  -- 文件保存路径
	 */
	public RecordPlayList(Activity activity,long max_file_size,int max_duration_ms,String audioPath) {
		// mkdir creates only the last folder of audioPath, so its parent must already exist; its
		// result is not checked.
		File file = new File(audioPath);
		if (!file.exists()) {//如果文件夹不存在
			file.mkdir();//创建文件夹
		}
		this.mp = new MediaPlayer();
		this.max_duration_ms = max_duration_ms;
		this.max_file_size = max_file_size;
		this.audioPath = audioPath;
	}

	/**
	 * Receives the file path (null if the recording failed to start), the length in seconds and a
	 * status string.
	 */
	public interface ReceiveMsg {
		public void recMsg(String msg,int l,String n);
	}

	public void setCallfuc(ReceiveMsg mc) {
		this.mc = mc;
	}	
	
	public void startRecord(ImageButton recordbtn) {
		// The start time is taken before the recorder is set up, so the reported length also
		// counts preparation time.
		startRecordTime = System.currentTimeMillis();
		initRecorder(recordbtn);
	}

	public void stopRecord(ImageButton recordbtn) {
		endRecordTime = System.currentTimeMillis();
		try {
			if (mediaRecorder != null) {//结束录制
				try {
					mediaRecorder.stop();
				} finally {
					mediaRecorder.release();
					mediaRecorder = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fires even if stop threw, with the path of the last started recording (null when it
		// failed to start).
		call(path, getRecordSeconds(), "0");
	}

	// 初始化录制器
	private void initRecorder(final ImageButton recordbtn) {
		// An earlier recorder is released before a new one replaces it, so restarting without
		// stopping still frees the old one.
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
		mediaRecorder = new MediaRecorder();
		// MediaRecorder needs this call order: source, then output format, then encoder, then the
		// output file, then prepare.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 录音麦
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 输出格式
		// Limits come from the constructor arguments.
		mediaRecorder.setMaxFileSize(max_file_size);// 输出文件大小
		mediaRecorder.setMaxDuration(max_duration_ms);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 音频编码格式
		// 监听器
		mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						switch (what) {
						// Only the two limit notices are handled and other codes are ignored. Both
						// report like stopRecord but leave the recorder unreleased, which a later
						// stopRecord still does.
						case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:// 录音时间到了
							// 在这里处理时间到后录音完成后的响应
							Toast.makeText(recordbtn.getContext(), "录音最大时间已到!", Toast.LENGTH_LONG).show();
							endRecordTime = System.currentTimeMillis();
							int time = getRecordSeconds();
							call(path, time, "0");
							break;
						case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
							Toast.makeText(recordbtn.getContext(), "录音最大长度已到!", Toast.LENGTH_LONG).show();
							endRecordTime = System.currentTimeMillis();
							time = getRecordSeconds();
							call(path, time, "0");
							break;
						}
					}
				});
		startRecord(mediaRecorder);
	}

	// 开始录制
	private void startRecord(MediaRecorder mr) {
		// Files are named by the current second, so two recordings started within one second share
		// a path.
		path = audioPath + File.separator + getFileName() + ".amr";// 输出的文件
		File file = new File(path);
		mr.setOutputFile(file.getAbsolutePath());
		// On a prepare or start failure the recorder is released and no path is kept, so no file
		// that was never written is reported.
		try {
			mr.prepare();
			mr.start();
		} catch (Exception e) {
			e.printStackTrace();
			mr.release();
			mediaRecorder = null;
			path = null;
		}
	}

	public void call(String arg, int l,String n) {
		mc.recMsg(arg,l,n);
	}
    
	public int getRecordSeconds(){
		// Integer division truncates, so 2999 ms gives 2 and Math.round receives an already whole
		// number.
		int length = (int) ((endRecordTime - startRecordTime)/1000);
		return Math.round(length);
	}
	
	public static String getFileName() {
		Date date = new Date(System.currentTimeMillis());
		// A 14-digit stamp running from year to second, in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date);
	}

}
