/*
 * Shows one institution record: the launching intent supplies INST_ID, KEY_WORD and MID_CHECKED,
 * and onCreate asks InstitutionDetailPresenter for the record. The presenter answers through
 * initBaseInfo, which fills in the title, date, author and content, and lists the attachments. The
 * two echo values, KEY_WORD and MID_CHECKED, are stored in fields and handed back unchanged with
 * RESULT_OK when the user leaves by the title-bar button or the hardware back key. The attachment
 * list lives in a field that the inner adapter reads by position.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstitutionDetailActivity_YH extends Activity implements ThreeSimuDetailView{
	
	/**
	 * Taken from the launching intent and returned untouched on exit, so they may be null if the
	 * caller never supplied them.
	 */
	String keyWord;
	String midChecked;
	
	/**当前上下文*/
	Context ctx;
	/**公共标题布局**/
	View mMidview;
    /**公共标题标题**/
 	TextView title_tv;
 	/**保存按钮**/
 	Button upload;
 	/**返回按钮**/
 	Button back;

	
    /**标题**/
	TextView infotitle;
	/**发布时间**/
	TextView creattime;
	/**作者**/
	TextView author;
	/**内容**/
	TextView content;
	/**附件**/
	LinearLayout linner1;
	ListView download;
	/**
	 * Replaced wholesale in initBaseInfo, and may become null there; AttachmentAdapter reads this
	 * field directly rather than keeping its own copy.
	 */
	List<Map<String,Object>> attachmentList=new ArrayList<Map<String,Object>>();
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.institution_detail_yh);
		ctx=this;
		
		mMidview=findViewById(R.id.title_view);
        title_tv=(TextView)mMidview.findViewById(R.id.title_text);
        upload=(Button)mMidview.findViewById(R.id.btn_next);
        
        back=(Button)mMidview.findViewById(R.id.btn_back);
        // Does the same as the KEY_BACK branch of onKeyDown, so both exits return the same result
        // extras.
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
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
        
        
        // The listener is registered before the request is made, so the presenter's callback can
        // reach initBaseInfo; instId is passed as is, even if the extra was missing.
        institutionDetailPresenter=new InstitutionDetailPresenter(ctx);
		institutionDetailPresenter.addListener(this);
		institutionDetailPresenter.getInstitutionDetailInfo(instId);
		
	
 	}
    

	InstitutionDetailPresenter institutionDetailPresenter;
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not also run after
		// the result has been set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i=new Intent();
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
			
		// Views are looked up here, on the first callback, rather than in onCreate; a null payload
		// only produces a toast and leaves the layout as inflated.
		if(data!=null&&data.getData()!=null){	
			infotitle = (TextView) findViewById(R.id.infotitle);
			creattime = (TextView) findViewById(R.id.creattime);
			author = (TextView) findViewById(R.id.author);
			content = (TextView) findViewById(R.id.content);
			
			linner1 = (LinearLayout) findViewById(R.id.linner1);
			download = (ListView) findViewById(R.id.download);
			
			List<Map<String,Object>> listIn=(List<Map<String,Object>>)data.getData().get("LIST");
			if(listIn!=null&&listIn.size()>0){
				// Only the first row of LIST is shown, and any missing field becomes an empty
				// string rather than the text "null".
				Map<String, Object> mapIn=listIn.get(0);
				String instName="";
				if (mapIn.get("INSTITUTION_NAME")!=null) {
					instName=mapIn.get("INSTITUTION_NAME").toString();
				}
				String dept="";
				if (mapIn.get("DEPT_NAME")!=null) {
					dept=mapIn.get("DEPT_NAME").toString();
				}
				String username="";
				if (mapIn.get("USER_NAME")!=null) {
					username=mapIn.get("USER_NAME").toString();
				}
				String contentStr="";
				if (mapIn.get("CONTENT")!=null) {
					contentStr=mapIn.get("CONTENT").toString();
				}
				String createDate="";
				if (mapIn.get("CREATE_DATE")!=null) {
					createDate=mapIn.get("CREATE_DATE").toString();
				}
				
				
				//标题
				infotitle.setText("标        题  "+instName);
				// The label prefix is 12 characters: one character, eight spaces, one character,
				// then two spaces. So the span over 0 to 10 greys the label and its inner spaces
				// but not the trailing gap, and because the prefix is always there, the end index
				// 10 always fits.
				ForegroundColorSpan  span = new ForegroundColorSpan(getResources().getColor(R.color.gray_title));
	    		SpannableStringBuilder builder = new SpannableStringBuilder(infotitle.getText().toString());
	    			builder.setSpan(span, 0, 10,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		infotitle.setText(builder); 
				//创建时间
				creattime.setText(createDate);
				//用户姓名
				author.setText(username);	
				//内容
				content.setText("内        容  "+contentStr);		
	    		SpannableStringBuilder builder2 = new SpannableStringBuilder(content.getText().toString());
	    			builder2.setSpan(span, 0, 10,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		content.setText(builder2); 
			}
				
				
			attachmentList=(List<Map<String,Object>>)data.getData().get("ATT_LIST");
			// A missing or empty ATT_LIST hides the whole attachment section.
			if(attachmentList!=null&&attachmentList.size()>0){
				linner1.setVisibility(View.VISIBLE);
				AttachmentAdapter adapter = new AttachmentAdapter(ctx);
				download.setAdapter(adapter);
				// Must follow setAdapter, because the height is computed from the adapter's rows.
				setListViewHeightBasedOnChildren(download);
			}else{
				linner1.setVisibility(View.GONE);
			}
		}else{
			showToastNow("初始化数据失败");
		}
	}
	
	@Override
	public void loadRelatedProcess(PubData data) {
		
	}
	   
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fixes the list at the full height of its rows. Each row is measured unconstrained and given
	 * 10 px extra, and count minus 1 dividers are added. For example, three 40 px rows with a 2 px
	 * divider give 3*(40+10) + 2*2 = 154.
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
	        totalHeight += (listItem.getMeasuredHeight() + 10);
	    }
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);
	}
	
	/**
	 * Each row shows an attachment name and opens the file when tapped; getItem and getItemId are
	 * unused placeholders because rows go straight to attachmentList by position.
	 */
	class AttachmentAdapter extends BaseAdapter{
		Context ctx;
		public AttachmentAdapter(Context ctx){
			this.ctx=ctx;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        // Recycled row views are reused, so every field and listener set below must be reset
	        // on each call.
	        if (convertView == null) {
	        	convertView = LayoutInflater.from(ctx).inflate(R.layout.download_new,null);
	        }
		     
		    LinearLayout linearLayout_item=(LinearLayout)AdapterUtil.get(convertView,R.id.linearLayout_item);
	        TextView textName=(TextView)AdapterUtil.get(convertView,R.id.text);
	        final View line1=AdapterUtil.get(convertView,R.id.line1);
	        final View line2=AdapterUtil.get(convertView,R.id.line2);
	        String attName="";
	        if (attachmentList.get(position).get("ATTACHMENT_NAME")!=null) {
	        	attName= attachmentList.get(position).get("ATTACHMENT_NAME").toString();
			}
	        String attPath="";
	        if (attachmentList.get(position).get("ATTACHMENT_PATH")!=null) {
	        	attPath=attachmentList.get(position).get("ATTACHMENT_PATH").toString();
	        }
	        textName.setText(attName);
	        
	        // Final copies let the click listener capture this row's values, and the listener is
	        // replaced each time, so a recycled view opens the file of its new position.
	        final String filePath=attPath;
	        final String fileName=attName;
	        linearLayout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OpenFilePresenter pre=new OpenFilePresenter(ctx);
					pre.openFile(filePath, fileName);
				}
			});
	        
	        //添加线
	        if(position==0){
	        	line1.setVisibility(View.VISIBLE);
	        	line2.setVisibility(View.VISIBLE);
	        }else{
	        	line1.setVisibility(View.GONE);
	        	line2.setVisibility(View.VISIBLE);
	        }
            
            return convertView;
		 }

	}
	
	void showToastNow(String message) {
		// A short toast centred on screen, used here for the failed-load message.
		Toast toast = Toast.makeText(this , message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	  }
	
}
