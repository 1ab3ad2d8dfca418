/*
 * Shows one "three simultaneous" record in two tabs: basic information with downloadable
 * attachments, and its related process steps. The activity registers itself as the
 * ThreeSimuDetailPresenter's listener. The view callbacks initBaseInfo and loadRelatedProcess
 * receive the PubData for the record id taken from the "THREE_SIMU_ID" extra. Each tab switch
 * shows one scroll area, hides the other and asks the presenter again. Both adapters read the
 * activity's shared lists directly, and each callback replaces its list before attaching a new
 * adapter.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.android.dxtk.mvp.presenter.ThreeSimuDetailPresenter;
import com.android.dxtk.mvp.view.ThreeSimuDetailView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.util.AdapterUtil;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//三同时详情页
public class ThreeSimuDetailActivity_YH extends Activity implements ThreeSimuDetailView{
	RadioGroup radiogroup;
	Context ctx;

	ThreeSimuDetailPresenter threeSimuDetailPresenter;

	TextView content_tv,depart_tv,report_per_tv,report_time_tv;
	String threeSimuId;
	TextView title_tv;
	Button back;
	
	ScrollView base_info_vw,related_process_vw;
	LinearLayout attachment_vw;
	
	ListView download_list_vw;
	View mMidview;
	/**
	 * Replaced by the "ATT_LIST" value in initBaseInfo. AttachmentAdapter reads this field at bind
	 * time, not a copy.
	 */
	List<Map<String,Object>> attachmentList = new ArrayList<Map<String,Object>>();
	
	MyListViewForScorllView scorllView;
	/**
	 * Replaced by the "LIST" value in loadRelatedProcess and read live by RelatedProcessAdapter.
	 */
	List<Map<String,Object>> relatedProList = new ArrayList<Map<String,Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three_simu_detail_yh);
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);	
		back = (Button) mMidview.findViewById(R.id.btn_back);
		title_tv.setText("三同时详情");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ctx = this;
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);	
		
		base_info_vw = (ScrollView) findViewById(R.id.base_info_vw);
		depart_tv = (TextView)findViewById(R.id.depart_tv);
		report_per_tv = (TextView)findViewById(R.id.report_per_tv);
		report_time_tv = (TextView)findViewById(R.id.report_time_tv);
		content_tv = (TextView)findViewById(R.id.content_tv);
		attachment_vw = (LinearLayout)findViewById(R.id.attachment_vw);
		
		related_process_vw = (ScrollView) findViewById(R.id.related_process_vw);
		scorllView = (MyListViewForScorllView)findViewById(R.id.scorll_vw);
		
		Intent intent = getIntent();
		// The same id is sent with every presenter request, including those made on tab switches.
		threeSimuId = intent.getStringExtra("THREE_SIMU_ID");		
		threeSimuDetailPresenter = new ThreeSimuDetailPresenter(ctx);
		threeSimuDetailPresenter.addListener(this);
		
		// Results are not cached, so switching back to a tab reloads its data from the presenter
		// each time.
		RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.tab_mid:
						base_info_vw.setVisibility(View.VISIBLE);
						related_process_vw.setVisibility(View.GONE);
						threeSimuDetailPresenter.initBaseInfo(threeSimuId);
						break;
					case R.id.tab_right:
						base_info_vw.setVisibility(View.GONE);
						related_process_vw.setVisibility(View.VISIBLE);
						threeSimuDetailPresenter.loadRelatedProcess(threeSimuId);
						break;
				}
			}
		}; 
		
		radiogroup.setOnCheckedChangeListener(listener);
		
		// Sets up the basic-info tab directly at start, because no checked-change event fires for
		// the initial state.
		base_info_vw.setVisibility(View.VISIBLE);
		related_process_vw.setVisibility(View.GONE);
		threeSimuDetailPresenter.initBaseInfo(threeSimuId);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void initBaseInfo(PubData data) {
		// Null data, or a null map inside it, only shows a toast. Otherwise only the first row of
		// "LIST" fills the text fields, and missing keys show as empty text.
		if(data!=null && data.getData()!=null){
			depart_tv = (TextView)findViewById(R.id.depart_tv);
			report_per_tv = (TextView)findViewById(R.id.report_per_tv);
			report_time_tv = (TextView)findViewById(R.id.report_time_tv);
			content_tv = (TextView)findViewById(R.id.content_tv);
			download_list_vw = (ListView) findViewById(R.id.download_list_vw);
			
			List<Map<String,Object>> listIn = (List<Map<String,Object>>)data.getData().get("LIST");	
			if(listIn!=null && listIn.size()>0){
				Map<String,Object> mapIn = listIn.get(0);
				String depart="",reportPer="",reportTime="",content="";
				if(mapIn.get("DEPT_NAME")!=null) depart = mapIn.get("DEPT_NAME").toString();			
				if(mapIn.get("USER_NAME")!=null) reportPer = mapIn.get("USER_NAME").toString();
				if(mapIn.get("PLAN_FINISH_DATE")!=null) reportTime = mapIn.get("PLAN_FINISH_DATE").toString();
				if(mapIn.get("CONTENT")!=null) content = mapIn.get("CONTENT").toString();			
				
				depart_tv.setText(depart);
				report_per_tv.setText(reportPer);
				report_time_tv.setText(reportTime);
				content_tv.setText("计划内容  "+content);
				// The prefix "计划内容" is four characters, so the span 0..4 greys exactly that label.
				// With content "A", the text "计划内容  A" keeps "  A" in the normal colour.
				SpannableStringBuilder builder = new SpannableStringBuilder(content_tv.getText().toString());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray_title));
				builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//第0个到第4个字符显示灰色
				content_tv.setText(builder);
			}
			
			// An empty or absent "ATT_LIST" hides the whole attachment block. The height fix runs
			// after setAdapter because it measures rows through the adapter.
			attachmentList = (List<Map<String,Object>>)data.getData().get("ATT_LIST");	
			if(attachmentList!=null && attachmentList.size()>0){
				attachment_vw.setVisibility(View.VISIBLE);
				AttachmentAdapter adapter = new AttachmentAdapter(ctx);
				download_list_vw.setAdapter(adapter);
				setListViewHeightBasedOnChildren(download_list_vw);
			}else{
				attachment_vw.setVisibility(View.GONE);
			}
		}else{
			showToastNow("初始化数据失败");
		}
	}
	
	@Override
	public void loadRelatedProcess(PubData data) {
		if(data!=null && data.getData()!=null){
			
			// On an empty result only a toast is shown; the adapter already attached keeps its
			// rows.
			relatedProList = (List<Map<String,Object>>)data.getData().get("LIST");	
			if(relatedProList!=null && relatedProList.size()>0){
				RelatedProcessAdapter adapter = new RelatedProcessAdapter(ctx);
				scorllView.setAdapter(adapter);
			}else{
				showToastNow("处理过程信息为空");
			}
		}else{
			showToastNow("初始化数据失败");
		}
	}
	
	class RelatedProcessAdapter extends BaseAdapter{
		Context ctx;
		public RelatedProcessAdapter(Context ctx) {
			this.ctx = ctx;
		}		
		
		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
			return relatedProList!=null?relatedProList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int index, View view, ViewGroup parent) {
		
			if(view==null)
				view = LayoutInflater.from(ctx).inflate(R.layout.three_simu_detail_item, null);	
			
			LinearLayout item1 = (LinearLayout) AdapterUtil.get(view, R.id.item1);
			
			TextView title_tv = (TextView) AdapterUtil.get(view, R.id.title_tv);
			TextView content_pf_tv = (TextView) AdapterUtil.get(view, R.id.content_pf_tv);
			TextView content_tv = (TextView) AdapterUtil.get(view, R.id.content_tv);
			TextView finish_tv = (TextView) AdapterUtil.get(view, R.id.finish_tv);
			
			String title="",content="",finsih="",visiable="";
			// Stays 1 when "ROWINDEX" is absent, so such rows are labelled "工作1：".
			double pos=1;
			
			if(relatedProList.get(index).get("FINISH_TIME")!=null) title = relatedProList.get(index).get("FINISH_TIME").toString();		
			if(relatedProList.get(index).get("WORK_NAME")!=null) content = relatedProList.get(index).get("WORK_NAME").toString();		
			if(relatedProList.get(index).get("CONTENT")!=null) finsih = relatedProList.get(index).get("CONTENT").toString();		
			// An absent "VISIABLE" counts as visible; only the exact value "0" hides the item
			// block.
			if(relatedProList.get(index).get("VISIABLE")!=null) visiable = relatedProList.get(index).get("VISIABLE").toString();		
			else visiable="1";
			// Parsed as a double and truncated for the label, so "3.0" shows "工作3：". A non-numeric
			// value makes Double.valueOf throw.
			if(relatedProList.get(index).get("ROWINDEX")!=null) pos = Double.valueOf(relatedProList.get(index).get("ROWINDEX").toString());		
			
			if("0".equals(visiable)) item1.setVisibility(View.GONE);
			else item1.setVisibility(View.VISIBLE);
			
			title_tv.setText(title);
			content_pf_tv.setText("工作"+(int)pos+"：");
			content_tv.setText(content);
			finish_tv.setText(finsih);			
			
			return view;
		}
		
	}
	
	class AttachmentAdapter extends BaseAdapter{
		Context ctx;
		public AttachmentAdapter(Context ctx) {
			this.ctx = ctx;
		}		
		
		@Override
		public int getCount() {
			return attachmentList!=null?attachmentList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int index, View view, ViewGroup parent) {
		
			if(view==null){
				view = LayoutInflater.from(ctx).inflate(R.layout.download_new,
						null);				
			}
			LinearLayout linearLayout_item = (LinearLayout) AdapterUtil.get(view, R.id.linearLayout_item);
			TextView textName = (TextView) AdapterUtil.get(view, com.qmuiteam.qmui.R.id.text);
			View line1 = AdapterUtil.get(view, com.qmuiteam.qmui.R.id.line1);View line2 = AdapterUtil.get(view, R.id.line2);
			
			String attName="",attPath="";
			if(attachmentList.get(index).get("ATTACHMENT_NAME")!=null) attName = attachmentList.get(index).get("ATTACHMENT_NAME").toString();		
			if(attachmentList.get(index).get("ATTACHMENT_PATH")!=null) attPath = attachmentList.get(index).get("ATTACHMENT_PATH").toString();		
			textName.setText(attName);
			
			final String path = attPath,name = attName;
			
			// The listener is reattached on every bind with this row's path and name, so a
			// recycled view opens the file of the row it now shows.
			linearLayout_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OpenFilePresenter pre = new OpenFilePresenter(ctx);
					pre.openFile(path, name);
				}
			});
			
			// Only the first row shows the top separator line1; every row shows line2, so
			// separators are not doubled between rows.
			if (index == 0) {
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
			} else {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
			}
			return view;
		}
		
	}
	
	/**
	 * Fixes the ListView's height to its rows' total. The height is each row's measured height
	 * plus 10, summed, plus one divider between each pair of rows. Three 40-pixel rows with a
	 * 1-pixel divider give 3 × 50 + 2 = 152. This lets every row show without the list scrolling
	 * on its own. The only caller here passes a list with at least one row.
	 */
	void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 means UNSPECIFIED with size 0, so each row reports its natural height.
			listItem.measure(0,0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight() + 10; // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	/**
	 * A short toast placed at the screen centre, used for every load-failure and empty-data
	 * message here.
	 */
	void showToastNow(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
