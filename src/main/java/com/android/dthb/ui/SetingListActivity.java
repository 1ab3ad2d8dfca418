/*
 * Builds the settings screen, where each row opens a password, help or feedback screen, logs out,
 * checks for a new version, or opens or downloads a separate hazard-inspection client. The version
 * check runs on a worker thread and posts its result to `handler` with what 1, which shows an
 * update dialog. The choice the user makes in any `MyDialog` comes back through `recClick`, keyed
 * on the dialog title. `downFile` streams the package on another thread, posting progress as what
 * 6 and completion as what 7, then `down` queues `update` on the main thread to check the file and
 * start the installer. `filepath` is set by the handler and read by `recClick`, and the two size
 * fields are written by the download thread and read by the handler.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.service.MessageService;
import com.android.dthb.widget.FadingTextView;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.CrashApplication;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ExceptionUtil;
import com.gyf.barlibrary.ImmersionBar;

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

//系统设置列表
public class SetingListActivity extends Activity implements MyDialog.Receive
{
	private TextView message;
	private static final String TAG = "SetingListActivity";
	private RelativeLayout version_update_layout;
	private RelativeLayout password_update_layout;
	private RelativeLayout about_layout;
	private RelativeLayout feedback_layout;
	private RelativeLayout exit_layout;
	private LinearLayout shengchan_layout;
	private LinearLayout yinhuan_layout;
	private UserInfo user = null;
	private ProgressDialog progressDialog = null;
	private String filepath = "";//服务端文件路径
	private DatabaseHelper sqlutil;
	private CustomDialog dowmTipDlg;
	/**
	 * Bytes written so far in the current download; reset to 0 at the start of each download and
	 * read by handler case 6.
	 */
	int downLoadFileSize;
	/**
	 * Content length reported by the response entity; Apache HttpClient gives a negative value
	 * when the length is unknown, and then case 6 shows no percentage.
	 */
	long fileSize;
	/**
	 * Texts that the fading text view cycles through on this screen.
	 */
	private String[] names = { "当前系统为示例环保工作系统", "当前系统为示例环保工作系统" };//提示文字内容
	/**
	 * Menu class name passed by the caller; it is only logged here.
	 */
	String activityNames = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);			
		setContentView(R.layout.setting);	
        //初始化状态条
        ImmersionBar.with(this).fitsSystemWindows(true,R.color.dthb_blue).init();
		Intent i = getIntent();
		// A missing extra becomes an empty string, so the log line never prints null.
		activityNames = i.getStringExtra("activityNames") == null ? "" : i.getStringExtra("activityNames") + "";
		Log.d(TAG, "菜单对应的类名" + activityNames);
        FadingTextView fadingtextview = (FadingTextView) findViewById(R.id.fadingtextview);
	 
        fadingtextview.setTexts(
            names
             );
			 fadingtextview.setTimeout(2.0, 2);//两秒
		View myTitleView = findViewById(R.id.headview);
		TextView title_tv = (TextView) myTitleView.findViewById(R.id.title_text);
        sqlutil = new DatabaseHelper(this);
        // Null when no login is stored; the password and feedback rows check it before opening
        // their screens.
        user = sqlutil.getUserInfo();
		Button goback = (Button) myTitleView.findViewById(R.id.btn_back);
		goback.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SetingListActivity.this.finish();
			}
		});
		title_tv.setText("系统设置");
		Button btn_next = (Button) myTitleView.findViewById(R.id.btn_next);//下一步
		btn_next.setVisibility(View.INVISIBLE);
		exit_layout = (RelativeLayout) findViewById(R.id.exit_layout);
		//退出系统
		exit_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The title "温馨提示" is the key `recClick` uses to recognise the logout
				// confirmation, so changing it here breaks logout.
				MyDialog dialog = new MyDialog(SetingListActivity.this, R.style.Theme_dialog, "温馨提示", "你确定要退出" + getString(com.chad.library.R.string.app_name) + "吗？", "确定", "取消", null);
				dialog.setCallfuc(SetingListActivity.this);
				dialog.show();
			}
		});
		shengchan_layout = (LinearLayout) findViewById(R.id.shengchan_layout);
		yinhuan_layout = (LinearLayout) findViewById(R.id.yinhuan_layout);
		//修改密码
		password_update_layout = (RelativeLayout) findViewById(R.id.password_update_layout);
		//检测版本
		version_update_layout = (RelativeLayout) findViewById(R.id.version_update_layout);
		//关于
		about_layout = (RelativeLayout) findViewById(R.id.about_layout);
		//意见反馈
		feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
		
		//修改密码
		password_update_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (user != null)
				{
					Intent i = new Intent(SetingListActivity.this, UserPwdEidtActivity.class);
					startActivity(i);
				}
				else
				{
					Toast.makeText(SetingListActivity.this, "请先登录账号！", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		version_update_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The handler dismisses this dialog when the version result arrives as what 1.
				progressDialog = ProgressDialog.show(SetingListActivity.this, "提示", "正在检测最新版本！");
				getnewversioninfo();
			}
		});
		//关于
		about_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent();
				// 设置意图
				i.setClass(SetingListActivity.this, HelpActivity.class);
				startActivity(i);
			}
		});
		//意见反馈
		feedback_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (user != null)
				{
					Intent i = new Intent();
					// 设置意图
					i.setClass(SetingListActivity.this, FeedbackActivity.class);
					startActivity(i);
				}
				else
				{
					Toast.makeText(SetingListActivity.this, "请先登录账号！", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//隐患排查
		yinhuan_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				PackageManager packageManager = getPackageManager();
				// `getLaunchIntentForPackage` returns null when that package is not installed,
				// which leads to the download dialog below.
				intent = packageManager.getLaunchIntentForPackage("com.android.dtyhpc.ui");
				if (intent != null)
				{
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent);
				}
				else
				{
					MyDialog dialog = new MyDialog(SetingListActivity.this, R.style.Theme_dialog, "应用下载", "您需要下载隐患排查客户端吗？", "确定下载", "取消", null);
					dialog.setCallfuc(SetingListActivity.this);
					dialog.show();
				}
			}
		});	
		// The download dialog is built once, and its message `TextView` is reused for every
		// progress update.
		dowmTipDlg = new CustomDialog(this);
		message = (TextView) dowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);

			
	}
	
	//保存登录选项
	public void OnChanged(String strName, boolean CheckState)
	{
		// Only option "2" is saved; `commit` writes the preference synchronously.
		if (strName.equals("2"))
		{
			SharedPreferences sp = getSharedPreferences("user_option", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if (CheckState == true)
			{
				editor.putBoolean("islogin", true);
				editor.commit();
			}
			else
			{
				editor.putBoolean("islogin", false);
				editor.commit();
			}
		}
	}
	
	/**
	 * Sends the app name, the regional code plus version code, and the platform to a stored
	 * procedure; the result comes back to `handler` as what 1.
	 */
	private void getnewversioninfo()
	{
		new Thread()
		{
			public void run()
			{
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("versionname", Config.getAppName(SetingListActivity.this));// versionName：版本名
				// The regional code and version code are joined as strings, e.g. "abc" and 12 give
				// "abc12".
				resMap.put("locversioncode", Config.getConfigInfo(getApplicationContext(), "PINYIN") + Config.getVersionCode(SetingListActivity.this));// locversioncode=区域拼音+版本号
				resMap.put("versiontype", "apk");//平台
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "sql_custom_version_detection_client");
				new PubCommonServiceImpl().loadDataList(resMap, handler, 1);
			}
		}.start();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so `handleMessage` and
	 * posted runnables run on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					if (progressDialog != null)
					{
						progressDialog.dismiss();
					}
					PubDataList data = (PubDataList) msg.obj;
					System.out.println("data>>>>>" + data);
					System.out.println("data.getCode()>>>>>" + (data != null ? data.getCode() : null));
					// A null result or null code shows a failure toast; a non-null code other than
					// "00" shows nothing.
					if (null == data || null == data.getCode())
					{
						Toast.makeText(SetingListActivity.this, "检测版本失败！", Toast.LENGTH_LONG).show();
					}
					else
					{
						if (null != data && "00".equals(data.getCode()))
						{
							// The first row's QCODE "00" means the installed version is current;
							// any other value means an update is available.
							String Qcode = (String) (data.getData().get(0).get("QCODE"));
							if ("00".equals(Qcode))
							{
								Toast.makeText(SetingListActivity.this, "您已经是最新版本！", Toast.LENGTH_LONG).show();
							}
							else
							{
								// Saved so that `recClick` can build the download URL once the
								// user confirms.
								filepath = (String) (data.getData().get(0).get("QFILEPATH"));
								// Semicolons in the description become line breaks, e.g. "fix
								// a;fix b" shows as two lines.
								isUpdate(((String) (data.getData().get(0).get("QVERSIONDESC"))).replaceAll(";", "\n"));
							}
							
						}
					}
					break;
				case 6:
					if (fileSize > 0)
					{
						// Computed in long so large byte counts cannot overflow, e.g. 512000 of
						// 1024000 bytes gives 50.
						int result = (int) (downLoadFileSize * 100L / fileSize);
						message.setText("已下载" + result + "%");
					}
					break;
				case 7:
					message.setText("下载完成");
				    break;
	          }
		}
	};
	
	/**
	 * Opens the update dialog; its title "应用更新" is what `recClick` matches.
	 */
	public void isUpdate(String versiondesc)
	{
		MyDialog dialog = new MyDialog(this, R.style.Theme_dialog, "应用更新", versiondesc + "\n您需要更新新版本吗？", "确定更新", "取消更新", null);
		dialog.setCallfuc(this);
		dialog.show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void recClick(String name, int type, Map<String, Object> msg)
	{
		if ("应用更新".equals(name))
		{
			if (type == 0)
			{
				// The URL is the update server prefix plus the server file path, and the file is
				// saved under the regional code with an .apk suffix.
				downFile(Config.get_UPDATE_SERVER() + filepath, Config.getConfigInfo(getApplicationContext(), "PINYIN") + ".apk");
			}
		}
		else if ("温馨提示".equals(name))
		{
			if (type == 0)
			{
				// Logout deletes the stored user, reports `RESULT_OK` to the caller, stops
				// `MessageService` and closes the screen.
				sqlutil.delUser();
				setResult(RESULT_OK);
				stopService(new Intent(CrashApplication.getAppContext(), MessageService.class));
				finish();
			}
		}
		else if ("应用下载".equals(name))
		{
			if (type == 0)
			{
				downFile("https://downloads.example/client.apk", "dxtk.apk");
			}
		}
	}

	
	/**
	 * Shows the progress dialog on the calling thread, then downloads on a worker thread; on
	 * success it hands off to `down`, and on an exception it calls `downFailed`.
	 */
	void downFile(final String url, final String file_name)
	{
		message.setText("正在下载...");
		dowmTipDlg.show();
		
		new Thread()
		{
			public void run()
			{
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try
				{
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					fileSize = entity.getContentLength();
					is = entity.getContent();
					if (is != null)
					{
						
						// From Android N on, the file goes to the app's internal files directory,
						// otherwise to the external storage root; `update` uses the same rule to
						// find it.
						File file = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory(), file_name);
						fileOutputStream = new FileOutputStream(file);
						
						byte[] buf = new byte[1024];
						int ch = -1;
						downLoadFileSize = 0;
						// Copies in 1024-byte chunks and posts a progress message after every
						// chunk.
						while ((ch = is.read(buf)) != -1)
						{
							fileOutputStream.write(buf, 0, ch);
						    downLoadFileSize += ch;
							sendMsg(6);
				        	
						}
						
					}
					dowmTipDlg.dismiss();
					sendMsg(7);
			    	
					fileOutputStream.flush();
					if (fileOutputStream != null)
					{
						fileOutputStream.close();
					}
					
					// Queues the install step on the main thread after the file is closed.
					down(file_name);
				}
				catch (ClientProtocolException e)
				{
					// Both exception kinds are recorded through `ExceptionUtil` and end in
					// `downFailed`.
					ExceptionUtil expUtil = new ExceptionUtil(SetingListActivity.this);
					expUtil.saveException(e);
					e.printStackTrace();
					downFailed();
				}
				catch (IOException e)
				{
					ExceptionUtil expUtil = new ExceptionUtil(SetingListActivity.this);
					expUtil.saveException(e);
					e.printStackTrace();
					downFailed();
				}
				finally
				{
					if (is != null)
					{
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					if (fileOutputStream != null)
					{
						try
						{
							fileOutputStream.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			
		}.start();
		
	}
	
	void sendMsg(int flag)
	{
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	/**
	 * Posts to the handler so that the dismissal and the toast run on the main thread.
	 */
	private void downFailed()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				dowmTipDlg.dismiss();
				Toast.makeText(SetingListActivity.this, "下载失败！", Toast.LENGTH_LONG).show();
			}
		});
	}

	
	/**
	 * Runs `update` on the main thread through the handler, then sends one more message carrying a
	 * string array.
	 */
	void down(final String file_name)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				update(file_name);
				Message msg = handler.obtainMessage();
				msg.obj = new String[]{"13", null, null, null, null};
				handler.sendMessage(msg);
			}
		});
	}
	
	void update(String file_name)
	{
		// Must resolve to the same directory that `downFile` wrote to.
		File apk = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : Environment.getExternalStorageDirectory(), file_name);
		// If `Config.isSignedAsApp` rejects the file, a toast asks the user to download again and
		// no installer is started.
		if (!Config.isSignedAsApp(this, apk))
		{
			Toast.makeText(SetingListActivity.this, "更新文件校验失败，请重新下载！", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(FileProvider.getUriForFile(this, "com.android.dtaq.ui.provider", apk), "application/vnd.android.package-archive");
		}
		else
		{
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		}
		startActivity(intent);
	}
}
