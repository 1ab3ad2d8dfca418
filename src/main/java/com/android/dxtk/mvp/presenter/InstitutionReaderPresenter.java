/*
 * Fetches one page of institution reader entries for a CommonListView, filtered by a search key
 * and a state. The query runs through CommonModel off the main thread while a progress dialog is
 * shown. The action argument decides whether the page starts the list or is appended to it.
 * addListener must set the view before results arrive, because the callbacks call it without a
 * null check.
 */
package com.android.dxtk.mvp.presenter;

import android.content.Context;

import com.android.dxtk.mvp.model.CommonModel;
import com.android.dxtk.mvp.model.impl.CommonModelImpl;
import com.android.dxtk.mvp.model.impl.CommonModelTestImpl;
import com.android.dxtk.mvp.view.CommonListView;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InstitutionReaderPresenter {
	CommonModel commonModel;
	CommonListView commonListView;
	CustomProgressDialog Dialog = null;
	Context ctx;
	public InstitutionReaderPresenter(Context ctx){
		commonModel = new CommonModelImpl();
		this.ctx = ctx;
	}
	public void test(){
		commonModel = new CommonModelTestImpl();
	}
	public void addListener(CommonListView commonListView) {
		this.commonListView = commonListView;
	}

	/**
	 * Each call builds a new Observable and new callbacks that capture its own arguments, so each
	 * result is paired with the action given in the same call.
	 */
	public void getInstitutionReaderListInfos(final String searchKey,final int qState,final int pageNo,final int pageRecordNum,final String action){
		Func1<String,PubData> fun1 = new Func1<String,PubData>(){
			@Override
			public PubData call(String arg0) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("QKEY", searchKey);
				resMap.put("QSTATE", qState);
				resMap.put("QPAGENO", pageNo);
				resMap.put("QPAGERECORDNUM", pageRecordNum);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKS.QUERY_INSTITUTION_READER_LIST");
				PubData list = commonModel.loadData(resMap);
				// A code other than "00" yields null, and the view receives that null through the
				// same init or load-more branch that handles data.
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
				// Only the exact string "init" replaces the list; any other value, including null,
				// takes the load-more path, and on failure that path receives a null PubData.
				if("init".equals(action)){
					commonListView.initListView(arg0);
				}else{
					commonListView.loadMoreListView(arg0);
				}
			}
		};
		// map runs on io, the dialog is shown on the main thread and the result arrives there; an
		// error reaches action1 as null.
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

}
