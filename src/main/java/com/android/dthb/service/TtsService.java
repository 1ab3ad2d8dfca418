/*
 * Reads a text aloud through the speech synthesizer under broadcast control. Each start intent
 * stores its text extra in source and reapplies the voice settings. An action.voicereader
 * broadcast then resumes (flag 1 or missing), pauses (flag 2) or starts speaking source (flag 3),
 * and sets state to 1. While speaking, the listener broadcasts action.refreshProgress with the
 * buffering and playing percentages. It also sends action.readersend when playback reaches 100
 * percent and again on error-free completion, so one finished text can send readersend twice.
 */
package com.android.dthb.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class TtsService extends Service {

	private SpeechSynthesizer mTts;
	/**
	 * Text from the latest start intent; flag 3 speaks whatever is stored here, which is null if
	 * no start intent has arrived.
	 */
	private String source;
	// 引擎类型
	private String mEngineType = SpeechConstant.TYPE_CLOUD;
	private int mPercentForBuffering = 0;
	private int mPercentForPlaying = 0;
	private SharedPreferences mSharedPreferences;
	private Toast mToast;
	private String voicer="xiaoyan";
	/**
	 * 0 until the first voicereader broadcast, then 1 for the rest of the service's life. While it
	 * is 0, the listener pauses playback as soon as playback begins, buffers or progresses.
	 */
	private int state=0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mSharedPreferences = this.getSharedPreferences(
				getPackageName(), Activity.MODE_PRIVATE);
		// 设置你申请的应用appid
		SpeechUtility.createUtility(getApplicationContext(),
				"engine_mode=msc,appid=YOUR_APP_ID");
		// Formatted once here with both percentages still 0; later progress does not change this
		// toast's text.
		mToast = Toast.makeText(TtsService.this, String.format(getString(R.string.tts_toast_format),mPercentForBuffering, mPercentForPlaying), Toast.LENGTH_LONG);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicereader");
		registerReceiver(voicereaderBroadcastReceiver, intentFilter);
		Setting.showLogcat(false);
		mTts = SpeechSynthesizer.createSynthesizer(TtsService.this, mTtsInitListener);
		
		// Replaces the preference file chosen above; setParam reads speed, pitch, volume and
		// stream type from this one.
		mSharedPreferences = this.getSharedPreferences(
				"com.iflytek.setting", Activity.MODE_PRIVATE);

				
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A restarted service can be handed a null intent, and in that case source and the
		// parameters keep their previous values.
		if(intent!=null){
			 source = intent.getStringExtra("text");
			 System.out.println("source=="+source);
			 int flag = intent.getIntExtra("flag", 1);
		setParam();
		}
	}


	private BroadcastReceiver voicereaderBroadcastReceiver = new BroadcastReceiver() {

		// 广播接收到通收消息后调用
		@Override
		public void onReceive(Context arg0, Intent intent) {

			if (intent.getAction().equals("action.voicereader")) {
				// Set before any action, so from now on the listener forwards progress instead of
				// pausing.
				state=1;
				int flag=intent.getIntExtra("flag", 1);
				System.out.println("flag===="+flag);
				// A missing flag defaults to 1, so a bare broadcast resumes speaking.
				if(flag==1){
					mTts.resumeSpeaking();
				}else if(flag==2){
					mTts.pauseSpeaking();
				}else if(flag==3){
					
					
					
					// startSpeaking reports failure through its returned code, where 0 means
					// success, and the printed lines let that code be read in the log.
					int code =mTts.startSpeaking(source, mTtsListener);
					System.out.println("code==="+code);
					System.out.println("ErrorCode.SUCCESS===0");
					System.out.println("ErrorCode.ERROR_COMPONENT_NOT_INSTALLED===21001");
				}
			}
		}

	};
	
	/**
	 * 参数设置
	 */
	private void setParam() {
		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
			// The cloud branch uses voicer as the voice and reads speed, pitch and volume from the
			// settings file, each defaulting to 50. Parameters were cleared just above, so nothing
			// from an earlier text carries over.
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			// 设置在线合成发音人
			mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
			// 设置合成语速
			mTts.setParameter(SpeechConstant.SPEED, mSharedPreferences.getString("speed_preference", "50"));
			// 设置合成音调
			mTts.setParameter(SpeechConstant.PITCH, mSharedPreferences.getString("pitch_preference", "50"));
			// 设置合成音量
			mTts.setParameter(SpeechConstant.VOLUME, mSharedPreferences.getString("volume_preference", "50"));
			// 设置播放器音频流类型
			mTts.setParameter(SpeechConstant.STREAM_TYPE, mSharedPreferences.getString("stream_preference", "3"));
		} else {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
			mTts.setParameter(SpeechConstant.VOICE_NAME,"");
		}
	}

	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			if(state==0){
			mTts.pauseSpeaking();
			}
		}

		@Override
		public void onSpeakPaused() {
			
		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			// 合成进度
			mPercentForBuffering = percent;
			
			if(state==0){
				mTts.pauseSpeaking();
			}

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// 播放进度
			mPercentForPlaying = percent;

			
			if(state==0){
				mTts.pauseSpeaking();
			}else{
				 // Both percentages go out together so one receiver can show buffering and
				 // playback at once.
				 Intent intent0 = new Intent("action.refreshProgress");
				 
				 
				 intent0.putExtra("mPercentForBuffering", mPercentForBuffering);
				 intent0.putExtra("mPercentForPlaying", mPercentForPlaying);
				 
				TtsService.this. sendBroadcast(intent0);
				
	            }
			// Checked on every progress callback whatever the state.
			if (mPercentForPlaying == 100) {
				Intent intent0 = new Intent("action.readersend");
				TtsService.this.sendBroadcast(intent0);
			}
			
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error == null) {
				Intent intent0 = new Intent("action.readersend");
				TtsService.this.sendBroadcast(intent0);
			}

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		/*
		* 退出时释放连接
		*/
		mTts.stopSpeaking();
		// stopSpeaking ends any playback before destroy releases the synthesizer.
		mTts.destroy();
	}
	private InitListener mTtsInitListener =
	 new InitListener() {
	 @Override
	 public void onInit(int code) {
	 if (code != ErrorCode.SUCCESS) {
		 String tip = "\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + code;
	 }
	 }
	 };
}
