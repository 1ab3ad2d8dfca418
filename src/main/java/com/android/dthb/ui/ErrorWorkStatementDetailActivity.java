/*
 * Shows a fixed detail screen for one radiation-source anomaly as a vertical list. initView binds
 * the title, the back button and the RecyclerView, and creates the adapter over mEntityList.
 * initData then turns the relative image paths into full URLs and fills that same list with
 * hard-coded rows. initData uses the adapter made in initView, so it must run after it. The back
 * button finishes the activity.
 */
package com.android.dthb.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dtaq.ui.R;
import com.android.dthb.adapter.ErrorWorkStatenmentDetailAdapter;
import com.android.dthb.base.CommonActivity;
import com.android.dthb.bean.ErrorWorkStatementDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class ErrorWorkStatementDetailActivity extends CommonActivity implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	private ErrorWorkStatenmentDetailAdapter mAdapter;
	/**
	 * Shared with the adapter from the moment it is built; getData appends to this very list and
	 * returns it, so the adapter and this field hold the same object.
	 */
	private List<ErrorWorkStatementDetailEntity> mEntityList= new ArrayList<>();
	private TextView title_text;
	private Button btn_back;
	/**
	 * Full image URLs, built in initData by prefixing each entry of image; the type-2 row keeps a
	 * reference to this list.
	 */
	private ArrayList<String> imageList = new ArrayList<>();
    private String image[]={
            "images/attachment/2017/8/17/b0ada169-297f-4a4a-9f80-929aca9e1839.png",
            "images/attachment/2017/8/17/177abc4b-d0eb-4692-b858-52204a3cf639.png"
    };

	@Override
	protected int getLayoutId() {
		return R.layout.activity_error_work_statement_detail;
	}

	@Override
	protected void initView() {
		mRecyclerView = (RecyclerView) bindViewId(R.id.recyclerview);
		title_text = (TextView) bindViewId(R.id.title_text);
		title_text.setText("放射源异常详情");
		btn_back = (Button) bindViewId(R.id.btn_back);
		btn_back.setOnClickListener(this);
		initRecyclerView();
	}

	@Override
	protected void initData() {
        // Each call appends again, so running initData twice would duplicate both the URLs and the
        // rows.
        for (int i = 0; i < image.length; i++) {
            imageList.add("https://attachments.example/" + image[i]);
        }
		mAdapter.setNewData(getData());
	}

	@Override
	protected void clearData() {

	}

	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter = new ErrorWorkStatenmentDetailAdapter(this, mEntityList);
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Each row ends with a type code: 1 for label/value pairs, 2 for the message with its images
	 * and date, and 3 for time, person, department and content entries. The order they are added
	 * is the list order.
	 */
	private List<ErrorWorkStatementDetailEntity> getData() {

		mEntityList.add(new ErrorWorkStatementDetailEntity("事项名称", "待验证", 1));
		mEntityList.add(new ErrorWorkStatementDetailEntity("所属单位", "大山厂", 1));
		mEntityList.add(new ErrorWorkStatementDetailEntity("异常位置", "放射源放置位置", 1));
		mEntityList.add(new ErrorWorkStatementDetailEntity("放射源名称", "待CS137验证", 1));
		mEntityList.add(new ErrorWorkStatementDetailEntity("巡检过程中发现PH异常,请相关人员及时根据异常信息进行处理！！！", imageList, "2017-09-20", 2));
		mEntityList.add(new ErrorWorkStatementDetailEntity("08-20 10:20", "李华", "部门：南山选矿厂", "指派内容：检测放射源情况", 3));
		mEntityList.add(new ErrorWorkStatementDetailEntity("08-20 10:46", "王芳", "部门：环保科", "处理反馈：放射源正常", 3));
		mEntityList.add(new ErrorWorkStatementDetailEntity("08-20 11:35", "赵强", "部门：环保科", "指派内容：放射源异常", 3));
		return mEntityList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
}
