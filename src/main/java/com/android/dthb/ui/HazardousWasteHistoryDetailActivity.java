/*
 * Shows the details of one hazardous-waste production and storage record, together with the photos
 * attached to it. The caller passes the record's fields as Intent extras, and initData copies them
 * straight into the text and edit fields. initData also sends a stored-procedure request keyed by
 * the record's ID. When the response comes back, the handler turns each attachment path into a
 * full URL, appends it to urlList and gives the list to the nine-photo layout. Tapping any photo
 * opens the shared photo preview.
 */
package com.android.dthb.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the CommonActivity hooks getLayoutId, initView and initData to build the screen. It also
 * acts as its own click listener and as the photo layout's delegate.
 */
public class HazardousWasteHistoryDetailActivity extends CommonActivity implements View.OnClickListener,
        BGANinePhotoLayout.Delegate {
    private TextView title_tv;
    private Button back;
    private TextView tv_unit, tv_wasate_code, tv_time_begin, tv_save_unit;
    private EditText et_number, et_container_propetry;
    private TextView tv_produce_man, tv_save_man;
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Collects the full image URLs built from the attachment paths in the response. The handler
     * only appends to it and the nothing here clears it, so it holds whatever responses have
     * arrived since the activity was created.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hazardouswaster_historydetail;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("危废产生入库记录详情");
        back = (Button) bindViewId(R.id.btn_back);
        tv_unit = (TextView) bindViewId(R.id.tv_unit);
        tv_wasate_code = (TextView) bindViewId(R.id.tv_wasate_code);
        tv_time_begin = (TextView) bindViewId(R.id.tv_time_begin);
        tv_save_unit = (TextView) bindViewId(R.id.tv_save_unit);
        et_number = (EditText) bindViewId(R.id.et_number);
        et_container_propetry = (EditText) bindViewId(R.id.et_container_propetry);
        tv_produce_man = (TextView) bindViewId(R.id.tv_produce_man);
        tv_save_man = (TextView) bindViewId(R.id.tv_save_man);
        mPhotosSnpl = (BGANinePhotoLayout) bindViewId(R.id.npl_item_moment_photos);
        // Registering the activity as delegate routes photo taps to onClickNinePhotoItem.
        mPhotosSnpl.setDelegate(this);
        back.setOnClickListener(this);

    }

    /**
     * Only ID is needed for the network request. The other extras are display-only: a missing
     * extra becomes an empty string, except WASTE_NAME, which falls back to a fixed placeholder
     * text. Each present extra is cast to String, so an extra of any other Serializable type
     * throws ClassCastException.
     */
    @Override
    protected void initData() {
        Serializable QID = getIntent().getSerializableExtra("ID");
        String id = "";
        if (QID == null) {
            id = "";
        } else {
            id = (String) getIntent().getSerializableExtra("ID");
        }
        // The loading dialog stays up until the handler receives a message whose what is 0.
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qId", id);
        map.put("sqlType","proc");
        map.put("sqlKey","DTHB_PLAN_WORK_PKS.get_attachment_info");
        // The handler and the value 0 are passed here, and the handler only acts on messages with
        // what equal to 0. The field fills below do not wait for this request.
        new PubCommonServiceImpl().loadData(map, handler, 0);

        Serializable OUT_UNIT = getIntent().getSerializableExtra("PRODUCT_DEPT");
        String PRODUCT_DEPT = "";
        if (OUT_UNIT == null) {
            PRODUCT_DEPT = "";
        } else {
            PRODUCT_DEPT = (String) getIntent().getSerializableExtra("PRODUCT_DEPT");
        }

        Serializable ICON = getIntent().getSerializableExtra("WAREHOUSE_NAME");
        String WAREHOUSE_NAME = "";
        if (ICON == null) {
            WAREHOUSE_NAME = "";
        } else {
            WAREHOUSE_NAME = (String) getIntent().getSerializableExtra("WAREHOUSE_NAME");
        }

        Serializable ORDER_STATUS = getIntent().getSerializableExtra("OIN_DATE");
        String OIN_DATE = "";
        if (ORDER_STATUS == null) {
            OIN_DATE = "";
        } else {
            OIN_DATE = (String) getIntent().getSerializableExtra("OIN_DATE");
        }

        Serializable RERSON_CHARGE = getIntent().getSerializableExtra("WASTE_NAME");
        String WASTE_NAME = "";
        if (RERSON_CHARGE == null) {
            WASTE_NAME = "无";
        } else {
            WASTE_NAME = (String) getIntent().getSerializableExtra("WASTE_NAME");
        }

        String NUM = "";
        Serializable TEMPLATE_NUM = getIntent().getSerializableExtra("NUM");
        if (TEMPLATE_NUM == null) {
            NUM = "";
        } else {
            NUM = (String) getIntent().getSerializableExtra("NUM");
        }

        String HEAVY = "";
        Serializable TEMPLATE_HEAVY = getIntent().getSerializableExtra("HEAVY");
        if (TEMPLATE_HEAVY == null) {
            HEAVY = "";
        } else {
            HEAVY = (String) getIntent().getSerializableExtra("HEAVY");
        }

        String STORAGEOPERATOR = "";
        Serializable STORAGEOPERATOR_NAME = getIntent().getSerializableExtra("STORAGEOPERATOR");
        if (STORAGEOPERATOR_NAME == null) {
            STORAGEOPERATOR = "";
        } else {
            STORAGEOPERATOR = (String) getIntent().getSerializableExtra("STORAGEOPERATOR");
        }

        String PRODUCTOPERATOR = "";
        Serializable PRODUCTOPERATOR_NAME = getIntent().getSerializableExtra("PRODUCTOPERATOR");
        if (PRODUCTOPERATOR_NAME == null) {
            PRODUCTOPERATOR = "";
        } else {
            PRODUCTOPERATOR = (String) getIntent().getSerializableExtra("PRODUCTOPERATOR");
        }

        tv_unit.setText(PRODUCT_DEPT);
        tv_wasate_code.setText(WASTE_NAME);
        tv_time_begin.setText(OIN_DATE);
        et_number.setText(NUM);
        et_container_propetry.setText(HEAVY);
        tv_save_unit.setText(WAREHOUSE_NAME);
        tv_save_man.setText(STORAGEOPERATOR);
        tv_produce_man.setText(PRODUCTOPERATOR);

    }

    /**
     * Handles the attachment query result. It dismisses the dialog first, so the dialog closes
     * whether or not the call succeeded. Only a non-null PubData whose code equals "00" is read
     * further. An empty "list" leaves the photo layout untouched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dissCustomDialog();
                PubData pubData = (PubData) msg.obj;
                if (pubData != null && "00".equals(pubData.getCode())) {
                    Map<String, Object> map = pubData.getData();
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String attachment_path = (String) list.get(i).get("ATTACHMENT_PATH");
                            // Each ATTACHMENT_PATH is appended to a fixed base address to form an
                            // absolute image URL.
                            urlList.add("https://app.example/" + attachment_path);
                        }
                        // The layout is given the accumulated list in one call, after the loop has
                        // added every path.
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
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * The position and model of the tapped photo are ignored. The whole layout is handed to
     * photoPreView instead.
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        photoPreView(mPhotosSnpl);
    }
}
