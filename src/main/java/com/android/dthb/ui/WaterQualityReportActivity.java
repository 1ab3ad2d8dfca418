/*
 * Collects today's pH value and a remark for a monitoring point chosen from a list that is loaded
 * from the backend, then submits it. onCreate shows a progress dialog and calls GetData. The
 * handler's case 0 stores the returned rows in list, and printPointList fills the form from row
 * pos. Case 1 handles the reply to Upload; on success it calls GetData again, so the form shows
 * the saved values. The shared Dialog field is opened before each request and closed either by the
 * handler or by Upload's own checks. Text from voice broadcasts can be added to the remark while
 * the service started in onCreate runs; it is stopped in onDestroy.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.OptionAdapter;
import com.android.dthb.service.ItaService;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterQualityReportActivity extends Activity {
    private View mMidview;
    private TextView title_tv;
    /**
     * Progress dialog shared by all requests; a new one is assigned before each request, and only
     * the latest is dismissed.
     */
    private CustomProgressDialog Dialog = null;

    private ImageView remark_image,point_arrow_image;
    private EditText remark_edit,current_edit;
    private Button back, upload,upload_btn;
    private TextView yesterday_text,point_edit;
    private RelativeLayout rv_output;
    private MyListViewForScorllView point_listview;
    /**
     * Rows of the point list, each a map read by the keys ID, QNAME, PH, YESTERDAY_PH and REMARK;
     * the whole list is replaced on each successful fetch.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Point ID that the next upload is written against; it becomes empty text when the row has no
     * ID and stays null until the first list arrives.
     */
    private String QPOINT_ID;
    /**
     * Index of the selected row; it starts at 0 and is kept across refetches, so after an upload
     * the same point is shown again.
     */
    int pos;
    @SuppressWarnings("static-access")
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast toast;
            switch (msg.what) {
                case 0:
                    if (Dialog != null) {
                        // Closed first, so the dialog goes away whether the fetch succeeds or
                        // fails.
                        Dialog.dismiss();
                    }
                    @SuppressWarnings("unchecked")
                    PubData pdata = (PubData) msg.obj;
                    // Code "00" marks a successful list fetch; a null reply or any other code
                    // shows the same network toast.
                    if(pdata != null && "00".equals(pdata.getCode())){
                        list = (List<Map<String, Object>>) pdata.getData().get("LIST");
                        // An empty or missing LIST is treated like a failed fetch, and the form
                        // keeps whatever it showed before.
                        if (list != null && list.size() > 0) {
                            printPointList();
                        } else {
                            toast = Toast.makeText(WaterQualityReportActivity.this, "网络异常，获取监测点信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }else{
                        toast = Toast.makeText(WaterQualityReportActivity.this, "网络异常，获取监测点信息失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                case 1:
                    @SuppressWarnings("unchecked")
                    PubData pdata1 = (PubData) msg.obj;
                    // Upload success is code "01", not the "00" used for the list.
                    if(pdata1 != null && "01".equals(pdata1.getCode())){
                        // The dialog stays open on success; the refetch below reaches case 0,
                        // which closes it once the refreshed row is shown.
                        Toast toast1 = Toast.makeText(WaterQualityReportActivity.this, "上报成功！", Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                        //重新获取
                        GetData();
                    }else{
                        // No refetch follows a failure, so the dialog has to be closed here.
                        if (Dialog != null) {
                            Dialog.dismiss();
                        }
                        Toast toast2 = Toast.makeText(WaterQualityReportActivity.this, "网络异常，上报失败！", Toast.LENGTH_SHORT);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                    }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waterqualityreport);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.dthb_blue).init();//沉浸式任务栏
        mMidview = this.findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        rv_output = (RelativeLayout) findViewById(R.id.rv_output);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        upload.setVisibility(View.VISIBLE);
        upload.setText("记录");
        // The header button opens the record list screen instead of submitting anything.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(WaterQualityReportActivity.this, WaterQualityReportListActivity.class);//排水口水质日报记录列表
                startActivity(i);
            }
        });
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv.setText("外排水质日报");
        // The service and the receiver are both set up here and both released in onDestroy, which
        // ties them to this screen's lifetime.
        Intent i = new Intent(this, ItaService.class);
        startService(i);
        //注册语音服务广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.voicesend");
        registerReceiver(voiceBroadcastReceiver, intentFilter);

        remark_image = (ImageView)findViewById(R.id.remark_image);
        remark_edit = (EditText) findViewById(R.id.remark_edit);
        remark_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("action.voiceReceive");    //action与接收器相同
                // Tag 111 marks this request; voiceBroadcastReceiver appends only replies that
                // carry the same tag.
                intent.putExtra("number", 111);
                sendBroadcast(intent);
            }
        });

        point_edit = (TextView) findViewById(R.id.point_edit);
        point_arrow_image = (ImageView) findViewById(R.id.point_arrow_image);
        point_listview = (MyListViewForScorllView)findViewById(R.id.point_listview);
        current_edit = (EditText) findViewById(R.id.tv_today);
        yesterday_text = (TextView) findViewById(R.id.tv_yesterday);
        upload_btn = (Button) findViewById(R.id.upload_btn);
        // Tapping the point row toggles the list and flips the arrow to match its new state.
        rv_output.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(point_listview.getVisibility()==View.VISIBLE){
                    point_listview.setVisibility(View.GONE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                }else{
                    point_listview.setVisibility(View.VISIBLE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
            }
        });
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input stops here before any dialog is shown; Upload
                // does the numeric checks.
                if ("".equals(current_edit.getText().toString().trim())) {
                    Toast toast = Toast.makeText(WaterQualityReportActivity.this, "请填写今日PH值！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else {
                    Dialog = com.android.dxtk.view.CustomProgressDialog.createDialog(WaterQualityReportActivity.this);
                    Dialog.show();
                    Upload();
                }
            }
        });

        // Initial load; the handler's case 0 closes this dialog.
        Dialog = com.android.dxtk.view.CustomProgressDialog.createDialog(WaterQualityReportActivity.this);
        Dialog.show();
        GetData();
    }

    //上传数据
    private void Upload() {
        //判断如果pH>14，不能上报
        String ph = current_edit.getText().toString().trim();
        // Text that is no number and values above 14 are refused, so 14 itself passes. The
        // dialog was shown by the caller and has to be closed here before returning.
        double phValue;
        try {
            phValue = Double.valueOf(ph);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "上报失败！输入的pH格式不正确，请重新输入", Toast.LENGTH_LONG).show();
            Dialog.dismiss();
            return;
        }
        if(phValue>14){
            Toast.makeText(this, "上报失败！输入的pH超出最大范围，请重新输入", Toast.LENGTH_LONG).show();
            Dialog.dismiss();
            return;
        }
        Map<String, Object> resMap = new HashMap<String, Object>();     //向后台传的参数
        resMap.put("QPOINT_ID", QPOINT_ID);
        // QVALUE is the trimmed text as typed, not the parsed number, so "7.50" is sent as "7.50".
        resMap.put("QVALUE", current_edit.getText().toString().trim());
        resMap.put("QREMARK", remark_edit.getText().toString().trim());
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EFFLUX_PKS.INSERT_EFFLUX");
        PubCommonServiceImpl pService = new PubCommonServiceImpl();
        // Argument 1 matches the handler's upload branch, just as 0 in GetData matches its list
        // branch.
        pService.loadData(resMap, handler,1);
    }

    //获取数据
    private void GetData() {
        //发送请求
        Map<String, Object> resMap = new HashMap<String, Object>();     //向后台传的参数
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_EFFLUX_PKS.GET_EFFLUX_POTIN_LIST");
        PubCommonServiceImpl pService = new PubCommonServiceImpl();
        pService.loadData(resMap, handler,0);
    }

    //显示监测点信息
    private void printPointList(){
        //默认显示第一个监测点信息
        QPOINT_ID = list.get(pos).get("ID")==null?"":(String)list.get(pos).get("ID");
        // Each field turns a null value into empty text; non-null values are cast to String, so
        // the rows must hold text under these keys.
        String point_name = list.get(pos).get("QNAME")==null?"":(String)list.get(pos).get("QNAME");
        point_edit.setText(point_name);
        String current = list.get(pos).get("PH")==null?"":(String)list.get(pos).get("PH");
        current_edit.setText(current);
        // The button reads 上报 when the point has no pH for today and 修改 when it has one; for
        // example, PH "7.2" gives 修改.
        if ("".equals(current)){
            upload_btn.setText("上报");
        }else
            upload_btn.setText("修改");
        String ave = list.get(pos).get("YESTERDAY_PH")==null?"":(String)list.get(pos).get("YESTERDAY_PH");
        yesterday_text.setText(ave);
        String remark = list.get(pos).get("REMARK")==null?"":(String)list.get(pos).get("REMARK");
        remark_edit.setText(remark);

        // A new adapter is built over the current list on every successful fetch, so the dropdown
        // always matches the latest rows.
        OptionAdapter dangerlevel_adapter = new OptionAdapter(WaterQualityReportActivity.this, list, "0");
        point_listview.setAdapter(dangerlevel_adapter);

        // A tap fills the form from the tapped row the same way, stores its index in pos and
        // closes the list.
        point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                QPOINT_ID = list.get(position).get("ID")==null?"":(String)list.get(position).get("ID");
                String qpointname = list.get(position).get("QNAME")==null?"":(String)list.get(position).get("QNAME");
                point_edit.setText(qpointname);
                String current = list.get(position).get("PH")==null?"":(String)list.get(position).get("PH");
                if ("".equals(current))
                    upload_btn.setText("上报");
                else
                    upload_btn.setText("修改");
                current_edit.setText(current);
                String ave = list.get(position).get("YESTERDAY_PH") == null ? "" : (String) list.get(position).get("YESTERDAY_PH");
                yesterday_text.setText(ave);
                String remark = list.get(position).get("REMARK") == null ? "" : (String) list.get(position).get("REMARK");
                remark_edit.setText(remark);

                point_listview.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
            }
        });
    }

    //语音返回广播
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a number extra of 111 appends text; a missing extra defaults to 1 and is
            // ignored. The message is added after the existing remark rather than replacing it.
            if (intent.getAction().equals("action.voicesend")) {
                int flag = intent.getIntExtra("number", 1);
                String msg = intent.getStringExtra("msg");
                if (flag == 111) {
                    remark_edit.setText(remark_edit.getText().toString() + msg);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service and unregisters the receiver that onCreate started and registered.
        Intent i = new Intent(this, ItaService.class);
        stopService(i);
        unregisterReceiver(voiceBroadcastReceiver);
    }

}
