/*
 * Shows license expiry warning records as two switchable lists in a ListView, loaded once through
 * the shared data service. initView binds the views and selects the left radio button, and
 * initData starts the request. The reply reaches mHandler as message 0, which closes the progress
 * dialog, keeps both lists in fields and shows the one for the checked button. After that,
 * onCheckedChanged swaps between the two stored lists without another request, building a fresh
 * MyAdapter each time.
 */
package com.android.dthb.ui;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 证件过期预警功能查询
public class LicenseWarningAcitvity extends CommonActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Button btn_bak;
    private Button btn_next;

    private ListView listview;
    private RadioGroup mRadioGroup;
    private TextView title_text;

    private String type = "0";
    private MyAdapter myadapter;
    /**
     * Both lists start empty, so switching buttons before the reply arrives shows zero rows
     * instead of failing; a successful reply replaces them.
     */
    private List<Map<String, Object>> train_list = new ArrayList<>();
    private List<Map<String, Object>> phy_list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_license_warning;

    }

    @Override
    protected void initView() {
        title_text = bindViewId(R.id.title_text);
        btn_bak = bindViewId(R.id.btn_back);
        btn_next = bindViewId(R.id.btn_next);
        btn_next.setVisibility(View.INVISIBLE);
        title_text.setText("证照到期预警");
        listview = bindViewId(R.id.listview);
        mRadioGroup = bindViewId(R.id.rg_license);
        // 默认选中左侧的
        mRadioGroup.check(R.id.rb_left);
        // 设置监听
        btn_bak.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // The listener is attached after the default check, so that check does not fire
        // onCheckedChanged; the first list appears only when mHandler gets the reply.
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        getLicenseData();

        switchData("Company");

    }

    // 获取证照到期预警数据
    private void getLicenseData() {
        // The dialog opened here is closed only in mHandler on message 0, in both the success and
        // failure branches.
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        // sqlType "proc" together with sqlKey tells the service which stored procedure to run; the
        // reply is read for TRAIN_LIST and PHY_LIST.
        map.put("sqlType", "proc");
        map.put("sqlKey", "HB_LICENSE_PKS.GET_EXPIRE_REMIND_LIST");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        // The last argument is the message code the reply comes back with, and mHandler reacts
        // only to 0.
        service.loadData(map, mHandler, 0);
    }

    /**
     * Created with no looper argument while the activity is built, so its messages run on that
     * thread, and the list and adapter updates happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                // "00" is the success code. Both lists are stored, and the list of the checked
                // tab is shown.
                if (pubData != null && "00".equals(pubData.getCode())) {
                    // These are unchecked casts; if a key is missing the field becomes null, which
                    // MyAdapter treats as zero rows.
                    train_list = (List<Map<String, Object>>) pubData.getData().get("TRAIN_LIST");
                    phy_list = (List<Map<String, Object>>) pubData.getData().get("PHY_LIST");
                    // Reads the button checked when the reply arrives, so a switch made during
                    // loading is kept: rb_right shows PHY_LIST, anything else shows TRAIN_LIST.
                    myadapter = new MyAdapter(mRadioGroup.getCheckedRadioButtonId() == R.id.rb_right ? phy_list : train_list);
                    listview.setAdapter(myadapter);
                } else {
                    showToast("获取数据失败！");
                }
            }
        }
    };


    @Override
    protected void clearData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each switch builds a new adapter over a list that is already loaded, so nothing is
        // fetched again; other ids are ignored.
        switch (checkedId) {
            case R.id.rb_left:
                myadapter = new MyAdapter(train_list);
                listview.setAdapter(myadapter);
                break;
            case R.id.rb_right:
                myadapter = new MyAdapter(phy_list);
                listview.setAdapter(myadapter);
                break;
        }
    }

    private void switchData(String flag) {
        switch (flag) {
            case "Company":
                break;
            case "Staff":
                break;
            case "Healthy":
                break;
            default:
                break;
        }

    }




    /**
     * Adapter over one list of row maps; it keeps the list reference it is given, and a null list
     * counts as zero rows.
     */
    class MyAdapter extends BaseAdapter {


        private List<Map<String, Object>> list = new ArrayList<>();
        /**
         * A single holder field shared by every getView call, holding the views of whichever row
         * was bound last.
         */
        ViewHodler_SearchResult holder = null;


        public MyAdapter(List<Map<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(LicenseWarningAcitvity.this);
            // New rows are inflated and their five text views are cached in a holder stored as the
            // tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.licensewarning_item, null);
                holder = new ViewHodler_SearchResult();
                holder.dept_name_text = (TextView) convertView
                        .findViewById(R.id.dept_name_text);
                holder.name_text = (TextView) convertView
                        .findViewById(R.id.name_text);
                holder.start_date_text = (TextView) convertView
                        .findViewById(R.id.start_date_text);

                holder.end_date_text = (TextView) convertView
                        .findViewById(R.id.end_date_text);

                holder.day_text = (TextView) convertView
                        .findViewById(R.id.day_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHodler_SearchResult) convertView.getTag();
            }
            // Missing values show as empty text, and present values are cast to String.
            String dept_name = list.get(position).get("DEPT_NAME") == null ? "" : (String) list.get(position).get("DEPT_NAME");
            String name = list.get(position).get("USER_NAME") == null ? "" : (String) list.get(position).get("USER_NAME");
            String start_date = list.get(position).get("START_DATE") == null ? "" : (String) list.get(position).get("START_DATE");
            String endS_date = list.get(position).get("END_DATE") == null ? "" : (String) list.get(position).get("END_DATE");
            // QDAY is read as a Double and truncated toward zero, and a missing value counts as 0;
            // for example, 2.7 gives 2 and -0.5 gives 0.
            int day = list.get(position).get("QDAY") == null ? 0 : ((Double) list.get(position).get("QDAY")).intValue();
            holder.dept_name_text.setText(dept_name);// 企业
            holder.name_text.setText(name);// 人员
            holder.start_date_text.setText(start_date);// 开始日期
            holder.end_date_text.setText(endS_date);// 结束日期
            // Negative counts show as expired, and zero or more show the count with the day unit,
            // so 5 becomes "5天" and -0.5, truncated to 0, becomes "0天".
            if (day < 0) {
                holder.day_text.setText("已过期");
            } else {
                holder.day_text.setText(day + "天");
            }
            return convertView;
        }


        /**
         * Caches the five text views of one row so they can be reused when the row is recycled.
         */
        private class ViewHodler_SearchResult {

            TextView dept_name_text;
            TextView name_text;
            TextView start_date_text;
            TextView end_date_text;
            TextView day_text;
        }
    }

}
