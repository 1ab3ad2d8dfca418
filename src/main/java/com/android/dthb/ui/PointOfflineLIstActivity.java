/*
 * Shows the list of online discharge points that have gone offline, each with its serial number,
 * name, offline time and count. onCreate shows a progress dialog and sends a single
 * stored-procedure request through PubCommonServiceImpl. The Handler dismisses the dialog, stores
 * the returned LIST in mapList and binds MyAdapter, which reads every row straight from that
 * field. An empty list or a failed reply only shows a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointOfflineLIstActivity extends Activity {
    /***
     *  在线排口脱机列表
     */
    private Button back;
    private Button btn_next;
    private TextView title_tv;
    private MyListViewForScorllView exceed_list;
    /**
     * Holds the server's rows; the handler replaces it, and MyAdapter reads it through the
     * enclosing activity rather than keeping its own copy.
     */
    private List<Map<String, Object>> mapList = new ArrayList<>();
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emiss_exceed_list);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();
        title_tv=(TextView)findViewById(R.id.title_text);
        title_tv.setText("在线排口脱机");
        back=(Button)findViewById(R.id.btn_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_next=(Button)findViewById(R.id.btn_next);

        btn_next.setVisibility(View.INVISIBLE);
        exceed_list=(MyListViewForScorllView)findViewById(R.id.exceed_list);
        // The dialog is created only when none exists yet, then shown until the handler receives
        // the reply.
        if (customProgressDialog==null){
            customProgressDialog=CustomProgressDialog.createDialog(this);
        }
        customProgressDialog.show();
        getInitData();
    }

    private void getInitData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        // The request has no filter parameters; the procedure named here alone decides which
        // points are returned.
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_MYWORK_PKS.GET_MONITOR_OFFLINE_LIST");
        // 得到服务
        PubCommonServiceImpl ps = new PubCommonServiceImpl();
        // 根据一个Map类型的参数从后台数据库获取数据
        ps.loadData(resMap, handler, 0);

    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on msg.what; code 0 matches the request code given to loadData in
            // getInitData.
            switch (msg.what) {
                case 0: {

                    if (customProgressDialog != null) {
                        customProgressDialog.dismiss();
                    }
                    PubData pub = (PubData) msg.obj;
                    if (pub.getCode().equals("00")) {

                        // The adapter is set only when the list has at least one row; a null or
                        // empty list shows the "no data" toast instead.
                        mapList = (List<Map<String, Object>>) pub.getData().get("LIST");
                        if (mapList != null && mapList.size() > 0) {
                            MyAdapter adapter = new MyAdapter();
                            exceed_list.setAdapter(adapter);

                        } else {
                            Toast.makeText(PointOfflineLIstActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PointOfflineLIstActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
            }
        };
    };
    /**
     * Rows come from the mapList field of the activity, so getCount returns 0 while that field is
     * null.
     */
    class MyAdapter extends BaseAdapter {
        public MyAdapter() {
            super();

        }

        @Override
        public int getCount() {
            if (mapList == null) {
                return 0;
            } else {
                return mapList.size();
            }
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return mapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(PointOfflineLIstActivity.this);

            ViewHolder vh;
            // A new row view is inflated only when there is none to reuse, and its holder is
            // stored as a tag so recycled rows skip findViewById.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.point_offline_list_item, null);
                vh.serial = (TextView) convertView.findViewById(R.id.serial);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.name_next = (TextView) convertView.findViewById(R.id.name_next);
                vh.number = (TextView)convertView.findViewById(R.id.number);
                vh.unit = (TextView) convertView.findViewById(R.id.unit);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            String POINT_NAME;
            if (mapList.get(position).get("POINT_NAME") == null) {
                POINT_NAME = "";
            } else {
                POINT_NAME = mapList.get(position).get("POINT_NAME").toString();
            }
            String CREATE_DATE;
            if (mapList.get(position).get("CREATE_DATE") == null) {
                CREATE_DATE = "";
            } else {
                CREATE_DATE =mapList.get(position).get("CREATE_DATE").toString();
            }
            String TIMES;
            // TIMES and SERIA fall back to "0" when missing, while POINT_NAME and CREATE_DATE fall
            // back to an empty string.
            if (mapList.get(position).get("TIMES") == null) {
                TIMES = "0";
            } else {
                TIMES = mapList.get(position).get("TIMES").toString();
            }
            String SERIA;
            if (mapList.get(position).get("SERIA") == null) {
                SERIA = "0";
            } else {
                // SERIA must arrive as a Double; its fraction is dropped for display, so 3.0 is
                // shown as "3".
                SERIA = "" + ((Double) mapList.get(position).get("SERIA")).intValue();
            }

            vh.serial.setText(SERIA);
            vh.name.setText(POINT_NAME);
            // The offline time gets a fixed "脱机时间:" prefix, and the number column always shows the
            // fixed text "已脱机" whatever the row contains.
            vh.name_next.setText("脱机时间:"+CREATE_DATE);
            vh.number.setText("已脱机");
            vh.unit.setText(TIMES);


            return convertView;
        }

        private class ViewHolder {
            TextView serial, name,name_next, number, unit;
        }
    }
}
