/*
 * Polls the server for the count of pending work items and mirrors it on the launcher icon badge.
 * onCreate marks the service as running in the messageoption preferences and starts the first
 * poll. Each poll sleeps 30 seconds on a new thread, then asks PubCommonServiceImpl to run a
 * stored procedure and report to handler. The handler sets or clears the badge and, while flag is
 * true, schedules the next poll, so polls follow one another in a single chain.
 */
package com.android.dthb.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CrashApplication;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MessageService extends Service {
	private HashMap<Integer, Integer> map;
	private SoundPool soundpool;
	private boolean flag = true;
	private int poolcount = 0;
	private String empid;
	private int cycle=30*1000;//循环间隔时间
	/**
	 * Retry budget for null results: 3, 2, 1 and at 0 the service stops, so the third null result
	 * ends polling.
	 */
	private int count=3;//失败次数（服务器连接失败，或者网络连接失败）

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		System.out.println("Service is Created");
		SharedPreferences pref = getSharedPreferences("messageoption",
				MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = pref.edit();
		// Clearing first means isService is the only entry left in messageoption while the service
		// runs.
		editor.clear().commit();
		// 记录服务启动状态
		editor.putString("isService", "1");
		editor.commit();
		getmessage();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SharedPreferences pref = getSharedPreferences("messageoption",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
		flag = false;
		System.out.println("Service is Destroyed");
	}

	private void getmessage() {

		/**
		 * 创建线程，延时后从服务器获取待办数量
		 */
		new Thread() {
			// A poll already asleep when onDestroy runs still sends its request; flag only stops
			// the handler from scheduling another.
			public void run() {
				try {
					sleep(cycle);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "DTHB_ANDROID_POINT_PKS.QUERY_MYWORK_COUNT");
				PubCommonServiceImpl service = new PubCommonServiceImpl();
				service.loadData(resMap, handler, 0);
			}
		}.start();
	}

	/**
	 * Created during service construction, so it is bound to the main thread's looper and its
	 * callbacks run there rather than on the polling thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				PubData pubdd = (PubData)msg.obj;
				if(pubdd!=null){
					int count=0;
					if(pubdd.getData().get("ALLCOUNTS")==null){
						count=0;
					}else{
						// ALLCOUNTS arrives as a String, and Integer.valueOf throws
						// NumberFormatException for anything that isn't a decimal integer.
						count=Integer.valueOf((String) pubdd.getData().get("ALLCOUNTS"));
					}
				System.out.println("count>>>>>>>>>>"+count);  
				if(count>0){
					ShortcutBadger.applyCount(CrashApplication.getAppContext(), count);
				}else{
					ShortcutBadger.removeCount(CrashApplication.getAppContext());
				}
				if (flag) {
					getmessage();
				}
				}else{
					// This count is the field, because the local one above exists only in the
					// non-null branch. It is never reset, so three null results in total,
					// consecutive or not, stop the service.
					count--;
					if (count==0) {
						stopService(new Intent(CrashApplication.getAppContext(), MessageService.class));
					} else if (flag) {
						getmessage();
					}
					
					
				}
			}

		}
	};

}
