/*
 * Shows a paged list of statistic records loaded from a remote service, using the query map passed
 * in the launching Intent. onCreate wires the title bar and XListView, then getData adds page size
 * and page number to that map and hands it to PubCommonServiceImpl. The result comes back to
 * handler, which appends rows to the shared list, decides from TOTALCOUNT whether
 * pull-to-load-more stays on, and refreshes MyAdapter. MyAdapter draws each row and groups rows
 * under date-type and date headers by comparing each row with the one before it. onLoadMore
 * advances the page and fetches again, and tapping a row opens one of two detail screens chosen by
 * INFO_TYPE.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dxtk.view.CustomProgressDialog;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IXListViewListener so the list can call onRefresh and onLoadMore with its own view
 * id.
 */
public class StatisticRecordListActivity_V2 extends Activity implements com.android.dxtk.view.XListView.IXListViewListener{

	private int widthPixels; //屏幕宽   
    private int heigthPixels; //屏幕高
	private View mMidview;
	private TextView title_tv;
	private Button upload;//上报 
	private Button back;//返回 
	private DatabaseHelper dbhelper;
	private XListView listview;  
	private MyAdapter  myadapter;  
	/**
	 * Rows from every loaded page, in arrival order; the adapter, the item click and the header
	 * grouping all index this list directly, and it is cleared only in onActivityResult.
	 */
	private List<Map<String, Object>> list  = new ArrayList();  
	private String dept_id = "";
	private String start_time;//开始查询时间   
    private String end_time; //结束查询时间 
    private CustomProgressDialog Dialog = null;
    private Handler mHandler; 
    /**
     * One-based page number sent as OPAGENO; onLoadMore raises it and onActivityResult resets it
     * to 1.
     */
    private int current = 1;
    /**
     * Holds TOTALCOUNT from the last non-empty page and drives the load-more decision in handler.
     */
    private int total = 1;
    /**
     * Replaced in onCreate by the Intent's "map" extra; getData writes the paging keys into this
     * same object on every call, so each page request carries the original filters.
     */
    private Map<String,Object> map = new HashMap<String,Object>();
	

   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
					
		  DisplayMetrics displaysMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
	        widthPixels = displaysMetrics.widthPixels;
	        heigthPixels = displaysMetrics.heightPixels;
        
        setContentView(R.layout.statisticrecordlist_v2);
		
		dbhelper = new DatabaseHelper(this);
		
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView)mMidview.findViewById(R.id.title_text);	
		upload = (Button)mMidview.findViewById(R.id.btn_next);	
		back = (Button)mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();						
			}
		});
		title_tv.setText("统计列表");  
		mHandler = new Handler();
		// The Intent's query map replaces the empty HashMap created with the field.
		map = (Map<String, Object>) getIntent().getSerializableExtra("map");
		
		listview = (XListView) findViewById(R.id.listview); 
		// The listener is registered with the list's id, which onLoadMore compares against before
		// paging.
		listview.setXListViewListener(this,listview.getId());  
		// Both pull actions start disabled; handler turns load-more on only once it knows more
		// pages exist.
		listview.setPullLoadEnable(false); 
		listview.setPullRefreshEnable(false); 
		myadapter = new MyAdapter(this);
		listview.setAdapter(myadapter);	
		
		// Starts the first page load before the click listener is set; rows arrive later through
		// handler.
		getData();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent,View view, int position,  
                    long id) {  
            	// position is offset by the list header
            	String Id;  
        		// Example: tapping the first data row gives position 1, which reads list.get(0).
        		if(list.get(position-1).get("DID") == null){
        			Id = "";
        		}else{
        			Id = (String) list.get(position-1).get("DID");
        		}
        		
        		String status;  
        		if(list.get(position-1).get("STATUS") == null){
        			status = "";
        		}else{
        			status = (String) list.get(position-1).get("STATUS");
        		}
        		
        		String info_type;  
        		if(list.get(position-1).get("INFO_TYPE") == null){
        			info_type = "";
        		}else{
        			info_type = (String) list.get(position-1).get("INFO_TYPE");
        		}
        		// INFO_TYPE "200" opens DangerInfoDetailActivity_YH; any other value, including a
        		// missing one read as "", opens DangerInfoDetailNormalActivity, and both receive
        		// the same id and status extras.
        		if("200".equals(info_type)){
        			Intent i = new Intent();
        			i.setClass(StatisticRecordListActivity_V2.this, DangerInfoDetailActivity_YH.class);
        			i.putExtra("Qdanger_id", Id);
        			i.putExtra("Qstatus", status);
        			startActivity(i);  
        		}else {
        			Intent i = new Intent();
        			i.setClass(StatisticRecordListActivity_V2.this, DangerInfoDetailNormalActivity.class);
        			i.putExtra("Qdanger_id", Id);
        			i.putExtra("Qstatus", status);  
        			startActivity(i);  
        		}
                   
            }  
        });	
	}
	
	//获取统计列表
	private void getData(){
		// A new progress dialog is made on each call, and handler dismisses whichever one this
		// field holds last.
		Dialog = CustomProgressDialog.createDialog(StatisticRecordListActivity_V2.this);
		Dialog.show();   
		
		// Page size is fixed at 10, and handler's current*10 check relies on that same number.
		map.put("OPAGERECORDNUM", "10");
		map.put("OPAGENO", String.valueOf(current));	
		
		// The request runs asynchronously; handler only acts on messages whose what is 0.
		new PubCommonServiceImpl().loadData(map, handler, 0);      
	}
	
	/**
	 * A Handler created without a Looper binds to the creating thread, so this handler runs on the
	 * thread that builds the activity and can touch views.
	 */
	private Handler handler = new Handler(){			    
		public void handleMessage(Message msg){
			if(msg.what == 0){			 		
				if(Dialog!=null)	{
					Dialog.dismiss();
				}	
		        PubData data = (PubData) msg.obj;  
		        // A null result or payload switches load-more off but keeps the rows already in
		        // the list.
		        if(data == null || data.getData() == null){
		        	listview.setPullLoadEnable(false);
		        }else{
		        	List<Map<String, Object>> list_temp = (List) data.getData().get("LIST");
		        	if(list_temp != null){
		        		// Rows are appended, never replaced, so pages pile up in the order they
		        		// were fetched.
		        		list.addAll(list_temp);
		        	}
		        	// An empty or missing LIST leaves the load-more setting unchanged.
		        	if(list_temp!=null && list_temp.size() > 0){
		        		// TOTALCOUNT must be a numeric String; anything else makes Integer.valueOf
		        		// throw.
		        		total = Integer.valueOf((String) data.getData().get("TOTALCOUNT"));
		        		// Example with TOTALCOUNT 25: page 1 gives 10 < 25 and page 2 gives 20 <
		        		// 25, so load-more stays on; page 3 gives 30 >= 25, so it turns off.
		        		if(current*10 >= total){
		        			listview.setPullLoadEnable(false);
		        		}else{
		        			listview.setPullLoadEnable(true);
		        		}
		        	}
		        }
		        // Runs even on failure so the adapter always reads the current list.
		        myadapter.notifyDataSetChanged();		             
			}
	     } 
	};
	
	
	/**
	 * Reads the outer list directly for counts and rows; getItem returns null, so callers index
	 * list instead.
	 */
	class MyAdapter extends BaseAdapter {
		
		private Context context;  
		public MyAdapter(Context context) {  
            this.context = context;
            // One image loader serves every row, with nopic as its placeholder image.
            imageloader=new ImageLoader(StatisticRecordListActivity_V2.this,Config.FILEPATH,R.drawable.nopic,false,false);
        }

		@Override
		public int getCount() {  
			return list.size();
		}

		@Override
		public Object getItem(int position) { 
			return null;
		}

		@Override
		public long getItemId(int position) {  
			return position;
		}
		private ImageLoader imageloader  ;
		ViewHodler_SearchResult holder = null;  
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {  
			LayoutInflater inflater = LayoutInflater. from(context);
			if(convertView == null){
				convertView = inflater.inflate(R.layout.statisticrecordlist_item, null);		
				holder = new ViewHodler_SearchResult();
				holder.iv_item = (ImageView)convertView.findViewById(R.id.iv_item);
				holder.danger_flag_image = (ImageView)convertView.findViewById(R.id.danger_flag_image);
				holder.xjtype_text = (TextView)convertView.findViewById(R.id.xjtype_text);
				holder.content_text = (TextView)convertView.findViewById(R.id.content_text);
				holder.type_text = (TextView)convertView.findViewById(R.id.type_text);
				holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
				holder.department_text = (TextView)convertView.findViewById(R.id.department_text);
				holder.dangerlevel_text = (TextView)convertView.findViewById(R.id.dangerlevel_text);
				holder.closetime_text = (TextView)convertView.findViewById(R.id.closetime_text);
				holder.bar = (RatingBar)convertView.findViewById(R.id.intrest_bar);
				holder.date_type_text = (TextView)convertView.findViewById(R.id.date_type_text);
				holder.date_text = (TextView)convertView.findViewById(R.id.date_text);
				holder.date_type_layout = (LinearLayout)convertView.findViewById(R.id.date_type_layout);
				holder.date_layout = (LinearLayout)convertView.findViewById(R.id.date_layout);
				holder.content_layout = (RelativeLayout)convertView.findViewById(R.id.content_layout);	
				// line1 is looked up by an id from the QMUI library's resources, not the app's own
				// R.
				holder.line1=convertView.findViewById(com.qmuiteam.qmui.R.id.line1);	
				
				convertView.setTag(holder);
		    }else{
		    	holder = (ViewHodler_SearchResult) convertView.getTag();  
		    }
						
			String task_type;
			// Missing keys fall back to "", except ISDANGER, which falls back to "0", and
			// INTEREST_NUM, which falls back to 0.
			if(list.get(position).get("DANGERSTATUS") == null){
				task_type = "";   
			}else{
				task_type = (String) list.get(position).get("DANGERSTATUS");    
			}
			
			String danger_flag;   
    		if(list.get(position).get("ISDANGER") == null){
    			danger_flag = "0";
    		}else{
    			danger_flag = (String) list.get(position).get("ISDANGER");
    		}
    		
    		String time;
			if(list.get(position).get("CREATEDATE") == null){
				time = "";   
			}else{
				time = (String) list.get(position).get("CREATEDATE");
			}
			
			String closetime;
			if(list.get(position).get("FINISHTIME") == null){
				closetime = "";   
			}else{
				closetime = (String) list.get(position).get("FINISHTIME");
			}
			
			String xjtype;
			if(list.get(position).get("XJTYPE") == null){
				xjtype = "";   
			}else{
				xjtype = (String) list.get(position).get("XJTYPE");
			}
			
			String content;
			if(list.get(position).get("REMARK") == null){
				content = "";   
			}else{
				content = (String) list.get(position).get("REMARK");
			}
			
			Float  intrest_num;
			if(list.get(position).get("INTEREST_NUM") == null){
				intrest_num = (float)0;   
			}else{
				// INTEREST_NUM must arrive as a Double; any other boxed type throws
				// ClassCastException here.
				intrest_num = ((Double) list.get(position).get("INTEREST_NUM")).floatValue();
			}
			
			String date_type;
			if(list.get(position).get("DATETYPE") == null){
				date_type = "";  
			}else{
				date_type = (String) list.get(position).get("DATETYPE");
			}
			
			String date;
			if(list.get(position).get("ZPSJ") == null){
				date = "";  
			}else{
				date = (String) list.get(position).get("ZPSJ");
			}
			
			String department_name;
			if(list.get(position).get("DEPT_NAME") == null){
				department_name = "";  
			}else{
				department_name = (String) list.get(position).get("DEPT_NAME");
			}
			
			String danger_level;
			if(list.get(position).get("DANGER_GRADE") == null){
				danger_level = "";  
			}else{
				danger_level = (String) list.get(position).get("DANGER_GRADE");
			}
			
			
			// Without DATETYPE only the date header is used, shown on row 0 or when ZPSJ differs
			// from the row before. Example: ZPSJ values A, A, B show the header on rows 0 and 2.
			// Each branch sets visibility explicitly because a recycled view keeps its old state.
			if("".equals(date_type)){
				holder.date_type_layout.setVisibility(View.GONE);
				
				if(position == 0){
					holder.date_layout.setVisibility(View.VISIBLE);
					holder.date_text.setText(date);
					holder.line1.setVisibility(View.VISIBLE);    
				}else{
					String date_temp;
					if(list.get(position-1).get("ZPSJ") == null){
						date_temp = "";  
					}else{
						date_temp = (String) list.get(position-1).get("ZPSJ");
					}
					if(date.equals(date_temp)){
						holder.date_layout.setVisibility(View.GONE);
						holder.line1.setVisibility(View.GONE);    
						
					}else{
						holder.date_layout.setVisibility(View.VISIBLE);
						holder.date_text.setText(date);
						holder.line1.setVisibility(View.VISIBLE);    
					}
				}
			}else{
				// With DATETYPE, the type header and the date header both show on row 0 or when
				// the type changes. When the type matches the row before, only a changed ZPSJ
				// brings the date header back.
				if(position == 0){
					holder.date_type_layout.setVisibility(View.VISIBLE);
					holder.date_layout.setVisibility(View.VISIBLE);
					holder.date_type_text.setText(date_type);
					holder.date_text.setText(date);
					holder.line1.setVisibility(View.VISIBLE);    
				}else{
					String date_type_temp;
					if(list.get(position-1).get("DATETYPE") == null){
						date_type_temp = "";  
					}else{
						date_type_temp = (String) list.get(position-1).get("DATETYPE");
					}
					String date_temp;
					if(list.get(position-1).get("ZPSJ") == null){
						date_temp = "";  
					}else{
						date_temp = (String) list.get(position-1).get("ZPSJ");
					}
					if(date_type.equals(date_type_temp)){
						holder.date_type_layout.setVisibility(View.GONE);
						if(date.equals(date_temp)){
							holder.date_layout.setVisibility(View.GONE);    
							holder.line1.setVisibility(View.GONE);    
						}else{
							holder.date_layout.setVisibility(View.VISIBLE);
							holder.date_text.setText(date);
							holder.line1.setVisibility(View.VISIBLE);    
						}
					}else{
						holder.date_type_layout.setVisibility(View.VISIBLE);
						holder.date_layout.setVisibility(View.VISIBLE);
						holder.date_type_text.setText(date_type);
						holder.date_text.setText(date);
						holder.line1.setVisibility(View.VISIBLE);   
					}
				}
			}	
			
			String path;
			if(list.get(position).get("FILEPATH") == null){
				path = ""; 
			}else{
				path = (String) list.get(position).get("FILEPATH");
			}
			
			// FILEPATH is appended to a fixed base address, so a missing path requests the base
			// address alone.
			imageloader.DisplayImage("https://records.example/"+path, holder.iv_item,StatisticRecordListActivity_V2.this);
	        
	        // The danger marker shows only for ISDANGER "1", and the default "0" hides it.
	        if("1".equals(danger_flag)){
	        	holder.danger_flag_image.setVisibility(View.VISIBLE);
	        }else{
	        	holder.danger_flag_image.setVisibility(View.GONE);
	        }
	        
	        holder.xjtype_text.setText(xjtype);
	        holder.content_text.setText(content);	 
	        holder.bar.setRating(intrest_num);
	        holder.type_text.setText(task_type);
	        holder.time_text.setText("上报："+time);
	        // An empty value clears the text rather than showing a bare label, which also wipes
	        // text left in a recycled row.
	        if(!"".equals(closetime)){
	        	holder.closetime_text.setText("时限："+closetime);
	        }else{
	        	holder.closetime_text.setText("");
	        }  	  
	        holder.department_text.setText("部门："+department_name);
	        if(!"".equals(danger_level)){
	        	holder.dangerlevel_text.setText("级别："+danger_level);
	        }else{
	        	holder.dangerlevel_text.setText("");
	        }  
	        return convertView;
		}
		
		/**
		 * Caches one inflated row's child views; it is stored as the row's tag so recycled rows
		 * skip findViewById.
		 */
		private class ViewHodler_SearchResult {
            ImageView iv_item;
            ImageView danger_flag_image;
            TextView xjtype_text;
            TextView content_text;
            TextView type_text;
            TextView time_text;
            TextView department_text;
            TextView dangerlevel_text;
            TextView closetime_text;
            RatingBar bar;
            TextView date_type_text;
            TextView date_text;
            LinearLayout date_type_layout;
            LinearLayout date_layout;
            RelativeLayout content_layout;
            View line1;
         }
	}
	
	
	/**
	 * Only type "1" triggers a fetch; any other value does nothing.
	 */
	private void  geneItems(String type){
		if("1".equals(type)){//加载数据
    		getData();
    	}
	}
	
	/**
	 * Ends the header and footer animations and sets the refresh label to "刚刚" (just now).
	 */
	private void onLoad() {    
	       listview.stopRefresh();
	       listview.stopLoadMore();
	       listview.setRefreshTime("刚刚");
	}
	
	/**
	 * Left empty; pull-to-refresh is disabled in onCreate.
	 */
	@Override
	public void onRefresh(final int view_id) {	
	}

	@Override
	public void onLoadMore(final int view_id) { 
		
		 // After a 2000 ms delay, current is raised before getData so OPAGENO names the next page.
		 // onLoad runs right after the request starts, not when its rows arrive.
		 mHandler.postDelayed(new Runnable() {

	            @Override
	            public void run() {	 
            		if(view_id == listview.getId()){
			        		current = current+1;
			            	geneItems("1");	
			            	onLoad();
	            	}                   
	            }
	        }, 2000);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
                
        // Request code 10 returns department ids. The list, page and total are reset and the
        // adapter is notified before reloading, so old rows disappear before page 1 is fetched
        // again.
        if(requestCode == 10){
        	dept_id = data.getStringExtra("dept_ids");	
        	list.clear();
        	current = 1;
			total = 1;
        	myadapter.notifyDataSetChanged();
			//获取统计列表
			getData();
        }
    }
}
