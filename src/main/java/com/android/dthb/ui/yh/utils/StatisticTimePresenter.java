/*
 * Loads four statistic lists (quarter, month, week and overtime) through stored-procedure keys and
 * hands them to a StatisticTimeView. Each query method puts its arguments in a parameter map
 * inside an Rx map step and calls CommonModel.loadData there. The action string then picks the
 * view's init or load-more callback. All four methods share the view registered with addListener
 * and the single Dialog field.
 */
package com.android.dthb.ui.yh.utils;

import android.content.Context;

import com.android.dxtk.mvp.model.CommonModel;
import com.android.dxtk.mvp.model.impl.CommonModelImpl;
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

/**
 * Runs stored-procedure queries through CommonModel on an IO thread and hands each result to the
 * StatisticTimeView on the main thread. A progress dialog is shown for each call; a call made
 * while Dialog is still showing reuses it, and a result dismisses whatever Dialog points to at
 * that moment.
 */
public class StatisticTimePresenter {

    /**
     * Created in the constructor and used by every query's map step on the io thread.
     */
    CommonModel commonModel;
    /**
     * Set by addListener. Every result callback calls it without a null check, so it must be set
     * before the first query finishes.
     */
    StatisticTimeView statisticQuarterView;
    /**
     * Shared by all four query methods. It is written in doOnSubscribe and read by the result
     * callbacks, and both run on the main thread.
     */
    CustomProgressDialog Dialog = null;
    /**
     * Passed to CustomProgressDialog.createDialog each time a new dialog is needed.
     */
    Context ctx = null;

    public StatisticTimePresenter(Context ctx) {
        commonModel = new CommonModelImpl();
        this.ctx = ctx;
    }

    public void test() {

    }


    /**
     * 此方法给view绑定声明在presenter中的listener
     *
     * @param statisticQuarterView
     */
    public void addListener(StatisticTimeView statisticQuarterView) {
        // Only the last view passed in gets results, even for queries already in flight, because
        // the callbacks read the field when they run.
        this.statisticQuarterView = statisticQuarterView;
    }

    /**
     * Sends the year and date range to the quarter procedure. The view gets the PubData when its
     * code is "00" and null otherwise. The action "init" goes to initQuarterListView; any other
     * value, null included, goes to loadMoreQuarterListView.
     */
    public void getStatisticRecordQuarter(final String startDate, final String endDate, final String year, final String action) {

        Func1<String, PubData> fun1 = new Func1<String, PubData>() {
            @Override
            public PubData call(String s) {

                Map<String, Object> resMap = new HashMap<>();

                resMap.put("QYEAR", year);
                resMap.put("QSTARTDATE", startDate);
                resMap.put("QENDDATE", endDate);
                resMap.put("sqlType", "proc");
                resMap.put("sqlKey", "INDEX_SC_PKSV1.XCJL_QUARTER_LIST");
                PubData list = commonModel.loadData(resMap);

                // Only "00" counts as success. Any other code becomes a null emission, which
                // RxJava 1 allows and passes to action1 unchanged.
                if ("00".equals(list.getCode())) {
                    return list;
                }

                return null;
            }
        };

        Action1<PubData> action1 = new Action1<PubData>() {
            @Override
            public void call(PubData pubData) {

                // doOnSubscribe runs before map emits, so in this chain Dialog is normally set by
                // the time a result arrives.
                if (Dialog != null) {
                    Dialog.dismiss();
                }

                if ("init".equals(action)) {
                    statisticQuarterView.initQuarterListView(pubData);
                } else {
                    statisticQuarterView.loadMoreQuarterListView(pubData);
                }

            }
        };


        // The just("") value only triggers the chain and is ignored. The subscribeOn nearest the
        // source wins, so loadData runs on io. doOnSubscribe runs on the later
        // subscribeOn(mainThread), so the dialog is built on the UI thread. Keep that order. A
        // failure in map reaches action1 as null.
        Observable.just("").map(fun1)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                        // The check and the creation both run on the main thread, so Dialog is
                        // only assigned there. A dismissed dialog is not shown again but replaced
                        // by a new one.
                        if (null == Dialog || !Dialog.isShowing()) {
                            Dialog = CustomProgressDialog.createDialog(ctx);
                        }
                        Dialog.show();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        action1.call(null);
                    }
                });


    }

    /**
     * Month query with a department filter and paging. pageNo and pageRecordNum are boxed to
     * Integer in the parameter map.
     */
    public void getStatisticRecordMonth(final String startDate, final String endDate, final String year, final String search_dept_id
            , final int pageNo, final int pageRecordNum, final String action) {

        Func1<String, PubData> fun1 = new Func1<String, PubData>() {
            @Override
            public PubData call(String s) {

                Map<String, Object> resMap = new HashMap<>();

                resMap.put("QYEAR", year);
                resMap.put("QSTARTDATE", startDate);
                resMap.put("QENDDATE", endDate);
                resMap.put("QSEARCH_DEPT_ID", search_dept_id);
                resMap.put("QPAGENO", pageNo);
                resMap.put("QPAGERECORDNUM", pageRecordNum);
                resMap.put("sqlType", "proc");
                resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_MONTH_LIST");
                PubData list = commonModel.loadData(resMap);

                // Unlike the other three queries, this returns the result whatever its code, so
                // the view must check for a non-"00" code itself. Null reaches the view only when
                // the chain fails.
                return list;

            }
        };

        Action1<PubData> action1 = new Action1<PubData>() {
            @Override
            public void call(PubData pubData) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }

                if ("init".equals(action)) {
                    statisticQuarterView.initMonthListView(pubData);
                } else {
                    statisticQuarterView.loadMoreMonthListView(pubData);
                }
            }
        };


        Observable.just("").map(fun1)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (null == Dialog || !Dialog.isShowing()) {
                            Dialog = CustomProgressDialog.createDialog(ctx);
                        }
                        Dialog.show();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // The throwable is dropped, so the view gets null with no sign of the
                        // cause.
                        action1.call(null);
                    }
                });


    }

    /**
     * Week query with a department filter and paging. On a "00" code the rows under data key LIST
     * get grouping flags before the PubData is passed on; any other code gives null.
     */
    public void getStatisticRecordWeek(final String startDate, final String endDate, final String year, final String search_dept_id
            , final int pageNo, final int pageRecordNum, final String action) {

        Func1<String, PubData> fun1 = new Func1<String, PubData>() {
            @Override
            public PubData call(String s) {

                Map<String, Object> resMap = new HashMap<>();

                resMap.put("QYEAR", year);
                resMap.put("QSTARTDATE", startDate);
                resMap.put("QENDDATE", endDate);
                resMap.put("QSEARCH_DEPT_ID", search_dept_id);
                resMap.put("QPAGENO", pageNo);
                resMap.put("QPAGERECORDNUM", pageRecordNum);
                resMap.put("sqlType", "proc");
                resMap.put("sqlKey", "INDEX_SC_PKSV2.XCJL_WEEK_LIST");
                PubData list = commonModel.loadData(resMap);

                if ("00".equals(list.getCode())) {
                    List<Map<String, Object>> list_d = (List<Map<String, Object>>) list.getData().get("LIST");
                    // A missing or empty LIST leaves the result as loaded.
                    if (list_d != null && list_d.size() > 0) {
                        // depName holds the department of the last row that had one. VISIABLE is
                        // "1" on the first row of each run of equal names and "0" on the rest. For
                        // example, A, A, (no name), A, B gives 1, 0, untouched, 0, 1.
                        String depName = "";
                        for (Map map : list_d) {
                            if (map.get("PR_DEPT_NAME") != null) {
                                // An empty depName means no named row yet. A row named "" gets "1"
                                // and leaves depName empty, so the next named row also gets "1".
                                if ("".equals(depName)) {
                                    depName = map.get("PR_DEPT_NAME").toString();
                                    map.put("VISIABLE", "1");
                                }else if (depName.equals(map.get("PR_DEPT_NAME").toString())) {
                                    map.put("VISIABLE", "0");
                                } else {
                                    depName = map.get("PR_DEPT_NAME").toString();
                                    map.put("VISIABLE", "1");
                                }

                            }

                        }
                    }

                    return list;
                }

                return null;
            }
        };

        Action1<PubData> action1 = new Action1<PubData>() {
            @Override
            public void call(PubData pubData) {
                if (Dialog != null) {
                    Dialog.dismiss();
                }
                if ("init".equals(action)) {
                    statisticQuarterView.initWeekListView(pubData);
                } else {
                    statisticQuarterView.loadMoreWeekListView(pubData);
                }
            }
        };


        Observable.just("").map(fun1)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (null == Dialog || !Dialog.isShowing()) {
                            Dialog = CustomProgressDialog.createDialog(ctx);
                        }
                        Dialog.show();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        action1.call(null);
                    }
                });


    }

    /**
     * Overtime query that sends only a date range and paging, with no year or department.
     */
    public void getStatisticRecordOvertime(final String startDate, final String endDate, final int pageNo, final int pageRecordNum, final String action) {

        Func1<String, PubData> fun1 = new Func1<String, PubData>() {
            @Override
            public PubData call(String s) {

                Map<String, Object> resMap = new HashMap<>();

                resMap.put("QSTARTDATE", startDate);
                resMap.put("QENDDATE", endDate);
                resMap.put("QPAGENO", pageNo);
                resMap.put("QPAGERECORDNUM", pageRecordNum);
                resMap.put("sqlType", "proc");
                resMap.put("sqlKey", "INDEX_SC_PKSV1.OVERTIME_DEPT_LIST");
                PubData list = commonModel.loadData(resMap);

                if ("00".equals(list.getCode())) {

                    return list;
                }

                return null;
            }
        };

        Action1<PubData> action1 = new Action1<PubData>() {
            @Override
            public void call(PubData pubData) {

                if (Dialog != null) {
                    Dialog.dismiss();
                }

                if ("init".equals(action)) {
                    statisticQuarterView.initOvertimeListView(pubData);
                } else {
                    statisticQuarterView.loadMoreOvertimeListView(pubData);
                }

            }
        };
        // The overtime query's error action prints the trace, then dismisses the progress dialog
        // and passes null to the view, as a non-"00" code does.
        Action1<Throwable> action2 = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                action1.call(null);
            }
        };
        Observable.just("").map(fun1)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                        if (null == Dialog || !Dialog.isShowing()) {
                            Dialog = CustomProgressDialog.createDialog(ctx);
                        }
                        Dialog.show();

                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, action2);
    }


}
