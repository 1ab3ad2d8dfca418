/*
 * Lets the user take a photo, pick one from the gallery, or tick stored images and return the
 * ticked ones to the calling screen. The grid's backing list always starts with a camera tile
 * (type "1") and a gallery tile (type "2"), followed by the rows read from the local database.
 * Rows passed in through the "list" extra are matched by path and pre-ticked before the adapter is
 * attached. The confirm button returns every ticked row as "list". A completed camera or gallery
 * request instead returns a single "take_path" and closes the screen.
 */
package com.android.dthb.ui.yh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.DateStr;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.MediaCamera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Take_Photo_Activity extends Activity  {
	private DatabaseHelper dbhelper;
	private MediaCamera mediacamera;
	private MyGridViewAdapter adapter;
	private GridView gridview;
	/**
	 * Grid model shared by the adapter and all listeners: index 0 is the camera tile, index 1 the
	 * gallery tile, and stored images start at index 2. A row counts as selected only when its
	 * "choose" value is "1".
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Selection handed in by the caller; only each entry's "path" value is read, to pre-tick
	 * matching rows.
	 */
	private List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>();
	private TextView title_tv;
	private Button back,upload;
	private View mMidview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_photo);
		dbhelper = new DatabaseHelper(this);
		// Requests started through this helper come back to onActivityResult; codes 0 and 2 are
		// the ones handled there.
		mediacamera = new MediaCamera(Take_Photo_Activity.this, Config.FILEPATH);
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		upload.setVisibility(View.VISIBLE);
		upload.setText("确定");
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		title_tv.setText("拍照");
		// The tiles must be added before the database rows, because the viewer offset and the
		// loops below assume stored images begin at position 2.
		Map<String, Object>	map = new HashMap<String, Object>();
		map.put("type", "1");
		list.add(map);
		Map<String, Object>	map1 = new HashMap<String, Object>();
		map1.put("type", "2");
		list.add(map1);
		// Must run before the pre-selection loop, which can only tick rows already in the list.
		getimagelist();
		temp_list = (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
		// For each incoming entry, every grid row with an equal path gets "choose" = "1". A
		// missing path on either side compares as "".
		if(temp_list != null && temp_list.size()>0){
			for(int i=0;i<temp_list.size();i++){
				String path_i = "";
				if( temp_list.get(i).get("path")== null){
					path_i = "";
				}else {
					path_i = (String) temp_list.get(i).get("path");
				}
				for(int j =0;j<list.size();j++){
					String path_j = "";
					if( list.get(j).get("path")== null){
						path_j = "";
					}else {
						path_j = (String) list.get(j).get("path");
					}
					if(path_i.equals(path_j)){
						list.get(j).put("choose", "1");
					}
				}
			}
		}
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new MyGridViewAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Rows without a "type" key are stored images, so they are treated as "0".
				String type="";
				if(list.get(position).get("type") == null){
					type = "0";
				}else {
					type = (String) list.get(position).get("type");
				}
				// The viewer list holds only stored images, so its entry k is grid row k+2. Passing
				// position-2 therefore points back at the tapped row: tapping grid row 2 sends
				// "postion" 0, which is grid row 2 again.
				if("0".equals(type)){
					
					List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
					// Starts at 1 to skip the camera tile; the gallery tile is skipped by its
					// type. Only typeless rows are collected, in grid order, each as a "url"
					// entry.
					for(int i=1;i<list.size();i++){
						if (list.get(i).get("type") != null) {

						}else{
							Map<String, Object> data = new HashMap<String, Object>();
							data.put("url",(String)list.get(i).get("path"));
							map.add(data);
						}
						
					}
					Intent i = new Intent();
					i.setClass(Take_Photo_Activity.this, ImagePhotoViewActivity.class);
					i.putExtra("data", (Serializable) map);
					i.putExtra("path", Config.FILEPATH);
					i.putExtra("postion", position-2);
					startActivity(i);
				}else if ("1".equals(type)) {
					// The camera request uses code 0 and the gallery request uses code 2, matching
					// the cases in onActivityResult.
					mediacamera.takephoto(0);
					
				}else {
					mediacamera.take_loc_photo(2);
					
				}			}
		});
		upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collects the ticked rows in grid order and returns the same map objects under
				// "list" with RESULT_OK. Nothing ticked yields an empty list, not an error.
				List<Map<String, Object>> list_temp = new ArrayList<Map<String,Object>>();
				for(int i=0;i<list.size();i++){
					String choose;
					if(list.get(i).get("choose") == null){
						choose = "0";
					}else {
						choose = (String) list.get(i).get("choose");
					}
					if("1".equals(choose)){
						list_temp.add(list.get(i));
					}
				}
				Intent intent = new Intent();
				intent.putExtra("list", (Serializable)list_temp);
				setResult(RESULT_OK, intent);
				finish();
				
			}
		});
	}

	/**
	 * Appends the database rows after the two tiles, in the order the helper returns them.
	 */
	private void getimagelist(){
		List<Map<String, Object>> list_temp = dbhelper.dbGetImageList();//获取数据	
		list.addAll(list_temp);
	}
	class MyGridViewAdapter extends BaseAdapter{
		private ImageLoader imageloader;
		private Holder holder = null;
		
		/**
		 * One loader per adapter, shared by every cell this adapter binds.
		 */
		public MyGridViewAdapter() {
			imageloader = new ImageLoader(Take_Photo_Activity.this, Config.FILEPATH,R.drawable.image_loading, true, false);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map; callers must index list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(Take_Photo_Activity.this);
			// When a recycled view arrives, this fresh holder is replaced by the one stored in
			// that view's tag.
			holder = new Holder();
			if(convertView == null){
				
				convertView = inflater.inflate(R.layout.loc_pic_item, null);
				holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
				holder.choose_image = (ImageView) convertView.findViewById(R.id.choose_image);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();

			}
			
			String type = "";
			String choose = "";
			if(list.get(position).get("type")==null){
				type = "0";
			}else {
				type = (String) list.get(position).get("type");
			}
			
			if(list.get(position).get("choose")==null){
				choose = "0";
			}else {
				choose = (String) list.get(position).get("choose");
			}

			// Tiles show a fixed icon and hide the tick mark; stored images load from their path
			// and show the mark.
			if ("1".equals(type)) {
				holder.iv_item.setImageResource(R.drawable.icon_camera_new);
				holder.choose_image.setVisibility(View.GONE);
			}else if("2".equals(type)){
				holder.iv_item.setImageResource(R.drawable.icon_upload_new);
				holder.choose_image.setVisibility(View.GONE);
			}else {
				String path = (String) list.get(position).get("path");
				imageloader.DisplayImage(path, holder.iv_item, Take_Photo_Activity.this);
				holder.choose_image.setVisibility(View.VISIBLE);
			}
			// A missing "choose" was defaulted to "0" above, so only a ticked row ends up with the
			// chosen icon.
			if("0".equals(choose)){
				holder.choose_image.setImageResource(R.drawable.icon_choose);
			}else {
				holder.choose_image.setImageResource(R.drawable.icon_choosed);
			}
			// The toggle reads the state captured at bind time. notifyDataSetChanged rebinds the
			// row, so the next tap sees the new value: "0" becomes "1", then "0" again. Taps on
			// tiles change nothing because their type is not "0".
			final String itemType = type;
			final String itemChoose = choose;
			holder.choose_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if("0".equals(itemType)){
						if("0".equals(itemChoose)){
							list.get(position).put("choose", "1");
						}else {
							list.get(position).put("choose", "0");
						}
						
						adapter.notifyDataSetChanged();
					}
					
				}
			});
			return convertView;
		}
	
		
		
		private class Holder {
			ImageView iv_item, choose_image;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery request leaves the screen open with its selection intact.
		if (resultCode != RESULT_OK) {
			return;
		}
		String msg="";
		switch (requestCode) {
		case 0://拍摄
			  // A non-null path is returned as "take_path" in place of any ticked selection, and
			  // the screen closes. A null path leaves it open.
			  msg=mediacamera.onActivityResult_takephoto(720, 1080, 100, DateStr.yyyymmddMIStr());//获取到照相机返回的图像路径
			  if(msg!=null){
				  Intent intent = new Intent();
				  intent.putExtra("take_path", msg);
				  setResult(RESULT_OK, intent);
				  finish();
			  }
			break;
		case 2:// 本地相册选取
			// The gallery path is first resolved from the result intent, then passed through the
			// path-taking onActivityResult_takephoto overload with the same arguments as case 0.
			String picpath=mediacamera.onActivityResult_locphoto(data);
			picpath = mediacamera.onActivityResult_takephoto(picpath, 720, 1080, 100, DateStr.yyyymmddMIStr());
			System.out.println("picpath>>>>>>>>>>>"+picpath);
			if(picpath!=null){
				 Intent intent = new Intent();
				 intent.putExtra("take_path", picpath);
				 setResult(RESULT_OK, intent);
				 finish();
			  }
		break;
		
		
		}
	}
}
