/*
 * Shows the acid-water treatment unit-consumption report for a date range as one row per
 * department. onCreate binds the title bar and the two date fields, sets the range from the first
 * day of the current year to today, and loads once. Tapping a date field opens a day picker, and
 * confirming a date writes it into that field and loads again. getData reads both fields, strips
 * the dashes and sends a stored-procedure request. Its reply reaches handler, which swaps in the
 * returned LIST for MyAdapter to draw.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DateStr;
import com.gyf.barlibrary.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酸性水处理单耗报表
 */

public class AcidWaterSingleConsumeActivity extends Activity {

    /**
     * A new dialog is created on every getData call and dismissed when the reply arrives.
     */
    private CustomProgressDialog Dialog = null;// 进度条

    private View mMidview;
    private TextView title_tv;
    private Button back;
    private ListView listview;
    private MyAdapter adapter;

    /**
     * Cleared at the start of each load, then replaced by the reply's list rather than filled in
     * place. MyAdapter reads this field on every call, so it always sees the current list.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private TextView start_time_text;
    private TextView end_time_text;

    private TimePickerView timePicker = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acidwatersingleconsume);

        /**沉浸式实现设置透明状态栏为空标题栏颜色**/
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();

        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("酸性水处理单耗报表");

        //开始时间
        start_time_text = (TextView) findViewById(R.id.start_time_text);
        //结束时间
        end_time_text = (TextView) findViewById(R.id.end_time_text);
        //默认从当年1月1日到今天
        start_time_text.setText(DateStr.yyyy() + "-" + "01-01");
        end_time_text.setText(DateStr.dayStr());

        listview = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);

        start_time_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker("1");
            }
        });
        end_time_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker("2");
            }
        });

        getData();
    }

    private void getData() {
        Dialog = CustomProgressDialog.createDialog(AcidWaterSingleConsumeActivity.this);
        Dialog.show();
        // list can be null after a reply with no LIST value, so it is checked before clearing;
        // getCount handles the same case.
        if (list != null) {
            list.clear();
        }
        adapter.notifyDataSetChanged();

        Map<String, Object> resMap = new HashMap<String, Object>();
        // A field in the yyyy-MM-dd shape written by getTime is sent as yyyyMMdd.
        resMap.put("QSTARTDATE", start_time_text.getText().toString().trim().replace("-", ""));
        resMap.put("QENDDATE", end_time_text.getText().toString().trim().replace("-", ""));
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.GET_ACIDIC_SINGLE_CONSUME");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData data = (PubData) msg.obj;
                if (data != null && "00".equals(data.getCode()) && data.getData() != null) {
                    // The field now points to the reply's list, and notifyDataSetChanged makes the
                    // adapter count and draw it.
                    list = (List<Map<String, Object>>) data.getData().get("LIST");
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure, list stays as getData cleared it, so the screen shows no rows
                    // along with the toast.
                    Toast.makeText(AcidWaterSingleConsumeActivity.this, "未获取到数据！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * time_type "1" edits the start field and "2" edits the end field; any other value picks a
     * date and changes nothing.
     */
    private void showTimePicker(final String time_type) {
        Calendar selectedDate = Calendar.getInstance();// 系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based. These two calendars limit which dates the picker lets
        // the user choose.
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);
        // The built picker is stored in a field because the finish and cancel listeners inside the
        // custom layout call it.
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                if (time_type.equals("1")) {
                    String time_begin = getTime(date);
                    start_time_text.setText(time_begin);
                    getData();
                } else if (time_type.equals("2")) {
                    String time_end = getTime(date);
                    end_time_text.setText(time_end);
                    getData();
                }
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                tv_finish.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // returnData hands the chosen date to onTimeSelect, which updates the
                        // field and reloads. Cancel only closes the picker.
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timePicker.dismiss();
                    }
                });

            }
        }).setType(new boolean[] { true, true, true, false, false, false }).isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult)).build();
        timePicker.show();
    }

    /**
     * Produces the dashed shape that getData later strips into the request dates.
     */
    protected String getTime(Date date) {// 可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Counts and draws rows straight from the activity's list field by position.
     */
    class MyAdapter extends BaseAdapter {
        ViewHodler holder = null;

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; getView reads row data from list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(AcidWaterSingleConsumeActivity.this);
            // A recycled row reuses its cached TextViews from the tag, and only a new row is
            // inflated and looked up. The holder field is reassigned on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.acidwatersingleconsume_item, null);
                holder = new ViewHodler();
                holder.dept_name_text = (TextView) convertView.findViewById(R.id.dept_name_text);
                holder.sh_text = (TextView) convertView.findViewById(R.id.sh_text);
                holder.xnj_text = (TextView) convertView.findViewById(R.id.xnj_text);
                holder.dl_text = (TextView) convertView.findViewById(R.id.dl_text);
                holder.line = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            // A missing DEPT_TYPE defaults to "1", which draws the row in grey. Only "0" gives
            // black text.
            String dept_type = list.get(position).get("DEPT_TYPE") == null ? "1" : (String) list.get(position).get("DEPT_TYPE");
            String dept_name = list.get(position).get("DEPT_NAME") == null ? "" : (String) list.get(position).get("DEPT_NAME");
            // Numeric columns are cast to Double and printed, so 12.5 shows as "12.5" and a whole
            // 3 as "3.0"; a missing value shows as empty.
            String sh = list.get(position).get("SH_NUMS") == null ? "" : String.valueOf((Double) list.get(position).get("SH_NUMS"));
            String xnj = list.get(position).get("NGJ_NUMS") == null ? "" : String.valueOf((Double) list.get(position).get("NGJ_NUMS"));
            String dl = list.get(position).get("YD_NUMS") == null ? "" : String.valueOf((Double) list.get(position).get("YD_NUMS"));

            holder.dept_name_text.setText(dept_name);
            holder.sh_text.setText(sh);
            holder.xnj_text.setText(xnj);
            holder.dl_text.setText(dl);

            if ("0".equals(dept_type)) {
                holder.dept_name_text.setTextColor(Color.parseColor("#000000"));
                holder.sh_text.setTextColor(Color.parseColor("#000000"));
                holder.xnj_text.setTextColor(Color.parseColor("#000000"));
                holder.dl_text.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.dept_name_text.setTextColor(Color.parseColor("#666666"));
                holder.sh_text.setTextColor(Color.parseColor("#666666"));
                holder.xnj_text.setTextColor(Color.parseColor("#666666"));
                holder.dl_text.setTextColor(Color.parseColor("#666666"));
            }

            /*只在最后一项显示底部分割线*/
            if (position == list.size() - 1) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHodler {
            TextView dept_name_text;
            TextView sh_text;
            TextView xnj_text;
            TextView dl_text;
            View line;
        }
    }
}
