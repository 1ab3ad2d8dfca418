/*
 * Shows a list of exceedance records, one entry per point. It shows a progress dialog and sends a
 * stored-procedure request through PubCommonServiceImpl, passing the Handler and message code 0.
 * handleMessage then groups the flat reply rows by consecutive ID into one entry per point, each
 * holding its own detail list, and fills mapList. MyAdapter shows one row per entry, and tapping a
 * row's arrow toggles that entry's "isvisible" flag. A nested MyNextAdapter lists each entry's
 * term rows inside that row.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.CommUtil;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmissExceedListActivity extends Activity {

    private Button back;

    private Button btn_next;

    private TextView title_tv;

    /**
     * Shown before the request goes out and dismissed in handleMessage before the reply code is
     * checked, so it closes on success and on failure alike.
     */
    private CustomProgressDialog customProgressDialog;

    //超标总体
    private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

    /**
     * Outer list; its adapter is set only once mapList has been built from a successful reply.
     */
    private MyListViewForScorllView exceed_list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emiss_exceed_list);
        title_tv = (TextView) findViewById(R.id.title_text);
        title_tv.setText("排放超标");
        back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setVisibility(View.INVISIBLE);

        exceed_list = (MyListViewForScorllView) findViewById(R.id.exceed_list);

        if (customProgressDialog == null) {
            customProgressDialog = CustomProgressDialog.createDialog(this);
        }
        // The dialog must be showing before getInitData runs, because handleMessage is where it is
        // dismissed.
        customProgressDialog.show();
        getInitData();
    }

    /**
     * Receives the reply to getInitData's request; msg.what 0 matches the code passed to loadData,
     * and msg.obj is cast to PubData, whose code "00" is treated as success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (customProgressDialog != null) {
                    customProgressDialog.dismiss();
                }
                PubData pub = (PubData) msg.obj;
                if (pub.getCode().equals("00")) {
                    List<Map<String, Object>> map;
                    Map<String, Object> data = pub.getData();
                    // LIST holds flat rows, one per exceeded term, each repeating its point's ID,
                    // POINT_NAME and CREATE_DATE; a null or empty list falls through to the toast
                    // below.
                    map = (List<Map<String, Object>>) data.get("LIST");
                    if (map != null && map.size() > 0) {
                        //处理数据
                        String parent_id = "";
                        // j is the 1-based serial stored as SERIA in each group, num counts the
                        // rows in the current group, tmp is the group being built and map_tmp
                        // holds its detail rows.
                        int j = 1;
                        Map<String, Object> tmp = new HashMap<String, Object>();
                        List<Map<String, Object>> map_tmp = new ArrayList<Map<String, Object>>();
                        int num = 0;
                        for (int i = 0; i < map.size(); i++) {
                            // The first row seeds the first group's header, then falls into the
                            // matching branch below, since parent_id now equals its own ID, so it
                            // is also counted as that group's first detail.
                            if (i == 0) {
                                parent_id = map.get(i).get("ID") + "";
                                tmp.put("ID", map.get(i).get("ID") + "");
                                tmp.put("SERIA", j);
                                tmp.put("POINT_NAME", map.get(i).get("POINT_NAME") + "");
                                tmp.put("CREATE_DATE", map.get(i).get("CREATE_DATE") + "");
                            }
                            // Values are joined with "" before use, so IDs are compared as strings
                            // and a missing key becomes the text "null"; only consecutive rows
                            // with equal IDs merge, and an ID that reappears later starts a new
                            // group.
                            if (parent_id.equals(map.get(i).get("ID") + "")) {
                                num++;
                                Map<String, Object> tmp1 = new HashMap<String, Object>();
                                tmp1.put("TERM_STR", map.get(i).get("TERM_STR") + "");
                                tmp1.put("TERM_VALUE", map.get(i).get("TERM_VALUE") + "");
                                tmp1.put("TERM_STANDARD", map.get(i).get("TERM_STANDARD") + "");
                                tmp1.put("PERCENT", map.get(i).get("PERCENT") + "");
                                map_tmp.add(tmp1);
                            } else {
                                tmp.put("NUM", num + "");
                                tmp.put("detail_list", map_tmp);
                                mapList.add(tmp);
                                // Reset to 1, not 0, because the current row is already this new
                                // group's first detail.
                                num = 1;
                                j++;
                                parent_id = map.get(i).get("ID") + "";
                                tmp = new HashMap<String, Object>();
                                map_tmp = new ArrayList<Map<String, Object>>();
                                tmp.put("ID", map.get(i).get("ID") + "");
                                tmp.put("SERIA", j);
                                tmp.put("POINT_NAME", map.get(i).get("POINT_NAME") + "");
                                tmp.put("CREATE_DATE", map.get(i).get("CREATE_DATE") + "");
                                Map<String, Object> tmp1 = new HashMap<String, Object>();
                                tmp1.put("TERM_STR", map.get(i).get("TERM_STR") + "");
                                tmp1.put("TERM_VALUE", map.get(i).get("TERM_VALUE") + "");
                                tmp1.put("TERM_STANDARD", map.get(i).get("TERM_STANDARD") + "");
                                tmp1.put("PERCENT", map.get(i).get("PERCENT") + "");
                                map_tmp.add(tmp1);
                            }
                            // Flushes the open group after the last row, since no later ID change
                            // will close it; a one-row reply is seeded, counted and flushed in
                            // this same pass.
                            if (i == map.size() - 1) {
                                tmp.put("NUM", num + "");
                                tmp.put("detail_list", map_tmp);
                                mapList.add(tmp);
                            }
                        }
                        // The adapter reads mapList directly, so it is attached only after all
                        // groups are added.
                        MyAdapter adapter = new MyAdapter();
                        exceed_list.setAdapter(adapter);
                    } else {
                        Toast.makeText(EmissExceedListActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(EmissExceedListActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Builds the request map: sqlType "proc" with sqlKey naming the procedure, plus QIN_TYPE "2";
     * handler and 0 route the reply to handleMessage.
     */
    private void getInitData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("QIN_TYPE", "2");
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.GET_MONITOR_EXCEED_LIST");
        PubCommonServiceImpl port = new PubCommonServiceImpl();
        port.loadData(resMap, handler, 0);
    }

    /**
     * Binds one row per grouped point and reads mapList on every call, so changing an entry and
     * calling notifyDataSetChanged redraws it.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mapList == null) {
                return 0;
            } else {
                return mapList.size();
            }
        }

        @Override
        public Map<String, Object> getItem(int arg0) {
            return mapList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(EmissExceedListActivity.this);
            // A new row view is inflated only when none is offered for reuse; its holder is kept
            // in the tag so a reused view skips the findViewById lookups.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.emiss_exceed_item, null);

                vh.serial = (TextView) convertView.findViewById(R.id.serial);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.name_next = (TextView) convertView.findViewById(R.id.name_next);
                vh.number = (TextView) convertView.findViewById(R.id.number);
                vh.unit = (TextView) convertView.findViewById(R.id.unit);
                vh.detail_list = (ListView) convertView.findViewById(R.id.detail_list);
                vh.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                vh.percet_title = (TextView) convertView.findViewById(R.id.percet_title);
                vh.item_title = (LinearLayout) convertView.findViewById(R.id.item_title);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Grouping stores these as strings, except SERIA as an Integer, so toString gives its
            // number; the "0" defaults cover an entry with no such key.
            String POINT_NAME = mapList.get(position).get("POINT_NAME") == null ? "" : mapList.get(position).get("POINT_NAME").toString();
            String CREATE_DATE = mapList.get(position).get("CREATE_DATE") == null ? "" : mapList.get(position).get("CREATE_DATE").toString();
            String NUM = mapList.get(position).get("NUM") == null ? "0" : mapList.get(position).get("NUM").toString();
            String SERIA = mapList.get(position).get("SERIA") == null ? "0" : mapList.get(position).get("SERIA").toString();

            vh.serial.setText(SERIA);
            vh.name.setText(POINT_NAME);
            vh.name_next.setText("检测时间:" + CREATE_DATE);
            vh.number.setText(NUM);
            vh.unit.setText("超标数量");
            vh.percet_title.setText("超标比率");
            // The "isvisible" key is only written by the arrow listener, so every row starts
            // collapsed, with its detail list and its header both GONE.
            String isvisible = mapList.get(position).get("isvisible") == null ? "0" : mapList.get(position).get("isvisible").toString();
            if ("0".equals(isvisible)) {
                vh.detail_list.setVisibility(View.GONE);
                vh.item_title.setVisibility(View.GONE);
            } else {
                vh.detail_list.setVisibility(View.VISIBLE);
                vh.item_title.setVisibility(View.VISIBLE);

            }
            // The position goes in the tag because the listener reads it at click time; each bind
            // sets it again, so a reused view points at its current row.
            vh.arrow.setTag(position);//为按钮添加位置
            vh.arrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the flag between "0" and "1" in the shared entry, then
                    // notifyDataSetChanged rebinds the rows so the visibility branch above is
                    // evaluated again.
                    int pos = Integer.parseInt(v.getTag().toString());
                    String isvisible = mapList.get(pos).get("isvisible") == null ? "0" : mapList.get(pos).get("isvisible").toString();
                    if ("0".equals(isvisible)) {
                        mapList.get(pos).put("isvisible", "1");
                    } else {
                        mapList.get(pos).put("isvisible", "0");
                    }
                    notifyDataSetChanged();
                }

            });
            // A new nested adapter is made on each bind over this entry's detail_list, so a reused
            // row never shows another entry's details.
            MyNextAdapter nextAdapter = new MyNextAdapter((List<Map<String, Object>>) mapList.get(position).get("detail_list"));
            vh.detail_list.setAdapter(nextAdapter);
            // Called after the nested adapter is set, so it works on this entry's detail rows.
            CommUtil.setListViewHeightBasedOnChildren(vh.detail_list);
            return convertView;
        }

        private class ViewHolder {
            TextView serial, name, number, unit, name_next, percet_title;
            ImageView arrow;
            ListView detail_list;
            LinearLayout item_title;
        }

    }

    /**
     * Binds one row per exceeded term of one group, showing its name, measured value, standard and
     * percent.
     */
    class MyNextAdapter extends BaseAdapter {

        /**
         * This empty list is always replaced by the constructor argument, which is the group's own
         * detail_list kept by reference; a null argument gives a count of 0.
         */
        private List<Map<String, Object>> data_detail = new ArrayList();

        public MyNextAdapter(List<Map<String, Object>> item) {
            this.data_detail = item;
        }

        @Override
        public int getCount() {
            if (data_detail == null) {
                return 0;
            } else {
                return data_detail.size();
            }
        }

        @Override
        public Map<String, Object> getItem(int arg0) {
            return data_detail.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(EmissExceedListActivity.this);
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.emiss_exceed_next_item, null);

                vh.item_num = (TextView) convertView.findViewById(R.id.item_num);
                vh.percet = (TextView) convertView.findViewById(R.id.percet);
                vh.item_name = (TextView) convertView.findViewById(R.id.item_name);
                vh.item_num_ref = (TextView) convertView.findViewById(R.id.item_num_ref);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // These values were stored as strings during grouping, so a key missing from the reply
            // shows as the text "null"; the "" fallback covers only a null value in the map.
            String TERM_STR = data_detail.get(position).get("TERM_STR") == null ? "" : data_detail.get(position).get("TERM_STR").toString();
            String TERM_VALUE = data_detail.get(position).get("TERM_VALUE") == null ? "" : data_detail.get(position).get("TERM_VALUE").toString();
            String TERM_STANDARD = data_detail.get(position).get("TERM_STANDARD") == null ? "" : data_detail.get(position).get("TERM_STANDARD").toString();
            String PERCENT = data_detail.get(position).get("PERCENT") == null ? "" : data_detail.get(position).get("PERCENT").toString();

            vh.item_num.setText(TERM_VALUE);
            vh.percet.setText(PERCENT);
            vh.item_name.setText(TERM_STR);
            vh.item_num_ref.setText(TERM_STANDARD);

            return convertView;
        }

        private class ViewHolder {
            TextView item_name, item_num, percet, item_num_ref;
        }

    }
}
