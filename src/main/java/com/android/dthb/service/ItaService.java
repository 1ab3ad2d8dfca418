/*
 * Runs voice dictation as a background service that broadcasts drive. onCreate sets up the speech
 * SDK, registers a receiver for action.voiceReceive, and builds the recognizer and its dialog.
 * Each such broadcast records the target field number, configures the recognizer from saved
 * settings and shows the dialog. Text recognized in the dialog is parsed and sent back as an
 * action.voicesend broadcast limited to this package, carrying the text and the echoed number.
 */
package com.android.dthb.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.lorroza.cus.client.pub.util.XmlUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

public class ItaService extends Service {

	// 语音听写对象
	private SpeechRecognizer mIat;
	private EditText mResultText;
	// 引擎类型
	private String mEngineType = SpeechConstant.TYPE_CLOUD;
	/**
	 * Holds the settings that setParam reads. onCreate assigns it twice, and the second
	 * assignment, the com.iflytek.setting file, is the one that stays.
	 */
	private SharedPreferences mSharedPreferences;
	private Dialog dialog;
	// 语音听写UI
	private RecognizerDialog iatDialog;

	private View view;
	private ImageView photo;
	private ProgressBar progress;
	/**
	 * Index from the last voiceReceive broadcast, or 1 when that extra is absent. It is echoed
	 * unchanged in every voicesend result so the requester knows which field the text belongs to.
	 */
	private int numberOfEditText;
	private Toast mToast;

	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mSharedPreferences = getSharedPreferences(getPackageName(),
				Activity.MODE_PRIVATE);
		// Initialises the speech SDK with the engine mode and app id before the recognizer and
		// dialog below are created.
		SpeechUtility.createUtility(getApplicationContext(),
				"engine_mode=msc,appid=YOUR_APP_ID");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voiceReceive");
		// Every action.voiceReceive broadcast opens the dictation dialog; from Android 13 on (the
		// flag doesn't exist before) only this app's reach it. The receiver is unregistered in
		// onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(voiceReceiveBroadcastReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(voiceReceiveBroadcastReceiver, intentFilter);
		}

		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);
		// A service has no activity window, so the dialog is given the system alert window type in
		// order to be shown from here.
		iatDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		iatDialog.setCanceledOnTouchOutside(false);
		mSharedPreferences = this.getSharedPreferences(
				"com.iflytek.setting", Activity.MODE_PRIVATE);
		mToast = Toast.makeText(ItaService.this, "", Toast.LENGTH_SHORT);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		

	}

	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// photo and progress are the views that printresult looks up in the voicecall layout,
			// so they must be set before these callbacks run. The icon shows while speech is heard
			// and the spinner while it is processed.
			photo.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		}

		@Override
		public void onError(SpeechError error) {
			System.out.println("jjjjjjjjjjjjjjj");
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void onEndOfSpeech() {
			photo.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = XmlUtil.parseIatResult(results.getResultString());
			if (dialog != null) {
				dialog.dismiss();
			}

			Intent intent = new Intent();
			intent.setAction("action.voicesend");
			intent.setPackage(getPackageName());
			intent.putExtra("msg", text);
			intent.putExtra("number", numberOfEditText);
			sendBroadcast(intent);
		}

		@Override
		public void onVolumeChanged(int volume) {
			System.out.println("uuuuuuu");
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			System.out.println("0000000");
		}
	};

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering first stops new broadcasts from reaching a recognizer that is about to be
		// torn down.
		unregisterReceiver(voiceReceiveBroadcastReceiver);
		mIat.cancel();// 取消识别回调
		mIat.destroy();// 销毁对象
	}

	/**
	 * Builds a top-aligned, non-cancelable popup from the voicecall layout and keeps its icon and
	 * spinner views in photo and progress. It only prepares the dialog and does not show it.
	 */
	private void printresult() {
		view = LayoutInflater.from(ItaService.this).inflate(
				R.layout.voicecall, null);
		dialog = new Dialog(ItaService.this, R.style.transparentFrameWindowStyle);
		photo = (ImageView) view.findViewById(R.id.voice);
		progress = (ProgressBar) view.findViewById(R.id.waiting);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.WRAP_CONTENT; // 宽度
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(false);
	}

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onError(SpeechError arg0) {

		}

		// Runs for every result chunk, whether isLast is true or false. One utterance can
		// therefore produce several voicesend broadcasts, each holding only that chunk's text.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = XmlUtil.parseIatResult(results.getResultString());

			Intent intent = new Intent();
			intent.setAction("action.voicesend");
			// setPackage keeps the reply inside this app, so only its own receivers get the
			// recognized text.
			intent.setPackage(getPackageName());
			intent.putExtra("msg", text);
			intent.putExtra("number", numberOfEditText);
			sendBroadcast(intent);

		}

		

	};
	private BroadcastReceiver voiceReceiveBroadcastReceiver = new BroadcastReceiver() {

		// 广播接收到通收消息后调用
		@Override
		public void onReceive(Context arg0, Intent intent) {

			if (intent.getAction().equals("action.voiceReceive")) {
				// 传递label及顺序
				numberOfEditText = intent
						.getIntExtra("number", 1);

				// Parameters are reset and reapplied on every request, so changes to the saved
				// settings take effect at the next dictation.
				setParam();
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
			}
		}

	};


	/**
	 * Applies the settings file to mIat: it clears earlier parameters, sets the cloud engine and
	 * JSON output, then sets the language, silence timeouts, punctuation and audio save path. For
	 * example, a stored value of en_us sets only LANGUAGE to en_us. Any other value, such as the
	 * default mandarin, sets LANGUAGE to zh_cn and passes that value through as ACCENT.
	 */
	@SuppressWarnings("deprecation")
	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
				mIat.setParameter(SpeechConstant.ASR_PTT,mSharedPreferences.getString("iat_punc_preference","1"));
		// Recorded audio is written to the same file under the iflytek folder of external storage
		// on every session.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
						Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
	}
}
