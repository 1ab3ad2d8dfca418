/*
 * Builds a bottom-anchored picker dialog that lists maps as rows for choosing a year, month, week
 * or department. One shared instance is driven in order: `init` creates the dialog and views and
 * records the type, `setData` filters and binds the list, the listener and touch-outside setters
 * are optional, and `bulid` sizes and shows the dialog. The inner adapter formats each row by type
 * and toggles the cancel button. Picking a row or pressing cancel notifies the matching listener,
 * then dismisses. `init` replaces the dialog and views but not the listeners or the touch-outside
 * flag, so these carry over to later uses.
 */
package com.android.dthb.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.clicklistener.OnPopCancelListener;
import com.android.dthb.clicklistener.OnPopClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class PopUtils implements View.OnClickListener {

    /**
     * Type codes for `init`; they pick the header label and the row suffix. Any other value leaves
     * the header with its layout text and rows without text set.
     */
    public static final int YEAR = 1;
    public static final int MONTH = 2;
    public static final int WEEK = 3;
    public static final int DEPARTMENT = 4;
    /**
     * Defaults to true and is only applied to the dialog inside `bulid`.
     */
    private boolean toachOutSiteAble = true;//触摸dialog外面是否能关闭dialog

    // 静态内部类实现单例
    private PopUtils() {
    }

    /**
     * The instance is created when `getInstance` first touches this holder, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static PopUtils instance = new PopUtils();
    }

    public static PopUtils getInstance() {
        return Holder.instance;
    }

    /**
     * Read by the filter in `setData` and by `Adapter.convert` on every row bind.
     */
    private int type;
    private Dialog mDialog;
    private Activity mActivity;
    private View mInflater;
    private Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private List<Map<String, Object>> mMapList;
    private OnPopClickListener mOnPopClickListener;
    private OnPopCancelListener mOnPopCancelListener;
    private View mBtn_cancel;

    /**
     * 初始化弹窗
     */
    public PopUtils init(Activity activity, int type) {
        // Must run before `setData` and `bulid`, which use the dialog and views created here.
        mDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        mInflater = LayoutInflater.from(activity).inflate(R.layout.time_picker_item, null);
        mRecyclerView = (RecyclerView) mInflater.findViewById(R.id.recyclerview);
        mBtn_cancel = mInflater.findViewById(R.id.btn_cancel);
        TextView tv_right = (TextView) mInflater.findViewById(R.id.tv_right);
        switch (type) {
            case YEAR:
                tv_right.setText("年份");
                break;
            case MONTH:
                tv_right.setText("月份");
                break;
            case WEEK:
                tv_right.setText("周");
                break;
            case DEPARTMENT:
                tv_right.setText("部门");
                break;
            default:
                break;
        }
        mBtn_cancel.setOnClickListener(this);
        mActivity = activity;
        this.type = type;
        return this;
    }

    /**
     * 填充数据集合
     */
    public PopUtils setData(@NonNull List<Map<String, Object>> list) {
        // Needs `init` first, since the recycler view is created there.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        if (type != DEPARTMENT) {//除部门外，去掉没有DATE_VALUE的项
            // Removes rows from the caller's own list in place. The `i--` rechecks the slot a
            // later row shifts into: for [null, null, x], removing index 0 moves the second null
            // to 0, and `i--` then `i++` checks index 0 again.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("DATE_VALUE") == null) {
                    list.remove(i);
                    i--;
                }
            }
        }
        mAdapter = new Adapter(R.layout.time_picker_child, list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnPopClickListener != null) {
                    // The position indexes the filtered list, which is also the caller's list
                    // after the in-place removal.
                    mOnPopClickListener.onPopClickListener(view, position);
                }
                if (mDialog.isShowing() && mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // Kept so `bulid` can choose the dialog height from the row count.
        mMapList = list;
        return this;
    }

    /**
     * 选择item时的监听
     */
    public PopUtils setOnLickListener(OnPopClickListener mOnPopClickListener) {
        this.mOnPopClickListener = mOnPopClickListener;
        return this;
    }

    /**
     * 点击取消时的监听
     */
    public PopUtils setOnPopCancelListener(OnPopCancelListener mOnPopCancelListener) {
        this.mOnPopCancelListener = mOnPopCancelListener;
        return this;
    }

    /**
     * 设置触摸dialog外面时是否关闭dialog
     */
    public PopUtils setCanceledOnTouchOutside(boolean setCanceledOnTouchOutside) {
        this.toachOutSiteAble = setCanceledOnTouchOutside;
        return this;
    }

    /**
     * 构建并显示弹窗
     */
    public PopUtils bulid() {
        // Needs `setData` first, because `mMapList` is read below.
        mDialog.setContentView(mInflater);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        WindowManager wm = mActivity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Two rows or fewer get 30% of the display height, more get 40%: on a 1920-pixel display
        // that is 576 versus 768 pixels.
        if (mMapList.size() <= 2) {
            lp.height = (int) (display.getHeight() * 0.3);
        } else {
            lp.height = (int) (display.getHeight() * 0.4);
        }
        dialogWindow.setAttributes(lp);
        // The flag is read only here, so `setCanceledOnTouchOutside` must be called before
        // `bulid`.
        mDialog.setCanceledOnTouchOutside(toachOutSiteAble);
        mDialog.show();
        return this;
    }


    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener in `init`.
        if (v.getId() == R.id.btn_cancel) {
            if (null != mOnPopCancelListener) {
                mOnPopCancelListener.onCancelClick(v);
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }


    /**
     * A non-static inner class, so it reads the outer `type` and `mBtn_cancel` of the single
     * instance.
     */
    private class Adapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {


        public Adapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String, Object> item) {
            // A missing `DATE_VALUE` becomes an empty string rather than the text "null".
            String start_date = "";
            if (item.get("DATE_VALUE") == null) {
                start_date = "";
            } else {
                start_date = String.valueOf(item.get("DATE_VALUE"));
            }
            switch (type) {
                case YEAR:
                    helper.setText(R.id.tv_content, start_date + "年");
                    // Visibility is set again on every row bind: hidden for year pickers, shown
                    // for the other three types.
                    mBtn_cancel.setVisibility(View.GONE);
                    break;
                case MONTH:
                    helper.setText(R.id.tv_content, start_date + "月");
                    mBtn_cancel.setVisibility(View.VISIBLE);
                    break;
                case WEEK:
                    // Week rows with an empty value get no text set here.
                    if (!TextUtils.isEmpty(start_date)) {
                        helper.setText(R.id.tv_content, start_date + "周");
                        mBtn_cancel.setVisibility(View.VISIBLE);
                    }
                    break;
                case DEPARTMENT:
                    // `String.valueOf` turns a missing `DEPT_NAME` into the text "null".
                    String depaetmentNmae = String.valueOf(item.get("DEPT_NAME"));
                    helper.setText(R.id.tv_content, depaetmentNmae);
                    mBtn_cancel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
