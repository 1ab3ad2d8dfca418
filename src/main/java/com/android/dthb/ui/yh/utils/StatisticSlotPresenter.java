/*
 * Runs report queries off the main thread and hands their results to a StatisticSlotView. Each
 * public method builds a parameter map naming a stored procedure (sqlType "proc" plus an sqlKey)
 * and calls CommonModel.loadData inside an Rx map on an io thread. A progress dialog is shown on
 * the main thread at subscription. Results come back on the main thread, where the dialog is
 * dismissed and the view's init or loadMore callback is chosen by whether action is "init". The
 * month and week queries reshape the returned LIST before delivery.
 */
package com.android.dthb.ui.yh.utils;

import android.content.Context;

import com.android.dxtk.mvp.model.CommonModel;
import com.android.dxtk.mvp.model.impl.CommonModelImpl;
import com.android.dxtk.view.CustomProgressDialog;
import com.lorroza.cus.client.pub.entity.PubData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StatisticSlotPresenter {

	/**
	 * Shared by every request; a newer request reuses the dialog while it is still showing.
	 */
	CustomProgressDialog Dialog = null;

	/**
	 * Every query goes through this one model instance.
	 */
	CommonModel commonModel = new CommonModelImpl();

	Context ctx;

	/**
	 * Set by addListener; the result callbacks use it without a null check, so it must be set
	 * before any query completes.
	 */
	StatisticSlotView statisticSlotView;

	public StatisticSlotPresenter(Context ctx) {
		super();
		this.ctx = ctx;
	}

	public void test() {
		
		
	}
	
	/**
	 * Stores the single receiver for all four result kinds; a later call replaces it.
	 */
	public void addListener(StatisticSlotView statisticSlotView) {
		this.statisticSlotView = statisticSlotView;
	}

	// 获取季度巡查记录列表
	public void getStatisticRecordQuarter(final String startDate, final String endDate, final String year, final String action) {
		// Func1 第一个泛型参数为传入参数 第二个为返回参数
		Func1<String, PubData> fun1 = new Func1<String, PubData>() {
			@Override
			public PubData call(String trigger) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("QYEAR", year);
				resMap.put("QSTARTDATE", startDate);
				resMap.put("QENDDATE", endDate);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_QUARTER_DETAIL_LIST");
				// Unlike the month and overtime queries, the result is returned whatever its code.
				return commonModel.loadData(resMap);
			}
		};

		// 数据返回处理
		Action1<PubData> action1 = new Action1<PubData>() {
			@Override
			public void call(PubData result) {
				// The dialog is dismissed before the view is updated, both for data and for the
				// null passed after an error.
				if (null!=Dialog) {
					Dialog.dismiss();
				}	
				if ("init".equals(action)) {
					statisticSlotView.initQuarterListView(result);
				} else {
					statisticSlotView.loadMoreQuarterListView(result);
				}
			}
		};

		// subscribeOn(io) moves just and the loadData call onto an io thread. The later
		// subscribeOn(mainThread) makes the doOnSubscribe dialog code run on the main thread, and
		// observeOn delivers the result on the main thread.
		Observable.just("").map(fun1).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
			@Override
			public void call() {
				if (null == Dialog || !Dialog.isShowing()) {
					Dialog = CustomProgressDialog.createDialog(ctx);
				}
				Dialog.show();
			}
		}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(action1, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				// Errors become a null result, so the dialog is still dismissed and the view still
				// gets a callback.
				action1.call(null);
			}
		});
	}

	// 获取月度巡查记录列表
	public void getStatisticRecordMonth(final String startDate, final String endDate, final String year,
										final String deptId, final int pageNo, final int pageRecordNum, final String action) {
		// Func1 第一个泛型参数为传入参数 第二个为返回参数
		Func1<String, PubData> fun1 = new Func1<String, PubData>() {
			@Override
			public PubData call(String trigger) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("QYEAR", year);
				resMap.put("QSTARTDATE", startDate);
				resMap.put("QENDDATE", endDate);
				// Department, page number and page size are passed to the procedure as given.
				resMap.put("QDEPTID", deptId);
				resMap.put("QPAGENO", pageNo);
				resMap.put("QPAGERECORDNUM", pageRecordNum);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_MONTH_DETAIL_LIST");
				PubData list = commonModel.loadData(resMap);
				// Only code "00" is delivered with data; any other code reaches the view as null.
				if ("00".equals(list.getCode())) {
					List<Map<String, Object>> listIn = (List<Map<String, Object>>) list.getData().get("LIST");
					if(null!=listIn && listIn.size()>0){
						String str = "";
						// Sets VISIABLE to "1" on the first row of each run of equal PR_DEPT_NAME
						// and to "0" on the rest, e.g. names A, A, B, A give 1, 0, 1, 1. Rows
						// without PR_DEPT_NAME get no mark and do not end a run.
						for (Map<String, Object> map : listIn) {
							if(map.get("PR_DEPT_NAME")!=null){
								String title = map.get("PR_DEPT_NAME").toString();
								if("".equals(str)){
									map.put("VISIABLE", "1");
									str = title;
								}else{
									if(str.equals(title)){
										map.put("VISIABLE", "0");
									}else{
										map.put("VISIABLE", "1");
										str = title;
									}
								}
							}
						}
					}

					return list;
				}
				return null;
			}
		};

		// 数据返回处理
		Action1<PubData> action1 = new Action1<PubData>() {
			@Override
			public void call(PubData result) {
				if (null!=Dialog) {
					Dialog.dismiss();
				}
				if ("init".equals(action)) {
					statisticSlotView.initMonthListView(result);
				} else {
					statisticSlotView.loadMoreMonthListView(result);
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
		}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(action1, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				action1.call(null);
			}
		});
	}

	// 获取周巡查记录列表
	public void getStatisticRecordWeek(final String startDate, final String endDate, final String year,
									   final String deptId, final int pageNo, final int pageRecordNum, final String action, final String disType) {
		// Func1 第一个泛型参数为传入参数 第二个为返回参数
		Func1<String, PubData> fun1 = new Func1<String, PubData>() {
			@Override
			public PubData call(String trigger) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("QYEAR", year);
				resMap.put("QSTARTDATE", startDate);
				resMap.put("QENDDATE", endDate);
				resMap.put("QDEPTID", deptId);
				resMap.put("QPAGENO", pageNo);
				resMap.put("QPAGERECORDNUM", pageRecordNum);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_WEEK_DETAIL_LIST");
				PubData list = commonModel.loadData(resMap);
				if ("00".equals(list.getCode())) {
					List<Map<String, Object>> listIn = (List<Map<String, Object>>) list.getData().get("LIST");
					if(null!=listIn && listIn.size()>0){
						// LIST is rebuilt as groups: each entry holds PARENT_NAME and INNER_LIST,
						// the consecutive kept rows with that parent name.
						List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
						Map<String, Object> newMap = null;
						List<Map<String, Object>> newSubList = null;
						String str = "";
						int ii = 0;
						for (Map<String, Object> map : listIn) {
							ii++;
							// Rows missing PARENT_NAME or ALL_HANDLE are dropped.
							if(map.get("PARENT_NAME")!=null && map.get("ALL_HANDLE")!=null){
								String parentName = map.get("PARENT_NAME").toString();
								double del = 0;
								if(map.get("ALL_HANDLE")!=null){
									del = Double.valueOf(map.get("ALL_HANDLE").toString());
								}
								// ALL_HANDLE is parsed as a double and truncated, e.g. "2.7" gives
								// 2. disType "0" keeps rows above zero, "1" keeps rows equal to
								// zero, and any other disType keeps none.
								int sc = (int) del;
								Boolean flag = false;
								if("0".equals(disType)) {
									if(sc>0) {
										flag = true;
									}
								} else {
									if("1".equals(disType)) {
										if(sc==0) {
											flag = true;
										}
									}
								}
								if(flag) {
									// Example with disType "0": P1(3), P1(0), P2(5) yields [{P1,
									// [first row]}, {P2, [third row]}]. A group starts whenever
									// the name changes, so P1, P2, P1 gives three groups.
									if("".equals(str)){
										str = parentName;
										newMap = new HashMap<String, Object>();
										newMap.put("PARENT_NAME", parentName);
										newSubList = new ArrayList<Map<String, Object>>();
										newSubList.add(map);
									}else{
										
										if(str.equals(parentName)){
											newSubList.add(map);
										}else{
											newMap.put("INNER_LIST", newSubList);
											newList.add(newMap);
											str = parentName;
											newMap = new HashMap<String, Object>();
											newMap.put("PARENT_NAME", parentName);
											newSubList = new ArrayList<Map<String, Object>>();
											newSubList.add(map);
										}
									}
								}
							}
							// After the last input row the open group is flushed; if no row was
							// kept, newSubList is still null and LIST becomes empty.
							if(ii==listIn.size()){
								if(newSubList!=null){
									newMap.put("INNER_LIST", newSubList);
									newList.add(newMap);
								}
							}
						}
						list.getData().put("LIST", newList);
						System.out.println("list.size()>>>>>>>>>"+newList.size());
					}

					return list;
				}
				// Here a result whose code is not "00" is still passed on unchanged.
				return list;
			}
		};

		// 数据返回处理
		Action1<PubData> action1 = new Action1<PubData>() {
			@Override
			public void call(PubData result) {
				if (null!=Dialog) {
					Dialog.dismiss();
				}
				if ("init".equals(action)) {
					statisticSlotView.initWeekListView(result);
				} else {
					statisticSlotView.loadMoreWeekListView(result);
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
		}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(action1, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				action1.call(null);
			}
		});
	}

	// 获取超时巡查记录列表
	public void getOvertimeMonthList(final String startDate, final String endDate, final String year,
									 final String deptId, final String deptType, final int pageNo, final int pageRecordNum,
									 final String action) {
		// Func1 第一个泛型参数为传入参数 第二个为返回参数
		Func1<String, PubData> fun1 = new Func1<String, PubData>() {
			@Override
			public PubData call(String trigger) {
				Map<String, Object> resMap = new HashMap<String, Object>();
				resMap.put("QYEAR", year);
				resMap.put("QSTARTDATE", startDate);
				resMap.put("QENDDATE", endDate);
				resMap.put("QDEPTID", deptId);
				// QDEPTTYPE is sent only by this query.
				resMap.put("QDEPTTYPE", deptType);
				resMap.put("QPAGENO", pageNo);
				resMap.put("QPAGERECORDNUM", pageRecordNum);
				resMap.put("sqlType", "proc");
				resMap.put("sqlKey", "INDEX_SC_PKSV1.OVERTIME_MONTH_LIST");
				PubData list = commonModel.loadData(resMap);
				// Only code "00" is passed on; other codes reach the view as null.
				if ("00".equals(list.getCode())) {
					return list;
				}
				return null;
			}
		};

		// 数据返回处理
		Action1<PubData> action1 = new Action1<PubData>() {
			@Override
			public void call(PubData result) {
				if (null!=Dialog) {
					Dialog.dismiss();
				}
				if ("init".equals(action)) {
					statisticSlotView.initOvertimeListView(result);
				} else {
					statisticSlotView.loadMoreOvertimeListView(result);
				}

			}
		};

		// Here a failed query is printed, and action1 gets null as for a failed result.
		Action1<Throwable> actionThrowable = new Action1<Throwable>() { // 错误处理
			@Override
			public void call(Throwable throwable) {
				throwable.printStackTrace();
				action1.call(null);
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
		.subscribe(action1, actionThrowable);
	}


}
