/*
 * Loads accident list screens for an AccidentInfoView: the status tabs from the
 * PAR_ACCIDENT_STATUS attribute list, and pages of accidents filtered by search key and status.
 * Both loads run their model call on an io thread and deliver the result on the main thread,
 * showing the shared progress dialog while they run. A code other than "00", or an error, reaches
 * the view as null. Call addListener before any load.
 */
package com.android.dthb.mvp.presenter;

import android.content.Context;

import com.android.dthb.mvp.view.AccidentInfoView;
import com.android.dxtk.mvp.model.CommonModel;
import com.android.dxtk.mvp.model.impl.CommonModelImpl;
import com.android.dxtk.mvp.model.impl.CommonModelTestImpl;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AccidentInfoPresenter {
	AccidentInfoView accidentInfoView;
	/**
	 * Holds the dialog from the latest load (a load made while it is still showing reuses it); each
	 * result dismisses whatever dialog is stored here.
	 */
	CustomProgressDialog Dialog = null;
	CommonModel commonModel = new CommonModelImpl();
	Context ctx = null;

	public AccidentInfoPresenter(Context context) {
		super();
		this.ctx = context;;
	}
	/**
	 * Swaps in the test model. Loads started afterwards use it, because each mapping function
	 * reads commonModel when it runs.
	 */
	public void test() {
		commonModel = new CommonModelTestImpl();
	}
	/**
	 * 增加监听器
	 * */
	public void addListener(AccidentInfoView accidentInfoView) {
		this.accidentInfoView = accidentInfoView;
	}
	/**加载所有滑动菜单*/
	public void getSlidingTabInfos() {
		Func1<String, PubDataList> fun1 = new Func1<String, PubDataList>() {
			@Override
			public PubDataList call(String arg0) {
				// The tab list needs no user id or paging, unlike the page query below.
				PubDataList list = commonModel.getAttrList("PAR_ACCIDENT_STATUS");
				if ("00".equals(list.getCode())) {
					return list;
				}else {  //容错处理
					return null;
				}
			}
		};
		Action1<PubDataList> action1 = new Action1<PubDataList>() {
			@Override
			public void call(PubDataList result) {
				if (Dialog != null) {
					Dialog.dismiss();
				} 
				accidentInfoView.initSlidingTabInfo(result);
			}
		};
        
		// The final subscribeOn puts doOnSubscribe, and so the dialog, on the main thread, while
		// fun1 runs on io and observeOn returns the result to the main thread.
		Observable.just("").map(fun1).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {

			@Override
			public void call() {
				if (null == Dialog || !Dialog.isShowing()) {
					Dialog = CustomProgressDialog.createDialog(ctx);
				}
				Dialog.show();
			}
		}).subscribeOn(AndroidSchedulers.mainThread())
		.observeOn(AndroidSchedulers.mainThread()).subscribe(action1, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				action1.call(null);
			}
		});
	}
	/**列表页面的更新*/
	public void getViewPagerInfos(String searchKey,String statusKey,int pageNo,int pageRecordNum,String action) {
		Func1<String, PubData> fun1 = new Func1<String, PubData>() {
			@Override
			public PubData call(String arg0) {
				// The user id is read from the local database inside fun1, so this read happens on
				// the io thread together with the query.
				DatabaseHelper sqlutil = new DatabaseHelper(ctx);
				UserInfo user = sqlutil.getUserInfo();
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("TEST_CODE", "accident_sc");   
				resMap.put("USER_ID",user.getUserId());
				resMap.put("QKEY", searchKey);
				resMap.put("QSTATUS", statusKey);
				// pageNo and pageRecordNum go to the procedure as given, with no paging arithmetic
				// here.
				resMap.put("QPAGENO", pageNo);
				resMap.put("QPAGERECORDNUM", pageRecordNum);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKS.QUERY_ACCIDENT_LIST");
				PubData list = commonModel.loadData(resMap);
				if ("00".equals(list.getCode())) {
					return list;
				}else {  //容错处理
					return null;
				}
			}
		};
		Action1<PubData> action1 = new Action1<PubData>() {  
            @Override  
            public void call(PubData result) {  
					if (Dialog != null) {
						Dialog.dismiss();
					} 
					// action is checked only when the result arrives. "init" goes to
					// loadViewPagerInfo; any other value, including null, goes to
					// loadMoreViewPagerInfo. A null result is passed on either way.
					if("init".equals(action)) {
						accidentInfoView.loadViewPagerInfo(result);
					}else {
						accidentInfoView.loadMoreViewPagerInfo(result);
					}
            }  
        };
        
		Observable.just("").map(fun1).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {

			@Override
			public void call() {
				if (null == Dialog || !Dialog.isShowing()) {
					Dialog = CustomProgressDialog.createDialog(ctx);
				}
				Dialog.show();
			}
		}).subscribeOn(AndroidSchedulers.mainThread())
		.observeOn(AndroidSchedulers.mainThread()).subscribe(action1, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				// Errors from the model or database call end like a failed code: the dialog is
				// dismissed and the view gets null.
				action1.call(null);
			}
		});
	}
}
