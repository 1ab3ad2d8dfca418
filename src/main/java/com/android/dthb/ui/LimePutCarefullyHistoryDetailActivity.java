/*
 * Shows one lime emergency placement record passed from the history list and loads its attached
 * photos into a nine-photo grid. initData takes ID, REMARK, IN_DEPT_NAME, NUM and PLACE_NAME from
 * the intent extras, starts the attachment request with ID, then fills the text views. mHandler
 * later turns each attachment path into an image address and hands the collected list to
 * mPhotosSnpl.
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
 * 石灰投放历史详情界面
 */

public class LimePutCarefullyHistoryDetailActivity extends CommonActivity implements View.OnClickListener, BGANinePhotoLayout.Delegate {

    private Button btn_back;
    private TextView tv_location;
    private TextView tv_department;
    private TextView tv_num;
    private TextView tv_problem;
    private TextView title_text;
    private BGANinePhotoLayout mPhotosSnpl;
    private String mID;
    /**
     * Holds the image addresses built from attachment rows; rows are appended here and the list is
     * never cleared.
     */
    private ArrayList<String> urlList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_putcarefully_historydedati;
    }

    @Override
    protected void initView() {
        //绑定控件
        btn_back = (Button) bindViewId(R.id.btn_back);
        tv_location = (TextView) bindViewId(R.id.tv_location);
        tv_department = (TextView) bindViewId(R.id.tv_department);
        tv_num = (TextView) bindViewId(R.id.tv_num);
        tv_problem = (TextView) bindViewId(R.id.tv_problem);
        title_text = (TextView) bindViewId(R.id.title_text);
        title_text.setText("石灰应急投放记录详情");
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.npl_item_moment_photos);
        mPhotosSnpl.setDelegate(this);

        //点击事件
        btn_back.setOnClickListener(this);
        
        

    }

    @Override
    protected void initData() {
        //获取所需数据
        mID = getIntent().getSerializableExtra("ID") == null ? "" :(String) getIntent().getSerializableExtra("ID");
        //获取附件信息
        getImageData();
        String remark;
        String in_dept_name;
        String num;
        String place_name;

        remark = getIntent().getSerializableExtra("REMARK") == null ? "无" :(String) getIntent().getSerializableExtra("REMARK");
        in_dept_name = getIntent().getSerializableExtra("IN_DEPT_NAME") == null ? "" :(String) getIntent().getSerializableExtra("IN_DEPT_NAME");
        // NUM is turned into text with String.valueOf, while the other extras are cast to String,
        // so NUM need not arrive as a String. A missing NUM shows 0 and a missing remark shows 无.
        num = getIntent().getSerializableExtra("NUM") == null ? "0" :String.valueOf(getIntent().getSerializableExtra("NUM"));
        place_name = getIntent().getSerializableExtra("PLACE_NAME") == null ? "" :(String) getIntent().getSerializableExtra("PLACE_NAME");
        tv_location.setText(place_name);
        tv_department.setText(in_dept_name);
        tv_problem.setText(remark);
        tv_num.setText(num);
    }

    /**
     * 获取附件信息
     */
    private void getImageData() {
        showCustomDialog();
        // 传递的附件参数
        Map<String, Object> paMap = new HashMap<>();
        paMap.put("qId", mID);
        paMap.put("sqlType", "proc");
        paMap.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        // The reply is delivered to mHandler with what 0.
        pubCommonService.loadData(paMap, mHandler, 0);
    }

    @SuppressLint("Handlerleak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                if (pubData != null && "00".equals(pubData.getCode())) {
                    // The rows of this reply sit under the lowercase key list; an empty list
                    // leaves the grid without data.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("list");
                    if (list.size() == 0) {
                        return;
                    } else {
                        //获取附件路径字段
                        for (int i = 0; i < list.size(); i++) {
                            String attachment_path = (String) list.get(i).get("ATTACHMENT_PATH");
                            // Each ATTACHMENT_PATH is appended to a fixed base address to form the
                            // image address shown in the grid.
                            urlList.add("https://attachments.example/" + attachment_path);
                        }
                        //展示到图片控件
                        mPhotosSnpl.setData(urlList);

                    }
                }
            }
        }
    };

    @Override
    protected void clearData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The tapped position and model are not used; the whole grid is handed to photoPreView.
        photoPreView(mPhotosSnpl);
       
    }
}
