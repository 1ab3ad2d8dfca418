/*
 * Loads the current user's waste-form rows from the stored procedure
 * DTHB_WASTE_PKS.get_waste_form_list and lists each row's out date, OUT_NUM and OUT_DEPT_NAME. The
 * field list is shared by the adapter and mHandler: getRefreshData empties it, GetData sends the
 * query, and mHandler case 0 appends the response and refreshes the adapter. Tapping a row opens
 * DangerTogetherSignActivity with that row's fields. When that screen returns RESULT_OK with an
 * ID, the matching row is dropped from the list. The header button opens
 * HazardousWasateRecordingHistoryActivity.
 */
package com.android.dthb.ui;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.util.CommonUpLoadDocUtil;
import com.android.dxtk.entity.Picture;
import com.android.dxtk.view.XListView;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 危废联单录入届面
 */
public class HazardousWasateRecordingActivity extends CommonActivity implements View.OnClickListener, XListView.IXListViewListener {


    private TextView title_text;
    private Button back, search_btn;
    private DatabaseHelper mDatabaseHelper;
    private Handler handler;
    private XListView listview;
    private String qid;
    private String mUserId;

    private List<Map<String, Object>> locList_attach = new ArrayList<>();
    /**
     * Same instance the adapter reads, so any add or remove here followed by notifyDataSetChanged
     * updates the screen.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1; //从本地选取图片
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2; //图片预览
    private static final int REQUEST_CODE_UP = 3; //上报
    /**
     * Paths handed to commitDocumentData in mHandler case 1, only once a report returns a
     * non-empty project_id.
     */
    private ArrayList<String> mZipPicFromLocal = new ArrayList<>(); //压缩图片集合
    private CommonUpLoadDocUtil mMyLoadPicUtil = null; //图片上传工具类引用
    /**
     * Reset to 1 by getRefreshData and incremented by onLoadMore; GetData does not send it to the
     * server.
     */
    private int current = 1;  // 页数
    private int total = 1; // 总页数
    /**
     * Index removed from list in mHandler case 1 after a report returns a project_id.
     */
    private int remove_position = 0;
    HazardousWasateRecordingAdapter mAdapter;
    /**
     * Picture records passed to commitDocumentData together with mZipPicFromLocal.
     */
    private List<Picture> message = new ArrayList<>(); //保存图片信息


    @Override
    protected int getLayoutId() {
        return R.layout.activity_hazardouswasate_recording;
    }

    @Override
    protected void initView() {
        title_text = bindViewId(R.id.title_text);
        search_btn = bindViewId(R.id.btn_next);
        search_btn.setVisibility(View.VISIBLE);
        search_btn.setText("记录");
        title_text.setText("危废联单录入");
        back = bindViewId(R.id.btn_back);
        listview = bindViewId(R.id.listview);
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(this, listview.getId());
        search_btn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // TODO 初始化界面数据
        mDatabaseHelper = new DatabaseHelper(this);
        // getUserInfo() must return a user here, because the user id is the only filter GetData
        // sends.
        mUserId = mDatabaseHelper.getUserInfo().getUserId();
        if (mMyLoadPicUtil == null) { //初始化图片上传
            // Created only once per activity instance; upload callbacks go to mRootHandler, not to
            // mHandler.
            mMyLoadPicUtil = CommonUpLoadDocUtil.getInstance(mRootHandler, this);
        }
        handler = new Handler();
        // The adapter must exist before getRefreshData runs, since that method calls
        // mAdapter.notifyDataSetChanged().
        mAdapter = new HazardousWasateRecordingAdapter(this, list);
        listview.setAdapter(mAdapter);
        getRefreshData();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String quesID;
                // The list's position is one higher than the index into list, so a tap on position
                // 1 reads list.get(0).
                if (list.get(position - 1).get("ID") == null) {
                    quesID = "";
                } else {
                    quesID = (String) list.get(position - 1).get("ID");
                }
                Intent intent = new Intent(HazardousWasateRecordingActivity.this, DangerTogetherSignActivity.class);
                intent.putExtra("qID", quesID);
                // Missing values are sent as empty strings, except WASTE_NAME, which falls back to
                // a single space.
                intent.putExtra("WAREHOUSE_NAME", list.get(position-1).get("WAREHOUSE_NAME") == null ? "" : (Serializable) list.get(position - 1).get("WAREHOUSE_NAME"));
                intent.putExtra("WASTE_NAME", list.get(position - 1).get("WASTE_NAME") == null ? " " : (Serializable) list.get(position - 1).get("WASTE_NAME"));
                intent.putExtra("UNIT", list.get(position - 1).get("UNIT") == null ? "" : (Serializable) list.get(position - 1).get("UNIT"));
                intent.putExtra("OUT_NUM", list.get(position - 1).get("OUT_NUM") == null ? "" : (Serializable) list.get(position - 1).get("OUT_NUM"));
                intent.putExtra("ORIGINAL_INVENTORY", list.get(position - 1).get("ORIGINAL_INVENTORY") == null ? "" : (Serializable) list.get(position - 1).get("ORIGINAL_INVENTORY"));
                intent.putExtra("INVENTORY", list.get(position - 1).get("INVENTORY") == null ? "" : (Serializable) list.get(position - 1).get("INVENTORY"));
                intent.putExtra("DEPTNAME", list.get(position - 1).get("DEPTNAME") == null ? "" : (Serializable) list.get(position - 1).get("DEPTNAME"));
                intent.putExtra("DEPTNAME", list.get(position - 1).get("DEPTNAME") == null ? "" : (Serializable) list.get(position - 1).get("DEPTNAME"));

                // The returned ID is handled in onActivityResult under REQUEST_CODE_UP.
                startActivityForResult(intent, REQUEST_CODE_UP);
            }
        });

    }

    /**
     * Clears old rows before the new request so the response is not appended to stale data; the
     * dialog shown here is dismissed in mHandler case 0.
     */
    private void getRefreshData() {
        showCustomDialog();
        list.clear();
        mAdapter.notifyDataSetChanged();
        current = 1;
        total = 1;
        GetData();
    }

    /**
     * 获取待办事项
     */
    private void GetData() {
        Map<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("qEmp_id", mUserId);
        resMap.put("sqlType", "proc");
        resMap.put("sqlKey", "DTHB_WASTE_PKS.get_waste_form_list");
        // Message code 0 routes the response to case 0 of mHandler.
        new PubCommonServiceImpl().loadData(resMap, mHandler, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // TODO 得到待办
                    PubData res = (PubData) msg.obj;
                    // The code "00" is treated as success; a null result or any other code shows
                    // the network-error toast and leaves the list unchanged.
                    if (res != null && "00".equals(res.getCode())) {
                        dissCustomDialog();
                        // The response's "list" entry is appended, not assigned, which is why
                        // getRefreshData clears list first.
                        List<Map<String, Object>> list_data = (List<Map<String, Object>>) res.getData().get("list");
                        list.addAll(list_data);
                        mAdapter.notifyDataSetChanged();
                        if (res.getCode().equals("00") && res != null) {
                            List<Map<String, Object>> list = (List<Map<String, Object>>) res.getData().get("list");
                            // An empty result still counts as success, so the dialog is closed and
                            // only this notice is shown.
                            if (list.size() == 0) {
                                showToast("暂无危废联单记录！");
                            }
                        }
                    } else {
                        dissCustomDialog();
                        showToast("网络异常，获取信息失败！");
                    }
                    break;
                case 1:
                    // TODO 上报返回数据
                    dissCustomDialog();
                    PubData res1 = (PubData) msg.obj;
                    if (res1 != null && "00".equals(res1.getCode())) {
                        // Worked cases: null project_id shows failure and changes nothing; ""
                        // shows success and removes the row at remove_position but uploads no
                        // pictures; a non-empty id also uploads every path in mZipPicFromLocal
                        // under that id.
                        String project_id = (String) res1.getData().get("project_id");
                        if (project_id == null) {
                            showToast("上报失败!");
                        } else {
                            showToast("上报成功！");
                        }
                        if (project_id != null) {
                            if (list.size() > 0) {
                                list.remove(remove_position);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        if (!TextUtils.isEmpty(project_id)) {
                            if (mZipPicFromLocal.size() > 0) {
                                commitDocumentData(mMyLoadPicUtil, mZipPicFromLocal, project_id, message, mDatabaseHelper);
                                for (int i = 0; i < mZipPicFromLocal.size(); i++) {
                                    String mZip = mZipPicFromLocal.get(i);
                                    Log.e("上传的图片路径---->", mZip);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void clearData() {
    }

    @Override
    public void onClick(View v) {
        // TODO 后退和下一部操作
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                // Started without a result code, so nothing comes back to onActivityResult from
                // this screen.
                Intent intent2 = new Intent(HazardousWasateRecordingActivity.this, HazardousWasateRecordingHistoryActivity.class);
                startActivity(intent2);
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
        // TODO 等待两秒更新数据
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (view_id == listview.getId()) {
                    current = current + 1;
                    geneItems("1");
                    onLoad();
                }
            }
        }, 2000);
    }

    private void geneItems(String flag) {
        if ("1".equals(flag)) {
            GetData();
        }
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    /**
     * Reads the activity's list directly, so it only reflects changes after notifyDataSetChanged.
     */
    private class HazardousWasateRecordingAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, Object>> mMapList;
        public HazardousWasateRecordingAdapter.Holder mHolder;

        public HazardousWasateRecordingAdapter(Context context, List<Map<String, Object>> mapList) {
            mContext = context;
            mMapList = mapList;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Recycled rows reuse the Holder stored in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_hazardous_wasate_recording, null);
                mHolder = new HazardousWasateRecordingAdapter.Holder();
                mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                mHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                mHolder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
                convertView.setTag(mHolder);
            } else {
                mHolder = (HazardousWasateRecordingAdapter.Holder) convertView.getTag();
            }
            String outId = (String) mMapList.get(position).get("OUT_DATE");
            // OUT_DATE must be a non-null string of at least 11 characters; characters 0 to 10 are
            // kept, so a 19-character timestamp shows only its first 11.
            String out_id = outId.substring(0, 11);
            mHolder.tv_time.setText(out_id);
            mHolder.tv_num.setText((String) mMapList.get(position).get("OUT_NUM"));
            mHolder.tv_top.setText((String) mMapList.get(position).get("OUT_DEPT_NAME"));
            return convertView;
        }

        private class Holder {
            TextView tv_time, tv_num, tv_top;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from DangerTogetherSignActivity are handled, and data must carry an "ID"
        // extra, which is compared with each row's ID.
        if (resultCode==RESULT_OK&& requestCode == REQUEST_CODE_UP) {
            String index = (String) data.getExtras().get("ID");
            showCustomDialog();
            for (int i = 0; i < list.size(); i++) {
                String content = (String) list.get(i).get("ID");
                // Rows with no ID are skipped, and the loading dialog is dismissed only
                // when a match is found.
                if (content != null && content.equals(index)) {
                    list.remove(i);
                    mAdapter.notifyDataSetChanged();
                    dissCustomDialog();
                    break;
                }
            }
        }
    }
}
