/*
 * Lets the user fill in a water-check problem and check result by voice and shows a grid of photo
 * entries. onCreate starts ItaService and registers a receiver for "action.voicesend". Tapping
 * either microphone image broadcasts "action.voiceReceive" tagged 112 or 113, and the receiver
 * appends the returned text to the matching field. The grid adapter re-reads the shared message
 * list through getFile on every count. onDestroy stops the service and unregisters the receiver,
 * undoing what onCreate set up.
 */
package com.android.dthb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.service.ItaService;
import com.android.dxtk.entity.Picture;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.gyf.barlibrary.ImmersionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterAssignActivity extends Activity{
	
	private Button back,upload ;
	private View mMidview;
	private TextView title_tv;
	private ImageView problem_image,check_image;
	private EditText problem_edit,check_edit;
	private MyGridView gridview;
	private PicGridViewAdapter picadapter;
	/**
	 * Shared between the activity and the adapter; an entry whose isupload is "1" stands for the
	 * take-picture tile rather than a real photo.
	 */
	private List<Picture> message = new ArrayList<Picture>();


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waterassign);
		ImmersionBar.with(this)
		.fitsSystemWindows(true, R.color.dthb_blue).init();

		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		// The title bar's right-hand button is kept hidden on this screen.
		upload.setVisibility(View.INVISIBLE);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_tv.setText(R.string.water_check_to);
		// Started here and stopped in onDestroy, so the service lives as long as this activity.
		Intent i=new Intent(WaterAssignActivity.this, ItaService.class);  
		startService(i);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.voicesend");
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(voiceBroadcastReceiver, intentFilter);
		
		problem_image = (ImageView)findViewById(R.id.problem_image);
		check_image = (ImageView)findViewById(R.id.check_image);
		problem_edit = (EditText)findViewById(R.id.problem_edit);
		check_edit = (EditText)findViewById(R.id.check_edit);
		
		
		problem_image.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setAction("action.voiceReceive");
				// 112 marks a request for the problem field; the receiver checks the same number
				// to route the recognised text back.
				intent.putExtra("number",112);
				sendBroadcast(intent); 
			}
			
		});
		
		check_image.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setAction("action.voiceReceive");
				// 113 marks the check field in the same way.
				intent.putExtra("number",113);
				sendBroadcast(intent); 
			}
			
		});
		
		
		gridview = (MyGridView)findViewById(R.id.rcv_supervi_adapter_photo_list);
		// The photo list comes back from saved state when present; a missing list falls back to an
		// empty one.
		if (savedInstanceState != null) {
			message = savedInstanceState.getParcelableArrayList("message");
			if (message == null) {
				message = new ArrayList<Picture>();
			}
		}
		// Seeds the placeholder tile: type "0", islast "1" and state "0" let getFile("0") include
		// it, and isupload "1" makes the adapter draw the camera icon and open the picker on tap.
		if (message.size() == 0) {
			Picture pic = new Picture();
			pic.setType("0");
			pic.setIslast("1");
			pic.setIsupload("1");
			pic.setState("0");
			pic.setPicturename("");
			pic.setPicturePath("");
			message.add(pic);
		}
		picadapter =new PicGridViewAdapter(WaterAssignActivity.this);
		gridview.setAdapter(picadapter);
	}


	/**
	 * Keeps, in order, only entries matching the given type whose islast is "1" and state is "0".
	 * The type argument must be non-null because equals is called on it.
	 */
	public List<Picture> getFile(String type) {
		List<Picture> temp = new ArrayList<Picture>();
		for (int i = 0; i < message.size(); i++) {
			if (type.equals(message.get(i).getType())) {
				if ("1".equals(message.get(i).getIslast())) {
					if ("0".equals(message.get(i).getState())) {
						temp.add(message.get(i));
					}
				}

			}
		}
		return temp;
	}
	
	//拍照弹出框
	private void ShowPickDialog()
	{
		 View view = getLayoutInflater().inflate(
					R.layout.photo_choose, null);
			final Dialog dialog = new Dialog(this,
					R.style.transparentFrameWindowStyle);
			dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			// 设置显示动画
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// The vertical offset is set to the full display height, while width matches the
			// parent.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			// 设置显示位置
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			// Pushes the edited attributes to the dialog window.
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			Button take_pic,loc_pic,cancle;
			
			take_pic = (Button) view
					.findViewById(R.id.take_pic);
			loc_pic = (Button) view.findViewById(R.id.loc_pic);
			cancle = (Button) view.findViewById(R.id.cancle);
			// Each of the three buttons only closes the dialog.
			take_pic.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
			loc_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});

			cancle.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
	}

	/**
	 * messsage 图片集合适配器
	 */
	class PicGridViewAdapter extends BaseAdapter {
		private Context context;
		private Holder holder = null;
		private List<Picture> pic = null;

		public PicGridViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			
			// The list is refreshed on every count, and getView reads whatever the latest getCount
			// stored.
			pic = WaterAssignActivity.this.getFile("0");
			if (pic == null || pic.isEmpty()) {
				return 0;
			}
			return pic.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than a Picture.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// A fresh holder is made each call but replaced by the tagged one when a view is
			// recycled.
			holder = new Holder();
			View view = null;
			if (convertView == null) {
				view = inflater.inflate(
						R.layout.gridview_image_item, null);
				holder.imageView = (ImageButton) view
						.findViewById(R.id.ItemImage);
				holder.delete = (Button) view.findViewById(R.id.delete);
				view.setTag(holder);
				
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			final String isupload = pic.get(position).getIsupload();
			final String type = pic.get(position).getType();
			// A placeholder shows the camera icon; otherwise the photo at its path is loaded with
			// corner radius 5, and an empty path leaves the image as it is.
			if ("1".equals(isupload)) {
				holder.imageView
						.setImageResource(R.drawable.icon_take_pic);
			} else {
				String imagePath = pic.get(position).getPicturePath();
				if (imagePath == null || "".equals(imagePath)) {

				} else {
					Drawable drawable = new BitmapDrawable(
							ImageUtil.roundCorners(ImageUtil.getbitmap(
									WaterAssignActivity.this, imagePath), 5));
					holder.imageView.setImageDrawable(drawable);
				}
			}

			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Only the type "0" placeholder opens the picker; any other tile opens the
					// viewer.
					if ("1".equals(isupload) && "0".equals(type)) {
						ShowPickDialog();
					} else {
						Intent i = null;
						List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
						// Starts at index 1 and skips isupload "1" entries, so only real photo
						// paths are collected. With pic = [placeholder, A, B], tapping B at
						// position 2 gives map [A, B] and "postion" 1, which is B.
						for (int i1 = 1; i1 < pic.size(); i1++) {
							String type = pic.get(i1).getIsupload();
							if("1".equals(type)){
								
							}else{
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("url",pic.get(i1).getPicturePath());
								map.add(data);
							}
						}

						i = new Intent();
						i.setClass(WaterAssignActivity.this,ImagePhotoViewActivity.class);
						// ArrayList of HashMap can be cast to Serializable for the extra.
						i.putExtra("data", (Serializable) map);
						i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", position - 1);
						startActivity(i);
					}
					
				}
			});
			return view;
		}

		private class Holder {
			ImageButton imageView;
			Button delete;
		}
	}
	
	
    private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            if(action.equals("action.voicesend")){
            	// A missing number defaults to 1, which matches neither field, so the text is
            	// dropped.
            	int flag = intent.getIntExtra("number",1);
            	String msg = intent.getStringExtra("msg");
            	if(flag==112){
            		// Recognised text is appended, not substituted, so repeated dictation builds
            		// up the field.
            		problem_edit.setText(problem_edit.getText().toString()+msg);
            	}else if(flag==113){
            		check_edit.setText(check_edit.getText().toString()+msg);
            	}
            }
		}
    	
    };
    
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent i=new Intent(WaterAssignActivity.this, ItaService.class);  
		stopService(i); 
		unregisterReceiver(voiceBroadcastReceiver);
	}



}
