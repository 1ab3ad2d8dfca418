/*
 * Shows a paged, searchable list of accident records loaded through AccidentInfoPresenter, and
 * opens AccidentInfoDetailActivity for a tapped row. onViewCreated wires the presenter and
 * widgets, then requests page 1 in "init" mode. Results arrive through loadViewPagerInfo, which
 * replaces adapterList, or loadMoreViewPagerInfo, which appends to it. onLoadMore advances pageNo
 * before asking for the next page, and the search button resets paging to page 1. The inner
 * adapter reads rows straight from the shared adapterList field, so every change to that list is
 * followed by notifyDataSetChanged.
 */
package com.android.dthb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.mvp.presenter.AccidentInfoPresenter;
import com.android.dthb.mvp.view.AccidentInfoView;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.util.AdapterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccidentInfoFragment extends Fragment implements XListView.IXListViewListener, AccidentInfoView {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.accident_info_frag, null);
	}

	/**
	 * The msg value is stored in the arguments, read back in onViewCreated and sent with every
	 * presenter request.
	 */
	public static Fragment instance(String msg){
		Fragment f = new AccidentInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		f.setArguments(bundle);
		return f;
	}
	XListView listview;
	AccidentInfoPresenter accidentInfoPresenter;
	Context ctx;
	String keyword;
	String msg;

	EditText editText_key;
	ImageButton searchbtn;
	List<Map<String, Object>> adapterList = new ArrayList<Map<String, Object>>();
	/**
	 * Paging state: pageNo is 1-based, each page asks for 8 rows, and total holds the server's
	 * TOTALCOUNT.
	 */
	int pageNo = 1;
	int pageRecordNum = 8;
	int total = 0;
	MyAdapter myAdapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ctx = getActivity();
		msg = getArguments().getString("msg");

		accidentInfoPresenter = new AccidentInfoPresenter(ctx);
		accidentInfoPresenter.addListener(this);

		editText_key = (EditText) view.findViewById(R.id.editText_key);
		searchbtn = (ImageButton) view.findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = editText_key.getText().toString();
				// A blank or whitespace-only entry is sent as an empty keyword.
				if(keyword==null || "".equals(keyword.trim())){
					keyword = "";
				}
				// Paging is reset so the new search starts at page 1 instead of the page a
				// previous load-more reached.
				pageNo = 1;
				total = 0;
				accidentInfoPresenter.getViewPagerInfos(keyword, msg, pageNo, pageRecordNum, "init");
			}
		});

		listview = (XListView) view.findViewById(R.id.sharelists);
		listview.setXListViewListener(this, listview.getId());
		// Pull-up loading starts off and is switched on only once a result shows more rows remain;
		// pull-refresh stays off, matching the empty onRefresh.
		listview.setPullLoadEnable(false);// 上拉加载
		listview.setPullRefreshEnable(false);// 下拉刷新

		myAdapter = new MyAdapter(ctx);
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ctx, AccidentInfoDetailActivity.class);
				// position is offset by the list header
				String acc_id = "";
				// A row with no ID still opens the detail screen, with an empty ACC_ID.
				if(adapterList.get(position-1).get("ID")!=null){
					acc_id = adapterList.get(position-1).get("ID").toString();
				}
				intent.putExtra("ACC_ID", acc_id);
				startActivity(intent);
			}
		});

		// The first load uses the box's current text and remembers it in keyword, so later
		// load-more pages keep the same filter.
		String searchKey = editText_key.getEditableText().toString();
		if(searchKey==null || "".equals(searchKey.trim())){
			searchKey = "";
		}
		keyword = searchKey;
		accidentInfoPresenter.getViewPagerInfos(searchKey, msg, pageNo, pageRecordNum, "init");
	}

	@Override
	public void initSlidingTabInfo(PubDataList data) {
	}

	@Override
	public void loadViewPagerInfo(PubData pubData) {
		if(pubData!=null && pubData.getData()!=null){
			// The list reference is replaced, not copied; if LIST is absent, adapterList becomes
			// null and the adapter's getCount falls back to 0.
			adapterList = (List<Map<String, Object>>) pubData.getData().get("LIST");
			if(adapterList!=null && adapterList.size()>0){
				total = Integer.valueOf(pubData.getData().get("TOTALCOUNT").toString());
				// Example: on page 1, 1*8=8 is below a total of 20, so loading more is enabled; on
				// page 3, 3*8=24 is at least 20, so it is disabled.
				if(pageNo*pageRecordNum>=total){
					listview.setPullLoadEnable(false);
				}else {
					listview.setPullLoadEnable(true);
				}
				myAdapter.notifyDataSetChanged();
			} else {
				// An empty result clears the rows shown from the earlier search before the no-data
				// message appears.
				if(adapterList!=null){
					adapterList.clear();
				}
				
				if(myAdapter!=null){
					myAdapter.notifyDataSetChanged();
				}

				listview.setPullLoadEnable(false);
				showToastNow("没有数据！");
			}

		}else {
			showToastNow("初始化数据失败");
		}
	}

	@Override
	public void loadMoreViewPagerInfo(PubData pubData) {
		if(pubData!=null && pubData.getData()!=null){
			List<Map<String, Object>> temAdapterList = (List<Map<String, Object>>) pubData.getData().get("LIST");
			if(temAdapterList!=null && temAdapterList.size()>0){
				// New rows are appended after the rows already shown, so positions of earlier rows
				// do not change.
				adapterList.addAll(temAdapterList);
			
				total = Integer.valueOf(pubData.getData().get("TOTALCOUNT").toString());
				if(pageNo*pageRecordNum>=total){
					listview.setPullLoadEnable(false);
				}else {
					listview.setPullLoadEnable(true);
				}
				myAdapter.notifyDataSetChanged();
			} else {
				
				// An empty extra page keeps the existing rows and only stops further pull-up
				// loading.
				if(myAdapter!=null){
					myAdapter.notifyDataSetChanged();
				}

				listview.setPullLoadEnable(false);
				showToastNow("没有数据");
			}

		}else {
			showToastNow("初始化数据失败");
		}
	}
	
	@Override
	public void onRefresh(int view_id) {
	}

	@Override
	public void onLoadMore(int view_id) {
		String searchKey = keyword;
		if(searchKey == null || "".equals(searchKey.trim())){
			searchKey = "";
		}

		// pageNo is advanced before the request and is not rolled back if that page returns
		// nothing or fails.
		pageNo++;
		accidentInfoPresenter.getViewPagerInfos(searchKey, msg, pageNo, pageRecordNum, "more");
	}
	
	void showToastNow(String msg) {
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	class MyAdapter extends BaseAdapter{
		Context ctx;
		public MyAdapter(Context context){
			this.ctx = context;
		}
		@Override
		public int getCount() {
			// Guards against adapterList being set to null by loadViewPagerInfo.
			return adapterList != null ? adapterList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Row data is read from adapterList by position in getView, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only a missing one is inflated.
			convertView = convertView != null ? convertView : LayoutInflater.from(ctx).inflate(R.layout.three_simu_list_item, null);
			RelativeLayout rightlayout = (RelativeLayout) AdapterUtil.get(convertView, R.id.right_vw);
			TextView title_tv = (TextView) AdapterUtil.get(convertView, R.id.title_tv);
			TextView content_fc_tv = (TextView) AdapterUtil.get(convertView, R.id.content_fc_tv); //人员伤亡
			TextView content_sc_tv = (TextView) AdapterUtil.get(convertView, R.id.content_sc_tv); //发布时间
			TextView status_tv = (TextView) AdapterUtil.get(convertView, R.id.status_tv);
			ImageView info_img = (ImageView) AdapterUtil.get(convertView, R.id.info_img);	
			TextView line1 = (TextView) AdapterUtil.get(convertView, com.qmuiteam.qmui.R.id.line1);
			TextView line2 = (TextView) AdapterUtil.get(convertView, R.id.line2);

			rightlayout.setBackgroundResource(R.drawable.list_bg_selector);
			String title = "";
			if(adapterList.get(position).get("ACCIDENT_NAME")!=null){
				title = adapterList.get(position).get("ACCIDENT_NAME").toString();
			}

			String contentFc = "";
			if(adapterList.get(position).get("ACCIDENT_LOSS")!=null){
				contentFc = adapterList.get(position).get("ACCIDENT_LOSS").toString();
			}

			String contentSc = "";
			if(adapterList.get(position).get("CREATE_DATE")!=null){
				contentSc = adapterList.get(position).get("CREATE_DATE").toString();
			}

			String status = "";
			if(adapterList.get(position).get("ACCIDENT_STATE")!=null){
				status = adapterList.get(position).get("ACCIDENT_STATE").toString();
			}

			// ATTACH_SUM is parsed as a double; a value of "0" shows the gray dot, while "2" shows
			// the attachment icon.
			Object obj = adapterList.get(position).get("ATTACH_SUM");
			double attach_sum = 0.00;
			if(obj!=null){
				attach_sum = Double.valueOf(obj.toString());
			}
			title_tv.setText(title);
			content_fc_tv.setText("人员伤亡："+contentFc);
			content_sc_tv.setText("发布时间："+contentSc);
			status_tv.setText(status);
			if(attach_sum==0.00){
				info_img.setImageResource(R.drawable.dian_gray_big);
			}else{
				info_img.setImageResource(R.drawable.icon_notice_attachment);
			}

			// The upper and lower connector lines join rows: with 3 rows, row 0 shows only line2,
			// row 1 shows both, row 2 shows only line1, and a single row shows neither.
			if(adapterList.size()==1){
				line1.setVisibility(View.INVISIBLE);
				line2.setVisibility(View.INVISIBLE);
			}else{
				if(position==0){
					line1.setVisibility(View.INVISIBLE);
					line2.setVisibility(View.VISIBLE);
				}else if(position==adapterList.size()-1){
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.INVISIBLE);
				}else {
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}
}
