/*
 * Builds a vertical list of menu sections from rows loaded through a shared data service. The page
 * type comes from the fragment arguments and decides which flag, if any, goes into the request.
 * getHttpData sends the request with mDataHandler as the reply target. The handler sorts the
 * returned rows by FUN_TYPE into ordered groups, collects each non-empty group in mapGroupList and
 * hands that list to the group adapter. The RecyclerView field is filled by the view binder and
 * released in onDestroyView.
 */
package com.android.dtaq.ui.homepage.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.dtaq.base.BaseParentFragment;
import com.android.dtaq.ui.R;
import com.android.dtaq.ui.homepage.adapter.HomeMenuSingleGroupListAdapter;
import com.android.dtaq.ui.homepage.adapter.HomeWholeFuncAdapter;
import com.android.dtaq.utils.ToastUtils;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Relies on BaseParentFragment for its lifecycle hooks: the layout id, view setup in initData and
 * the deferred load in loadDataLazy.
 */
public class HomeMenuListFragment extends BaseParentFragment {

    /**
     * Bundle key under which newInstance stores the page type and onCreate reads it back.
     */
    private static final String KEY_PAGE_TYPE = "param1";
    private List<Map<String, Object>> mRspList = new ArrayList<>();
    /**
     * Stays empty unless arguments were set; getHttpData switches on this value to pick the system
     * flag.
     */
    private String mPageTypeStr = "";
    private HomeWholeFuncAdapter mHomeWholeFuncAdapter;
    /**
     * Filled by HomeMenuListFragment$$ViewBinder when the view is bound and set to null when it is
     * unbound.
     */
    @Bind(R.id.rcv_home_menu_other_func_list)
    RecyclerView rcvHomeMenuOtherFuncList;

    HomeMenuSingleGroupListAdapter mMenuGroupListAdapter =new HomeMenuSingleGroupListAdapter();

    public HomeMenuListFragment() {
    }

    /**
     * Creates the fragment with the page type in its arguments, so onCreate can read it back when
     * the fragment is created again from those arguments.
     */
    public static HomeMenuListFragment newInstance(String pageTypeStr) {
        HomeMenuListFragment fragment = new HomeMenuListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PAGE_TYPE, pageTypeStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mPageTypeStr keeps its empty default and the request carries no
        // system flag.
        if (getArguments() != null) {
            mPageTypeStr = getArguments().getString(KEY_PAGE_TYPE);
        }
    }

    /**
     * The load runs from this base-class hook and not from onCreate.
     */
    @Override
    protected void loadDataLazy() {
        this.getHttpData();
    }

    @Override
    protected int provideContentViewId() {

        return R.layout.app_fragment_home_menu_list;
    }

    @Override
    protected void initData() {

        // Vertical and not reversed, so sections appear top to bottom in the order they were added
        // to mapGroupList.
        rcvHomeMenuOtherFuncList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        // Replaces the adapter created at field initialisation, so the adapter attached here is
        // the one the handler later fills.
        mMenuGroupListAdapter = new HomeMenuSingleGroupListAdapter();
        rcvHomeMenuOtherFuncList.setAdapter(mMenuGroupListAdapter);
    }

    /**
     * Created with the default constructor, so it runs messages on the thread that built the
     * fragment; the handler reads mapGroupList only when a message arrives, after construction has
     * finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what is 0 are handled, which matches the 0 that getHttpData
            // passes to loadDataList.
            if(msg.what == 0){
                PubDataList pubData = (PubDataList) msg.obj;
                // Rows are grouped only when the response code is "00" and the data list is not
                // null.
                if(pubData!=null && "00".equals(pubData.getCode())){
                    if(pubData.getData()!=null){
                        List<Map<String, Object>> tempList = pubData.getData();
                        // One bucket for each known FUN_TYPE; rows keep their original order
                        // within a bucket.
                        List<Map<String, Object>> tempList0 = new ArrayList<>();
                        List<Map<String, Object>> tempList1 = new ArrayList<>();
                        List<Map<String, Object>> tempList2 = new ArrayList<>();
                        List<Map<String, Object>> tempList3= new ArrayList<>();
                        List<Map<String, Object>> tempList4 = new ArrayList<>();
                        List<Map<String, Object>> tempList5 = new ArrayList<>();
                        List<Map<String, Object>> tempList6 = new ArrayList<>();
                        List<Map<String, Object>> tempList7 = new ArrayList<>();
                        List<Map<String, Object>> tempList8 = new ArrayList<>();
                        List<Map<String, Object>> tempList9 = new ArrayList<>();
                        List<Map<String, Object>> tempList10 = new ArrayList<>();
                        List<Map<String, Object>> tempList11 = new ArrayList<>();
                        List<Map<String, Object>> tempList12 = new ArrayList<>();
                        List<Map<String, Object>> tempList13 = new ArrayList<>();

                        // Group menu entries by function type; each non-empty group becomes one section
                        for (int i = 0; i < tempList.size(); i++) {

                            // A missing FUN_TYPE becomes the empty string, which matches no case,
                            // so that row is dropped, as are rows with any unlisted code.
                            String strFuncType = "";
                            if(tempList.get(i).get("FUN_TYPE") != null){
                                strFuncType = tempList.get(i).get("FUN_TYPE").toString();
                            }
                            switch (strFuncType){
                                case "101":
                                    tempList0.add(tempList.get(i));
                                    break;
                                case "102":
                                    tempList1.add(tempList.get(i));
                                    break;
                                case "103":
                                    tempList2.add(tempList.get(i));
                                    break;
                                case "104":
                                    tempList3.add(tempList.get(i));
                                    break;
                                case "105":
                                    tempList4.add(tempList.get(i));
                                    break;
                                case "201":
                                    tempList5.add(tempList.get(i));
                                    break;
                                case "202":
                                    tempList6.add(tempList.get(i));
                                    break;
                                case "203":
                                    tempList7.add(tempList.get(i));
                                    break;
                                case "204":
                                    tempList8.add(tempList.get(i));
                                    break;
                                case "205":
                                    tempList9.add(tempList.get(i));
                                    break;
                                case "206":
                                    tempList10.add(tempList.get(i));
                                    break;
                                case "207":
                                    tempList11.add(tempList.get(i));
                                    break;
                                case "208":
                                    tempList12.add(tempList.get(i));
                                    break;
                                // Code 106 is placed in the last bucket, so its section comes
                                // after all the 2xx sections. Example: rows typed 102, 106, 101,
                                // 201 give the sections [101], [102], [201], [106].
                                case "106":
                                    tempList13.add(tempList.get(i));
                                    break;
                            }
                        }

                        // Empty buckets are skipped, so the adapter never receives a section with
                        // no rows.
                        if(tempList0.size() > 0){
                            mapGroupList.add(tempList0);
                        }
                        if(tempList1.size() > 0){
                            mapGroupList.add(tempList1);
                        }
                        if(tempList2.size() > 0){
                            mapGroupList.add(tempList2);
                        }

                        if(tempList3.size() > 0){
                            mapGroupList.add(tempList3);
                        }

                        if(tempList4.size() > 0){
                            mapGroupList.add(tempList4);
                        }
                        if(tempList5.size() > 0){
                            mapGroupList.add(tempList5);
                        }
                        if(tempList6.size() > 0){
                            mapGroupList.add(tempList6);
                        }
                        if(tempList7.size() > 0){
                            mapGroupList.add(tempList7);
                        }
                        if(tempList8.size() > 0){
                            mapGroupList.add(tempList8);
                        }
                        if(tempList9.size() > 0){
                            mapGroupList.add(tempList9);
                        }
                        if(tempList10.size() > 0){
                            mapGroupList.add(tempList10);
                        }
                        if(tempList11.size() > 0){
                            mapGroupList.add(tempList11);
                        }
                        if(tempList12.size() > 0){
                            mapGroupList.add(tempList12);
                        }
                        if(tempList13.size() > 0){
                            mapGroupList.add(tempList13);
                        }

                        // Passes the whole accumulated group list to the adapter; an empty list
                        // results when no row had a known FUN_TYPE.
                        mMenuGroupListAdapter.setNewData(mapGroupList);
                        mMenuGroupListAdapter.notifyDataSetChanged();
                    }
                }
                // Checked apart from the grouping: a code of "00" with a list that exists but is
                // empty shows a toast. A null list shows nothing and leaves the adapter unchanged.
                if(pubData!=null && "00".equals(pubData.getCode())){
                    List<Map<String, Object>> list_temp = pubData.getData();
                    if(list_temp != null && list_temp.size()==0){
                        ToastUtils.show(getActivity(),"暂无数据！");
                    }
                }
            }
        }

    };
    /**
     * One inner list for each section, in the bucket order built by the handler.
     */
    private List<List<Map<String, Object>>> mapGroupList = new ArrayList<>();

    /**
     * Builds the query map from the stored user and the page type, then hands it to the service
     * together with mDataHandler so the reply comes back as a message.
     */
    private void getHttpData() {
        DatabaseHelper sqlutil =new DatabaseHelper(getContext());
        // The session id of the user read from the local database goes into the USER_ID field.
        UserInfo user =sqlutil.getUserInfo();
        Map<String, Object> req = new HashMap<>();
        req.put("sqlKey", "sql_show_menu_dtaq");
        req.put("sqlType", "sql");
        req.put("USER_ID", user.getSessionId());
        req.put("in_os_type", "android");
        // Only the two page types listed here add in_sys_flag, with the values 1 and 2; any other
        // value sends the request without it.
        switch (mPageTypeStr){
            case "\u5b89\u5168\u529f\u80fd":
                req.put("in_sys_flag", 1);
                break;
            case "\u73af\u4fdd\u529f\u80fd":
                req.put("in_sys_flag", 2);
                break;
        }

        // loadDataList receives the handler and the value 0, which mDataHandler checks against
        // msg.what.
        PubCommonServiceImpl pubCommonService = new PubCommonServiceImpl();
        pubCommonService.loadDataList(req, mDataHandler, 0);
    }

    /**
     * The views are unbound after the base class has torn down the view, which sets
     * rcvHomeMenuOtherFuncList to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
