/*
 * Shows one hazardous-waste out-transfer record and its attachment images. initData copies the
 * fields the history list passed as extras into the views and hides optional rows whose values are
 * empty. At the same time it asks a stored procedure for the record's attachments by ID. handler
 * receives that reply, builds a full image location from each attachment path and gives the list
 * to the nine-photo grid, which is display-only. Tapping an image opens the library's preview
 * screen at that image.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HazardousWasateMoveHistoryDetailActivity extends CommonActivity implements View.OnClickListener,BGASortableNinePhotoLayout.Delegate{

    private TextView title_tv;
    private Button back;
    private TextView tv_unit,tv_wasate_code,tv_time_begin,tv_save_unit, tv_have_num,tv_have_num2,tv_pic,
            tv_count;
    private EditText et_number,et_container_propetry,et_count;
    private TextView et_out_num2;

    /**
     * Container rows for the optional fields; initData hides each one whose value is empty.
     */
    private RelativeLayout rv_client_code,rv_city,rv_handler,rv_use_num,rv_handlerman;
    private TextView tv_client_code,tv_city,tv_handler,tv_use_num,tv_handler_man;

    // 附件图片展示
    private BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * Full image locations built in handler and given to mPhotosSnpl.
     */
    private ArrayList<String> urlList = new ArrayList<String>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, matching the value passed to loadData in initData.
            if(msg.what==0){
                dissCustomDialog();
                PubData pd = (PubData) msg.obj;
                // A null or failed reply only closes the dialog and leaves the image area as laid
                // out.
                if(pd != null&&"00".equals(pd.getCode())){
                    List<Map<String,Object>> list = (List<Map<String, Object>>) pd.getData().get("list");
                    // With no attachments, tv_pic shows 无 (none) and the grid is never given data.
                    if(list.size()==0){
                        tv_pic.setText("无");
                        return;
                    }
                    // Each ATTACHMENT_PATH is prefixed with the server base and kept in reply
                    // order; the grid then receives the whole list in one setData call.
                    for (int i = 0; i < list.size(); i++) {
                        String attachment_path = (String) list.get(i).get("ATTACHMENT_PATH");// 附件路径
                        urlList.add("https://server.example/"+attachment_path);
                    }
                    // 显示附件图片
                    mPhotosSnpl.setData(urlList);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hazardous_wasate_move_history_detail;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) bindViewId(R.id.title_text);
        title_tv.setText("危废出库转移记录详情");
        back = (Button) bindViewId(R.id.btn_back);
        tv_unit = (TextView) bindViewId(R.id.tv_unit);
        tv_wasate_code = (TextView) bindViewId(R.id.tv_wasate_code);
        tv_time_begin = (TextView) bindViewId(R.id.tv_time_begin);
        tv_save_unit = (TextView) bindViewId(R.id.tv_save_unit);
        tv_have_num = (TextView) bindViewId(R.id.tv_have_num);
        tv_have_num2 = (TextView) bindViewId(R.id.tv_have_num2);

        tv_pic= (TextView) bindViewId(R.id.tv_pic);
        tv_count=(TextView) bindViewId(R.id.tv_count);
        et_number = (EditText) bindViewId(R.id.et_number);
        et_container_propetry = (EditText) bindViewId(R.id.et_container_propetry);
        et_count=(EditText) bindViewId(R.id.et_count);
        et_out_num2=(TextView) bindViewId(R.id.et_out_num2);

        rv_client_code = (RelativeLayout) bindViewId(R.id.rv_client_code);
        rv_city = (RelativeLayout) bindViewId(R.id.rv_city);
        rv_handler = (RelativeLayout) bindViewId(R.id.rv_handler);
        rv_use_num = (RelativeLayout) bindViewId(R.id.rv_use_num);
        rv_handlerman = (RelativeLayout) bindViewId(R.id.rv_handlerman);

        tv_client_code = (TextView) bindViewId(R.id.tv_client_code);
        tv_city = (TextView) bindViewId(R.id.tv_city);
        tv_handler = (TextView) bindViewId(R.id.tv_handler);
        tv_use_num = (TextView) bindViewId(R.id.tv_use_num);
        tv_handler_man = (TextView) bindViewId(R.id.tv_handler_man);


        mPhotosSnpl = (BGASortableNinePhotoLayout) bindViewId(R.id.snpl_moment_add_photos);
        // Sets up a display-only grid: up to 12 images, no editing and no plus tile; this activity
        // receives the image taps as the grid's delegate.
        mPhotosSnpl.setMaxItemCount(12);
        mPhotosSnpl.setEditable(false);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setPlusEnable(false);
        mPhotosSnpl.setDelegate(this);

        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing ID becomes an empty string, which is still sent as qId.
        String ID = "";
        if (getIntent().getSerializableExtra("ID") == null) {
            ID = "";
        } else {
            ID = (String) getIntent().getSerializableExtra("ID");
        }
        // The attachment request goes out before the fields are filled; its reply comes later in
        // handler, which closes this dialog.
        showCustomDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qId", ID);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(map,handler,0);
        // Each extra follows the same pattern, and a missing one becomes empty text; String extras
        // are cast directly, so a value of another type would throw ClassCastException.
        String PRODUCT_DEPT = "";
        if (getIntent().getSerializableExtra("PRODUCT_DEPT") == null) {
            PRODUCT_DEPT = "";
        } else {
            PRODUCT_DEPT = (String) getIntent().getSerializableExtra("PRODUCT_DEPT");
        }
        String WAREHOUSE_NAME = "";
        if (getIntent().getSerializableExtra("WAREHOUSE_NAME") == null) {
            WAREHOUSE_NAME = "";
        } else {
            WAREHOUSE_NAME = (String) getIntent().getSerializableExtra("WAREHOUSE_NAME");
        }
        String CREATE_DATE = "";
        if (getIntent().getSerializableExtra("CREATE_DATE") == null) {
            CREATE_DATE = "";
        } else {
            CREATE_DATE = (String) getIntent().getSerializableExtra("CREATE_DATE");
        }
        String WASTE_NAME = "";
        if (getIntent().getSerializableExtra("WASTE_NAME") == null) {
            WASTE_NAME = "";
        } else {
            WASTE_NAME = (String) getIntent().getSerializableExtra("WASTE_NAME");
        }
        String NUM = "";
        if (getIntent().getSerializableExtra("NUM") == null) {
            NUM = "";
        } else {
            NUM = (String) getIntent().getSerializableExtra("NUM");
        }
        String UNIT = "";
        if (getIntent().getSerializableExtra("UNIT") == null) {
            UNIT = "";
        } else {
            UNIT = (String) getIntent().getSerializableExtra("UNIT");
        }
        // Quantity extras go through String.valueOf instead of a cast, so a numeric value from the
        // list row becomes text; INVENTORY and OUT_NUM_TON show 无 when missing instead of staying
        // blank.
        String INVENTORY = "";
        if (getIntent().getSerializableExtra("INVENTORY") == null) {
            INVENTORY = "无";
        } else {
            INVENTORY = String.valueOf(getIntent().getSerializableExtra("INVENTORY"));
        }


        String OUT_NUM_TON = "";
        if (getIntent().getSerializableExtra("OUT_NUM_TON") == null) {
            OUT_NUM_TON = "无";
        } else {
            OUT_NUM_TON = String.valueOf(getIntent().getSerializableExtra("OUT_NUM_TON"));
        }

        // WAREHOUSE_NAME goes to tv_unit, and PRODUCT_DEPT, which the list sent from
        // OUT_DEPT_NAME, goes to tv_save_unit.
        tv_unit.setText(WAREHOUSE_NAME);
        tv_wasate_code.setText(WASTE_NAME);
        tv_time_begin.setText(CREATE_DATE);
        et_number.setText(NUM);
        et_container_propetry.setText(UNIT);
        tv_save_unit.setText(PRODUCT_DEPT);

        et_count.setText(INVENTORY);

        et_out_num2.setText(OUT_NUM_TON);

        // DEPT_CODE and the fields after it fill the optional rows, which are hidden below when
        // empty.
        String DEPT_CODE = "";
        if (getIntent().getSerializableExtra("DEPT_CODE") == null) {
            DEPT_CODE = "";
        } else {
            DEPT_CODE = (String) getIntent().getSerializableExtra("DEPT_CODE");
        }

        String DEPT_ADDR = "";
        if (getIntent().getSerializableExtra("DEPT_ADDR") == null) {
            DEPT_ADDR = "";
        } else {
            DEPT_ADDR = (String) getIntent().getSerializableExtra("DEPT_ADDR");
        }

        String DEAL_TYPE = "";
        if (getIntent().getSerializableExtra("DEAL_TYPE") == null) {
            DEAL_TYPE = "";
        } else {
            DEAL_TYPE = (String) getIntent().getSerializableExtra("DEAL_TYPE");
        }

        String DEAL_NUM = "";
        if (getIntent().getSerializableExtra("DEAL_NUM") == null) {
            DEAL_NUM = "";
        } else {
            DEAL_NUM = String.valueOf(getIntent().getSerializableExtra("DEAL_NUM"));
        }

        String IN_HANDLE_MAN = "";
        if (getIntent().getSerializableExtra("IN_HANDLE_MAN") == null) {
            IN_HANDLE_MAN = "";
        } else {
            IN_HANDLE_MAN = (String) getIntent().getSerializableExtra("IN_HANDLE_MAN");
        }

        String INVENTORY_HEAVY = "";
        if (getIntent().getSerializableExtra("INVENTORY_HEAVY") == null) {
            INVENTORY_HEAVY = "";
        } else {
            INVENTORY_HEAVY = String.valueOf(getIntent().getSerializableExtra("INVENTORY_HEAVY"));
        }

        String ORIGINAL_INVENTORY_HEAVY = "";
        if (getIntent().getSerializableExtra("ORIGINAL_INVENTORY_HEAVY") == null) {
            ORIGINAL_INVENTORY_HEAVY = "";
        } else {
            ORIGINAL_INVENTORY_HEAVY = String.valueOf(getIntent().getSerializableExtra("ORIGINAL_INVENTORY_HEAVY"));
        }

        String ORIGINAL_INVENTORY = "";
        if (getIntent().getSerializableExtra("ORIGINAL_INVENTORY") == null) {
            ORIGINAL_INVENTORY = "";
        } else {
            ORIGINAL_INVENTORY = String.valueOf(getIntent().getSerializableExtra("ORIGINAL_INVENTORY"));
        }

        // TextUtils.isEmpty hides a row for an empty value; each missing extra was set to ""
        // above, so a missing value hides its row as well.
        rv_client_code.setVisibility(TextUtils.isEmpty(DEPT_CODE) ? View.GONE : View.VISIBLE);
        rv_city.setVisibility(TextUtils.isEmpty(DEPT_ADDR)?View.GONE:View.VISIBLE);
        rv_handler.setVisibility(TextUtils.isEmpty(DEAL_TYPE)?View.GONE:View.VISIBLE);
        rv_use_num.setVisibility(TextUtils.isEmpty(DEAL_NUM)?View.GONE:View.VISIBLE);
        rv_handlerman.setVisibility(TextUtils.isEmpty(IN_HANDLE_MAN)?View.GONE:View.VISIBLE);

        tv_client_code.setText(DEPT_CODE);
        tv_city.setText(DEPT_ADDR);
        tv_use_num.setText(DEAL_NUM);
        tv_handler_man.setText(IN_HANDLE_MAN);

        // tv_count shows INVENTORY_HEAVY while et_count shows INVENTORY; the two ORIGINAL_ values
        // go to tv_have_num2 and tv_have_num.
        tv_count.setText(INVENTORY_HEAVY);
        tv_have_num2.setText(ORIGINAL_INVENTORY_HEAVY);
        tv_have_num.setText(ORIGINAL_INVENTORY);

        // DEAL_TYPE is never null here, because a missing extra became "", so equals cannot throw.
        // "10" shows as 利用 (use) and any other value, including empty, as 处置 (disposal), though an
        // empty value also hides the row.
        if (DEAL_TYPE.equals("10")) tv_handler.setText("利用");
        else tv_handler.setText("处置");

    }


    @Override
    protected void clearData() {

    }

    /**
     * The back button is the only view this activity registers for clicks.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Left empty; the plus tile is switched off in initView.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

    }

    /**
     * Left empty; the grid is set non-editable in initView.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

        // Passes the tapped position so the preview starts at that image; models, the grid's
        // current list, fills both photo-list arguments, along with the grid's limit of 12.
        startActivity(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false));
    }
}
