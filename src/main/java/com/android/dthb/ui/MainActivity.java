package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.fragment.HomeAnalysisFragment;
import com.android.dtaq.ui.homepage.fragment.HomeMineFragment;
import com.android.dtaq.ui.homepage.fragment.HomePersonnelFragment;
import com.android.dtaq.ui.homepage.fragment.HomeWorkFragment;
import com.android.dthb.ui.yh.Fragment_Menu_YH;
import com.android.dtxz.ui.newhomepages.fragment.MainNewAnalysisFragment;
import com.android.dtxz.ui.newhomepages.fragment.MainNewHomeFragment;
import com.android.dtxz.ui.newhomepages.fragment.MainNewWorkFragment;
import com.android.dxtk.util.FaceConversionUtil;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.MyDialog;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.Log;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements MyDialog.Receive {
	private Fragment[] fragments;
	private ImageView[] imagebuttons;
	private TextView[] textviews;
	private int index;
	// 当前fragment的index
	private int currentTabIndex;
	private long exitTime = 0;
	private TextView title_text;
	private TextView unread_mine_number;
	private ImageView unread_menu_number;
	private DatabaseHelper dbHelper;
	private CustomProgressDialog Dialog = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (Dialog != null) {
					Dialog.dismiss();
				}
				break;
			case 1:
				PubDataList pubData = (PubDataList)msg.obj;
				if(pubData!=null&&"00".equals(pubData.getCode())){
					final List<Map<String,Object>> list = pubData.getData();
					new Thread(new Runnable() {
						@Override
						public void run() {
							dbHelper.delDate();
							dbHelper.insert_date(list);
							SharedPreferences pre = getSharedPreferences("option", MODE_PRIVATE);
							SharedPreferences.Editor editor = pre.edit();
			            	editor.putInt("DATE_VERSION_CODE",((Double)list.get(0).get("DATE_VERSION_CODE")).intValue());
			            	editor.commit();
						}
					}).start();
				}else{
					Log.e("获取日期信息失败", "..");
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarLightMode(this);
		dbHelper = new DatabaseHelper(this);
		JPushInterface.setAlias(this, 1, dbHelper.getUserInfo().getTelphone().toUpperCase());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.unreadcount.update");
		registerReceiver(unreadReceiver, intentFilter);

		ImageView camera_imge = (ImageView) findViewById(R.id.camera_imge);
		ImageView setting_image = (ImageView) findViewById(R.id.setting_image);
		title_text = (TextView) findViewById(R.id.title_text);
		unread_mine_number = (TextView) findViewById(R.id.unread_mine_number);
		unread_menu_number = (ImageView) findViewById(R.id.unread_menu_number);
		initView();
		setting_image.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this,
						SetingListActivity.class);
				startActivityForResult(i, 0);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(MainActivity.this);
			}
		}).start();
		int target_date_version_code = getIntent().getIntExtra("DATE_VERSION_CODE", 0);
		SharedPreferences pre = getSharedPreferences("option", MODE_PRIVATE);
		int LOC_DATE_VERSION_CODE = pre.getInt("DATE_VERSION_CODE", 0);
		if(LOC_DATE_VERSION_CODE == 0||target_date_version_code > LOC_DATE_VERSION_CODE){
			getDateData();
		}
	}
	private void getDateData() {
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "sql");
		resMap.put("sqlKey", "sql_get_query_date_client");
		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadDataList(resMap, handler, 1);
	}
	private void initView() {
		RelativeLayout mLlAnalysisTabLayout = (RelativeLayout) findViewById(R.id.statistics_layout);
		Fragment_Mine fragment_mine = new Fragment_Mine();
		com.android.dthb.ui.Fragment_Menu fragment2 = new com.android.dthb.ui.Fragment_Menu();
		Fragment_Menu_YH fragment_yh = new Fragment_Menu_YH();

		DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
		UserInfo user = sqlutil.getUserInfo();

		if(user.getRoleFlag().equals("2"))	{
			mLlAnalysisTabLayout.setVisibility(View.GONE);
		}

		HomePersonnelFragment mFragmentHomePersonnel = new HomePersonnelFragment();
		HomeWorkFragment mFragmentHomeWork = new HomeWorkFragment();
		HomeAnalysisFragment mFragmentAnalysis = new HomeAnalysisFragment();
		Fragment_Decision mfragment_informationMaintenance = new Fragment_Decision();
		HomeMineFragment mFragmentHomeMine = new HomeMineFragment();
		MainNewHomeFragment mFragmentNewIndex = new MainNewHomeFragment();
		MainNewWorkFragment mFragmentNewWork = new MainNewWorkFragment();
		MainNewAnalysisFragment mFragmentNewAnalysis = new MainNewAnalysisFragment();

		fragments = new Fragment[] { mFragmentNewIndex, mFragmentNewWork,mFragmentNewAnalysis,
				mfragment_informationMaintenance, mFragmentHomeMine, fragment2,fragment_yh };
		imagebuttons = new ImageView[8];
		imagebuttons[0] = (ImageView) findViewById(R.id.ib_mine);
		imagebuttons[1] = (ImageView) findViewById(R.id.ib_menu);
		imagebuttons[2] = (ImageView) findViewById(R.id.ib_statistics);
		imagebuttons[3] = (ImageView) findViewById(R.id.ib_decision);
		imagebuttons[4] = (ImageView) findViewById(R.id.ib_contact);
		imagebuttons[5] = (ImageView) findViewById(R.id.ib_mine_yh);
		imagebuttons[6] = (ImageView) findViewById(R.id.ib_menu_yh);
		imagebuttons[7] = (ImageView) findViewById(R.id.ib_tj);
		imagebuttons[0].setSelected(true);

		textviews = new TextView[8];
		textviews[0] = (TextView) findViewById(R.id.tv_mine);
		textviews[1] = (TextView) findViewById(R.id.tv_menu);
		textviews[2] = (TextView) findViewById(R.id.tv_statistics);
		textviews[3] = (TextView) findViewById(R.id.tv_decision);
		textviews[4] = (TextView) findViewById(R.id.tv_contact);
		textviews[5] = (TextView) findViewById(R.id.tv_mine_yh);
		textviews[6] = (TextView) findViewById(R.id.tv_menu_yh);
		textviews[7] = (TextView) findViewById(R.id.tv_tj);

		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, mFragmentNewIndex)
				.show(fragment_mine).commit();
	}

	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.mine_layout:
			index = 0;
			title_text.setText("我的任务");
			imagebuttons[0].setImageResource(R.drawable.app_main_home_choosed2);
			textviews[0].setTextColor(Color.parseColor("#07967C"));
			imagebuttons[1]
					.setImageResource(R.drawable.app_main_work_unchoosed2);
			imagebuttons[2]
					.setImageResource(R.drawable.app_main_analysis_unchoosed2);
			imagebuttons[3]
					.setImageResource(R.drawable.app_main_news_unchoosed2);
			imagebuttons[4]
					.setImageResource(R.drawable.app_main_mine_unchoosed2);

			break;
		case R.id.menu_layout:
			index = 1;
			title_text.setText("功能菜单");
			imagebuttons[0]
					.setImageResource(R.drawable.app_main_home_unchoosed2);
			imagebuttons[1].setImageResource(R.drawable.app_main_work_choosed2);
			textviews[1].setTextColor(Color.parseColor("#07967C"));
			imagebuttons[2]
					.setImageResource(R.drawable.app_main_analysis_unchoosed2);
			imagebuttons[3]
					.setImageResource(R.drawable.app_main_news_unchoosed2);
			imagebuttons[4]
					.setImageResource(R.drawable.app_main_mine_unchoosed2);

			break;
		case R.id.statistics_layout:
			index = 2;
			title_text.setText("统计");
			imagebuttons[0]
					.setImageResource(R.drawable.app_main_home_unchoosed2);
			imagebuttons[1]
					.setImageResource(R.drawable.app_main_work_unchoosed2);
			imagebuttons[2]
					.setImageResource(R.drawable.app_main_analysis_choosed2);
			textviews[2].setTextColor(Color.parseColor("#07967C"));
			imagebuttons[3]
					.setImageResource(R.drawable.app_main_news_unchoosed2);
			imagebuttons[4]
					.setImageResource(R.drawable.app_main_mine_unchoosed2);

			break;
		case R.id.decision_layout:
			index = 3;
			title_text.setText("风采");
			imagebuttons[0]
					.setImageResource(R.drawable.app_main_home_unchoosed2);
			imagebuttons[1]
					.setImageResource(R.drawable.app_main_work_unchoosed2);
			imagebuttons[2]
					.setImageResource(R.drawable.app_main_analysis_unchoosed2);
			imagebuttons[3]
					.setImageResource(R.drawable.app_main_news_choosed2);
			textviews[3].setTextColor(Color.parseColor("#07967C"));
			imagebuttons[4]
					.setImageResource(R.drawable.app_main_mine_unchoosed2);

			break;
		case R.id.contact_layout:
			index = 4;
			title_text.setText("通讯录");
			imagebuttons[0]
					.setImageResource(R.drawable.app_main_home_unchoosed2);
			imagebuttons[1]
					.setImageResource(R.drawable.app_main_work_unchoosed2);
			imagebuttons[2]
					.setImageResource(R.drawable.app_main_analysis_unchoosed2);
			imagebuttons[3]
					.setImageResource(R.drawable.app_main_news_unchoosed2);
			imagebuttons[4]
					.setImageResource(R.drawable.app_main_mine_choosed2);
			textviews[4].setTextColor(Color.parseColor("#07967C"));

			break;
		}
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		imagebuttons[currentTabIndex].setSelected(false);
		imagebuttons[index].setSelected(true);
		textviews[currentTabIndex].setTextColor(Color.parseColor("#B7B7C0"));
		textviews[index].setTextColor(Color.parseColor("#07967C"));
		currentTabIndex = index;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * 在上层界面退出登录后（环保工作台的系统设置）返回时，同样关闭
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (dbHelper.getUserInfo() == null) {
			finish();
		}
	}

	/**
	 * 点击两次返回按钮退出程序
	 */
	@SuppressLint("ShowToast")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				this.moveTaskToBack(false);
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unreadReceiver);
	}
	private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.unreadcount.update")) {
				int num = intent.getIntExtra("number",0);
				if (num > 0) {
					unread_mine_number.setVisibility(View.VISIBLE);
					unread_menu_number.setVisibility(View.VISIBLE);
					if (num >= 100) {
						unread_mine_number.setText("...");
						unread_mine_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					} else if (num <= 99 && num >= 10) {
						unread_mine_number.setText(""+ num);
						unread_mine_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					} else {
						unread_mine_number.setText(""+ num);
						unread_mine_number.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
					}
				} else {
					unread_mine_number.setVisibility(View.GONE);
					unread_menu_number.setVisibility(View.GONE);
				}
			}
		}
	};
	@Override
	public void recClick(String str, int code, Map<String, Object> data) {
	}
}
