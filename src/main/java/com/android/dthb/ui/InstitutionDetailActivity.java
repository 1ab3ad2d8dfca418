/*
 * Shows one institution record with its attachment list and returns the caller's search state when
 * the user leaves. onCreate reads the record id plus KEY_WORD and MID_CHECKED from the starting
 * intent, registers this activity as the presenter's listener and asks it for the detail.
 * initBaseInfo fills the title, date, author and content from the first row of LIST and builds an
 * attachment list from ATT_LIST, sized so every row shows at once. Both the title-bar back button
 * and the hardware back key put the two saved search values into the result before finishing.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dxtk.mvp.presenter.InstitutionDetailPresenter;
import com.android.dxtk.mvp.presenter.OpenFilePresenter;
import com.android.dxtk.mvp.view.ThreeSimuDetailView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.util.AdapterUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstitutionDetailActivity extends Activity implements ThreeSimuDetailView {

	Context ctx;
	View mMidview;
	Button upload;
	Button back;
	TextView title_tv;
	InstitutionDetailPresenter institutionDetailPresenter;
	TextView infotitle,creattime,author,content;
	LinearLayout linner1;
	ListView download;
	List<Map<String, Object>> attachmentList = new ArrayList<Map<String, Object>>();
	/**
	 * Kept only to be sent back unchanged, so the calling screen can restore its keyword and
	 * selection.
	 */
	String keyWord;
	String midChecked;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.institution_detail);
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.fitsSystemWindows(true, R.color.dthb_blue).init();

		ctx = this;
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		// Same result as onKeyDown's back handling; both exits must set it, or the caller loses
		// its search state.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
        		i.putExtra("KEY_WORD", keyWord);
        		i.putExtra("MID_CHECKED", midChecked);
        		setResult(RESULT_OK, i);
        		finish();
			}
		});
		title_tv.setText("制度详情");
		upload.setVisibility(View.GONE);
		Intent intent = getIntent();
		String instId = intent.getStringExtra("INST_ID");
		keyWord = intent.getStringExtra("KEY_WORD");
		midChecked = intent.getStringExtra("MID_CHECKED");
		institutionDetailPresenter = new InstitutionDetailPresenter(ctx);
		// The listener is registered before the request is made, so results can reach
		// initBaseInfo.
		institutionDetailPresenter.addListener(this);
		institutionDetailPresenter.getInstitutionDetailInfo(instId);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
       		Intent i = new Intent();
       		i.putExtra("KEY_WORD", keyWord);
       		i.putExtra("MID_CHECKED", midChecked);
       		setResult(RESULT_OK, i);
       		finish();
       		return true;
       	}
       	return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initBaseInfo(PubData data) {
		if (null != data && null!=data.getData()) {
			infotitle=(TextView)findViewById(R.id.infotitle);
			creattime=(TextView)findViewById(R.id.creattime);
			author=(TextView)findViewById(R.id.author);
			content=(TextView)findViewById(R.id.content);
			linner1=(LinearLayout)findViewById(R.id.linner1);
			download=(ListView)findViewById(R.id.download);
			List<Map<String, Object>> listIn=(List<Map<String, Object>>) data.getData().get("LIST");
			if (listIn != null && listIn.size() > 0) {
				// Only the first row of LIST is shown; missing keys fall back to empty strings so
				// toString is never called on null.
				Map<String, Object> mapIn = listIn.get(0);
				String instName = "";
				if (mapIn.get("INSTITUTION_NAME") != null) {
					instName = mapIn.get("INSTITUTION_NAME").toString();
				}
				String deptName = "";
				if (mapIn.get("DEPT_NAME") != null) {
					deptName = mapIn.get("DEPT_NAME").toString();
				}

				String username = "";
				if (mapIn.get("USER_NAME") != null) {
					username = mapIn.get("USER_NAME").toString();
				}

				String contentStr = "";
				if (mapIn.get("CONTENT") != null) {
					contentStr = mapIn.get("CONTENT").toString();
				}
				String createDate = "";
				if (mapIn.get("CREATE_DATE") != null) {
					createDate = mapIn.get("CREATE_DATE").toString();
				}
				infotitle.setText("标        题  "+instName);
				ForegroundColorSpan redSpan = new
						ForegroundColorSpan(getResources().getColor(R.color.gray_title));

				SpannableStringBuilder builder = new SpannableStringBuilder(infotitle.getText().toString());
				// The title label is one character, eight spaces, a second character and two
				// spaces, 12 characters in all, so the span over 0 to 10 colours just the label
				// and its inner padding; with an empty name the text is still 12 long, so the
				// range stays valid.
				builder.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				infotitle.setText(builder);
				creattime.setText(createDate);
				author.setText(username);
				content.setText("内        容  "+contentStr);
				SpannableStringBuilder builder2 = new SpannableStringBuilder(content.getText().toString());
				builder2.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				content.setText(builder2);
			}
			// This replaces the field the adapter reads, so it must be set before the adapter is
			// attached.
			attachmentList = (List<Map<String, Object>>) data.getData().get("ATT_LIST");
			if(attachmentList !=null && attachmentList.size()>0){
				linner1.setVisibility(View.VISIBLE);
				AttachmentAdapter adapter=new AttachmentAdapter(ctx);
				download.setAdapter(adapter);
				setListViewHeightBasedOnChildren(download);
			}else {
				linner1.setVisibility(View.GONE);
			}
		}else {
			showToastNow("初始化数据失败");
		}
	}

	@Override
	public void loadRelatedProcess(PubData pubData) {
		
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


	/**
	 * Gives the ListView a fixed height equal to all its rows, so it shows every attachment
	 * without scrolling itself. Each row is built and measured unconstrained, then 10 is added per
	 * row plus one divider between rows; three rows of 40 with divider 2 give 3×(40+10)+2×2 = 154.
	 */
	void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight() + 10;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	void showToastNow(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

	/**
	 * Reads the enclosing activity's attachmentList directly instead of holding its own copy.
	 */
	class AttachmentAdapter extends BaseAdapter{
		Context ctx;

		public AttachmentAdapter(Context ctx) {
			super();
			this.ctx = ctx;
		}

		@Override
		public int getCount() {
			return attachmentList != null ? attachmentList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; every field below is reset on each call so stale
			// text or listeners don't carry over.
			if(convertView == null){
				convertView = LayoutInflater.from(ctx).inflate(R.layout.download_new, null);
			}
			LinearLayout linearLayout_item = AdapterUtil.get(convertView, R.id.linearLayout_item);
			TextView textName = AdapterUtil.get(convertView, R.id.text);
			View line1 = AdapterUtil.get(convertView, R.id.line1);
			View line2 = AdapterUtil.get(convertView, R.id.line2);

			String attName = "";
			if (attachmentList.get(position).get("ATTACHMENT_NAME") != null) {
				attName = attachmentList.get(position).get("ATTACHMENT_NAME")
						.toString();
			}
			String attPath = "";
			if (attachmentList.get(position).get("ATTACHMENT_PATH") != null) {
				attPath = attachmentList.get(position).get("ATTACHMENT_PATH")
						.toString();
			}
			textName.setText(attName);
			linearLayout_item.setOnClickListener(new MyBtnOnclickListener(attPath, attName));
			// Only the first row shows line1, so the top border is drawn once while every row
			// draws line2 below itself.
			if(position==0){
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
			}else {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		/**
		 * Captures one attachment's path and name when the row is bound and hands them to
		 * OpenFilePresenter on tap.
		 */
		class MyBtnOnclickListener implements View.OnClickListener{
			String filePath;
			String fileName;

			MyBtnOnclickListener(String filePath, String fileName){
				this.filePath = filePath;
				this.fileName = fileName;
			}

			public void onClick(View v) {
				OpenFilePresenter pre = new OpenFilePresenter(ctx);
				pre.openFile(filePath, fileName);
			}

		};
	}
}
