/*
 * Fills a ThreeSimuDetailView with two independent requests keyed by the same id. initBaseInfo
 * fetches base data under a progress dialog. loadRelatedProcess fetches the related rows without a
 * dialog and marks which rows begin a new FINISH_TIME group. Each request runs its CommonModel
 * query on an io thread and delivers the result on the main thread, or null for a non-"00" code or
 * an error.
 */
package com.android.dxtk.mvp.presenter;

import android.content.Context;

import com.android.dxtk.mvp.model.CommonModel;
import com.android.dxtk.mvp.model.impl.CommonModelImpl;
import com.android.dxtk.mvp.model.impl.CommonModelTestImpl;
import com.android.dxtk.mvp.view.ThreeSimuDetailView;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThreeSimuDetailPresenter {
	CommonModel commonModel;
	ThreeSimuDetailView threeSimuDetailView;
	CustomProgressDialog Dialog = null;
	Context ctx;
	public ThreeSimuDetailPresenter(Context ctx){
		commonModel = new CommonModelImpl();
		this.ctx = ctx;
	}
	public void test(){
		commonModel = new CommonModelTestImpl();
	}
	public void addListener(ThreeSimuDetailView threeSimuDetailView) {
		this.threeSimuDetailView = threeSimuDetailView;
	}

	public void initBaseInfo(final String threeSimuId){
		Func1<String,PubData> fun1 = new Func1<String,PubData>(){
			@Override
			public PubData call(String arg0) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("TEST_CODE", "simu_sc");
				resMap.put("QID", threeSimuId);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKS.QUERY_THREE_SIM_BASE");
				PubData list = commonModel.loadData(resMap);
				if ("00".equals(list.getCode())) {
					return list;
				}
				return null;
			}
		};
		Action1<PubData> action1 = new Action1<PubData>(){
			@Override
			public void call(PubData arg0) {
				if (Dialog != null) {
					Dialog.dismiss();
				}
				threeSimuDetailView.initBaseInfo(arg0);
			}
		};
		Observable.just("").map(fun1)
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						Dialog = CustomProgressDialog.createDialog(ctx);
						Dialog.show();
					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(action1, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						action1.call(null);
					}
				});
	}

	public void loadRelatedProcess(final String threeSimuId){
		Func1<String,PubData> fun1 = new Func1<String,PubData>(){
			@Override
			public PubData call(String arg0) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("TEST_CODE", "simu_tc");
				resMap.put("QID", threeSimuId);
				// Paging is fixed here at page 1 with 99 records, rather than taken from the
				// caller.
				resMap.put("QPAGENO", 1);
				resMap.put("QPAGERECORDNUM", 99);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKS.QUERY_THREE_SIM_DETAIL");
				PubData list = commonModel.loadData(resMap);
				if ("00".equals(list.getCode())) {
					//先给LIST几个属性赋值
					List<Map<String, Object>> listIn = (List<Map<String, Object>>) list.getData().get("LIST");
					// Walks the rows in order, keeping in str the FINISH_TIME of the last row
					// marked visible. A row gets VISIABLE "1" when it starts a new time and "0"
					// when it repeats the current one; times A, A, B, B, A give 1, 0, 1, 0, 1. A
					// missing time leaves str empty, so the following row is marked "1" whatever
					// its time.
					if(listIn!=null && listIn.size()>0){
						String str = "";
						for(Map<String, Object> map:listIn){
							String title;
							// A null FINISH_TIME becomes the empty string, so the comparisons
							// below never see null.
							if(map.get("FINISH_TIME")==null){
								title = "";
							}else{
								title = map.get("FINISH_TIME").toString();
							}
							if("".equals(str)){
								map.put("VISIABLE","1");
								str = title;
							}else{
								if(str.equals(title)){
									map.put("VISIABLE","0");
								}else{
									map.put("VISIABLE","1");
									str = title;
								}
							}
						}
					}
					// The rows are marked in place inside the returned PubData; an empty or absent
					// LIST is returned unmarked.
					return list;  
				}
				return null;
			}
		};
		Action1<PubData> action1 = new Action1<PubData>(){
			@Override
			public void call(PubData arg0) {
				// This request creates no dialog, so this dismisses whatever the field still
				// holds, such as the dialog from initBaseInfo.
				if (Dialog != null) {
					Dialog.dismiss();
				}
				threeSimuDetailView.loadRelatedProcess(arg0);
			}
		};
		Observable.just("").map(fun1)
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(action1, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						action1.call(null);
					}
				});
	}

}
