package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.util.FaceConversionUtil;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.Log;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面
 */
public class MainSubActivity extends BaseActivity {

    /**
     * Shared index into fragments, imagebuttons and textviews, which all use the same tab order (0
     * mine, 1 menu, 2 decision, 3 contact). Tab 0 is the one shown at start.
     */
    private int currentTabIndex;
    private ImageView[] imagebuttons;
    private TextView[] textviews;
    private Fragment[] fragments;
    private Fragment_Mine fragment_mine;
    private Fragment_Menu fragment_menu;
    private Fragment_Contact fragment_contact;
    private Fragment_Decision fragment_style;
    private ImageView camera_imge, setting_image;
    private TextView title_text;
    private int index;
    private long exitTime = 0;
    private TextView unread_mine_number;
    private ImageView unread_menu_number;
    private int target_date_version_code;
    private DatabaseHelper dbHelper;
    private CustomProgressDialog Dialog = null;
    /**
     * Message codes: 0 dismisses the progress dialog, and 1 carries the PubDataList asked for by
     * getDateData, which passes 1 to loadDataList.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            PubDataList pubData;
            switch (msg.what) {
                case 0:
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    break;
                case 1:
                    pubData = (PubDataList) msg.obj;
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        final List<Map<String, Object>> list = pubData.getData();
                        // The table rewrite and the preference write run on a worker thread, off
                        // the UI thread. Rows are deleted, then inserted, and only then is the
                        // version stored, so the stored version always follows a completed insert.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                dbHelper.delDate();
                                dbHelper.insert_date(list);
                                Log.e("日期加载成功", "..");
                                SharedPreferences pre = MainSubActivity.this.getSharedPreferences("option", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pre.edit();
                                // Expects at least one row, with DATE_VERSION_CODE delivered as a
                                // Double; for example 5.0 is stored as 5.
                                editor.putInt("DATE_VERSION_CODE", ((Double) list.get(0).get("DATE_VERSION_CODE")).intValue());
                                editor.commit();
                            }
                        }).start();
                    } else {
                        Log.e("获取日期信息失败", "..");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private BroadcastReceiver BroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("aaaaaaaaaaaaaaaaaaaaaaa");
            if (action.equals("action.unreadcount.update")) {
                int number = intent.getIntExtra("number", 0);
                // A count of zero or less hides both badges. Counts of 1 to 9 show at 14sp, 10 to
                // 99 at 12sp so two digits fit, and 100 or more show "..." at 14sp; for example
                // 150 shows "...".
                if (number > 0) {
                    unread_mine_number.setVisibility(View.VISIBLE);
                    unread_menu_number.setVisibility(View.VISIBLE);
                    if (number >= 100) {
                        unread_mine_number.setText("...");
                        unread_mine_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else if (number <= 99 && number >= 10) {
                        unread_mine_number.setText(number + "");
                        unread_mine_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        unread_mine_number.setText(number + "");
                        unread_mine_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                } else {
                    unread_mine_number.setVisibility(View.GONE);
                    unread_menu_number.setVisibility(View.GONE);
                }
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sub);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        dbHelper = new DatabaseHelper(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.unreadcount.update");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(BroadcastReceiver, intentFilter);
        camera_imge = (ImageView) findViewById(R.id.camera_imge);
        setting_image = (ImageView) findViewById(R.id.setting_image);
        title_text = (TextView) findViewById(R.id.title_text);
        unread_mine_number = (TextView) findViewById(R.id.unread_mine_number);
        unread_menu_number = (ImageView) findViewById(R.id.unread_menu_number);
        initView();
        camera_imge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        setting_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainSubActivity.this,
                        SetingListActivity.class);
                startActivityForResult(i, 0);

            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(MainSubActivity.this);
            }
        }).start();

        // A missing extra reads as 0.
        target_date_version_code = getIntent()
                .getIntExtra("DATE_VERSION_CODE", 0);
        int LOC_DATE_VERSION_CODE = getSharedPreferences("option",
                MODE_PRIVATE).getInt("DATE_VERSION_CODE", 0);
        // The date table is reloaded when no local version is stored yet (0) or when the intent
        // carries a newer one. For example, local 3 and intent 5 reloads, while local 3 and intent
        // 0 does not.
        if (LOC_DATE_VERSION_CODE == 0
                || target_date_version_code > LOC_DATE_VERSION_CODE) {
            getDateData();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(MainSubActivity.this);
            }
        }).start();

    }

    /**
     * The reply is delivered to handler as message 1, which rewrites the local date table.
     */
    private void getDateData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_get_query_date_client");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadDataList(resMap, handler, 1);

    }

    private void initView() {
        fragment_mine = new Fragment_Mine();
        fragment_menu = new Fragment_Menu();
        fragment_style = new Fragment_Decision();
        fragment_contact = new Fragment_Contact();
        // The array order must match the index values set in onTabClicked and the order of
        // imagebuttons and textviews.
        fragments = new Fragment[]{fragment_mine, fragment_menu, fragment_style, fragment_contact};

        imagebuttons = new ImageView[4];
        imagebuttons[0] = (ImageView) findViewById(R.id.ib_mine);
        imagebuttons[1] = (ImageView) findViewById(R.id.ib_menu);
        imagebuttons[2] = (ImageView) findViewById(R.id.ib_decision);
        imagebuttons[3] = (ImageView) findViewById(R.id.ib_contact);
        imagebuttons[0].setSelected(true);

        textviews = new TextView[4];
        textviews[0] = (TextView) findViewById(R.id.tv_mine);
        textviews[1] = (TextView) findViewById(R.id.tv_menu);
        textviews[2] = (TextView) findViewById(R.id.tv_decision);
        textviews[3] = (TextView) findViewById(R.id.tv_contact);
        textviews[0].setTextColor(0xff4894e6);

        // Only the first tab's fragment is added here; the others are added the first time their
        // tab is picked.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment_mine)
                .show(fragment_mine).commit();
    }

    /**
     * A view id that matches no case leaves index at its previous value, so nothing switches.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.mine_layout:
                index = 0;
                title_text.setText("我的任务");
                break;
            case R.id.menu_layout:
                index = 1;
                title_text.setText("功能菜单");
                break;
            case R.id.decision_layout:
                index = 2;
                title_text.setText("风采");
                break;
            case R.id.contact_layout:
                index = 3;
                title_text.setText("通讯录");
                break;
        }
        System.out.println("index>>>>>>>>>>"+index);
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            // The current fragment is hidden in the same transaction, so only one stays visible.
            trx.hide(fragments[currentTabIndex]);
            System.out.println("isAdded()>>>>>>>>>>>>"+fragments[index].isAdded());
            // The isAdded check stops a fragment from being added to the container a second time.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // Icon and text state are refreshed even when the same tab is clicked again.
        imagebuttons[currentTabIndex].setSelected(false);
        imagebuttons[index].setSelected(true);
        textviews[currentTabIndex].setTextColor(0xff7b7b7b);
        textviews[index].setTextColor(0xff1f97f1);
        currentTabIndex = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings was started with request code 0; a RESULT_OK reply closes this screen too.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit. A second press 1500 ms after the first exits,
            // while one 2500 ms after shows the toast again and restarts the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(false);
                finish();
            }
            // Consuming the key skips the default back handling, so a single press never closes
            // the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(BroadcastReceiver);
    }


}
