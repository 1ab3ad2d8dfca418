/*
 * Shows one arrival record. Its text fields are copied from the starting intent in initData. Its
 * photos come from a server call keyed by the record id, whose reply reaches the handler and fills
 * the nine-photo layout. The loading dialog opens before the request and closes in the handler
 * whether or not the reply succeeded. Tapping a photo hands the whole layout to the shared
 * preview.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 石灰实到填报记录详情界面
 * The text fields come from the extras LimeGetHistoryActivity puts (ID, POINT_NAME, NUM,
 * MONTH_NUM, MONTH_PLAN, REMARK); the photos uploaded with the arrival report are loaded by ID.
 */
public class LimeGetHistoryDetailActivity extends CommonActivity implements View.OnClickListener, BGANinePhotoLayout.Delegate {

    private TextView title_tv, text_put_unit, tv_today_num, tv_month_get, tv_month_plan, tv_problem;
    private Button back;
    //图片展示控件
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Holds the photo addresses built from the server reply; each reply appends to it, and the
     * whole list is given to the photo layout.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private String mId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_get_history_detail;
    }

    @Override
    protected void initView() {
        title_tv = bindViewId(R.id.title_text);
        title_tv.setText("石灰实到填报记录详情");
        back = bindViewId(R.id.btn_back);

        text_put_unit = bindViewId(R.id.text_put_unit); //使用单位
        tv_today_num = bindViewId(R.id.tv_today_num);   //实到量
        tv_month_get = bindViewId(R.id.tv_month_get);   //本月实到
        tv_month_plan = bindViewId(R.id.tv_month_plan); //本月计划
        tv_problem = bindViewId(R.id.tv_problem);       //存在问题

        mPhotosSnpl = bindViewId(R.id.npl_item_moment_photos);
        mPhotosSnpl.setDelegate(this);

        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing ID becomes an empty id, which is still sent as qId.
        mId = getIntent().getSerializableExtra("ID") == null ? "" : String.valueOf(getIntent().getSerializableExtra("ID"));
        // The request starts before the text fields are filled; those are set synchronously while
        // the photos load.
        getImageData();

        // Numbers may arrive as Double, so everything goes through String.valueOf; a missing
        // extra shows as empty text.
        text_put_unit.setText(extraText("POINT_NAME"));
        tv_today_num.setText(extraText("NUM"));
        tv_month_get.setText(extraText("MONTH_NUM"));
        tv_month_plan.setText(extraText("MONTH_PLAN"));
        tv_problem.setText(extraText("REMARK"));
    }

    private String extraText(String key) {
        // For example, a NUM extra holding the Double 12.0 shows as 12.0, and an absent key shows
        // as empty text.
        return getIntent().getSerializableExtra(key) == null ? "" : String.valueOf(getIntent().getSerializableExtra(key));
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Only replies tagged 0 are handled, the tag getImageData passes to loadData.
            if (msg.what == 0) {
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                // Code 00 with a data map counts as success; any other reply shows the network
                // error toast.
                if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("list");
                    // A record without photos returns quietly, leaving the photo layout empty and
                    // showing no toast.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // Each ATTACHMENT_PATH is appended to a fixed base address to form the
                        // full photo URL.
                        String part_url = (String) list.get(i).get("ATTACHMENT_PATH");
                        urlList.add("https://files.example/" + part_url);
                    }
                    //更新图片展示
                    mPhotosSnpl.setData(urlList);
                } else {
                    showToast("网络异常，获取图片失败!");
                }
            }
        }
    };

    /**
     * 获取当前记录的图片
     */
    private void getImageData() {
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qId", mId);
        map.put("sqlType", "proc");
        // sqlType and sqlKey tell the common service which server procedure to run, with qId as
        // its argument.
        map.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
        new PubCommonServiceImpl().loadData(map, handler, 0);
    }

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
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        photoPreView(mPhotosSnpl);
    }
}
