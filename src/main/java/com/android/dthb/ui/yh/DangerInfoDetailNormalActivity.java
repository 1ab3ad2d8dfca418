/*
 * Shows one hazard report's details: onCreate asks a stored procedure for the report by its id and
 * the current user, and the reply reaches handler with what 0. That handler fills the text views,
 * tags each attachment with an extension and sets the two grid adapters, which both read the
 * shared file_list through getdangerfile. Images load by Glide straight from the base URL and open
 * in ImagePhotoViewActivity. Videos are fetched by downFile on a worker thread, which reports to
 * mhandler; the STORESNAME and DOWNLOADING keys it sets on the shared maps decide whether a video
 * cell shows a thumbnail, starts a download or opens the file.
 */
package com.android.dthb.ui.yh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dxtk.view.CustomProgressDialog;
import com.bumptech.glide.Glide;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.ImageLoader;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.view.MyGridView;
import com.lorroza.cus.client.pub.view.MyListViewForScorllView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DangerInfoDetailNormalActivity extends Activity {

	private TextView danger_info_text = null;//隐患内容
	private TextView equipment_text = null;//设备名称
	private TextView danger_time_text = null;//隐患时间
	private TextView danger_loader_text = null;//上报人
	private TextView loader_department_text = null;//上报人部门
	private MyGridView danger_info_picgridview = null;//隐患图片
	private MyGridView danger_info_videogridview = null;//隐患视频
	private MyGridView danger_deal_info_picgridview = null;//隐患处理图片
	private MyGridView danger_deal_info_videogridview = null;//隐患处理视频
	private MyListViewForScorllView listview = null;//处理意见
	private MyListViewForScorllView audit_material_file_listview = null;//附件资料
	/**
	 * Filled from the "Qdanger_id" intent extra and sent to the server as QDANGER_ID; Qstatus is
	 * read from the "Qstatus" extra.
	 */
	private String Qdanger_id = "";
	private String Qstatus = "";

	private TextView title_tv = null;
	private Button upload = null;
	private Button back = null;
	private DatabaseHelper dbhelper = null;
	private View mMidview = null;

	/**
	 * Replaced by the reply's DANGER_INFO_LIST; only its first row is read.
	 */
	private List<Map<String,Object>> danger_info_list = new ArrayList<Map<String,Object>>();//隐患信息
	private String danger_info = "";
	private String department_name = "";
	private String equipment_name = "";
	private String danger_loader_name = "";
	private String danger_create_time = "";
	private String danger_level_name = "";
	private String danger_type_name = "";
	private String close_time = "";
	private DangerPicGridViewAdapter danger_picAdapter = null;
	private DangerVideoGridViewAdapter danger_videoAdapter = null;
	private LinearLayout danger_pic_info_layout;
	private LinearLayout danger_video_info_layout;


	/**
	 * Attachment rows from the reply's FILE_LIST. The handler adds "ext" to each map, and video
	 * downloads add "STORESNAME" and "DOWNLOADING", so these maps are shared state between both
	 * adapters and mhandler.
	 */
	private List<Map<String,Object>> file_list = new ArrayList<Map<String,Object>>();
	/**
	 * Shown in onCreate before the request goes out and dismissed once the reply, or a message 11
	 * or 12, is handled.
	 */
	private CustomProgressDialog Dialog = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					// 获取后台服务数据
					PubData pd = (PubData)msg.obj;
					if (pd != null) {
						// Only a "00" code fills the screen; any other code or a null reply leaves
						// the views empty but still closes the dialog below.
						if("00".equals(pd.getCode())){  //访问正常
							Map<String,Object> resData = pd.getData();


							//1.隐患信息
							danger_info_list = (List<Map<String,Object>>)resData.get("DANGER_INFO_LIST");

							// Each field falls back to "" when its key is missing; the list must
							// hold at least one row or get(0) throws.
							danger_info = danger_info_list.get(0).get("OCONTENT") == null ? "":(String)danger_info_list.get(0).get("OCONTENT");
							department_name = danger_info_list.get(0).get("ODEPARTMENT_NAME") == null ? "":(String)danger_info_list.get(0).get("ODEPARTMENT_NAME");
							equipment_name = danger_info_list.get(0).get("OEQUIPMENT_NAME") == null ? "":(String)danger_info_list.get(0).get("OEQUIPMENT_NAME");
							danger_loader_name = danger_info_list.get(0).get("ODANGER_LOADER_NAME") == null ? "":(String)danger_info_list.get(0).get("ODANGER_LOADER_NAME");
							danger_create_time = danger_info_list.get(0).get("ODANGER_CREATE_TIME") == null ? "":(String)danger_info_list.get(0).get("ODANGER_CREATE_TIME");
							danger_level_name = danger_info_list.get(0).get("ODANGER_LEVEL_NAME") == null ? "":(String)danger_info_list.get(0).get("ODANGER_LEVEL_NAME");
							danger_type_name = danger_info_list.get(0).get("ODANGER_TYPE_NAME") == null ? "":(String)danger_info_list.get(0).get("ODANGER_TYPE_NAME");
							close_time = danger_info_list.get(0).get("OCLOSE_TIME") == null ? "":(String)danger_info_list.get(0).get("OCLOSE_TIME");


							danger_info_text.setText(danger_info);
							loader_department_text.setText(department_name);
							equipment_text.setText(equipment_name);
							danger_time_text.setText(danger_create_time);
							danger_loader_text.setText(danger_loader_name);

							//2.获取隐患上报附件（图片，视频）
							file_list = (List<Map<String,Object>>)resData.get("FILE_LIST");
							if(file_list != null && !file_list.isEmpty()){
								for(int i = 0;i < file_list.size();i++){
									// The extension is the text after the last dot, e.g.
									// "up/a.JPEG" gives "JPEG". A path with no dot gives the whole
									// path, since lastIndexOf returns -1 and the substring starts
									// at 0.
									String ext = ((String)file_list.get(i).get("ATTACHMENTPATH")).substring(((String)file_list.get(i).get("ATTACHMENTPATH")).lastIndexOf(".")+1);
									System.out.println(" ext==="+ext);
									// Lowercase "png" already matches, and the other image
									// spellings are mapped to it, so getdangerfile("png") finds
									// them all; any other extension is kept as it is.
									if("jpg".equals(ext) || "JPG".equals(ext) || "jpeg".equals(ext) || "JPEG".equals(ext) || "PNG".equals(ext)){

										ext = "png";
									}
									file_list.get(i).put("ext", ext);
									// Only "3gp" rows reveal the video section and only "png" rows
									// the picture section; rows with other extensions show in
									// neither.
									if("3gp".equals(file_list.get(i).get("ext"))){
										danger_video_info_layout.setVisibility(View.VISIBLE);
									}
									if("png".equals(file_list.get(i).get("ext"))){
										danger_pic_info_layout.setVisibility(View.VISIBLE);
									}
									// Both adapters read file_list at draw time through
									// getdangerfile, so the adapters set on the last pass cover
									// every tagged row.
									danger_picAdapter = new DangerPicGridViewAdapter();
									danger_info_picgridview.setAdapter(danger_picAdapter);

									danger_videoAdapter = new DangerVideoGridViewAdapter();
									danger_info_videogridview.setAdapter(danger_videoAdapter);

								}

							}

						}
					}
					if (Dialog != null) {
						Dialog.dismiss();
					}
					break;
				// Opens the local file whose path is in msg.obj, using the intent that
				// OpenFile.openFile builds for it.
				case 11:
					if(Dialog != null ){
						Dialog.dismiss();
					}
					String str1  = (String) msg.obj;
					Intent intent1 = OpenFile.openFile(str1);
					startActivity(intent1);
					break;
				case 12:
					if(Dialog != null ){
						Dialog.dismiss();
					}
					String str2 = (String) msg.obj;
					Toast toast = Toast.makeText(DangerInfoDetailNormalActivity.this, str2, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
			}

		}
	};


	/**
	 * Created with the activity on the main thread, so the updates it makes to file_list happen on
	 * the UI thread. downFile sends it the attachment path as msg.obj, with what 1 on success and
	 * 2 on failure.
	 */
	private Handler mhandler =new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			String path = (String) msg.obj;
			switch(msg.what){
				case 1:
					// Only the first row whose ATTACHMENTPATH matches is marked. The "1" mark
					// makes the video adapter build a thumbnail on the redraw that
					// notifyDataSetChanged starts.
					for(int i=0;i<file_list.size();i++){
						String path_temp = (String) file_list.get(i).get("ATTACHMENTPATH");
						if(path.equals(path_temp)){
							file_list.get(i).put("STORESNAME", "1");
							danger_videoAdapter.notifyDataSetChanged();
							break;
						}
					}
					break;
				case 2:
					// A failed download clears the in-progress mark, so the row can be fetched again.
					for(int i=0;i<file_list.size();i++){
						String path_temp = (String) file_list.get(i).get("ATTACHMENTPATH");
						if(path.equals(path_temp)){
							file_list.get(i).remove("DOWNLOADING");
							break;
						}
					}
					break;

			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InitView, because its findViewById calls look up views in
		// it.
		setContentView(R.layout.dangerinfodetailnormal);
		//控件初始化
		dbhelper = new DatabaseHelper(this);
		InitView();
		Qdanger_id = getIntent().getStringExtra("Qdanger_id");
		Qstatus = getIntent().getStringExtra("Qstatus");

		// Shown before getData so that the reply handled in case 0 has a dialog to dismiss.
		Dialog = CustomProgressDialog.createDialog(DangerInfoDetailNormalActivity.this);
		Dialog.show();
		getData();
	}

	//获取上报详情
	private void getData(){
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlType", "proc");
		resMap.put("QDANGER_ID", Qdanger_id);

		resMap.put("sqlKey", "ANDROID_CLIENT_PKS.GET_PROCESS_BY_DANGERID");
		// getUserInfo must return a user here, or getUserId fails before the request is sent.
		DatabaseHelper mDbHelper = new DatabaseHelper(getApplicationContext());
		String mUserId = mDbHelper.getUserInfo().getUserId();
		resMap.put("USER_ID", mUserId);//userid

		PubCommonServiceImpl service = new PubCommonServiceImpl();
		service.loadData(resMap, handler, 0);
	}


	/**
	 * Binds the title bar and the detail views. The title bar's next button is hidden and back
	 * simply finishes the activity.
	 */
	private void InitView(){
		mMidview = findViewById(R.id.title_view);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		upload.setVisibility(View.INVISIBLE);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_tv.setText("上报详情");
		danger_info_text = (TextView) findViewById(R.id.danger_info_text);
		equipment_text = (TextView) findViewById(R.id.equipment_text);
		danger_time_text = (TextView) findViewById(R.id.danger_time_text);
		danger_loader_text = (TextView) findViewById(R.id.danger_loader_text);
		loader_department_text = (TextView) findViewById(R.id.loader_department_text);
		danger_pic_info_layout = (LinearLayout) findViewById(R.id.danger_pic_info_layout);
		danger_video_info_layout = (LinearLayout) findViewById(R.id.danger_video_info_layout);

		danger_info_picgridview = (MyGridView) findViewById(R.id.danger_info_picgridview);
		danger_info_videogridview = (MyGridView) findViewById(R.id.danger_info_videogridview);

	}

	/**
	 * Returns the same map objects, not copies, so marks the adapters put on them land in
	 * file_list. Before the handler adds "ext", or when file_list is null or empty, the result is
	 * an empty list.
	 */
	public List<Map<String,Object>> getdangerfile(String type){
		List<Map<String,Object>> temp = new ArrayList<Map<String,Object>>();

		if(file_list != null && !file_list.isEmpty()){
			for(int i = 0;i < file_list.size();i++){
				if(type.equals((String)file_list.get(i).get("ext"))){
					temp.add(file_list.get(i));
				}
			}
		}
		return temp;

	}


	//下载附件
	void downFile(final String url,String name,final String path,final int type){
		new Thread(){
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				System.out.println(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				boolean done = false;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					int status = response.getStatusLine().getStatusCode();
					    // Only a 2xx body is read; for example a 404 leaves is null, nothing is
					    // written and failure is reported.
					    if (status >= 200 && status < 300) {
					        is = entity.getContent();
					    }
					    if (is != null) {
					        File file = new File(Config.FILEPATH);
					        // Creates the download folder, and any missing parents, on first use.
					        if(!file.exists()){
					        	file.mkdirs();
					        }
					        File fileroot = new File(Config.FILEPATH,name);//文件名
					        fileOutputStream = new FileOutputStream(fileroot);

					        // Copies the body in 2048-byte chunks until read returns -1.
					        byte[] buf = new byte[2048];
					        int ch = -1;
					        int count = 0;
					        while ((ch = is.read(buf)) != -1) {
					            fileOutputStream.write(buf, 0, ch);
					            count += ch;
					            if (length > 0) {
					            }
					        }
					        fileOutputStream.flush();
					        fileOutputStream.close();
					        // Set before the success message is sent, so the finally block does
					        // not report failure for the same download.
					        done = true;
					        Message msg = mhandler.obtainMessage() ;
					        msg.obj = path;
					        msg.what = type;
					        mhandler.sendMessage(msg);
					    }

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try { is.close(); } catch (IOException e) { e.printStackTrace(); }
					}
					if (fileOutputStream != null) {
						try { fileOutputStream.close(); } catch (IOException e) { e.printStackTrace(); }
					}
					if (!done) {
						mhandler.obtainMessage(2, path).sendToTarget();
					}
				}

			}}.start();
	}

	//下载附件后开启文件
	void message(final String flag,final int position){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(Dialog != null )
					Dialog.dismiss();
						Message msg = handler.obtainMessage();
						msg.obj = flag;
						if(position == 2){
							msg.what = 12;
						}else {
							msg.what = 11;
						}
						handler.sendMessage(msg);
			}
		});
	}


	//隐患视频
	class DangerVideoGridViewAdapter extends BaseAdapter {
		private DangerPic_Holder holder = null;
		private List<Map<String, Object>> pic = null;
		private LruCache<String,Bitmap> lruCache;

		public DangerVideoGridViewAdapter(){
			// The cache holds up to a quarter of the maximum heap, counted in bitmap bytes; for
			// example a 256 MB heap allows about 64 MB of thumbnails, keyed by the local file's
			// absolute path.
			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			int maxSize = maxMemory/4;
			lruCache=new LruCache<String,Bitmap>(maxSize){
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}

		@Override
		public int getCount() {
			// pic is refreshed on each count, and getView indexes the list from the latest call.
			pic = getdangerfile("3gp");
			if (pic == null && pic.isEmpty()) {
				return 0;
			}
			return pic.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(DangerInfoDetailNormalActivity.this);
			holder = new DangerPic_Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh,null);
				holder.iv_item = (ImageButton)convertView.findViewById(R.id.ItemImage);
				holder.video_play_image = (ImageView)convertView.findViewById(R.id.video_play_image);
				convertView.setTag(holder);
			}else {
				holder = (DangerPic_Holder) convertView.getTag();
			}
			holder.video_play_image.setVisibility(View.VISIBLE);
			final String path = (String) pic.get(position).get("ATTACHMENTPATH");
			// The local file name is the last path segment, e.g. "up/2/v.3gp" gives "v.3gp", and
			// downFile saves under that same name.
			final String imagename = ((String) pic.get(position).get("ATTACHMENTPATH"))
					.substring(((String) pic.get(position).get("ATTACHMENTPATH"))
							.lastIndexOf("/") + 1);
			final File f = new File(Config.FILEPATH+"/"+imagename);
			// Until the row is marked with "1", a call here starts a download for it unless one is
			// already running. Only a finished download in mhandler sets the mark.
			if(!"1".equals(pic.get(position).get("STORESNAME"))){
				if(pic.get(position).get("DOWNLOADING") == null){
					pic.get(position).put("DOWNLOADING", "1");
					downFile("https://server.example/" + path,
						imagename, path, 1);
				}
			}else{
				//先从缓存中取视频缩略图
				if(lruCache.get(f.getAbsolutePath()) == null){
					Bitmap bitmap_temp  = ImageUtil.getVideoThumbnail2(f.getAbsolutePath());
					if(bitmap_temp != null){
						holder.iv_item.setImageBitmap(bitmap_temp);
						lruCache.put(f.getAbsolutePath(), bitmap_temp);
					}
				}else{
					Bitmap bitmap_temp = lruCache.get(f.getAbsolutePath());

					holder.iv_item.setImageBitmap(bitmap_temp);
				}

			}
			holder.iv_item.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Acts only on ACTION_UP and returns false, so the touch still reaches the
					// button's own handling.
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						// A downloaded row opens its file if it exists. Otherwise a download
						// starts unless one is already running, and the toast is shown either way.
						if("1".equals((String) pic.get(position).get("STORESNAME"))){
							if(f.exists()){
								String str  = f.getAbsolutePath();
								Intent intent = OpenFile.openFile(str);
								startActivity(intent);
							}
						}else{
							if(pic.get(position).get("DOWNLOADING") == null){
								pic.get(position).put("DOWNLOADING", "1");
								downFile("https://server.example/" + path,
										imagename, path, 1);
							}
							Toast toast = Toast.makeText(DangerInfoDetailNormalActivity.this, "当前正在努力下载视频。。。。 ", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}



					}
					return false;
				}

			});
			return convertView;

		}

		private class DangerPic_Holder {
			ImageButton iv_item;
			ImageView video_play_image;
		}
	}


	//隐患上报图片
	class DangerPicGridViewAdapter extends BaseAdapter {
		private DangerPic_Holder holder = null;
		private List<Map<String, Object>> pic = null;
		private ImageLoader imageloader = new ImageLoader(DangerInfoDetailNormalActivity.this,Config.FILEPATH,R.drawable.image_loading,true,false);
		public DangerPicGridViewAdapter(){}
		@Override
		public int getCount() {
			pic = getdangerfile("png");
			if (pic == null && pic.isEmpty()) {
				return 0;
			}
			return pic.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(DangerInfoDetailNormalActivity.this);
			holder = new DangerPic_Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item_yh,null);
				holder.iv_item = (ImageButton)convertView.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			}else {
				holder = (DangerPic_Holder) convertView.getTag();
			}
			String path = (String) pic.get(position).get("ATTACHMENTPATH");
			// Glide shows the placeholder until the remote image arrives; nothing is saved to
			// Config.FILEPATH here.
			Glide.with(DangerInfoDetailNormalActivity.this).load("https://server.example/" + path).placeholder(R.drawable.ic_defult)
					.into(holder.iv_item);
			holder.iv_item.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						// Builds one {"url": full URL} map for every image in the grid and passes
						// it with the tapped position under "postion", so the viewer can page
						// through all images starting at the one tapped.
						List<Map<String,Object>> map = new ArrayList<Map<String, Object>>();
						for(int i=0;i<pic.size();i++){
							Map<String,Object> data = new HashMap<String, Object>();
							data.put("url", "https://server.example/"+(String)pic.get(i).get("ATTACHMENTPATH"));
							map.add(data);
						}
						Intent i = new Intent() ;
						i.setClass(DangerInfoDetailNormalActivity.this, ImagePhotoViewActivity.class) ;
						i.putExtra("data", (Serializable)map) ;
						i.putExtra("path", Config.FILEPATH) ;
						i.putExtra("postion", position);
						startActivity(i) ;
					}
					return false;
				}

			});
			return convertView;
		}

		private class DangerPic_Holder {
			ImageButton iv_item;
		}

	}

}
