/*
 * Collects an inspection report: a hazard level, a hazard type, an owning unit, free text, and
 * photo and video attachments. On start it loads the three option lists, and each picker stores
 * the id of the chosen row. Submitting first posts the record. The returned project id is then
 * used to upload attachments one chunk at a time, starting at index 2 of mMessage. mDataHandler
 * drives every step: each reply triggers the next chunk, a retry or the end. mMessage is shared by
 * both grid adapters and the upload chain; after the final chunk succeeds, uploaded local files
 * are cleaned up and the screen closes.
 */
package com.android.dtaq.ui.specialinspect.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.dtaq.base.BaseParentActivity;
import com.android.dtaq.ui.R;
import com.android.dtaq.utils.LogUtils;
import com.android.dtaq.utils.ToastUtils;
import com.android.dthb.service.ItaService;
import com.android.dthb.ui.ImagePhotoViewActivity;
import com.android.dthb.ui.yh.Take_Photo_Activity;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.CustomDialog;
import com.android.dxtk.view.MyDialog;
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
import com.lorroza.cus.client.pub.util.OpenFile;
import com.lorroza.cus.client.pub.util.XmlUtil;
import com.lorroza.cus.client.pub.view.MyGridView;

import java.io.File;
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

/**
 * Each MyDialog built in the handler gets this activity through setCallfuc; the recClick body
 * below is empty, so nothing here reacts to those dialogs.
 */
@Route(path = "/special_inspect/upload")
public class FunSpecInspUploadActivity extends BaseParentActivity implements MyDialog.Receive {

  private DatabaseHelper mDbhelper;
  private PicGridViewAdapter mPicadapter;
  private VideoGridViewAdapter videoadapter;
  private CustomDialog mDowmTipDlg;
  private TextView mMessageDlg;

  /**
   * Project id from the submit reply; every chunk sends it as UPLOADID so the server can tie
   * attachments to the record.
   */
  private String mCode;
  private String mSaveId;
  /**
   * Index 0 is the photo add tile and index 1 the video add tile; after them comes one entry per
   * 100 KB chunk of each attachment, in the order the files were added. The upload chain walks
   * this list from index 2 to the end.
   */
  private List<Picture> mMessage = new ArrayList<>();
  /**
   * Last list returned by the photo picker, kept so its entries can be removed before a new
   * selection is added, and passed back to the picker as its starting list.
   */
  private List<Map<String, Object>> mTempPhotolist = new ArrayList<>();
  @Bind(R.id.et_func_spec_insp_intro) EditText etFuncSpecInspIntro;
  @Bind(R.id.rcv_supervi_adapter_photo_list) MyGridView picGridview;
  @Bind(R.id.videogridview) MyGridView vidGridview;
  @Bind(R.id.acbtn_func_spec_chooser_type) AppCompatButton acbtnFuncSpecChooserType;
  @Bind(R.id.acbtn_func_spec_chooser_level) AppCompatButton acbtnFuncSpecChooserLevel;
  @Bind(R.id.acbtn_func_spec_chooser_unit) AppCompatButton acbtnFuncSpecChooserUnit;

  /**
   * These hold the ids of the chosen rows and stay empty until a picker selection is made;
   * onClickSubmit refuses to post while any of them is empty.
   */
  private String mCurrentChooseType = "";
  private String mCurrentChooseLevel = "";
  private String mCurrentChooseUnit = "";
  /**
   * Read from the intent's page_id extra and sent as both QID and QFLAG on submit.
   */
  private String mPageId = "";
  /**
   * Replaced by the handler only when the option request returns code 00; until then each picker
   * opens with no rows.
   */
  private List<Map<String, Object>> mChooseTypeList = new ArrayList<>();
  private List<Map<String, Object>> mChooseLevelList = new ArrayList<>();
  private List<Map<String, Object>> mChooseUnitList = new ArrayList<>();
  @Bind(R.id.tv_common_head_title) TextView tvCommonHeadTitle;

  private boolean mIsRefreshFlag = false;

  // 广播
  private BroadcastReceiver voiceBroadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("action.voicesend")) {
        intent.getIntExtra("number", 1);
        intent.getStringExtra("msg");
      }
    }
  };

  /**
   * Values for msg.what in mDataHandler; chunk upload results use the literal 2, so these must not
   * take that value.
   */
  private static final int HTTP_TYPE_POST_SUBMIT_DATA = 0x0;
  private static final int HTTP_TYPE_GET_CHOOSE_DATA = 0x4;


  @Override
  protected int provideContentViewId() {
    return R.layout.app_activity_fun_spec_insp_upload;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binds the @Bind fields; any view access before this would hit null fields.
    ButterKnife.bind(this);

    mDbhelper = new DatabaseHelper(this);

    mDowmTipDlg = new CustomDialog(this);
    mDowmTipDlg.setCancelable(false);

    mDowmTipDlg = new CustomDialog(this);
    mDowmTipDlg.setCancelable(false);
    // The same TextView is later rewritten with the upload percentage in the handler.
    mMessageDlg = (TextView) mDowmTipDlg.findViewById(R.id.message);
    mMessageDlg.setText("正在上传数据...");
    // A restored list replaces the empty one; when the key is absent the list falls back to empty,
    // so initView adds fresh placeholder tiles.
    if (savedInstanceState != null) {
      mMessage = savedInstanceState.getParcelableArrayList("message");
      if (mMessage == null) {
        mMessage = new ArrayList<>();
      }
    }
  }

  @Override
  public void initView() {
    mPicadapter = new PicGridViewAdapter(this);
    videoadapter = new VideoGridViewAdapter(this);
    picGridview.setAdapter(mPicadapter);
    vidGridview.setAdapter(videoadapter);
    // The placeholders are added only to an empty list. Type 0 feeds the photo grid and type 1 the
    // video grid. isupload "1" marks a tile as the add button, and islast "1" with state "0" lets
    // getFile include it.
    if (mMessage.size() == 0) {
      Picture pic = new Picture();
      pic.setType("0");
      pic.setIslast("1");
      pic.setIsupload("1");
      pic.setState("0");
      pic.setPicturename("");
      pic.setPicturePath("");
      mMessage.add(pic);
      Picture pic2 = new Picture();
      pic2.setType("1");
      pic2.setIslast("1");
      pic2.setIsupload("1");
      pic2.setState("0");
      pic2.setPicturename("");
      pic2.setPicturePath("");
      mMessage.add(pic2);
    }
    // Registered here and unregistered in onDestroy, so the two calls stay paired.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("action.voicesend");
    registerReceiver(voiceBroadcastReceiver, intentFilter);

    Intent i = new Intent(this, ItaService.class);
    startService(i);
  }

  @Override
  public void initData() {
    mPageId = getIntent().getStringExtra("page_id");
    tvCommonHeadTitle.setText("检查上报");
    // Starts the option request; its reply fills the three picker lists.
    getTroubleTypeAndLevel();
  }

  @OnClick({R.id.ibtn_common_head_exit, R.id.acbtn_func_spec_chooser_type,
      R.id.acbtn_func_spec_chooser_level, R.id.acbtn_func_spec_chooser_unit, R.id.btn_spec_upload_submit})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ibtn_common_head_exit:
        finish();
        break;
      case R.id.acbtn_func_spec_chooser_type:
        onClickTypeChooser();
        break;
      case R.id.acbtn_func_spec_chooser_level:
        onClickLevelChooser();
        break;
      case R.id.acbtn_func_spec_chooser_unit:
        onClickUnitChooser();
        break;
      case R.id.btn_spec_upload_submit:
        onClickSubmit();
        break;
      default:
        break;
    }

  }

  private void onClickSubmit() {
    // The checks run in the order level, type, unit, so only the first missing choice is reported.
    if (mCurrentChooseLevel.equals("")) {
      ToastUtils.show(getApplicationContext(), "请选择 隐患级别");
      return;
    }
    if (mCurrentChooseType.equals("")) {
      ToastUtils.show(getApplicationContext(), "请选择 隐患类别");
      return;
    }
    if (mCurrentChooseUnit.equals("")) {
      ToastUtils.show(getApplicationContext(), "请选择 所属单位");
      return;
    }
    // postSubmitData runs only after the user confirms this dialog.
    showAlertDialog("确定提交？", "", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        postSubmitData();
      }
    });
  }


  private void onClickUnitChooser() {
    hideKeyboard();
    final List<String> typeList = new ArrayList<>();
    // A null name becomes an empty row rather than being skipped, so picker row options1 always
    // lines up with the same index in mChooseUnitList.
    for (int i = 0; i < mChooseUnitList.size(); i++) {
      typeList.add(mChooseUnitList.get(i).get("DEPT_NAME") == null ? ""
          : mChooseUnitList.get(i).get("DEPT_NAME").toString());
    }

    OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
        new OptionsPickerView.OnOptionsSelectListener() {
          @Override
          public void onOptionsSelect(int options1, int options2, int options3, View v) {
            acbtnFuncSpecChooserUnit.setText(mChooseUnitList.get(options1)
                .get("DEPT_NAME")
                .toString());
            // The id is stored for submission; the button only shows the name.
            mCurrentChooseUnit = mChooseUnitList.get(options1).get("ID").toString();
          }
        }).setTitleText("请选择单位")
        .setDividerColor(Color.BLACK)
        .setTextColorCenter(Color.BLACK)
        .setContentTextSize(18)
        .isDialog(false)
        .setOutSideCancelable(true)
        .build();

    pvOptions.setPicker(typeList);

    pvOptions.show();
  }

  private void onClickTypeChooser() {
    hideKeyboard();
    final List<String> typeList = new ArrayList<>();
    for (int i = 0; i < mChooseTypeList.size(); i++) {
      typeList.add(mChooseTypeList.get(i).get("QNAME") == null ? ""
          : mChooseTypeList.get(i).get("QNAME").toString());
    }

    OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
        new OptionsPickerView.OnOptionsSelectListener() {
          @Override
          public void onOptionsSelect(int options1, int options2, int options3, View v) {
            acbtnFuncSpecChooserType.setText(mChooseTypeList.get(options1)
                .get("QNAME")
                .toString());
            // QID of the chosen row is what submission sends as QDANGER_TYPE.
            mCurrentChooseType = mChooseTypeList.get(options1).get("QID").toString();
          }
        }).setTitleText("请选择类别")
        .setDividerColor(Color.BLACK)
        .setTextColorCenter(Color.BLACK)
        .setContentTextSize(18)
        .isDialog(false)
        .setOutSideCancelable(true)
        .build();

    pvOptions.setPicker(typeList);

    pvOptions.show();
  }

  private void onClickLevelChooser() {
    hideKeyboard();
    final List<String> typeList = new ArrayList<>();
    for (int i = 0; i < mChooseLevelList.size(); i++) {
      typeList.add(mChooseLevelList.get(i).get("QNAME") == null ? ""
          : mChooseLevelList.get(i).get("QNAME").toString());
    }

    OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
        new OptionsPickerView.OnOptionsSelectListener() {
          @Override
          public void onOptionsSelect(int options1, int options2, int options3, View v) {
            acbtnFuncSpecChooserLevel.setText(mChooseLevelList.get(options1)
                .get("QNAME")
                .toString());
            // QID of the chosen row is what submission sends as QDANGER_GRADE.
            mCurrentChooseLevel = mChooseLevelList.get(options1).get("QID").toString();
          }
        }).setTitleText("请选择级别")
        .setDividerColor(Color.BLACK)
        .setTextColorCenter(Color.BLACK)
        .setContentTextSize(18)
        .isDialog(false)
        .setOutSideCancelable(true)
        .build();

    pvOptions.setPicker(typeList);

    pvOptions.show();
  }


  private void getTroubleTypeAndLevel() {
    showCustomDialog();
    Map<String, Object> resMap = new HashMap<>();
    // The request goes through a stored procedure; the reply's data map carries DANGER_TYPE_LIST,
    // DANGER_LEVEL_LIST and DEPT_LIST.
    resMap.put("sqlType", "proc");
    resMap.put("sqlKey", "ANDROID_CLIENT_PKS.DANGER_LEVEL_TYPE_LIST");
    PubCommonServiceImpl psi = new PubCommonServiceImpl();
    // The reply arrives in mDataHandler under HTTP_TYPE_GET_CHOOSE_DATA.
    psi.loadData(resMap, mDataHandler, HTTP_TYPE_GET_CHOOSE_DATA);
  }

  /**
   * 提交检查数据
   */
  private void postSubmitData() {
    showCustomDialog();
    DatabaseHelper sqlutil = new DatabaseHelper(this.getApplicationContext());
    // Company, user and department ids come from the locally stored user record, not from this
    // screen.
    UserInfo user = sqlutil.getUserInfo();
    Map<String, Object> resMap = new HashMap<>();
    resMap.put("sqlKey", "DTAQ_CLIENT_PKS.ZXJC_INSERT");
    resMap.put("COM_ID", user.getCompId());
    resMap.put("USER_ID", user.getUserId());
    resMap.put("DEPT_ID", user.getDeptId());
    resMap.put("QID", mPageId);
    resMap.put("QFLAG", mPageId);
    resMap.put("QYH_DEPT_ID", mCurrentChooseUnit);
    resMap.put("QDANGER_GRADE", mCurrentChooseLevel);
    resMap.put("QDANGER_TYPE", mCurrentChooseType);
    resMap.put("QCONTENT", etFuncSpecInspIntro.getText().toString());
    PubCommonServiceImpl psi = new PubCommonServiceImpl();
    // The reply lands in the HTTP_TYPE_POST_SUBMIT_DATA case, which starts the attachment upload
    // chain.
    psi.loadData(resMap, mDataHandler, HTTP_TYPE_POST_SUBMIT_DATA);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.unregisterReceiver(voiceBroadcastReceiver);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled capture or pick changes nothing.
    if (resultCode != RESULT_OK) {
      return;
    }
    switch (requestCode) {

      case 0: {
        String take_path;
        // A non-empty take_path means one new photo. Otherwise the result carries the full
        // selection list under "list".
        if (data.getStringExtra("take_path") == null) {
          take_path = "";
        } else {
          take_path = data.getStringExtra("take_path");
        }
        if (!"".equals(take_path)) {
          saveToList(take_path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
        } else {
          // Before the new selection is added, every entry whose path matches the previous
          // selection is removed, including all of its chunks. Example: if A and B were chosen
          // before and B and C now, the entries for A and B go, then B and C are added with new
          // names, so B is not duplicated.
          for (int i = 0; i < mTempPhotolist.size(); i++) {
            String path_i;
            if (mTempPhotolist.get(i).get("path") == null) {
              path_i = "";
            } else {
              path_i = (String) mTempPhotolist.get(i).get("path");
            }
            Iterator<Picture> iter = mMessage.iterator();
            while (iter.hasNext()) {
              Picture pic = iter.next();
              String path;
              if (pic.getPicturePath() == null) {
                path = "";
              } else {
                path = pic.getPicturePath();
              }
              if (path_i.equals(path)) {
                iter.remove();
              }
            }
          }
          // The new selection becomes the baseline for the next removal pass; a missing extra is
          // treated as an empty selection.
          mTempPhotolist = (List<Map<String, Object>>) data.getSerializableExtra("list");
          if (mTempPhotolist == null) {
            mTempPhotolist = new ArrayList<>();
          }
          System.out.println("temp_list.size()>>>>" + mTempPhotolist.size());
          if (mTempPhotolist != null && mTempPhotolist.size() > 0) {
            for (int i = 0; i < mTempPhotolist.size(); i++) {
              String path;
              if (mTempPhotolist.get(i).get("path") == null) {
                path = "";
              } else {
                path = (String) mTempPhotolist.get(i).get("path");
              }
              saveToList(path, UUID.randomUUID().toString() + ".png", "png", "0", "0");
            }
          }
        }
        // The photo grid's getCount re-reads mMessage, so this refresh is enough to show the added
        // tiles.
        mPicadapter.notifyDataSetChanged();
        break;
      }

      case 1: {
        // 视频
        Uri uriVideo = data.getData();
        String strVideoPath;
        // The returned content Uri is resolved to a file path through the _data column, because
        // chunking needs a real file path.
        Cursor cursor = getContentResolver().query(uriVideo, null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
          /** 视频文件路径 **/
          strVideoPath = cursor.getString(cursor.getColumnIndex("_data"));
          saveToList(strVideoPath, UUID.randomUUID().toString() + ".3gp", "3gp", "1", "0");
          videoadapter.notifyDataSetChanged();
        }
        // The cursor is closed even when no row was found.
        if (cursor != null) {
          cursor.close();
        }
        break;
      }

      default:
        break;
    }
  }

  /**
   * Keeps only last-chunk entries in state 0, so each attachment appears once however many chunks
   * it has, and the placeholders pass too. Order follows mMessage, so a placeholder is always
   * first.
   */
  public List<Picture> getFile(String type) {
    List<Picture> temp = new ArrayList<>();
    for (int i = 0; i < mMessage.size(); i++) {
      if (type.equals(mMessage.get(i).getType()) && "1".equals(mMessage.get(i).getIslast()) && "0".equals(mMessage.get(i)
          .getState())) {
        temp.add(mMessage.get(i));
      }
    }
    return temp;
  }

  /**
   * Adds one entry per chunk start. Example: a 250000-byte photo gives starts 0, 102400 and
   * 204800; all three entries share path, name, ext and type, and only the third has islast "1". A
   * null or empty array from cutFileUploadNum adds nothing.
   */
  public void saveToList(String path, String name, String ext, String type, String time) {
    // 按分块起始位置拆成多条记录，最后一块标记为 islast
    long[] array = cutFileUploadNum(path);
    if (array != null && array.length > 0) {
      for (int i = 0, length = array.length; i < length; i++) {
        Picture pic = new Picture();
        // The last-chunk and other branches differ only in islast; this flag is what getFile and
        // the handler rely on.
        if (i == length - 1) {
          pic.setPicturePath(path);
          pic.setState("0");
          pic.setType(type);
          pic.setExt(ext);
          pic.setStartPos(array[i]);
          pic.setIslast("1");
          // The time argument is kept in the size field and sent later as TIMES.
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
          pic.setStartPos(array[i]);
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
   * Returns the start offset of each chunk, or null if any exception occurs. The array has one slot
   * per 102400-byte chunk, rounded up. If each read returns 102400 bytes, a 250000-byte file gives 3
   * slots with starts 0, 102400 and 204800. A read that comes back short leaves too few slots, so
   * null is returned.
   */
  public long[] cutFileUploadNum(String filePath) {
    // A zero-length file gives lens 0, so the loop never runs and an empty array is returned,
    // which saveToList treats as nothing to add.
    long[] arrayStr = null;
    try {
      FileAccessI fileAccessI = new FileAccessI(filePath, 0L);
      Long nStartPos = 0L;
      Long length = fileAccessI.getFileLength();// 取得文件大小
      int mBufferSize = 100 * 1024;
      // Ceiling division: (250000 + 102399) / 102400 = 3.
      int lens = (int) ((length + mBufferSize - 1) / mBufferSize);
      arrayStr = new long[lens];
      long nStart = nStartPos;
      for (int i = 0; nStart < length; i++) {
        arrayStr[i] = nStart;
        // Each start advances by the bytes this read returned, not by the buffer size.
        FileAccessI.Detail detail = fileAccessI.getContent(nStart);
        long nRead = detail.length;
        nStart += nRead;
      }
    } catch (Exception e) {
      arrayStr = null;
    }
    return arrayStr;

  }

  /**
   * @param vedioFileName 修改后的名称
   * @param filePath 文件路径
   */
  public void cutFileUploaddetail(String fileType, String filePath, String vedioFileName, String id, int pos, long startpos,
      String islast, String times) {
    // Sends the single chunk at startpos. pos is the chunk's index in mMessage and comes back as
    // msg.arg1, so the handler knows which entry the reply is for.
    try {
      FileAccessI fileAccessI = new FileAccessI(filePath, 0L);
      Long length = fileAccessI.getFileLength();// 取得文件大小
      long nStart = startpos;
      FileAccessI.Detail detail;
      LogUtils.i("filePath" + filePath);
      LogUtils.i("islast" + islast);
      long nRead;
      // When startpos is at or past the end of the file, nothing is sent and no message is posted.
      if (nStart < length) {
        //上传文件
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Map<String, Object> resMap = new HashMap<>();
        String lastValidate = null;
        // Entries with islast "0" are read with getContent; the final entry is read with
        // getContent_last.
        if ("0".equals(islast)) {
          detail = fileAccessI.getContent(nStart);
          nRead = detail.length;
        } else {
          detail = fileAccessI.getContent_last(nStart);
          nRead = detail.length;
        }
        // Example: length 250000, start 204800, read 45200. The sum reaches 250000, so the chunk
        // is flagged islast 1 and carries the MD5 of the whole file. Earlier chunks send MD5Str as
        // null.
        if (nStart + nRead >= length) {
          resMap.put("islast", "1");
          // 如果是最后一块，则进行校验
          lastValidate = MD5.getFileMD5String(new File(filePath));
          resMap.put("MD5Str", lastValidate);
        } else {
          resMap.put("islast", "0");
          resMap.put("MD5Str", lastValidate);
        }
        resMap.put("start", nStart);
        // The raw chunk bytes travel Base64-encoded under VEDIO for photos and videos alike.
        resMap.put("VEDIO", new String(Base64.encodeBase64(detail.b)));
        resMap.put("FileName", vedioFileName);
        resMap.put("ext", fileType);
        resMap.put("TIMES", times);
        String optType;
        // 文件类型：3gp 为 6，其他为 1
        if ("3gp".equals(fileType)) {
          optType = "6";
        } else {
          optType = "1";
        }

        resMap.put("OPTTYPE", optType);
        // Calendar.MONTH counts from zero, so the month folder in this path is one less than the
        // calendar month; for example, January gives 0.
        String imagepath = "/images/attachment/" + year + "/" + month + "/" + day;
        resMap.put("path", imagepath);
        resMap.put("UPLOADID", id);
        resMap.put("sqlType", "sql");
        resMap.put("sqlKey", "sql_upload_picorvideo_client");
        String xml = XmlUtil.obj2JSON(resMap);
        upAttachment(xml, pos);
      }
    } catch (Exception e) {
      // A local error is posted as code 99 to the same handler case as network replies, so it
      // counts toward the 99 retry limit.
      Message msg = mDataHandler.obtainMessage();
      msg.obj = "99";
      msg.what = 2;
      msg.arg1 = pos;
      mDataHandler.sendMessage(msg);
    }
  }

  public void upAttachment(final String xml, final int pos) {
    // The network call runs off the main thread; its result is posted back to mDataHandler so UI
    // updates happen on the main thread.
    new Thread() {
      @Override
      public void run() {
        PubCommonServiceImpl psi = new PubCommonServiceImpl();
        String item = psi.updateInfoAttachment(xml);
        Message msg = mDataHandler.obtainMessage();
        msg.obj = item;
        msg.what = 2;
        msg.arg1 = pos;
        mDataHandler.sendMessage(msg);
      }
    }.start();
  }

  @Override
  public void recClick(String name, int type, Map<String, Object> msg) {
  }

  @SuppressLint("HandlerLeak")
  private Handler mDataHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

      super.handleMessage(msg);
      int pos;
      PubData result;
      switch (msg.what) {
        case HTTP_TYPE_POST_SUBMIT_DATA:
          // 第一步上传数据
          result = (PubData) msg.obj;
          // A null reply or a code other than 00 stops the flow before any attachment is sent.
          if (result == null || !"00".equals(result.getCode())) {
            mDowmTipDlg.dismiss();
            MyDialog mDlgFinish = new MyDialog(FunSpecInspUploadActivity.this, R.style.Theme_dialog, "温馨提示",
                "网络异常，提交失败，请重试", "确定", "取消", null);
            mDlgFinish.setCallfuc(FunSpecInspUploadActivity.this);
            mDlgFinish.show();
            return;
          }
          mCode = (String) result.getData().get("PROJECTID");
          // More than two entries means at least one chunk exists beyond the two placeholders, so
          // the chain starts at index 2.
          if (mMessage.size() > 2) {
            cutFileUploaddetail(mMessage.get(2).getExt(), mMessage.get(2).getPicturePath(), mMessage.get(2).getPicturename(),
                mCode, 2, mMessage.get(2).getStartPos(), mMessage.get(2).getIslast(), mMessage.get(2).getSize());
          } else {
            // With no attachments the report is complete as soon as the record is posted.
            mDowmTipDlg.dismiss();
            Toast toast = Toast.makeText(FunSpecInspUploadActivity.this, "数据上报成功！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            if (mSaveId != null && !"".equals(mSaveId)) {
              mDbhelper.deletepatrol_draft(mSaveId);
            }
            mPicadapter.notifyDataSetChanged();
            videoadapter.notifyDataSetChanged();
            mIsRefreshFlag = true;
            dissCustomDialog();
            finish();
          }
          break;

        case 2:
          // 附件分块上传结果
          String code = (String) msg.obj;
          pos = msg.arg1;
          // Code 04 and code 99 take different retry paths; any other code is treated as success
          // for chunk pos.
          if ("99".equals(code) || "04".equals(code)) {
            if ("04".equals(code)) {
              // While Num is below 3, a 04 reply resends the first entry from index 2 still in
              // state 0. States change only when a file's last chunk succeeds, so this restarts at
              // the first chunk of the first file not yet fully uploaded.
              if (Num < 3) {
                Num++;
                for (int i = 2; i < mMessage.size(); i++) {
                  if ("0".equals(mMessage.get(i).getState())) {
                    cutFileUploaddetail(mMessage.get(i).getExt(), mMessage.get(i).getPicturePath(), mMessage.get(i)
                        .getPicturename(), mCode, i, mMessage.get(i).getStartPos(), mMessage.get(i).getIslast(), mMessage
                        .get(i).getSize());
                    break;
                  }

                }
                return;
              }
              mDowmTipDlg.dismiss();
              MyDialog mDlgFinish = new MyDialog(FunSpecInspUploadActivity.this, R.style.Theme_dialog, "传输失败提示",
                  "当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定", "取消", null);
              mDlgFinish.setCallfuc(FunSpecInspUploadActivity.this);
              mDlgFinish.show();
            } else {
              // A 99 resends the same chunk. With failueNum starting at 0, the first two failures
              // resend and the third shows the dialog.
              failueNum++;
              if (failueNum > 2) {
                mDowmTipDlg.dismiss();
                MyDialog mDlgFinish = new MyDialog(FunSpecInspUploadActivity.this, R.style.Theme_dialog, "传输失败提示",
                    "当前网络不稳定，数据传输失败，是否转为后台，待网络稳定后自动上传？", "确定", "取消", null);
                mDlgFinish.setCallfuc(FunSpecInspUploadActivity.this);
                mDlgFinish.show();
              } else {
                //再次发送
                cutFileUploaddetail(mMessage.get(pos).getExt(), mMessage.get(pos).getPicturePath(), mMessage.get(pos)
                    .getPicturename(), mCode, pos, mMessage.get(pos).getStartPos(), mMessage.get(pos).getIslast(),
                    mMessage.get(pos).getSize());
              }
            }
          } else {
            // 是否上传完毕，上传下一个
            mMessageDlg.setText("已上传" + ((pos + 1) * 100) / mMessage.size() + "%");
            // The percentage shown above counts the placeholders in its total: with 6 entries and
            // pos 2 it reads 300 / 6 = 50%. Resetting failueNum means only consecutive 99 failures
            // reach the limit.
            failueNum = 0;
            // A successful last chunk means the whole file arrived, so every entry with the same
            // name is marked state 1. Names are unique per added file, so only that file's chunks
            // match.
            if ("1".equals(mMessage.get(pos).getIslast())) {
              // 如果是属于最后一块，则说明其他相同的可以用这个更新
              for (int i = 2; i < mMessage.size(); i++) {
                if (mMessage.get(i).getPicturename().equals(mMessage.get(pos).getPicturename())) {
                  mMessage.get(i).setState("1");
                }
              }
            }
            // The chain ends only when the chunk at the last index succeeds; otherwise the next
            // index is sent.
            int length = mMessage.size();
            // 如果已经是最后一个，则返回提示上传成功
            if (pos == length - 1) {
              mDowmTipDlg.dismiss();
              Toast.makeText(FunSpecInspUploadActivity.this, "数据上报成功！", Toast.LENGTH_LONG).show();
              // Cleanup visits only finished files, through their last-chunk entry, so each path
              // is handled once.
              for (int i = 2; i < mMessage.size(); i++) {
                // 只有最后一个的图片,视频才需要删除操作
                if ("1".equals(mMessage.get(i).getState()) && "1".equals(mMessage.get(i).getIslast())) {
                  File img2 = new File(mMessage.get(i).getPicturePath());
                  int count;
                  if (mSaveId == null) {
                    // With no saved draft id, an empty id is passed when counting other records
                    // that still use this path.
                    count = mDbhelper.query_other_relation_image("", mMessage.get(i).getPicturePath());
                  } else {
                    count = mDbhelper.query_other_relation_image(mSaveId, mMessage.get(i).getPicturePath());
                  }

                  System.out.println("count>>>>>>>>>>" + count);
                  System.out.println("img2>>>>>>>>>>" + mMessage.get(i).getPicturePath());
                  // The file on disk and its records are deleted only when no other record uses
                  // the path; otherwise only the draft file record goes.
                  if (count == 0) {
                    Files.deleteFile(img2);
                    mDbhelper.dbDelDraftFile(mMessage.get(i).getPicturePath());
                    mDbhelper.dbDelFile(mMessage.get(i).getPicturePath());
                  } else {
                    mDbhelper.dbDelDraftFile(mMessage.get(i).getPicturePath());
                  }
                }
              }
              if (mSaveId != null && !"".equals(mSaveId)) {
                mDbhelper.deletepatrol_draft(mSaveId);
              }
              mIsRefreshFlag = true;
              dissCustomDialog();
              finish();
            } else {
              // The next index may be the next chunk of the same file or the first chunk of the
              // next file; both are sent the same way.
              cutFileUploaddetail(mMessage.get(pos + 1).getExt(), mMessage.get(pos + 1).getPicturePath(), mMessage.get(pos + 1)
                  .getPicturename(), mCode, pos + 1, mMessage.get(pos + 1).getStartPos(), mMessage.get(pos + 1).getIslast
                      (),
                  mMessage.get(pos + 1).getSize());

            }
          }
          break;

        case HTTP_TYPE_GET_CHOOSE_DATA:

          // The loading dialog is dismissed whatever the reply, so a failed load leaves the
          // pickers empty.
          dissCustomDialog();

          PubData resData = ((PubData) msg.obj);

          if (resData != null) {
            if ("00".equals(resData.getCode())) {
              // These casts replace the lists outright; picker row indices refer to these new
              // lists.
              mChooseTypeList = (List<Map<String, Object>>) resData.getData().get("DANGER_TYPE_LIST");
              mChooseLevelList = (List<Map<String, Object>>) resData.getData().get("DANGER_LEVEL_LIST");
              mChooseUnitList = (List<Map<String, Object>>) resData.getData().get("DEPT_LIST");
            }
          }
          break;
      }

    }
  };

  /**
   * 附件显示adapter 视频
   */
  class VideoGridViewAdapter extends BaseAdapter {
    /**
     * Reassigned on every getCount call, so getView reads the list from the latest count.
     */
    private List<Picture> pic = null;
    private Holder holder = null;
    private Context context;

    public VideoGridViewAdapter(Context context) {
      this.context = context;

    }

    /**
     * Counts type 1 entries from getFile, which include the video add tile.
     */
    public int getCount() {
      pic = getFile("1");
      if (pic != null && !pic.isEmpty()) {
        return pic.size();
      } else {
        return 0;
      }
    }

    @Override
    public Object getItem(int position) {
      return position;

    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(context);
      holder = new Holder();
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.gridview_image_item_yh, null);
        holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
        holder.video_play_image = (ImageView) convertView.findViewById(R.id.video_play_image);
        convertView.setTag(holder);
      } else {
        holder = (Holder) convertView.getTag();
      }
      // isupload "1" marks the add tile; any other value is treated as a real video file with a
      // thumbnail.
      final String isupload = pic.get(position).getIsupload();
      if (!"1".equals(isupload)) {
        final Bitmap bitmap_temp = ImageUtil.getVideoThumbnail2(pic.get(position)
            .getPicturePath());
        if (bitmap_temp != null) {
          holder.imageView.setImageBitmap(bitmap_temp);
        }

        holder.video_play_image.setVisibility(View.VISIBLE);
      } else {
        holder.video_play_image.setVisibility(View.GONE);
        holder.imageView.setImageResource(R.drawable.icon_vedio);
      }

      holder.imageView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if ("1".equals(isupload)) {
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            intent.putExtra("android.intent.extra.videoQuality", 0);
            // Request code 1 routes the recorded video to the video branch of onActivityResult.
            startActivityForResult(intent, 1);
          } else {
            String path = pic.get(position).getPicturePath();
            // Tapping a real video opens it with an external viewer instead of replacing it.
            Intent intent = OpenFile.openFile(path); // 开启打开文件工具类
            startActivity(intent); // 开启activity
          }
        }
      });
      return convertView;
    }

    private class Holder {
      ImageButton imageView;
      ImageView video_play_image;
    }
  }

  /**
   * 附件显示adapter 图片
   */
  class PicGridViewAdapter extends BaseAdapter {
    private List<Picture> pic = null;
    private Holder holder = null;
    private Context context;

    public PicGridViewAdapter(Context context) {
      this.context = context;

    }

    /**
     * Counts type 0 entries, which include the camera add tile at position 0.
     */
    public int getCount() {
      pic = getFile("0");

      if (pic != null && !pic.isEmpty()) {
        return pic.size();
      } else {
        return 0;
      }
    }

    @Override
    public Object getItem(int position) {
      return position;

    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(context);
      holder = new Holder();
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.gridview_image_item, null);
        holder.imageView = (ImageButton) convertView.findViewById(R.id.ItemImage);
        convertView.setTag(holder);
      } else {
        holder = (Holder) convertView.getTag();
      }

      // isupload "1" marks the add tile; any other value with a non-empty path is drawn as a
      // rounded image.
      final String isupload = pic.get(position).getIsupload();
      if (!"1".equals(isupload)) {
        String imagePath = pic.get(position).getPicturePath();

        if (imagePath != null && !"".equals(imagePath)) {
          final Drawable drawable = new BitmapDrawable(ImageUtil.roundCorners(
              ImageUtil.getbitmap(FunSpecInspUploadActivity.this, imagePath),
              5));
          holder.imageView.setImageDrawable(drawable);
        }
      } else {
        holder.imageView.setImageResource(R.drawable.icon_camera);
      }
      holder.imageView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          if ("1".equals(isupload)) {
            Intent i = new Intent();
            i.setClass(FunSpecInspUploadActivity.this, Take_Photo_Activity.class);
            i.putExtra("list", (Serializable) mTempPhotolist);
            // Request code 0 returns to the photo branch of onActivityResult, which replaces the
            // previous selection with the new one.
            FunSpecInspUploadActivity.this.startActivityForResult(i, 0);
          } else {
            List<Map<String, Object>> map = new ArrayList<>();
            // The loop starts at 1 to skip the add tile, which is always first in pic. position -
            // 1 maps the tapped tile to its index in this list; for example, the second photo tile
            // (position 2) becomes index 1.
            for (int i = 1; i < pic.size(); i++) {
              String type = pic.get(i).getIsupload(); //1是控件，0是图片
              if (!"1".equals(type)) {
                Map<String, Object> data = new HashMap<>();
                data.put("url", pic.get(i).getPicturePath());
                map.add(data);
              }
            }
            Intent i = new Intent();
            i.setClass(FunSpecInspUploadActivity.this, ImagePhotoViewActivity.class);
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

  @Override
  protected void clearData() {
    // Both grids re-read mMessage in getCount, so notifying them is enough to redraw.
    mPicadapter.notifyDataSetChanged();
    videoadapter.notifyDataSetChanged();
  }

  private void hideKeyboard() {
    // Called before each picker opens so the soft keyboard from the text field does not cover it.
    View viewFocus = this.getCurrentFocus();
    if (viewFocus != null) {
      InputMethodManager imManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imManager.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
    }
  }

}
