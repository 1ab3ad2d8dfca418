/*
 * Lists the logged-in user's pending hazardous-waste warehousing records, lets the user expand a
 * row, attach local photos to it and confirm it. initData reads the user id, binds the adapter to
 * the shared list and requests the records, whose reply in mHandler case 0 fills list and
 * mList_attach. Photos picked for a row are stored in locList_attach, tagged with the row ID held
 * in qid. A row's confirm button records remove_position and sends the confirm request; its reply
 * in case 1 removes that row and uploads the row's local photos under the returned object_id. The
 * adapter reads list, mList_attach and locList_attach straight from the activity.
 */
package com.android.dthb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmStorageWasteActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {
	ConfirmStorageWasteAdapter mAdapter;
	private TextView title_text;
	private Button back;
	private ImageButton search_btn;
	private XListView listview;
	/**
	 * Rows from the server, shared by reference with the adapter; each row map also gains a local
	 * "is_choose" flag of "0" or "1" that controls whether the row is expanded.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Server attachment rows, assigned in case 0; getView loops over it for every row it draws.
	 */
	private List<Map<String, Object>> mList_attach;
	private ArrayList<String> list_attahcment = new ArrayList<String>();
	/**
	 * Local paths to upload. getView sets it to the local photos of the last row it drew that has
	 * any, and case 1 replaces it with the confirmed row's paths before uploading.
	 */
	private ArrayList<String> mZipPicFromLocal = new ArrayList<String>();
	private List<Picture> message = new ArrayList<Picture>();
	/**
	 * Each entry maps ATTACHMENT_PATHS (a local file path) to UP_INFO_IDS (the ID of the row it
	 * was picked for).
	 */
	private List<Map<String, Object>> locList_attach = new ArrayList<Map<String, Object>>();
	private DatabaseHelper mDatabaseHelper;
	private Handler handler;// 创建handler对象
	/**
	 * Paging counters: getRefreshData resets both to 1, and onLoadMore increments current.
	 */
	private int current = 1;
	private int total = 1;// 总页数
	private String mUserId;
	private static final int SEARCH_CODE = 1;
	private CommonUpLoadDocUtil mMyLoadPicUtil = null;
	/**
	 * ID of the row the photo picker was opened for; onActivityResult tags the new picks with it.
	 */
	private String qid;
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
	private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
	/**
	 * Index in list of the row whose confirm button was last pressed; case 1 uses it to find and
	 * remove that row.
	 */
	private int remove_position = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_confirmstorage_waste;
	}

	@Override
	protected void initView() {
		title_text = (TextView) bindViewId(R.id.title_text);
		search_btn = (ImageButton) bindViewId(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		title_text.setText("危废入库确认");
		back = (Button) bindViewId(R.id.btn_back);
		listview = (XListView) bindViewId(R.id.listview);
		// Pull refresh and pull load are both turned off, so the list changes only through the
		// handler replies.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this, listview.getId());
		search_btn.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mDatabaseHelper = new DatabaseHelper(this);
		// The user id from the local database is sent as qEmp_id in both the list request and the
		// confirm request.
		mUserId = mDatabaseHelper.getUserInfo().getUserId();
		if (mMyLoadPicUtil == null) {
			mMyLoadPicUtil = CommonUpLoadDocUtil
					.getInstance(mRootHandler, this);
		}
		handler = new Handler();
		// The adapter holds list itself, so adding or removing rows and then calling
		// notifyDataSetChanged redraws them.
		mAdapter = new ConfirmStorageWasteAdapter(this, list, list_attahcment);
		listview.setAdapter(mAdapter);
		getRefreshData();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String is_choose;
				// Subtracts one from position to map the clicked view index to a list index, so
				// view position 0 is not treated as a data row.
				if (list.get(position - 1).get("is_choose") == null) {
					is_choose = "0";
				} else {
					is_choose = (String) list.get(position - 1).get("is_choose");
				}

				// A missing or "0" flag becomes "1", any other value becomes "0"; getView shows
				// rv_container only when the flag is not "0".
				if ("0".equals(is_choose)) {
					list.get(position - 1).put("is_choose", "1");
				} else {
					list.get(position - 1).put("is_choose", "0");
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void clearData() {
		// Clears pending local picks and redraws, but only when mZipPicFromLocal holds paths;
		// otherwise locList_attach is kept.
		if (mZipPicFromLocal.size() > 0) {
			mZipPicFromLocal.clear();
			locList_attach.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// msg.what matches the last argument passed to loadData: 0 for the list request, 1 for
			// the confirm request.
			switch (msg.what) {
				case 0:
					PubData pubData = (PubData) msg.obj;
					// The dialog is dismissed before the code check, so a failed reply still
					// closes the progress dialog.
					dissCustomDialog();
					if (pubData == null || !"00".equals(pubData.getCode())) {
						showToast("网络异常，获取信息失败！");
						return;
					}
					List<Map<String, Object>> list_data = (List<Map<String, Object>>) pubData.getData().get("list");
					// Appends to list; getRefreshData clears list first, so a fresh load starts
					// from an empty list.
					list.addAll(list_data);
					mList_attach = (List<Map<String, Object>>) pubData.getData().get("attachment_list");
					mAdapter.notifyDataSetChanged();

					if (pubData.getCode().equals("00")) {
						List<Map<String, Object>> list1 = (List<Map<String, Object>>) pubData.getData().get("list");
						if (list1.size() == 0) {
							showToast("暂无未入库确认记录！");
						}
					}
					break;
				case 1:
					dissCustomDialog();
					PubData pubData1 = (PubData) msg.obj;
					if (pubData1 == null || !"00".equals(pubData1.getCode())) {
						return;
					}

					// Whether object_id is present decides both the toast and whether the row is
					// removed.
					String object_id = (String) pubData1.getData().get("object_id");
					showToast(object_id == null ? "上报失败!" : "上报成功！");
					// Collects the local paths tagged with the confirmed row's ID. For example,
					// with two picks for row A and one for row B, confirming A gives two paths.
					// Those entries stay in locList_attach.
					if (object_id!=null&&list.size() > 0) {
						String confirm_id = (String) list.get(remove_position).get("ID");
						ArrayList<String> confirmPics = new ArrayList<String>();
						for (int i = 0; i < locList_attach.size(); i++) {
							if (confirm_id != null && confirm_id.equals(locList_attach.get(i).get("UP_INFO_IDS"))) {
								confirmPics.add((String) locList_attach.get(i).get("ATTACHMENT_PATHS"));
							}
						}
						mZipPicFromLocal = confirmPics;
						list.remove(remove_position);
						mAdapter.notifyDataSetChanged();
					}

					// Local pictures are uploaded only after the server returns an object_id for
					// them. mZipPicFromLocal holds the confirmed row's local paths.
					if (!TextUtils.isEmpty(object_id) && mZipPicFromLocal.size() > 0) {
						commitDocumentData(
								mMyLoadPicUtil,
								mZipPicFromLocal,
								object_id,
								message,
								mDatabaseHelper);
					}

					break;

				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			// Opens the history screen of already confirmed records.
			case R.id.search_btn:
				Intent intent_his = new Intent(ConfirmStorageWasteActivity.this, ConfirmStorageWasateHistoryActivity.class);
				startActivity(intent_his);
				break;

			default:

				break;
		}
	}

	@Override
	public void onRefresh(int view_id) {
	}

	@Override
	public void onLoadMore(final int view_id) {
		// Waits two seconds, then loads only if the call came from this activity's list view.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (view_id == listview.getId()) {
					// 加载更多数据
					current++;
					geneItems("1");
					onLoad();
				}
			}
		}, 2000);
	}

	/**
	 * Resets the list and the paging counters; the dialog shown here is dismissed in case 0.
	 */
	private void getRefreshData() { // 第一次进入，获得查询结果
		showCustomDialog();
		list.clear();
		mAdapter.notifyDataSetChanged();
		current = 1;
		total = 1;
		GetData();
	}

	/**
	 * Asks for the user's pending records; the reply arrives in mHandler with what 0.
	 */
	private void GetData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("qEmp_id", mUserId);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_WASTE_PKS.get_waste_in_list");
		new PubCommonServiceImpl().loadData(map, mHandler, 0);
	}
	/**
	 * btn_sure passes the row's ID, which is sent as qId; the reply arrives in mHandler with what
	 * 1.
	 */
	private void loadData(String userId) {
		showCustomDialog();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("qId", userId);
		map.put("qEmp_id", mUserId);
		map.put("sqlType", "proc");
		map.put("sqlKey", "DTHB_WASTE_PKS.confirm_waste_in");
		new PubCommonServiceImpl().loadData(map, mHandler,1);
	}

	private void geneItems(String type) { // 上拉加载更多
		if ("1".equals(type)) {
			GetData();
		}

	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	public class ConfirmStorageWasteAdapter extends BaseAdapter {
		private List<Map<String, Object>> mMapList;
		private Context mContext;
		Holder holder;
		private ArrayList<String> mAttachmentmaplist;
		private String mUp_info_id;

		public ConfirmStorageWasteAdapter(Context context, List<Map<String, Object>> mapList, ArrayList<String> attachmentlist) {
			mContext = context;
			mMapList = mapList;
			mAttachmentmaplist = attachmentlist;
		}

		@Override
		public int getCount() {
			return mMapList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMapList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are inflated only when no recycled view is given. The holder is also kept in
			// the adapter's holder field, so code that uses mAdapter.holder gets the most recently
			// bound row's views.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_confirm_storage, null);
				holder = new Holder();
				holder.btn_sure = (Button) convertView.findViewById(R.id.btn_sure);
				holder.tv_provetry = (TextView) convertView.findViewById(R.id.tv_provetry);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_save_num = (TextView) convertView.findViewById(R.id.tv_save_num);
				holder.snpl_have_photo = (BGASortableNinePhotoLayout) convertView.findViewById(R.id.snpl_have_photo);
				holder.snpl_up_photo = (BGASortableNinePhotoLayout) convertView.findViewById(R.id.snpl_up_photo);
				holder.rv_showvisiblity = (RelativeLayout) convertView.findViewById(R.id.rv_showvisiblity);
				holder.rv_container = (RelativeLayout) convertView.findViewById(R.id.rv_container);
				holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
				holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);

				// The server-photo grid is read-only, while the upload grid is editable and has an
				// add button; both hold at most 12 items.
				holder.snpl_have_photo.setMaxItemCount(12);
				holder.snpl_have_photo.setSortable(true);
				holder.snpl_have_photo.setEditable(false);
				holder.snpl_have_photo.setPlusEnable(false);

				holder.snpl_up_photo.setMaxItemCount(12);
				holder.snpl_up_photo.setEditable(true);
				holder.snpl_up_photo.setSortable(true);
				holder.snpl_up_photo.setPlusEnable(true);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String is_choose;
			if (list.get(position).get("is_choose") == null) {
				is_choose = "0";
			} else {
				is_choose = (String) list.get(position).get("is_choose");
			}
			if ("0".equals(is_choose)) {
				holder.rv_container.setVisibility(View.GONE);
			} else {
				holder.rv_container.setVisibility(View.VISIBLE);
			}

			// Keeps the first 11 characters of CREATE_DATE, so a value in the form yyyy-MM-dd
			// HH:mm:ss becomes the date plus its trailing space.
			String sub_time = ((String) list.get(position).get("CREATE_DATE")).substring(0, 11);
			holder.tv_time.setText(sub_time);
			holder.tv_provetry.setText((String) list.get(position).get("WASTE_NAME"));
			holder.tv_num.setText((String) list.get(position).get("NUM"));
			holder.tv_top.setText((String) list.get(position).get("PRODUCT_DEPT"));
			// INVENTORY is cast to Double before being converted to text, so a value of 3 shows as
			// "3.0" and a null shows as "null".
			holder.tv_save_num.setText(String.valueOf((Double) list.get(position).get("INVENTORY")));
			ArrayList<String> list_attahcment = new ArrayList<String>();
			String id = (String) list.get(position).get("ID");
			// Builds remote image addresses for the attachments whose UP_INFO_ID equals this row's
			// ID by putting a fixed base address in front of ATTACHMENT_PATH.
			for (int i = 0; i < mList_attach.size(); i++) {
				String up_info_id = (String) mList_attach.get(i).get("UP_INFO_ID");
				if (id.equals(up_info_id)) {// 该条未入库记录附件
					// 转化为https协议地址
					list_attahcment.add("https://files.example/" + (String) mList_attach.get(i).get("ATTACHMENT_PATH"));
				}
			}
			if (list_attahcment.size() > 0) {
				holder.snpl_have_photo.setData(list_attahcment);// 展示网络图片
				holder.snpl_have_photo.setVisibility(View.VISIBLE);
			} else {
				holder.snpl_have_photo.setVisibility(View.GONE);
			}

			ArrayList<String> loclist_attahcment = new ArrayList<String>();

			// Gathers the local picks tagged with this row's ID for the editable grid.
			for (int i = 0; i < locList_attach.size(); i++) {
				mUp_info_id = (String) locList_attach.get(i).get("UP_INFO_IDS");
				if (id.equals(mUp_info_id)) {// 该条未入库记录附件
					loclist_attahcment.add((String) locList_attach.get(i).get("ATTACHMENT_PATHS"));
				}
			}
			if (loclist_attahcment.size() > 0) {
				holder.snpl_up_photo.setData(loclist_attahcment);// 展示本地图片
				mZipPicFromLocal = loclist_attahcment;
			} else {
				holder.snpl_up_photo.setData(new ArrayList<String>());
			}

			holder.snpl_up_photo.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
				@Override
				public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
					// Records which row the picker is for before opening it.
					qid = id;
					choicePhotoWrapper();
				}

				@Override
				public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
					// Removes the first locList_attach entry with the same path. If one path was
					// picked for two rows, the earlier entry goes, whichever row it belongs to.
					String path = models.get(position);
					for (int i = 0; i < locList_attach.size(); i++) {
						String path_temp = (String) locList_attach.get(i).get("ATTACHMENT_PATHS");
						if (path.equals(path_temp)) {
							locList_attach.remove(i);
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
					// Previews from the upload grid of the last bound holder; its item limit is
					// 12, as set in getView.
					startActivity(BGAPhotoPickerPreviewActivity.newIntent(ConfirmStorageWasteActivity.this, mAdapter.holder.snpl_up_photo.getMaxItemCount(), models, models, position, false));
				}
			});

			holder.snpl_have_photo.setDelegate(new ConfirmStorageWasteActivity.havePhotoDelegate());
			holder.btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the confirm request for this row and records its position for case 1.
					loadData((String) list.get(position).get("ID"));
					remove_position = position;
				}
			});

			return convertView;
		}

		private class Holder {
			Button btn_sure;
			TextView tv_provetry;
			TextView tv_time;
			TextView tv_num;
			TextView tv_save_num;
			public BGASortableNinePhotoLayout snpl_have_photo;
			public BGASortableNinePhotoLayout snpl_up_photo;
			RelativeLayout rv_showvisiblity;
			RelativeLayout rv_container;
			ImageView iv_right;
			TextView tv_top;
		}
	}

	/**
	 * Delegate for the read-only server-photo grid: add and delete do nothing, and tapping an item
	 * opens a preview.
	 */
	private class havePhotoDelegate implements BGASortableNinePhotoLayout.Delegate {
		@Override
		public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
		}

		@Override
		public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

		}


		@Override
		public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

			startActivity(BGAPhotoPickerPreviewActivity.newIntent(ConfirmStorageWasteActivity.this, mAdapter.holder.snpl_have_photo.getMaxItemCount(), models, models, position, false));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each selected path becomes one locList_attach entry tagged with qid, then the list is
		// redrawn so the row shows its new picks.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
			ArrayList<String> mPicListFromLocal = BGAPhotoPickerActivity.getSelectedImages(data);
			Log.e("---->", "" + mPicListFromLocal.size() + "");
			for (int i = 0; i < mPicListFromLocal.size(); i++) {
				Map<String, Object> map = new HashMap<>();
				map.put("ATTACHMENT_PATHS", mPicListFromLocal.get(i));//本地路径，最后根据该路径上传
				map.put("UP_INFO_IDS", qid);//记录id，最后根据该id在后台找到该条数据
				locList_attach.add(map);
			}
			mAdapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
			// Sets the preview result as the data of the upload grid in the most recently bound
			// holder.
			mAdapter.holder.snpl_up_photo.setData(BGAPhotoPickerActivity.getSelectedImages(data));
		}
	}

	private void choicePhotoWrapper() {
		File takePhotoDir = new File(Config.FILEPATH);
		int rowCount = 0;
		// Counts the photos already picked for the row in qid, so the picker allows only the rest
		// of the 12. For example, with 5 already picked, up to 7 more can be chosen.
		for (int i = 0; i < locList_attach.size(); i++) {
			if (qid != null && qid.equals(locList_attach.get(i).get("UP_INFO_IDS"))) {
				rowCount++;
			}
		}
		startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mAdapter.holder.snpl_up_photo.getMaxItemCount() - rowCount, null, false), REQUEST_CODE_CHOOSE_PHOTO);
	}
}
