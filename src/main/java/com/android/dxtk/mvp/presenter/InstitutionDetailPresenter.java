/*
 * Loads one institution's details for a ThreeSimuDetailView. getInstitutionDetailInfo runs the
 * ADD_INSTITUTION_READER_INFO procedure through CommonModel on an io thread while a progress
 * dialog is shown, then hands the result to the view on the main thread. The model is
 * CommonModelImpl unless test() swaps it. addListener must supply the view before a result
 * arrives, because the callbacks use it without a null check.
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
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InstitutionDetailPresenter {
	CommonModel commonModel;
	ThreeSimuDetailView threeSimuDetailView;
	/**
	 * Set only in doOnSubscribe and read by both callbacks, which check it for null before
	 * dismissing.
	 */
	CustomProgressDialog Dialog = null;
	Context ctx;
	public InstitutionDetailPresenter(Context ctx){
		commonModel = new CommonModelImpl();
		this.ctx = ctx;
	}
	/**
	 * fun1 reads the model field when it runs, so the test model applies to any request whose map
	 * step runs after this call.
	 */
	public void test(){
		commonModel = new CommonModelTestImpl();
	}
	public void addListener(ThreeSimuDetailView threeSimuDetailView) {
		this.threeSimuDetailView = threeSimuDetailView;
	}

	public void getInstitutionDetailInfo(final String instId){
		Func1<String,PubData> fun1 = new Func1<String,PubData>(){
			@Override
			public PubData call(String arg0) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("Q_INSTITUTION_ID", instId);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKS.ADD_INSTITUTION_READER_INFO");
				PubData list = commonModel.loadData(resMap);
				// Only the code "00" counts as success; any other code emits null, so the view
				// gets null just as it does on an error.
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
		// Errors from loadData or from the view end here; they are printed, the dialog is closed
		// and the view receives null as for a failed result.
		Action1<Throwable> actionThrowable = new Action1<Throwable>(){
			@Override
			public void call(Throwable arg0) {
				arg0.printStackTrace();
				if (Dialog != null) {
					Dialog.dismiss();
				}
				threeSimuDetailView.initBaseInfo(null);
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
				.subscribe(action1,actionThrowable);
	}

}
