/*
 * Lets a user pick a flocculant dosing point, enter a quantity and a unit price, see the cost
 * worked out as they type, and submit the record. onCreate wires the views and listeners, shows a
 * progress dialog and calls GetData, whose reply reaches the handler under what 0. On success,
 * printPointList fills the form from row pos of list and binds the point list. The submit button
 * checks both fields, shows a new dialog and calls Upload, whose reply arrives under what 1. A
 * successful upload calls GetData again, so the form reloads and the what-0 branch dismisses the
 * dialog. The list, pos, QPOINT_ID and QDATE fields carry state between loading, selecting and
 * uploading.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//絮凝剂
public class FlocculantReportActivity extends Activity {

    /**
     * Header container; the title, the right-hand button and the back button are looked up inside
     * it, not in the whole layout.
     */
    private View mMidview;
    private TextView title_tv;
    private Button back,upload;
    private TextView point_text;
    private TextView year_text, month_text;
    private EditText yesterday_edit, price_edit;
    private MyListViewForScorllView point_listview;
    private TextView cost_text;
    private ImageView point_arrow_image;
    private Button upload_btn;

    /**
     * ID of the selected point, taken from the row's "ID" key on load or on a tap and sent by
     * Upload; it stays null until a load succeeds.
     */
    private String QPOINT_ID;
    private String QVALUE;

    private RelativeLayout rl_point;


    /**
     * Date of the selected row as the server sent it; Upload sends it back unchanged, and the
     * title is built from its yyyyMMdd digits.
     */
    private String QDATE;

    /**
     * Single progress-dialog reference, replaced each time a request starts; the handler dismisses
     * whichever one is current.
     */
    private CustomProgressDialog Dialog = null;

    /**
     * Rows from the reply's "LIST" entry, one map per point with keys such as ID, QNAME, QFLAG,
     * QDATE, QVALUE, QPRICE, QCOST, QMONTH_NUM and QYEAR_NUM; each successful load replaces it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Index of the selected row, 0 by default; it is kept across reloads, so after an upload the
     * same point is shown again.
     */
    int pos;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flocculantreport);
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.dthb_blue)
                .init();
        mMidview = findViewById(R.id.title_view);
        title_tv = (TextView) mMidview.findViewById(R.id.title_text);
        upload = (Button) mMidview.findViewById(R.id.btn_next);
        rl_point = findViewById(R.id.rl_point);

        // The header's right-hand button is reused here to open the history list screen.
        upload.setVisibility(View.VISIBLE);
        upload.setText("记录");
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(FlocculantReportActivity.this, FlocculantReportListActivity.class);
                startActivity(i);
            }
        });

        // 返回按钮
        back = (Button) mMidview.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_tv.setText("絮凝剂填报");

        point_text = findViewById(R.id.point_text);
        point_arrow_image = findViewById(R.id.point_arrow_image);
        point_listview = findViewById(R.id.point_listview);
        yesterday_edit = findViewById(R.id.yesterday_edit);
        price_edit = findViewById(R.id.price_edit);
        cost_text = findViewById(R.id.cost_text);
        month_text = findViewById(R.id.month_text);
        year_text = findViewById(R.id.year_text);
        upload_btn = findViewById(R.id.upload_btn);


        //投放单位
        rl_point.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the row folds or unfolds the point list and flips the
                // arrow to match.
                if (point_listview.getVisibility() == View.VISIBLE) {
                    point_listview.setVisibility(View.GONE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    point_listview.setVisibility(View.VISIBLE);
                    point_arrow_image.setImageResource(R.drawable.icon_arrow_up);
                }
            }

        });

        //上报
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity is checked before price, so one tap shows at most one toast, and
                // nothing is sent unless both fields hold non-blank text.
                if ("".equals(yesterday_edit.getText().toString().trim())) {
                    Toast toast = Toast.makeText(FlocculantReportActivity.this, "请填写投放量！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if ("".equals(price_edit.getText().toString().trim())) {
                    Toast toast = Toast.makeText(FlocculantReportActivity.this, "请填写单价！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // This dialog stays up until the reply comes back; on success it is closed
                    // only by the reload that follows (see the handler).
                    Dialog = CustomProgressDialog.createDialog(FlocculantReportActivity.this);
                    Dialog.show();
                    Upload();
                }
            }
        });

        yesterday_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If either field is blank the cost is cleared, so a half-filled form never shows
                // a stale product.
                if ("".equals(yesterday_edit.getText().toString().trim()) || "".equals(price_edit.getText().toString().trim())) {
                    cost_text.setText("");
                } else {
                    try {
                        // Example: quantity 12.5 and price 3 give 37.5, shown as "37.50"; input
                        // such as "." or "-" throws NumberFormatException and clears the cost.
                        double effect_cost = Double.valueOf(yesterday_edit.getText().toString().trim()) * Double.valueOf(price_edit.getText().toString().trim());
                        cost_text.setText(String.format("%.2f", effect_cost));
                    } catch (NumberFormatException e) {
                        cost_text.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        price_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same calculation as the quantity watcher; both watchers are needed so the cost
                // follows edits to either field.
                if ("".equals(yesterday_edit.getText().toString().trim()) || "".equals(price_edit.getText().toString().trim())) {
                    cost_text.setText("");
                } else {
                    try {
                        double effect_cost = Double.valueOf(yesterday_edit.getText().toString().trim()) * Double.valueOf(price_edit.getText().toString().trim());
                        cost_text.setText(String.format("%.2f", effect_cost));
                    } catch (NumberFormatException e) {
                        cost_text.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // First load of the point list; the form stays empty until the what-0 reply arrives.
        Dialog = CustomProgressDialog.createDialog(FlocculantReportActivity.this);
        Dialog.show();
        GetData();
    }

    private void Upload() {
        // Parameters for the stored procedure named by sqlKey; the reply is tagged 1 and handled
        // in case 1.
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("QPOINT_ID", QPOINT_ID);
        resMap.put("QVALUE", yesterday_edit.getText().toString().trim());
        resMap.put("QPRICE", price_edit.getText().toString().trim());
        // Sends the cost text as displayed, which may be the computed two-decimal value, the
        // loaded value, or "".
        resMap.put("QCOST", cost_text.getText().toString().trim());
        // The date comes from the loaded row, not from the device clock.
        resMap.put("QDATE", QDATE);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_COST_PKS.INSERT_FLOCULANT");
        PubCommonServiceImpl mPubCommonServiceImpl = new PubCommonServiceImpl();
        mPubCommonServiceImpl.loadData(resMap, handler, 1);
    }

    private void GetData() {
        // Only the procedure key is sent; the reply is tagged 0.
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_ANDROID_COST_PKS.GET_FLOCULANT_POTIN_LIST");
        PubCommonServiceImpl mPubCommonServiceImpl = new PubCommonServiceImpl();
        mPubCommonServiceImpl.loadData(resMap, handler, 0);
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses the
     * main thread's looper and can update views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // Dismissed before the result is checked, so the dialog closes on failure too.
                    if (Dialog != null) {
                        Dialog.dismiss();
                    }
                    PubData mPubData = (PubData) msg.obj;
                    // Loading succeeds only on code "00". A null reply, any other code or an empty
                    // LIST shows the same failure toast and leaves the form as it was.
                    if (mPubData != null && "00".equals(mPubData.getCode())) {
                        list = (List<Map<String, Object>>) mPubData.getData().get("LIST");
                        if (list != null && list.size() > 0) {
                            printPointList();
                        } else {
                            Toast toast = Toast.makeText(FlocculantReportActivity.this, "网络异常，获取投放单位信息失败！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(FlocculantReportActivity.this, "网络异常，获取投放单位信息失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;

                case 1:
                    PubData mPubData1 = (PubData) msg.obj;
                    // Upload success uses code "01", not the "00" used for loading. The dialog is
                    // left showing here because GetData's reply dismisses it and refreshes the
                    // flag and totals.
                    if (mPubData1 != null && "01".equals(mPubData1.getCode())) {
                        Toast toast = Toast.makeText(FlocculantReportActivity.this, "上报成功！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        GetData();
                    } else {
                        // Failure triggers no reload, so this branch must dismiss the dialog
                        // itself.
                        if (Dialog != null) {
                            Dialog.dismiss();
                        }
                        Toast toast = Toast.makeText(FlocculantReportActivity.this, "网络异常，上报失败！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
            }
        }

    };

    private void printPointList() {
        // Fills the form from row pos; a missing ID, QNAME or QDATE becomes "", and a missing
        // QFLAG becomes "0".
        QPOINT_ID = list.get(pos).get("ID") == null ? "" : (String) list.get(pos).get("ID");

        String QNAME = list.get(pos).get("QNAME") == null ? "" : (String) list.get(pos).get("QNAME");
        point_text.setText(QNAME);

        // A QFLAG of "0" or a missing one labels the button 上报 and any other value gives 修改;
        // Upload sends the same request in both cases.
        String QFLAG = list.get(pos).get("QFLAG") == null ? "0" : (String) list.get(pos).get("QFLAG");
        if ("0".equals(QFLAG)) {
            upload_btn.setText("上报");
        } else {
            upload_btn.setText("修改");
        }
        QDATE = list.get(pos).get("QDATE") == null ? "" : (String) list.get(pos).get("QDATE");
        // When QDATE holds at least 8 characters in yyyyMMdd form, characters 4–5 become the month
        // and 6–7 the day in the title.
        title_tv.setText(QDATE.length() >= 8 ? QDATE.substring(4, 6) + "月" + QDATE.substring(6, 8) + "日絮凝剂填报" : "絮凝剂填报");
        // A missing QVALUE becomes "" here and "0" in the tap handler; both end up as an empty
        // field.
        String QVALUE = list.get(pos).get("QVALUE") == null ? "" : String.valueOf(list.get(pos).get("QVALUE"));
        String QPRICE = list.get(pos).get("QPRICE") == null ? "" : String.valueOf(list.get(pos).get("QPRICE"));
        String QCOST = list.get(pos).get("QCOST") == null ? "0" : String.valueOf(list.get(pos).get("QCOST"));
        String QMONTH_NUM = list.get(pos).get("QMONTH_NUM") == null ? "0" : String.valueOf(list.get(pos).get("QMONTH_NUM"));
        String QYEAR_NUM = list.get(pos).get("QYEAR_NUM") == null ? "0" : String.valueOf(list.get(pos).get("QYEAR_NUM"));

        // Only the exact string "0" is shown as blank, so a zero quantity asks the user for a new
        // value.
        if ("0".equals(QVALUE)) {
            yesterday_edit.setText("");
        } else {
            yesterday_edit.setText(QVALUE);
        }
        // Setting the two edit fields fires their watchers, which recompute the cost; the lines
        // below then overwrite that with the loaded QCOST.
        price_edit.setText(QPRICE);

        if ("0".equals(QCOST)) {
            cost_text.setText("");
        } else {
            cost_text.setText(QCOST);
        }
        month_text.setText(QMONTH_NUM);
        year_text.setText(QYEAR_NUM);

        // The adapter is built over the same list, so a tapped position indexes list directly.
        OptionAdapter dangerlevel_adapter = new OptionAdapter(FlocculantReportActivity.this, list, "0");
        point_listview.setAdapter(dangerlevel_adapter);

        // A new listener replaces the old one on each load, so it always reads the current list.
        point_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Saving the position lets printPointList restore this point after the post-upload
                // reload.
                pos = position;

                QPOINT_ID = list.get(position).get("ID") == null ? "" : (String) list.get(position).get("ID");
                String QNAME = list.get(position).get("QNAME") == null ? "" : (String) list.get(position).get("QNAME");
                point_text.setText(QNAME);
                String QFLAG = list.get(position).get("QFLAG") == null ? "0" : (String) list.get(position).get("QFLAG");
                if ("0".equals(QFLAG)) {
                    upload_btn.setText("上报");
                } else {
                    upload_btn.setText("修改");
                }

                QDATE = list.get(position).get("QDATE") == null ? "" : (String) list.get(position).get("QDATE");
                title_tv.setText(QDATE.length() >= 8 ? QDATE.substring(4, 6) + "月" + QDATE.substring(6, 8) + "日絮凝剂填报" : "絮凝剂填报");
                String QVALUE = list.get(position).get("QVALUE") == null ? "0" : String.valueOf(list.get(position).get("QVALUE"));
                String QPRICE = list.get(position).get("QPRICE") == null ? "" : String.valueOf(list.get(position).get("QPRICE"));
                String QCOST = list.get(position).get("QCOST") == null ? "0" : String.valueOf(list.get(position).get("QCOST"));
                String QMONTH_NUM = list.get(position).get("QMONTH_NUM") == null ? "0" : String.valueOf(list.get(position).get("QMONTH_NUM"));
                String QYEAR_NUM = list.get(position).get("QYEAR_NUM") == null ? "0" : String.valueOf(list.get(position).get("QYEAR_NUM"));

                if ("0".equals(QVALUE)) {
                    yesterday_edit.setText("");
                } else {
                    yesterday_edit.setText(QVALUE);
                }
                price_edit.setText(QPRICE);

                if ("0".equals(QCOST)) {
                    cost_text.setText("");
                } else {
                    cost_text.setText(QCOST);
                }
                month_text.setText(QMONTH_NUM);
                year_text.setText(QYEAR_NUM);

                // The list is collapsed after a pick and the arrow reset, matching the state the
                // row toggle expects.
                point_listview.setVisibility(View.GONE);
                point_arrow_image.setImageResource(R.drawable.icon_arrow_down);

            }
        });
    }

}
