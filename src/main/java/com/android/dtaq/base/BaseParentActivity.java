package com.android.dtaq.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.dxtk.view.CustomProgressDialog;

import butterknife.ButterKnife;

/**
 * Base of the screens of the safety (dtaq) and supervision (dtxz) parts.
 * <p>
 * Order of the start-up steps:
 * <ol>
 * <li>onCreate: the layout of provideContentViewId is set and the @Bind views are bound, so a
 * subclass's own onCreate body (after super.onCreate) can already use its views; binding again
 * there does no harm.</li>
 * <li>onPostCreate, i.e. after the whole onCreate of the subclass, state it restored there
 * included: first initData (read the Intent extras, load the user, start requests), then
 * initView (fill the views, set adapters and listeners).</li>
 * </ol>
 * initData runs before initView because several screens read in initData the extras that
 * initView relies on (HomeNewsWebviewActivity: "page_id" read in initData is sent by the request
 * made in initView; FaultAnalysisActivity: the page id read in initData is given to the pages
 * built in initView). Both run after the subclass's onCreate because screens prepare there what
 * the hooks use (FuncSpecInspectActivity reads the page type that initView switches on; the
 * upload screens restore their attachment list so initView does not add its placeholders twice).
 * Both hooks are empty by default; clearData is each screen's reset step.
 */
public abstract class BaseParentActivity extends AppCompatActivity {
    /**
     * Consecutive failed upload chunks; upload screens give up after a few.
     */
    protected int failueNum = 0;
    /**
     * Restarts of an interrupted upload (reply "04"); upload screens stop restarting at 3.
     */
    protected int Num = 0;

    private CustomProgressDialog customProgressDialog;
    private Toast mToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
        initView();
    }

    protected abstract int provideContentViewId();

    protected abstract void clearData();

    /** Reads the screen's input and starts its first requests; runs before initView. */
    protected void initData() {
    }

    /** Fills the views; runs after initData. */
    protected void initView() {
    }

    @Override
    protected void onDestroy() {
        dissCustomDialog();
        super.onDestroy();
    }

    /**
     * The dialog is created once and reused; a second call while it shows does nothing.
     */
    protected void showCustomDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = CustomProgressDialog.createDialog(this);
        }
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog exists or it is already hidden.
     */
    protected void dissCustomDialog() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * One Toast is reused, so quick calls replace the text instead of queueing toasts.
     */
    protected void showToast(String msg) {
        if (null == mToast) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Confirmation dialog with a "确定" button that calls positiveListener; back or a tap outside
     * closes it without calling it.
     */
    protected void showAlertDialog(String title, String msg, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("确定", positiveListener);
        builder.show();
    }
}
