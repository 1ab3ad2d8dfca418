/*
 * Shows a table of consumption figures per department for a chosen date range, loaded from a
 * server procedure. onCreate wires the title bar, fills the two date fields with a default range
 * and calls getData. getData clears the table, shows a progress dialog and sends a request whose
 * reply comes back to handler. The handler swaps the shared list field for the returned rows and
 * refreshes MyAdapter, which reads that field on every call. Tapping either date opens a
 * year-month-day picker, and choosing a date rewrites that field and reloads the whole range.
 */
package com.android.dthb.ui;

import android.app.Activity;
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

public class AcidWaterConsumeActivity extends Activity {
    private View mMidview;
    private TextView title_tv;
    private Button back;
    private TextView start_time_text;
    private TextView end_time_text;
    private ListView listview;

    /**
     * Progress dialog for the current request; each getData call creates a new one, and the
     * handler dismisses it when the reply arrives.
     */
    private CustomProgressDialog Dialog = null;
    private MyAdapter adapter;
    /**
     * Rows shown by MyAdapter, one map per department keyed by column name; the handler replaces
     * this list wholesale, and it can become null after a reply that has no LIST entry.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Kept in a field so the custom layout's button listeners, which run after build has returned,
     * can reach the picker to return the date or dismiss it.
     */
    private TimePickerView timePicker = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.acidwaterconsume);

        //通知栏透明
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

        title_tv.setText("酸性水处理消耗报表");
        start_time_text = (TextView) findViewById(R.id.start_time_text);
        end_time_text = (TextView) findViewById(R.id.end_time_text);
        // The default range starts on January 1 of the year from DateStr.yyyy(); both fields hold
        // yyyy-MM-dd text, which getData turns into query parameters.
        start_time_text.setText(DateStr.yyyy() + "-01-01");
        end_time_text.setText(DateStr.dayStr());

        listview = (ListView) findViewById(R.id.listview);

        adapter = new MyAdapter();
        listview.setAdapter(adapter);

        start_time_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" tells the picker callback to write the start field, and "2" the end field.
                showTimePicker("1");
            }
        });

        end_time_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker("2");
            }
        });
        // getData calls adapter.notifyDataSetChanged, so this first load has to come after the
        // adapter is created and attached.
        getData();
    }

    private void getData() {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.show();
        // The handler may have set list to null when a reply lacked LIST, hence the check before
        // clearing; clearing and notifying empties the table while the request runs.
        if (list != null) {
            list.clear();
        }
        adapter.notifyDataSetChanged();
        Map<String, Object> resMap = new HashMap<String, Object>();
        // Dashes are stripped, so yyyy-MM-dd text becomes yyyyMMdd; for example, the default
        // start's "-01-01" suffix ends up as "0101".
        resMap.put("QSTARTDATE", start_time_text.getText().toString().trim().replace("-", ""));
        resMap.put("QENDDATE", end_time_text.getText().toString().trim().replace("-", ""));
        // The request names a stored procedure by sqlKey; the handler acts only on messages whose
        // what is 0, the same value passed as the last argument here.
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "HB_STATISTICS_EXTEND_PKS.GET_ACIDIC_CONSUME");
        new PubCommonServiceImpl().loadData(resMap, handler, 0);
    }

    /**
     * Built as a field during construction, so it is bound to the main thread's looper and replies
     * are handled where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                PubData data = (PubData) msg.obj;
                // Success needs a non-null reply, code "00" and a non-null data map; otherwise the
                // emptied table stays empty and a toast is shown.
                if (data != null && "00".equals(data.getCode()) && data.getData() != null) {
                    // Reassigning the field is enough for the refresh because getCount and getView
                    // read list directly; a missing LIST key leaves list null, and getCount then
                    // reports 0 rows.
                    list = (List<Map<String, Object>>) data.getData().get("LIST");
                    adapter.notifyDataSetChanged();//动态获取adapter中的数据并刷新
                } else {
                    Toast.makeText(AcidWaterConsumeActivity.this, "未获取到数据！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //显示时间选择器
    private void showTimePicker(final String time_type) {

        // Calendar months are zero-based, so the 6 and 4 below mean July and May; the picker opens
        // on today's date.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 6, 6);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 4, 1);

        // The setType flags further down enable only the year, month and day wheels, matching the
        // yyyy-MM-dd text that getTime writes into the fields.
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Any confirmed date, even one equal to the current text, triggers a fresh load of
                // the whole range.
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
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // tv_finish makes the picker hand its current date to onTimeSelect and
                        // then closes it, while the cancel icon closes it without calling back.
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.bule_defult))
                .build();
        timePicker.show();
    }

    //格式化时间
    protected String getTime(Date date) {
        // Produces the same yyyy-MM-dd shape as the default range, so getData's dash stripping
        // treats picked and default dates alike; a new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Adapter over the activity's list field, which is read afresh on each call, so replacing the
     * list only needs notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Holder for the row being bound; it is reassigned on every getView call before use.
         */
        ViewHodler holder = null;

        @Override
        public int getCount() {
            // A null list, left by a reply without LIST, counts as zero rows.
            if (list != null) {
                return list.size();
            } else {
                return 0;
            }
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
            LayoutInflater inflater = LayoutInflater.from(AcidWaterConsumeActivity.this);
            // A row is inflated once and its eight TextViews are cached in a ViewHodler tag;
            // recycled rows reuse that tagged holder instead of searching the layout again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.acidwaterconsume_item, null);
                holder = new ViewHodler();
                holder.dept_name_text = (TextView) convertView.findViewById(R.id.dept_name_text);
                holder.sh_text = (TextView) convertView.findViewById(R.id.sh_text);
                holder.sh_cb_text = (TextView) convertView.findViewById(R.id.sh_cb_text);
                holder.xnj_text = (TextView) convertView.findViewById(R.id.xnj_text);
                holder.xnj_cb_text = (TextView) convertView.findViewById(R.id.xnj_cb_text);
                holder.dl_text = (TextView) convertView.findViewById(R.id.dl_text);
                holder.dl_cb_text = (TextView) convertView.findViewById(R.id.dl_cb_text);
                holder.deal_count_text = (TextView) convertView.findViewById(R.id.deal_count_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            String dept_name, sh, sh_cb, xnj, xnj_cb, dl, dl_cb, deal_count;
            // Each column falls back to an empty string when its key is absent or null, and a
            // present value must be a String because it is cast. The keys map as SH_NUMS to
            // sh_text, NGJ_NUMS to xnj_text, YD_NUMS to dl_text and SCL_NUMS to deal_count_text,
            // and each _CB key goes to the matching _cb view.
            if (list.get(position).get("DEPT_NAME") == null) {
                dept_name = "";
            } else {
                dept_name = (String) list.get(position).get("DEPT_NAME");
            }
            if (list.get(position).get("SH_NUMS") == null) {
                sh = "";
            } else {
                sh = (String) list.get(position).get("SH_NUMS");
            }
            if (list.get(position).get("SH_CB") == null) {
                sh_cb = "";
            } else {
                sh_cb = (String) list.get(position).get("SH_CB");
            }
            if (list.get(position).get("NGJ_NUMS") == null) {
                xnj = "";
            } else {
                xnj = (String) list.get(position).get("NGJ_NUMS");
            }
            if (list.get(position).get("NGJ_CB") == null) {
                xnj_cb = "";
            } else {
                xnj_cb = (String) list.get(position).get("NGJ_CB");
            }
            if (list.get(position).get("YD_NUMS") == null) {
                dl = "";
            } else {
                dl = (String) list.get(position).get("YD_NUMS");
            }
            if (list.get(position).get("YD_CB") == null) {
                dl_cb = "";
            } else {
                dl_cb = (String) list.get(position).get("YD_CB");
            }
            if (list.get(position).get("SCL_NUMS") == null) {
                deal_count = "";
            } else {
                deal_count = (String) list.get(position).get("SCL_NUMS");
            }
            holder.dept_name_text.setText(dept_name);
            holder.sh_text.setText(sh);
            holder.sh_cb_text.setText(sh_cb);
            holder.xnj_text.setText(xnj);
            holder.xnj_cb_text.setText(xnj_cb);
            holder.dl_text.setText(dl);
            holder.dl_cb_text.setText(dl_cb);
            holder.deal_count_text.setText(deal_count);
            return convertView;
        }

        /**
         * Caches one row's TextViews so that findViewById runs only when the row is first
         * inflated.
         */
        private class ViewHodler {
            TextView dept_name_text;
            TextView sh_text;
            TextView sh_cb_text;
            TextView xnj_text;
            TextView xnj_cb_text;
            TextView dl_text;
            TextView dl_cb_text;
            TextView deal_count_text;
        }
    }
}
