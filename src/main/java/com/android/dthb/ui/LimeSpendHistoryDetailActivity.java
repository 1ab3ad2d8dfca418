/*
 * Shows one lime consumption record from the Intent extras set by LimeSpendHistoryActivity, and
 * loads the record's photo attachments. initData first reads ID and requests the attachment list
 * from a stored procedure, then fills the text views from the other extras, with each missing
 * extra shown as an empty string. The reply arrives in handler with what 0, which builds image
 * URLs from each ATTACHMENT_PATH and passes them to the nine-photo layout. Tapping any photo opens
 * a preview of the whole layout.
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
 * 石灰消耗填报记录详情界面
 *
 */
public class LimeSpendHistoryDetailActivity extends  CommonActivity implements  View.OnClickListener ,BGANinePhotoLayout.Delegate{

    private TextView title_tv,text_put_unit,tv_yesetrday_spent,tv_month_spend,tv_month_plan,
    tv_problem,price_text,ed_money;
    private Button   back;
    //图片展示控件
    private BGANinePhotoLayout mPhotosSnpl;
    /**
     * Collects the URLs built in handler and is passed as a whole to the photo layout.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    //跳转界面的值
    private String   mId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_lime_spend_history_detail;
    }

    @Override
    protected void initView() {
        title_tv = bindViewId(R.id.title_text);
        title_tv.setText("石灰消耗填报记录详情");
        back = bindViewId(R.id.btn_back);

        text_put_unit = bindViewId(R.id.text_put_unit);   //单位名称
        tv_yesetrday_spent = bindViewId(R.id.tv_yesetrday_spent); //昨日数量
        tv_month_spend = bindViewId(R.id.tv_month_spend); //本月数量
        tv_month_plan = bindViewId(R.id.tv_month_plan); //本月计划
        tv_problem = bindViewId(R.id.tv_problem);         //存在问题
       
        price_text  = bindViewId(R.id.price_text);      //价格信息
        ed_money    = bindViewId(R.id.ed_money);         //总计费用详情
        
        mPhotosSnpl = bindViewId(R.id.npl_item_moment_photos);
        mPhotosSnpl.setDelegate(this);

        back.setOnClickListener(this);
    }

	@Override
	protected void initData() {
		// mId must be set before getImageData, which sends it as qId.
		mId =  getIntent().getSerializableExtra("ID")==null?"":(String) getIntent().getSerializableExtra("ID");
	
		getImageData();
		
		String NUM,MONTH_NUM,MONTH_PLAN,REMARK,POINT_NAME,QPRICE,QCOST;
		
		// NUM, MONTH_NUM and MONTH_PLAN go through String.valueOf, so values that are not strings,
		// such as numbers, still display as text.
		NUM = getIntent().getSerializableExtra("NUM")==null?"":String.valueOf(getIntent().getSerializableExtra("NUM"));
		MONTH_NUM = getIntent().getSerializableExtra("MONTH_NUM")==null?"":String.valueOf(getIntent().getSerializableExtra("MONTH_NUM"));
		MONTH_PLAN = getIntent().getSerializableExtra("MONTH_PLAN")==null?"":String.valueOf(getIntent().getSerializableExtra("MONTH_PLAN"));
		// REMARK, POINT_NAME and QPRICE are null-checked with getStringExtra and then cast to
		// String from the serializable extra.
		REMARK = getIntent().getStringExtra("REMARK")==null?"":(String) getIntent().getSerializableExtra("REMARK");
		POINT_NAME = getIntent().getStringExtra("POINT_NAME")==null?"":(String) getIntent().getSerializableExtra("POINT_NAME");
		QPRICE = getIntent().getStringExtra("QPRICE")==null?"":(String) getIntent().getSerializableExtra("QPRICE");
		// QCOST is null-checked like the string fields but converted with String.valueOf like the
		// numeric ones.
		QCOST = getIntent().getStringExtra("QCOST")==null?"":String.valueOf(getIntent().getSerializableExtra("QCOST"));
	    
		text_put_unit.setText(POINT_NAME);
		tv_yesetrday_spent.setText(NUM);
		tv_month_spend.setText(MONTH_NUM);
		tv_month_plan.setText(MONTH_PLAN);
		tv_problem.setText(REMARK);
		price_text.setText(QPRICE);
		ed_money.setText(QCOST);
		
	}
	
	//Handler更新UI
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {  
    	@SuppressWarnings("unchecked")
    	@Override
        public void handleMessage(Message msg) {  
        	// what 0 matches the request code passed to loadData in getImageData.
        	if(msg.what==0){
        		// Dismisses the dialog that getImageData shows, before any result check, so it
        		// closes on failure too.
        		dissCustomDialog();
				PubData pubData = (PubData) msg.obj;
				if(pubData != null && "00".equals(pubData.getCode())) {
					// The attachment reply uses the lowercase key "list", unlike the uppercase
					// LIST read by the history screens.
					List<Map<String,Object>> list = (List<Map<String, Object>>) pubData.getData().get("list");
					// With no attachments the method returns early and the photo layout stays
					// empty.
					if(list.size() == 0){
						return ;
					}
					
					for(int i=0;i<list.size();i++){
						String part_url = (String) list.get(i).get("ATTACHMENT_PATH");
					   // Each stored path is appended to a fixed base address to form the URL that
					   // the photo layout loads.
					   urlList.add("https://files.example/" + part_url);
					}
					//更新图片展示
					mPhotosSnpl.setData(urlList);
				}
			}
    	}  
    };
	
	/**
	 * 获取当前详情页面对应的图片
	 */
	private void  getImageData(){
		showCustomDialog();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("qId", mId);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_PLAN_WORK_PKS.get_attachment_info");
		new PubCommonServiceImpl().loadData(map, handler, 0);
	}

	@Override
	protected void clearData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
		}
	}

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The preview is opened for the whole layout, whichever photo was tapped.
        photoPreView(mPhotosSnpl);
    }
}
