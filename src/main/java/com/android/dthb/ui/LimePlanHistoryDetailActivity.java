/*
 * Shows one lime plan history record: initData copies the unit name, today's value and month plan
 * from Intent extras into three text views. It also asks PubCommonServiceImpl for the record's
 * attachments, with what-code 0. The handler gets the reply, turns each attachment path into a
 * full URL in urlList and gives the list to the nine-photo layout. Tapping any photo opens a
 * preview of the whole layout, and the back button closes the screen.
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

public class LimePlanHistoryDetailActivity extends CommonActivity implements View.OnClickListener, BGANinePhotoLayout.Delegate {

    private Button back;
    private TextView title_text;
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Collects full image URLs. initData creates it before the request so the handler always has a
     * list to append to.
     */
    private ArrayList<String> urlList = null;
    private TextView tv_use_unit,tv_today_num,tv_problem;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limesupply_history_detail;
    }

    @Override
    protected void initView() {

        tv_use_unit = (TextView) bindViewId(R.id.tv_use_unit);
        tv_today_num = (TextView) bindViewId(R.id.tv_today_num);
        tv_problem = (TextView) bindViewId(R.id.tv_problem);
        title_text = (TextView) bindViewId(R.id.title_text);
        back = (Button) bindViewId(R.id.btn_back);
        back.setOnClickListener(this);

        title_text.setText("石灰计划填报记录详情");

        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.npl_item_moment_photos);
        mPhotosSnpl.setDelegate(this);
    }

    @Override
    protected void initData() {

        // This id is sent as qId to the attachment procedure in getImageData.
        String dept_id = (String) getIntent().getSerializableExtra("DEPT_ID");
        if (urlList == null) {
            urlList = new ArrayList<>();
        }
        getImageData(dept_id);

        String dept_name = (String) getIntent().getSerializableExtra("DEPT_NAME");
        // String.valueOf lets TODAY_VALUE be any serializable type, not only String. A missing
        // extra becomes an empty string.
        String today_value = getIntent().getSerializableExtra("TODAY_VALUE") == null ? "" :  String.valueOf(getIntent().getSerializableExtra("TODAY_VALUE"));
        // A missing MONTH_PLAN shows a fixed placeholder text instead of an empty field.
        String month_plan = getIntent().getSerializableExtra("MONTH_PLAN") == null ? "无" : (String) getIntent().getSerializableExtra("MONTH_PLAN");

        tv_use_unit.setText(dept_name);
        tv_today_num.setText(""+today_value);
        tv_problem.setText(month_plan);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Closes the dialog opened in getImageData before either outcome is handled.
                    dissCustomDialog();
                    PubData pubData = (PubData) msg.obj;
                    // Only code "00" counts as success; any other code, or a null reply, shows the
                    // failure toast.
                    if (pubData != null && "00".equals(pubData.getCode())) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) pubData.getData().get("list");
                        // With no attachments the photo layout is never given data.
                        if (list.size() == 0){
                            return;
                        }
                        for (int i=0; i<list.size(); i++){
                            String attachment_path = (String) list.get(i).get("ATTACHMENT_PATH");
                            // Each row's ATTACHMENT_PATH is appended to a fixed base, so a path
                            // "a/b.jpg" becomes that base followed by "a/b.jpg".
                            urlList.add("https://files.example/" + attachment_path);
                        }
                        mPhotosSnpl.setData(urlList);
                    }else {
                        showToast("网络异常，获取图片失败!");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void clearData() {
    }
    /**
     * Shows the progress dialog, then has the shared service run the stored procedure named by
     * sqlKey with qId as its argument. The result arrives as message 0 on handler.
     */
    private void getImageData(String dept_id){
        showCustomDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("qId", dept_id);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
        new PubCommonServiceImpl().loadData(map, handler, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            finish();
        }
    }


    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Any tap previews every photo in the layout, whichever position was tapped.
        photoPreView(mPhotosSnpl);
    }
}
