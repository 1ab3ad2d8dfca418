/*
 * Loads accident detail data for a ThreeSimuDetailView. Each load puts its parameters and a
 * stored-procedure key into a map, runs it through CommonModel on an io thread, and hands the
 * PubData to the view on the main thread. Call addListener before loading, because both result
 * callbacks use the view without a check. The shared progress dialog is shown when a load
 * subscribes and dismissed when its result or error arrives. A response code other than "00", or
 * any error, reaches the view as null.
 */
package com.android.dthb.mvp.presenter;

import android.content.Context;

import com.android.dxtk.mvp.model.CommonModel;
import com.android.dxtk.mvp.model.impl.CommonModelImpl;
import com.android.dxtk.mvp.model.impl.CommonModelTestImpl;
import com.android.dxtk.mvp.view.ThreeSimuDetailView;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.UserInfo;
import com.lorroza.cus.client.pub.util.DatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AccidentInfoDetailPresenter {

	ThreeSimuDetailView threeSimuDetailView;
	/**
	 * Holds the dialog from the latest load (a load made while it is still showing reuses it); each
	 * result dismisses whatever dialog is stored here when it arrives.
	 */
	CustomProgressDialog Dialog = null;
	CommonModel commonModel = new CommonModelImpl();
	Context ctx = null;
	public AccidentInfoDetailPresenter(Context context) {
		super();
		this.ctx = context;;
	}
	/**
	 * Swaps in the test model. Loads started afterwards use it, because the mapping functions read
	 * commonModel when they run rather than when they are built.
	 */
	public void test() {
		commonModel = new CommonModelTestImpl();
	}
	/**
	 * 增加监听器
	 * */
	public void addListener(ThreeSimuDetailView threeSimuDetailView) {
		this.threeSimuDetailView = threeSimuDetailView;
	}
	/**基本信息的加载*/
	public void initBaseInfo(String accidentInfoId) {
		// Runs on the io thread: it reads the stored user id from the local database, then queries
		// the accident's base information.
		Func1<String, PubData> fun1 = new Func1<String, PubData>() {
			@Override
			public PubData call(String arg0) {
				DatabaseHelper sqlutil = new DatabaseHelper(ctx);
				UserInfo user = sqlutil.getUserInfo();
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("TEST_CODE", "accident_tc");   
				resMap.put("QID", accidentInfoId);
				resMap.put("USER_ID",user.getUserId());
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKS.QUERY_ACCIDENT_BASE");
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
				threeSimuDetailView.initBaseInfo(result);
            }  
        };
        
		// The last subscribeOn moves subscription onto the main thread, so doOnSubscribe can show
		// the dialog there. The earlier subscribeOn(io) then runs fun1 on an io thread, and
		// observeOn brings the result back to the main thread for action1.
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
				// Anything thrown while loading, from the model or the database, takes the
				// failed-code path: the dialog is dismissed and the view gets null.
				action1.call(null);
			}
		});
	}
	/**列表页面数据的加载*/    
	public void loadRelatedProcess(String accidentInfoId,int pageNo,int pageRecordNum) {
		Func1<String, PubData> fun1 = new Func1<String, PubData>() {
			@Override
			public PubData call(String arg0) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("TEST_CODE", "accident_foc");   
				resMap.put("QID", accidentInfoId);
				resMap.put("QPAGENO",pageNo);
				resMap.put("QPAGERECORDNUM",pageRecordNum);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKS.QUERY_ACCIDENT_DEAL");
				PubData list = commonModel.loadData(resMap);
				if ("00".equals(list.getCode())) {
					List<Map<String,Object>> listIn = (List<Map<String,Object>>) list.getData().get("LIST");
					// Sets VISIABLE to "1" when a row's ACCIDENT_STATUS differs from the previous
					// row's and to "0" when it repeats, flagging only the first row of each run.
					// For example, statuses A, A, B, A give 1, 0, 1, 1. Since an empty str stands
					// for "no previous row", a row with an empty status, and the row after it,
					// always get "1".
					if(listIn!=null&&listIn.size()>0){
						String str = "";
						for(Map<String,Object> map : listIn){
							String title = map.get("ACCIDENT_STATUS").toString();
							if("".equals(str)) {
								str = title;
								map.put("VISIABLE", "1");
							}else {
								if(str.equals(title)) {
									map.put("VISIABLE", "0");
								}else {
									str = title;
									map.put("VISIABLE", "1");
								}
							}
						}
					}
					return list;
				}else {  //容错处理
					return null;
				}
			}
		};
		Action1<PubData> action1 = new Action1<PubData>() {
            @Override
            public void call(PubData result) {
            	if(Dialog!=null){
					Dialog.dismiss();
				}
				threeSimuDetailView.loadRelatedProcess(result); 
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
		}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(action1, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						action1.call(null);
					}
				});
	}
}
