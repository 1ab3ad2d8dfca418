/*
 * Connects a ThreeSimulDetailActivity to the views of its layout. bind looks up each required view
 * id in source through the finder, casts the view to the type of the matching target field and
 * stores it there. The exit button and the header title also get a debounced click listener that
 * forwards to target.onViewClicked. unbind sets the same seventeen fields back to null, so after
 * it runs the activity no longer reaches those views through its fields.
 */
package com.android.dtaq.ui.threesimul.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.dtaq.ui.R;

/**
 * ThreeSimulDetailActivity的视图绑定
 */
public class ThreeSimulDetailActivity$$ViewBinder<T extends ThreeSimulDetailActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * The finder decides where lookups happen: source is the object searched for views (for an
     * activity bound with ButterKnife.bind(this), the activity itself), and target receives the
     * results. Each description string names the field and, for clickable views, the method too;
     * the library puts it in the error it raises when that id is not in the layout.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each setOnClickListener call must come right
        // after the find for its own view, before view is reassigned to the next id.
        View view;
        view = finder.findRequiredView(source, R.id.ibtn_common_head_exit,
                "field 'ibtnCommonHeadExit' and method 'onViewClicked'");
        target.ibtnCommonHeadExit = finder.castView(view, R.id.ibtn_common_head_exit,
                "field 'ibtnCommonHeadExit'");
        // The debouncing listener ignores a click that arrives before the main thread has run
        // again after the previous one. A quick double tap on the exit button therefore calls
        // onViewClicked once instead of finishing twice.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                // p0 is the clicked view itself, and onViewClicked reads its id to decide what to
                // do.
                target.onViewClicked(p0);
            }

        });
        // The title is wired to the same handler method as the exit button, so onViewClicked must
        // switch on the view id to tell the two apart.
        view = finder.findRequiredView(source, R.id.tv_common_head_title,
                "field 'tvCommonHeadTitle' and method 'onViewClicked'");
        target.tvCommonHeadTitle = finder.castView(view, R.id.tv_common_head_title,
                "field 'tvCommonHeadTitle'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }

        });
        // From here on the views are only bound, with no listener, which is why their description
        // strings leave out the method part.
        view = finder.findRequiredView(source, R.id.tv_func_three_simu_content_title,
                "field 'tvFuncThreeSimuContentTitle'");
        target.tvFuncThreeSimuContentTitle = finder.castView(view, R.id.tv_func_three_simu_content_title,
                "field 'tvFuncThreeSimuContentTitle'");
        view = finder.findRequiredView(source, R.id.tv_func_three_simu_content_js_unit,
                "field 'tvFuncThreeSimuContentJsUnit'");
        target.tvFuncThreeSimuContentJsUnit = finder.castView(view, R.id.tv_func_three_simu_content_js_unit,
                "field 'tvFuncThreeSimuContentJsUnit'");
        view = finder.findRequiredView(source, R.id.tv_func_three_simu_content_sg_unit,
                "field 'tvFuncThreeSimuContentSgUnit'");
        target.tvFuncThreeSimuContentSgUnit = finder.castView(view, R.id.tv_func_three_simu_content_sg_unit,
                "field 'tvFuncThreeSimuContentSgUnit'");
        view = finder.findRequiredView(source, R.id.tv_func_three_simu_time_begin,
                "field 'tvFuncThreeSimuTimeBegin'");
        target.tvFuncThreeSimuTimeBegin = finder.castView(view, R.id.tv_func_three_simu_time_begin,
                "field 'tvFuncThreeSimuTimeBegin'");
        view = finder.findRequiredView(source, R.id.tv_func_three_simu_time_end,
                "field 'tvFuncThreeSimuTimeEnd'");
        target.tvFuncThreeSimuTimeEnd = finder.castView(view, R.id.tv_func_three_simu_time_end,
                "field 'tvFuncThreeSimuTimeEnd'");
        view = finder.findRequiredView(source, R.id.tv_func_three_simu_evaluate,
                "field 'tvFuncThreeSimuEvaluate'");
        target.tvFuncThreeSimuEvaluate = finder.castView(view, R.id.tv_func_three_simu_evaluate,
                "field 'tvFuncThreeSimuEvaluate'");
        view = finder.findRequiredView(source, R.id.tv_func_three_simu_check,
                "field 'tvFuncThreeSimuCheck'");
        target.tvFuncThreeSimuCheck = finder.castView(view, R.id.tv_func_three_simu_check,
                "field 'tvFuncThreeSimuCheck'");
        view = finder.findRequiredView(source, R.id.tv_func_three_simu_accept,
                "field 'tvFuncThreeSimuAccept'");
        target.tvFuncThreeSimuAccept = finder.castView(view, R.id.tv_func_three_simu_accept,
                "field 'tvFuncThreeSimuAccept'");
        view = finder.findRequiredView(source, R.id.tv_func_three_simu_remark,
                "field 'tvFuncThreeSimuRemark'");
        target.tvFuncThreeSimuRemark = finder.castView(view, R.id.tv_func_three_simu_remark,
                "field 'tvFuncThreeSimuRemark'");
        // The first list's layout id ends in 1 while its field has no suffix. The id and field
        // must stay paired exactly as written here and in the activity's @Bind annotation.
        view = finder.findRequiredView(source, R.id.rcv_func_three_simu_plugin_list1,
                "field 'rcvFuncThreeSimuPluginList'");
        target.rcvFuncThreeSimuPluginList = finder.castView(view, R.id.rcv_func_three_simu_plugin_list1,
                "field 'rcvFuncThreeSimuPluginList'");
        view = finder.findRequiredView(source, R.id.rcv_func_three_simu_plugin_list2,
                "field 'rcvFuncThreeSimuPluginList2'");
        target.rcvFuncThreeSimuPluginList2 = finder.castView(view, R.id.rcv_func_three_simu_plugin_list2,
                "field 'rcvFuncThreeSimuPluginList2'");
        view = finder.findRequiredView(source, R.id.rcv_func_three_simu_plugin_list3,
                "field 'rcvFuncThreeSimuPluginList3'");
        target.rcvFuncThreeSimuPluginList3 = finder.castView(view, R.id.rcv_func_three_simu_plugin_list3,
                "field 'rcvFuncThreeSimuPluginList3'");
        // textView, textView1 and textView2 hold the work-item names that the activity fills for
        // FLAG 1, 2 and 3.
        view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
        target.textView = finder.castView(view, R.id.textView, "field 'textView'");
        view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
        target.textView1 = finder.castView(view, R.id.textView1, "field 'textView1'");
        view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
        target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    }

    /**
     * Clears exactly the fields that bind set. Any field added to bind needs a matching line here,
     * or the activity keeps a reference to that view after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.ibtnCommonHeadExit = null;
        target.tvCommonHeadTitle = null;
        target.tvFuncThreeSimuContentTitle = null;
        target.tvFuncThreeSimuContentJsUnit = null;
        target.tvFuncThreeSimuContentSgUnit = null;
        target.tvFuncThreeSimuTimeBegin = null;
        target.tvFuncThreeSimuTimeEnd = null;
        target.tvFuncThreeSimuEvaluate = null;
        target.tvFuncThreeSimuCheck = null;
        target.tvFuncThreeSimuAccept = null;
        target.tvFuncThreeSimuRemark = null;
        target.rcvFuncThreeSimuPluginList = null;
        target.rcvFuncThreeSimuPluginList2 = null;
        target.rcvFuncThreeSimuPluginList3 = null;
        target.textView = null;
        target.textView1 = null;
        target.textView2 = null;
    }
}
