/*
 * Shows the details of one mine-area pass. initData stores the page_id extra and calls
 * getHttpData, which opens a progress dialog and asks the shared service to run a stored procedure
 * with that ID as QID. The reply is delivered to mDataHandler as message 0, and the handler copies
 * nine columns of the first LIST row into the text views, showing 暂无 for a null column, then
 * closes the dialog. Unlike the danger-work screen, it has no file list, and it checks that LIST
 * is a non-empty List before casting it.
 */
package com.android.dtaq.ui.functions.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/statics/mine_area")
public class FuncMineAreaPasscardActivity extends BaseParentActivity {
    /**
     * Replaced by the page_id extra in initData, which is null if the intent lacks it. The value
     * is sent to the server as QID.
     */
    String mPageIDStr = "";

    List<Map<String, Object>> fileList;

    @Bind(R.id.tv_common_head_title)
    TextView tvCommonHeadTitle;
    @Bind(R.id.tv_func_cqtx_car_number)
    TextView tvFuncCqtxCarNumber;
    @Bind(R.id.tv_func_cqtx_car_type)
    TextView tvFuncCqtxCarType;
    @Bind(R.id.tv_func_cqtx_car_type_number)
    TextView tvFuncCqtxCarTypeNumber;
    @Bind(R.id.tv_func_cqtx_first_account)
    TextView tvFuncCqtxFirstAccount;
    @Bind(R.id.tv_func_cqtx_car_user_unit)
    TextView tvFuncCqtxCarUserUnit;
    @Bind(R.id.tv_func_cqtx_car_driver)
    TextView tvFuncCqtxCarDriver;
    @Bind(R.id.tv_func_cqtx_telephone)
    TextView tvFuncCqtxTelephone;
    @Bind(R.id.tv_func_cqtx_pass_begin)
    TextView tvFuncCqtxPassBegin;
    @Bind(R.id.tv_func_cqtx_pass_end)
    TextView tvFuncCqtxPassEnd;

    /**
     * Created with no arguments, so it is tied to the looper of the thread constructing the
     * activity, and its text updates run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 matches the what value given to loadData. Any other value goes straight to closing
            // the dialog.
            if (msg.what == 0) {
                PubData pubData = (PubData) msg.obj;
                // Only a reply with code "00", a non-null data map and a non-empty LIST is shown.
                // Any other reply just closes the dialog.
                if (pubData != null && "00".equals(pubData.getCode()) && pubData.getData() != null
                        && pubData.getData().get("LIST") instanceof List
                        && !((List<?>) pubData.getData().get("LIST")).isEmpty()) {
                    // Every field reads row 0, and any later rows are ignored.
                    List<Map<String, Object>> tempList = (List<Map<String, Object>>) pubData.getData().get("LIST");
                    tvFuncCqtxCarNumber.setText(tempList.get(0).get("CAR_NO") != null ? tempList.get(0).get("CAR_NO").toString() : "暂无");
                    tvFuncCqtxCarType.setText(tempList.get(0).get("CAR_TYPE") != null ? tempList.get(0).get("CAR_TYPE").toString() : "暂无");
                    tvFuncCqtxCarTypeNumber.setText(tempList.get(0).get("CAR_XH") != null ? tempList.get(0).get("CAR_XH").toString() : "暂无");
                    // DJ_DATE, START_DATE and END_DATE are shown through toString, with no date
                    // formatting.
                    tvFuncCqtxFirstAccount.setText(tempList.get(0).get("DJ_DATE") != null ? tempList.get(0).get("DJ_DATE").toString() : "暂无");
                    tvFuncCqtxCarUserUnit.setText(tempList.get(0).get("YCDW") != null ? tempList.get(0).get("YCDW").toString() : "暂无");
                    tvFuncCqtxCarDriver.setText(tempList.get(0).get("JSY") != null ? tempList.get(0).get("JSY").toString() : "暂无");
                    tvFuncCqtxTelephone.setText(tempList.get(0).get("TEL") != null ? tempList.get(0).get("TEL").toString() : "暂无");
                    tvFuncCqtxPassBegin.setText(tempList.get(0).get("START_DATE") != null ? tempList.get(0).get("START_DATE").toString() : "暂无");
                    tvFuncCqtxPassEnd.setText(tempList.get(0).get("END_DATE") != null ? tempList.get(0).get("END_DATE").toString() : "暂无");
                    // Logged only when the fields have been filled.
                    LogUtils.i("handleMessage", "已执行");
                }
            }
            // Sits outside both checks, so a failed, empty or non-zero reply still closes the
            // dialog opened by getHttpData.
            dissCustomDialog();
        }
    };

    @Override
    protected int provideContentViewId() {
        return R.layout.app_activity_func_mine_area_passcard;
    }

    @Override
    public void initData() {
        // Must run before getHttpData, which copies mPageIDStr into the request.
        mPageIDStr = getIntent().getStringExtra("page_id");
        getHttpData();
    }

    @Override
    public void initView() {
        tvCommonHeadTitle.setText("采区通行证详情");
    }

    @Override
    protected void clearData() {
    }

    private void getHttpData() {
        showCustomDialog();
        DatabaseHelper sqlutil = new DatabaseHelper(getApplicationContext());
        sqlutil.getUserInfo();
        Map<String, Object> resMap = new HashMap<>();
        // sqlKey names the procedure, sqlType marks the request as a procedure call, and QID
        // carries the pass ID. loadData posts the reply to mDataHandler with what set to 0.
        resMap.put("sqlKey", "DTAQ_CLIENT_PKS.CQTXZ_SINGLE");
        resMap.put("sqlType", "proc");
        resMap.put("QID", mPageIDStr);
        PubCommonServiceImpl mPubCService = new PubCommonServiceImpl();
        mPubCService.loadData(resMap, mDataHandler, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @Bind fields and the @OnClick exit handler through the generated binder after
        // super.onCreate.
        ButterKnife.bind(this);
    }

    /**
     * The header exit button only closes the screen.
     */
    @OnClick({R.id.ibtn_common_head_exit})
    public void onViewClicked() {
        finish();
    }
}
