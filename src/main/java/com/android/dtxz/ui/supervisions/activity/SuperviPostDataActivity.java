/*
 * Lets the user submit a supervision feedback or review text with attached photos. onCreate reads
 * the item id, page type and texts from the launching Intent and seeds mMessage with two
 * placeholder tiles. Photos returned from the camera screen are split by saveToList into one
 * Picture per chunk and appended after those tiles. On confirm, getApprovalData posts the text to
 * a stored procedure; when the reply in mDataHandler carries an OFKID, cutFileUploaddetail and
 * upAttachment send the chunks one at a time from index 2, and each result message triggers the
 * next chunk or a retry. After the last chunk succeeds, uploaded local files and draft rows are
 * cleaned up and the activity finishes.
 */
package com.android.dtxz.ui.supervisions.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.ClearEditText;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.Take_Photo_Activity;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.Config;
import com.lorroza.cus.client.pub.util.DatabaseHelper;
import com.lorroza.cus.client.pub.util.FileAccessI;
import com.lorroza.cus.client.pub.util.Files;
import com.lorroza.cus.client.pub.util.ImageUtil;
import com.lorroza.cus.client.pub.util.MD5;
import com.lorroza.cus.client.pub.util.XmlUtil;
import com.lorroza.cus.client.pub.view.MyGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@Route(path = "/dcdb/FILL_FEEDBACK_CONTENT")
public class SuperviPostDataActivity extends BaseParentActivity {
	private List<Map<String, Object>> fileList;
	/*图片上传*/
	private static final int MSG_ID_10 = 10;
	/**
	 * what code for the submit reply: loadData delivers its result to mDataHandler with this
	 * value, and the handler then starts the chunk upload.
	 */
	private static final int MSG_SUBMIT_DONE = 11;
	private DatabaseHelper mDbHelper;
	private CustomDialog mDowmTipDlg;
	private TextView mMessageDlg;
	private PicGridViewAdapter mPicAdapter;
	/**
	 * Draft key used on success: when non-empty the matching draft row is deleted, and when null
	 * the file-relation lookups use an empty key.
	 */
	private String mSaveId;
	/**
	 * OFKID returned by the submit call. It is sent as UPLOADID with every chunk, so it must be
	 * set before the first chunk goes out.
	 */
	private String mCode;

	/*上一界面带入的参数*/
	private String mQID = "";
	private String mPageType = "";
	private String mProcessId = "";
	private String mQSTATE = "";//目标状态标识：400超时完成，200完成，300未完成，其他

	private String mCurrentYear = "2020";
	/*共有UI*/
	@Bind(R.id.tv_dtxz_common_head_title)
	TextView tvDtxzCommonHeadTitle;
	@Bind(R.id.ibtn_dtxz_common_head)
	ImageButton ibtnDtxzCommonHead;

	/*上一界面带入的参数*/
	private String mFillContentStr = "";
	private String mNeedsContents = "";
	/*阅办&反馈UI*/
	@Bind(R.id.tv_supervi_detail_title)
	TextView tvSuperviDetailTitle;
	@Bind(R.id.tv_supervi_detail_needs)
	TextView tvSuperviDetailNeeds;
	@Bind(R.id.textView56)
	TextView textView56;
	@Bind(R.id.et_supervi_detail_approval_intro)
	ClearEditText etSuperviDetailApprovalIntro;
	@Bind(R.id.btn_area_supervi_post_confirm)
	Button btnAreaSuperviPostConfirm;
	@Bind(R.id.et_btn_goal_status)
	TextView etBtnGoalStatus;
	@Bind(R.id.consl_supervi_goals_status)
	ConstraintLayout conslSuperviGoalsStatus;
	@Bind(R.id.rcv_supervi_adapter_photo_list)
	MyGridView picGridView;
	//自定义图片选择
	private List<Picture> mMessage = new ArrayList<>();
	/**
	 * Labels shown by the goal-status picker. The selection handler maps each one by its text to a
	 * mQSTATE code, so a relabelled entry would leave mQSTATE unchanged.
	 */
	private List<String> mStatusStrList = new ArrayList<>();
	private List<Map<String,Object>> FILELIST = new ArrayList<Map<String,Object>>();
	private boolean mRefreshFlag = false;
	/**
	 * Photo list last returned by the camera screen. It is kept so the next return can remove that
	 * batch's entries from mMessage before re-adding, and it is passed back to the camera screen
	 * under "list".
	 */
	private List<Map<String, Object>> mTempList = new ArrayList<Map<String, Object>>();
	@Override
	protected int provideContentViewId() {
		return R.layout.app_activity_supervi_post_data;
	}

	@Override
	protected void clearData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ButterKnife.bind must come before any use of the bound views below, such as
		// ibtnDtxzCommonHead.
		ButterKnife.bind(this);
		mQID = getIntent().getStringExtra("page_id");
		mPageType = getIntent().getStringExtra("page_type");
		ibtnDtxzCommonHead.setVisibility(View.GONE);
		mFinishHandler = new Handler();
		mDbHelper = new DatabaseHelper(SuperviPostDataActivity.this);
		mDowmTipDlg = new CustomDialog(SuperviPostDataActivity.this);
		mDowmTipDlg.setCancelable(false);
		// The dialog's text view is fetched by the QMUI message id so the upload handler can
		// rewrite it with a percentage.
		mMessageDlg = (TextView) mDowmTipDlg.findViewById(com.qmuiteam.qmui.R.id.message);
		mMessageDlg.setText("正在上传数据...");
		// After recreation the Picture list saved under "message" is restored. A missing entry
		// falls back to an empty list, so the placeholders are seeded again below.
		if(savedInstanceState!=null){
			mMessage=savedInstanceState.getParcelableArrayList("message");
			if(mMessage==null){
				mMessage=new ArrayList<Picture>();
			}
		}
		mPicAdapter = new PicGridViewAdapter(getApplicationContext());
		picGridView.setAdapter(mPicAdapter);

		mProcessId = getIntent().getStringExtra("processId");
		mFillContentStr = getIntent().getStringExtra("approvalTitle");
		mNeedsContents = getIntent().getStringExtra("approvalContent");
		mStatusStrList.add("完成");
		mStatusStrList.add("未完成");
		mStatusStrList.add("超时完成");

		// page_type must be present, because switching on a null String throws
		// NullPointerException. Type 2 also shows the goal-status row, and onViewClicked uses that
		// row's visibility to decide whether a status is required.
		switch (mPageType) {
			case "1":
				tvDtxzCommonHeadTitle.setText("督办反馈");
				textView56.setText("督办反馈");
				break;
			case "2":
				tvDtxzCommonHeadTitle.setText("督办复审");
				textView56.setText("督办复审");
				conslSuperviGoalsStatus.setVisibility(View.VISIBLE);

				break;
			default:

				break;
		}
		/*列表上一界面带入的参数*/
		if (mFillContentStr != null) {
			tvSuperviDetailTitle.setText(mFillContentStr);
		}
		if (mNeedsContents != null) {
			tvSuperviDetailNeeds.setText(mNeedsContents);
		}
		// Seeds the two placeholder tiles only when nothing was restored. Both carry isupload "1"
		// (drawn as the camera button) and islast "1" with state "0", so getFile keeps the type
		// "0" one as the grid's first cell.
		if(mMessage.size()==0){
			Picture pic=new Picture();
			pic.setType("0");
			pic.setIslast("1");
			pic.setIsupload("1");
			pic.setState("0");
			pic.setPicturename("");
			pic.setPicturePath("");
			mMessage.add(pic);

			pic=new Picture();
			pic.setType("1");
			pic.setIslast("1");
			pic.setIsupload("1");
			pic.setState("0");
			pic.setPicturename("");
			pic.setPicturePath("");
			mMessage.add(pic);
		}

		mPicAdapter.notifyDataSetChanged();


	}
	/**
	 * One handler serves the three views wired in the ViewBinder, told apart by view id.
	 */
	@OnClick({R.id.btn_area_supervi_post_confirm, R.id.consl_supervi_goals_status, R.id.ibtn_dtxz_common_head_exit})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_area_supervi_post_confirm:
				String etContent = etSuperviDetailApprovalIntro.getText().toString();
				// Empty text is rejected first. In review mode, where the status row is visible, a
				// status must also have been picked, since mQSTATE stays "" until the picker sets
				// it.
				if (!"".equals(etContent)) {
					if (conslSuperviGoalsStatus.getVisibility() == View.VISIBLE) {//复审
						if ("".equals(mQSTATE)) {
							ToastUtils.show(getApplicationContext(), "请选择目标状态！");
						} else {
							getApprovalData(etContent);
						}

					} else {
						getApprovalData(etContent);
					}
				} else {
					ToastUtils.show(getApplicationContext(), "请填写相关内容！");
				}
				break;
			case R.id.consl_supervi_goals_status:
				OptionsPickerView pvOptions3 = new OptionsPickerView
						.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						etBtnGoalStatus.setText(mStatusStrList.get(options1));
						switch (mStatusStrList.get(options1)) {
							case "完成":
								mQSTATE = "200";
								break;
							case "未完成":
								mQSTATE="300";
								break;
							case "超时完成":
								mQSTATE="400";
								break;
							default:
								break;
						}
					}
				})
						.setTitleText("选择目标状态")
						.setDividerColor(Color.BLACK)
						.setTextColorCenter(Color.BLACK)
						.setContentTextSize(18)
						.isDialog(false)                                        //是否显示为对话框样式
						.setOutSideCancelable(true)//设置是否可以点击屏幕外部消失
						.build();
				pvOptions3.setPicker(mStatusStrList);
				pvOptions3.show();
				break;
			case R.id.ibtn_dtxz_common_head_exit:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the submit request for the stored procedure. QID and QSUBID come from the launching
	 * Intent, company, user and department come from the locally stored UserInfo, and QTEXT is the
	 * entered text. The reply arrives asynchronously in mDataHandler as MSG_SUBMIT_DONE.
	 */
	private void getApprovalData(String title) {//审阅反馈
		showCustomDialog();
		DatabaseHelper sqlutil = new DatabaseHelper(
				getApplicationContext());
		final UserInfo user = sqlutil.getUserInfo();

		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("sqlKey", "YPTK_DBGZ_ANDROID.INSERT_FEEDBACK_XZ");
		resMap.put("sqlType", "proc");
		resMap.put("QID", mQID);
		resMap.put("COM_ID", user.getCompId());
		resMap.put("USER_ID", user.getUserId());
		resMap.put("DEPT_ID", user.getDeptId());
		resMap.put("QSUBID", mProcessId);
		resMap.put("QTEXT", title);
		resMap.put("QYEAR", mCurrentYear);
		// 1 为反馈，2 为复审
		switch (mPageType) {
			case "1":
				resMap.put("QFLAG", "1");
				break;
			case "2":
				resMap.put("QFLAG", "2");
				resMap.put("QSTATE", mQSTATE);
				break;
			default:
				break;
		}


		new PubCommonServiceImpl().loadData(resMap, mDataHandler, MSG_SUBMIT_DONE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPicAdapter!=null) {
			mPicAdapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving mMessage and mTempList as they were.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
			case 0:// 拍照
				String take_path = "";
				// A single shot arrives as take_path; when it is absent, the result instead
				// carries a whole list under "list".
				if (data.getStringExtra("take_path") == null) {
					take_path = "";
				} else {
					take_path = data.getStringExtra("take_path");
				}

				// Each file gets a fresh random .png name. That name is its upload FileName and
				// also the key that marks all its chunks uploaded.
				String filename = UUID.randomUUID().toString() + ".png";
				String ext = "png";
				String type = "0";
				String time = "0";


				if (!"".equals(take_path)) {
					saveToList(take_path, filename, ext, type, time);
				} else {
					// Before the returned list is added, every entry whose path matches one from
					// the previous return is removed, chunks included, so re-selecting the same
					// photos does not duplicate them.
					for (int i = 0; i < mTempList.size(); i++) {
						String path = "";
						if (mTempList.get(i).get("path") == null) {
							path = "";
						} else {
							path = (String) mTempList.get(i).get("path");
						}

						Iterator<Picture> iter = mMessage.iterator();

						while (iter.hasNext()) {
							Picture pic = iter.next();
							String path_old = "";
							if (pic.getPicturePath() == null) {
								path_old = "";
							} else {
								path_old = pic.getPicturePath();
							}
							if (path.equals(path_old)) {
								iter.remove();
							}

						}
					}

					// The returned list replaces mTempList. Null becomes an empty list, so the
					// next return's removal loop and the camera launch still have a list.
					mTempList = (List<Map<String, Object>>) data
							.getSerializableExtra("list");
					if (mTempList == null) {
						mTempList = new ArrayList<Map<String, Object>>();
					}
					System.out.println("temp_list.size()>>>>" + mTempList.size());
					if (mTempList != null && mTempList.size() > 0) {
						for (int i = 0; i < mTempList.size(); i++) {
							String path;
							if (mTempList.get(i).get("path") == null) {
								path = "";
							} else {
								path = (String) mTempList.get(i).get("path");
							}

							filename = UUID.randomUUID().toString() + ".png";
							ext = "png";
							type = "0";
							time = "0";
							saveToList(path, filename, ext, type, time);

						}
					}

				}
				mPicAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}

	}


	/**
	 * Appends one Picture per offset from cutFileUploadNum, in file order, all sharing path, name,
	 * type, ext and size. Only the final one gets islast "1", which makes it the entry the grid
	 * shows and the one whose success marks the whole file uploaded. A null or empty offset array
	 * adds nothing. Example: offsets {0, 102400, 204800} give three entries with islast 0, 0, 1.
	 */
	public void saveToList(String path,  String name, String ext,
						   String type, String time) {
		long[] fileSize = cutFileUploadNum(path);

		if (fileSize != null && fileSize.length > 0) {
			for (int index = 0, len = fileSize.length; index < len; index++) {

				Picture pic = new Picture();
				if (index == len - 1) {
					pic.setPicturePath(path);
					pic.setState("0");
					pic.setType(type);
					pic.setExt(ext);
					pic.setStartPos(fileSize[index]);
					pic.setIslast("1");
					pic.setSize(time);
					if ("3gp".equals(ext)) {
						pic.setPicturename(name);
					} else {
						pic.setPicturename(name);
					}

				} else {
					pic.setPicturePath(path);
					pic.setState("0");
					pic.setType(type);
					pic.setExt(ext);
					pic.setStartPos(fileSize[index]);
					pic.setIslast("0");
					pic.setSize(time);
					if ("3gp".equals(ext)) {
						pic.setPicturename(name);
					} else {
						pic.setPicturename(name);
					}

				}
				mMessage.add(pic);
			}

		}
	}

	/**
	 * Sizes the array for 100 KB chunks, rounded up: 250000 bytes gives 3 slots. The offsets come
	 * from how many bytes getContent actually returns. An empty file yields no slot. Any exception
	 * is swallowed and returns null.
	 */
	public long[] cutFileUploadNum(String filePath) {
		long[] arrayStr = null;
		try {
			FileAccessI fileAccessI = new FileAccessI(filePath, 0);

			Long nStartPos = 0L;
			Long length = fileAccessI.getFileLength();

			int mBufferSize = 1024 * 100;

			int lens = (int) ((length + mBufferSize - 1) / mBufferSize);

			arrayStr = new long[lens];
			long nRead = 1;
			long nStart = nStartPos;
			for (int i = 0; nStart < length; i++) {
				arrayStr[i] = nStart;

				FileAccessI.Detail detail = fileAccessI.getContent(nStart);
				nRead = detail.length;
				nStart += nRead;
			}

		} catch (Exception e) {
			arrayStr = null;
		}

		return arrayStr;
	}

	/**
	 * Sends the chunk of path that starts at startpos as one request. pos is the mMessage index
	 * and is passed through so the reply can be matched to its entry. When startpos is at or past
	 * the file length, nothing is sent and no reply message is posted.
	 */
	public void cutFileUploaddetail(String ext, String path,
									String filename, String code, int pos, long startpos,
									String islast, String time) {
		try {
			FileAccessI fileAccessI = new FileAccessI(path, 0);

			Long length = fileAccessI.getFileLength();
			long nRead = 1;
			long nStart = startpos;
			System.out.println("filePath》》》》》》》》》》》》》》"+path);

			System.out.println("islast》》》》》》》》》》》》》》"+islast);

			if (nStart < length) {
				// 存放日期
				Calendar cale = null;
				cale = Calendar.getInstance(Locale.CHINA);
				int year = cale.get(Calendar.YEAR);
				int month = cale.get(Calendar.MONTH);
				int day = cale.get(Calendar.DAY_OF_MONTH);

				// 文件上传
				Map<String, Object> resMap = new HashMap<String, Object>();
				String MD5Str = null;

				FileAccessI.Detail detail;
				// Middle chunks are read with getContent and the final one with getContent_last,
				// chosen by the stored islast flag rather than by position.
				if ("0".equals(islast)) {
					detail = fileAccessI.getContent(nStart);
					nRead = detail.length;
				} else {
					detail = fileAccessI.getContent_last(nStart);
					nRead = detail.length;
				}

				// The islast sent to the server is recomputed from the bytes actually read. A
				// chunk that reaches the file end is marked last and carries the MD5 of the whole
				// file; earlier chunks send a null MD5Str.
				if (nStart + nRead >= length) {
					resMap.put("islast", "1");
					File file1 = new File(path);
					MD5Str = MD5.getFileMD5String(file1);
					resMap.put("MD5Str", MD5Str);

				} else {
					resMap.put("islast", "0");
					resMap.put("MD5Str", MD5Str);
				}

				resMap.put("start", nStart);
				resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));

				resMap.put("FileName", filename);
				resMap.put("ext", ext);
				resMap.put("TIMES", time);
				if ("3gp".equals(ext)) {
					resMap.put("OPTTYPE", "6");
				} else {
					resMap.put("OPTTYPE", "1");
				}

				// Calendar.MONTH is zero-based, so the month segment of this path runs from 0 to
				// 11.
				String imagepath = "/images/attachment/" + year + "/" + month
						+ "/" + day;
				resMap.put("path", imagepath);
				resMap.put("UPLOADID", code);
				resMap.put("sqlType", "sql");
				resMap.put("sqlKey", "sql_upload_picorvideo_client");
				String xml = XmlUtil.obj2JSON(resMap);

				// The request goes out on a background thread, and its result reaches mDataHandler
				// as what 2 with arg1 set to pos.
				upAttachment(xml, pos);
			}

		} catch (Exception e) {
			// A failed read or encode is reported as a "99" failure for this position.
			Message msg = mDataHandler.obtainMessage();
			msg.obj = "99";
			msg.what = 2;
			msg.arg1 = pos;
			mDataHandler.sendMessage(msg);
		}
	}



	/**
	 * 过滤附件集合，
	 *
	 * @param type
	 *            为0则筛选出图片 为1则筛选出视频
	 */
	public List<Picture> getFile(String type) {

		List<Picture> temp = new ArrayList<Picture>();

		for (int i = 0; i < mMessage.size(); i++) {
			if (type.equals(mMessage.get(i).getType())) {
				// Only final-chunk entries still in state "0" pass, so each file appears once and
				// drops out once its upload sets state "1". The type "0" placeholder passes too,
				// which makes it the first grid cell.
				if ("1".equals(mMessage.get(i).getIslast())
						&& "0".equals(mMessage.get(i).getState())) {
					temp.add(mMessage.get(i));
				}

			}
		}

		return temp;
	}



	/**
	 * 加载网络图片，已继承上传逻辑
	 *
	 * @param url        //图片地址
	 * @param name       //保存的文件名
	 * @param path       //刷新列表时比对的路径
	 * @param type       //图片或视频(1为图片，6为视频)
	 */
	private void downFile(final String url, final String name, final String path, final int type) {

		// Runs on its own thread. It downloads url into Config.FILEPATH under name, then posts
		// path to mRefreshAdapterHandler with what set to type. It then queues the file through
		// saveToList as a png photo for type 1 or an mp4 video for type 6; other types are
		// downloaded but not queued.
		new Thread() {
			public void run() {

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);

				System.out.println(url);
				HttpResponse response = null;
				FileOutputStream fileOutputStream = null;

				try {

					response = client.execute(get);
					HttpEntity entity = response.getEntity();

					long length = entity.getContentLength();
					InputStream is = entity.getContent();

					if (is != null) {
						File file = null;
						File fileSD = new File(Config.FILEPATH);

						if (!fileSD.exists()) {
							fileSD.mkdirs();
						}

						file = new File(Config.FILEPATH, name);

						fileOutputStream = new FileOutputStream(file);
						byte[] b = new byte[2048];
						int count = 0;
						int j = 0;
						while ((j = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, j);
							count += j;
						}

					}
					fileOutputStream.flush();

					Message msg = mDataHandler.obtainMessage();
					msg.obj = path;
					msg.what = type;
					// The message is obtained from mDataHandler, but sendMessage on
					// mRefreshAdapterHandler makes that handler the one that receives it.
					mRefreshAdapterHandler.sendMessage(msg);

					if (fileOutputStream != null) {
						fileOutputStream.close();

					}
					if (type == 1) {
						saveToList(Config.FILEPATH + "/" + name, UUID.randomUUID().toString() + ".png", "png", "0", "0");
					} else if (type == 6) {
						saveToList(Config.FILEPATH + "/" + name, UUID.randomUUID().toString() + ".mp4", "mp4", "1", "0");
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			;

		}.start();
	}

    /*图片/视频上传*/

	public void upAttachment(final String str, final int pos) {
		// The network call runs off the main thread. The reply string returns through
		// mDataHandler, created with the activity, so the next step runs on the main thread.
		new Thread() {
			@Override
			public void run() {
				String info2;
				info2 = new PubCommonServiceImpl()
						.updateInfoAttachment(str);

				Message msg = mDataHandler.obtainMessage();
				msg.obj = info2;
				msg.what = 2;
				msg.arg1 = pos;
				mDataHandler.sendMessage(msg);


			}

		}.start();
	}
	@SuppressLint("HandlerLeak")
	private Handler mDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 2:
					String info = (String) msg.obj;
					int pos = msg.arg1;
					if ("99".equals(info) || "04".equals(info)) {//上传失败

						// On "04", the upload restarts from the first entry after the two tiles
						// still in state "0", at most three times while Num stays below 3.
						if ("04".equals(info)) {
							// 从第一个未上传的分片重新开始，最多重试3次
							if (Num < 3) {
								Num++;
								for (int index = 2; index < mMessage.size(); index++) {
									if ("0".equals(mMessage.get(index).getState())) {
										cutFileUploaddetail(mMessage.get(index).getExt(), mMessage
														.get(index).getPicturePath(), mMessage.get(index)
														.getPicturename(), mCode, index, mMessage.get(index)
														.getStartPos(), mMessage.get(index)
														.getIslast(), mMessage.get(index).getSize()
										);
										return;
									}
								}
								return;
							}
							// Once Num reaches 3, a further "04" only closes the dialog, with no
							// message shown.
							mDowmTipDlg.dismiss();
						} else {
							// The "99" path retries the same chunk. failueNum counts consecutive
							// failures and is reset by any success, so after a success a chunk is
							// retried twice and the third failure in a row ends the upload with a
							// message.
							failueNum++;

							if (failueNum > 2) {
								mDowmTipDlg.dismiss();
								ToastUtils.show(getApplicationContext(), "传输失败，请稍后重试");
							} else {
								cutFileUploaddetail(mMessage.get(pos).getExt(), mMessage
												.get(pos).getPicturePath(), mMessage.get(pos)
												.getPicturename(), mCode, pos, mMessage.get(pos)
												.getStartPos(), mMessage.get(pos)
												.getIslast(), mMessage.get(pos).getSize()
								);
							}
						}
					} else {//文件上传成功
						// Progress counts entries, placeholders included. With 10 entries, success
						// at index 4 shows (4+1)*100/10 = 50%, and the last index shows 100%.
						// Integer division truncates, so 7 entries at index 2 show 42%.
						mMessageDlg.setText("已上传" + (pos + 1) * 100 / mMessage.size() + "%");

						failueNum = 0;
						// A successful final chunk sets state "1" on every entry with the same
						// file name, which removes that file from getFile and so from the grid.
						if ("1".equals(mMessage.get(pos).getIslast())) {

							for (int index = 2; index < mMessage.size(); index++) {
								if (mMessage.get(index).getPicturename()
										.equals(mMessage.get(pos).getPicturename())) {
									mMessage.get(index).setState("1");
								}
							}
						}

						int length = mMessage.size();

						// Only the last index ends the sequence. Any other index sends the next
						// entry, whose startpos and islast were set by saveToList.
						if (pos == length - 1) {
							mDowmTipDlg.dismiss();
							Toast.makeText(getApplicationContext(), "数据上报成功！", Toast.LENGTH_LONG)
									.show();

							// Cleanup for uploaded files: each final-chunk entry's path is looked
							// up in the local relation table, keyed by mSaveId, or by "" when
							// mSaveId is null. With a count of 0 the file and both its rows are
							// deleted; otherwise only the draft row goes.
							for (int index = 2; index < mMessage.size(); index++) {
								if ("1".equals(mMessage.get(index).getState())) {
									if ("1".equals(mMessage.get(index).getIslast())) {
										File file = new File(mMessage.get(index)
												.getPicturePath());
										int count;
										if (mSaveId == null) {
											count = mDbHelper
													.query_other_relation_image(
															"",
															mMessage.get(index)
																	.getPicturePath());
										} else {
											count = mDbHelper
													.query_other_relation_image(
															mSaveId,
															mMessage.get(index)
																	.getPicturePath());
										}
										System.out.println("count>>>>>>>>>>"
												+ count);
										System.out.println("img2>>>>>>>>>>"
												+ mMessage.get(index)
												.getPicturePath());

										if (count == 0) {
											Files.deleteFile(file);
											mDbHelper.dbDelDraftFile(mMessage
													.get(index)
													.getPicturePath());
											mDbHelper.dbDelFile(mMessage
													.get(index)
													.getPicturePath());
										} else {
											mDbHelper.dbDelDraftFile(mMessage
													.get(index)
													.getPicturePath());
										}
									}
								}
							}
							if (mSaveId != null && !"".equals(mSaveId)) {

								mDbHelper.deletepatrol_draft(mSaveId);

							}

							mRefreshFlag = true;

							dissCustomDialog();
							finish();

						} else {

							cutFileUploaddetail(
									mMessage.get(pos + 1).getExt(),
									mMessage.get(pos + 1).getPicturePath(), mMessage
											.get(pos + 1).getPicturename(), mCode, pos + 1,
									mMessage.get(pos + 1).getStartPos(),
									mMessage.get(pos + 1).getIslast(), mMessage
											.get(pos + 1).getSize());
						}

					}
					break;
				case MSG_SUBMIT_DONE:
					dissCustomDialog();
					PubData commpub = (PubData) msg.obj;
					// Only reply code "00" counts as success. The OFKID from the reply becomes
					// mCode, which every chunk request needs.
					if (commpub != null && "00".equals(commpub.getCode())) {
						ToastUtils.show(getApplicationContext(), "提交成功！");
						mCode = (String) commpub.getData().get("OFKID");

						// More than two entries means at least one photo chunk follows the
						// placeholders, so the upload starts at index 2; otherwise the submission
						// is already complete.
						if (mMessage.size() > 2) {

							cutFileUploaddetail(
									mMessage.get(2).getExt(), mMessage.get(2)
											.getPicturePath(), mMessage.get(2)
											.getPicturename(), mCode, 2, mMessage.get(2)
											.getStartPos(), mMessage.get(2).getIslast(),
									mMessage.get(2).getSize()
							);

						} else {
							mDowmTipDlg.dismiss();
							Toast toast = Toast.makeText(getApplicationContext(),
									"数据上报成功！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							if (!"".equals(mSaveId)) {
								mDbHelper.deletepatrol_draft(mSaveId);
							}
							mPicAdapter.notifyDataSetChanged();
							mRefreshFlag = true;
							dissCustomDialog();
							finish();
						}

					} else {
						ToastUtils.show(getApplicationContext(), "请求出错，请稍后再试！！");

					}

					break;
			}
		}
	};
	private Handler mFinishHandler;
	/**
	 * Receives downFile's completion notice. It redraws only for what 1, and only when FILELIST
	 * has an entry and the path lies under Config.FILEPATH. The test does not use the loop index,
	 * so any non-empty FILELIST acts the same.
	 */
	private Handler mRefreshAdapterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String path = (String) msg.obj;

			if (msg.what == 1) {
				for (int i = 0; i < FILELIST.size(); i++) {
					if (path.contains(Config.FILEPATH)) {
						mPicAdapter.notifyDataSetChanged();
						return;
					}
				}

			}

		}

	};


	/**
	 * 图片控件的地址填充，判断图片来源，给出其不同的地址
	 */
	class PicGridViewAdapter extends BaseAdapter {
		private Context context;
		private Holder holder;
		private List<Picture> pic = null;

		public PicGridViewAdapter(Context context) {
			super();
			this.context = context;
			this.holder = null;
		}

		@Override
		public int getCount() {

			// pic is re-taken from getFile("0") on every count. getView and the click handlers
			// index into this snapshot, so they depend on getCount having run for the current
			// data.
			pic = getFile("0");

			if (pic != null) {
				if (!pic.isEmpty()) {
					return pic.size();
				}
			}

			return 0;

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new Holder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridview_image_item, null);
				holder.imageView = (ImageButton) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// isupload "1" marks the placeholder, which shows the camera icon and opens the camera
			// screen. Other cells show a rounded thumbnail of their local file and open the
			// viewer.
			final String isupload = pic.get(position).getIsupload();
			if (!"1".equals(isupload)) {
				String imagePath = pic.get(position).getPicturePath();
				if (imagePath != null && !"".equals(imagePath)) {
					Drawable d = new BitmapDrawable(ImageUtil.roundCorners(
							ImageUtil.getbitmap(SuperviPostDataActivity.this, imagePath), 5f));
					holder.imageView.setImageDrawable(d);
				}
			} else {
				holder.imageView
						.setImageResource(R.drawable.icon_camera);
			}

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if ("1".equals(isupload)) {
						// 点击拍照
						Intent i = new Intent();
						// Request code 0 is the only one onActivityResult handles, and mTempList
						// goes along so the camera screen receives the previous selection.
						i.setClass(SuperviPostDataActivity.this, Take_Photo_Activity.class);
						i.putExtra("list", (Serializable) mTempList);
						startActivityForResult(i, 0);
					} else {
						List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();

						// Starting at 1 skips the placeholder in cell 0, so the viewer list holds
						// photos only, and position - 1 turns a grid position into an index in
						// that list. Example: the first photo sits at position 1 and opens at
						// index 0.
						for (int i = 1; i < pic.size(); i++) {
							String type = pic.get(i).getIsupload();
							if (!"1".equals(type)) {
								Map<String, Object> data = new HashMap<String, Object>();
								String picturePath = pic.get(i)
										.getPicturePath();
								data.put("url", picturePath);
								map.add(data);
							}
						}
						Intent i = new Intent();
						i.setClass(SuperviPostDataActivity.this,
								ImagePhotoViewActivity.class);
						i.putExtra("data", (Serializable) map);
						i.putExtra("path", Config.FILEPATH);
						i.putExtra("postion", position - 1);
						startActivity(i);
					}

				}
			});
			return convertView;
		}

		private class Holder {
			ImageButton imageView;

		}

	}

}
