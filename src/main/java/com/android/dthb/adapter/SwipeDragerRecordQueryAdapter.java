/*
 * Binds record-query rows that sit inside a swipeable SwipeLayout. Tapping a row opens a detail
 * activity chosen by INFO_TYPE. Swiping, which is allowed only when CAN_DEL is "1", reveals a
 * delete button. The button sends a stored-procedure request through PubCommonServiceImpl.loadData
 * with the handler and message code 1. On success the handler asks the owning RecordQueryActivity
 * to reload, closes every open swipe item and shows a toast after a short delay. The
 * SwipeItemMangerInterface methods all delegate to mItemManger, and convert registers each row
 * with it by layout position.
 */
package com.android.dthb.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.dtaq.ui.R;
import com.android.dthb.ui.EquipmentPatroDetailActivity;
import com.android.dthb.ui.OnlineDetailActivity;
import com.android.dthb.ui.PatrolDetailActivity;
import com.android.dthb.ui.RecordQueryActivity;
import com.android.dthb.ui.TempMonitorDetailActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录查询
 */
public class SwipeDragerRecordQueryAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> implements SwipeItemMangerInterface, SwipeAdapterInterface {
    /**
     * Typed as RecordQueryActivity rather than Context because the delete handler calls its
     * LoadData method. It also starts the detail activities and scopes the Glide image loads.
     */
    private RecordQueryActivity context;
    /**
     * Overwritten on every convert call, so it refers only to the most recently bound row.
     */
    private SwipeLayout swipeLayout;
    private List<Map<String, Object>> mapList;

    /**
     * Tracks which swipe items are open or closed.
     */
    public SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    /**
     * The row layout is fixed to swipe_drager. The data list is kept as mapList as well as being
     * handed to the base adapter.
     */
    public SwipeDragerRecordQueryAdapter(RecordQueryActivity context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.swipe_drager, data);

        mapList = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Each field falls back to "" when its key is missing. A value that is present must be a
        // String, or the cast throws.
        final String TASK_TYPE = item.get("TASK_TYPE") == null ? "" : (String) item.get("TASK_TYPE");
        String TASK_TYPE_NAME = item.get("TASK_TYPE_NAME") == null ? "" : (String) item.get("TASK_TYPE_NAME");
        String QDEPARTMENT_NAME = item.get("QDEPARTMENT_NAME") == null ? "" : (String) item.get("QDEPARTMENT_NAME");
        String UPLOAD_TIME = item.get("UPLOAD_TIME") == null ? "" : (String) item.get("UPLOAD_TIME");
        String OCLOSE_TIME = item.get("OCLOSE_TIME") == null ? "" : (String) item.get("OCLOSE_TIME");
        String TASK_DESC = item.get("TASK_DESC") == null ? "" : (String) item.get("TASK_DESC");
        String XJTYPE = item.get("XJTYPE") == null ? "" : (String) item.get("XJTYPE");
        String INFO_TYPE_NAME = item.get("INFO_TYPE_NAME") == null ? "" : (String) item.get("INFO_TYPE_NAME");
        String FILEPATH = item.get("FILEPATH") == null ? "" : (String) item.get("FILEPATH");

        ImageView iv_item = helper.getView(R.id.iv_item);
        // Loads a fixed base address joined with FILEPATH. The placeholder drawable shows while
        // the image loads or when loading fails.
        Glide.with(context)
                .load("https://images.example/" + FILEPATH)
                .placeholder(R.drawable.ic_defult)
                .into(iv_item);

        // Stored in a field because the same value is needed later for mItemManger.bind.
        layoutPosition = helper.getLayoutPosition();
        helper.setText(R.id.xjtype_text, XJTYPE)
                .setText(R.id.content_text, TASK_DESC)
                .setText(R.id.type_text, TASK_TYPE_NAME)
                .setText(R.id.department_text, QDEPARTMENT_NAME)
                .setText(R.id.info_type_text, INFO_TYPE_NAME);

        // Only the first row shows line1; line2 is visible on every row.
        if (layoutPosition == 0) {
            helper.setVisible(com.qmuiteam.qmui.R.id.line1, true)
                    .setVisible(R.id.line2, true);
        } else {
            helper.setVisible(com.qmuiteam.qmui.R.id.line1, false)
                    .setVisible(R.id.line2, true);
        }
        // TASK_TYPE "000" labels the time with 保存 and hides the close time. Any other type labels
        // it 上报 and shows the 时限 deadline.
        if ("000".equals(TASK_TYPE)) {
            helper.setText(R.id.time_text, "保存：" + UPLOAD_TIME)
                    .setText(R.id.closetime_text, "")
                    .setVisible(R.id.closetime_text, false);
        } else {
            helper.setText(R.id.time_text, "上报：" + UPLOAD_TIME)
                    .setText(R.id.closetime_text, "时限" + OCLOSE_TIME)
                    .setVisible(R.id.closetime_text, true);
        }

        final String CAN_DEL = item.get("CAN_DEL") == null ? "" : (String) item.get("CAN_DEL");
        //侧滑布局
        swipeLayout = helper.getView(R.id.swipe);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        //监听滑动布局
        swipeLayout.removeSwipeListener(trashSwipeListener);
        swipeLayout.addSwipeListener(trashSwipeListener);
        // Swiping, and with it the delete button, is enabled only when CAN_DEL is exactly "1".
        // Null or any other value disables it.
        if ("1".equals(CAN_DEL)) {
            swipeLayout.setSwipeEnabled(true);
        } else {
            swipeLayout.setSwipeEnabled(false);
        }
        //侧滑按钮
        Button delete = helper.getView(R.id.delete);

        // The target activity depends on INFO_TYPE. "100" opens EquipmentPatroDetailActivity,
        // "400" opens TempMonitorDetailActivity, "200", "300" and "500" open OnlineDetailActivity,
        // and "600" opens PatrolDetailActivity. Any other value does nothing. Every branch passes
        // ID as task_id and DANGER_ID as danger_id, each "" when missing.
        helper.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String INFO_TYPE = item.get("INFO_TYPE") == null ? "" : (String) item.get("INFO_TYPE");
                if ("100".equals(INFO_TYPE)) {
                    String Id = item.get("ID") == null ? "" : (String) item.get("ID");
                    String danger_id = item.get("DANGER_ID") == null ? "" : (String) item.get("DANGER_ID");
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    i.setClass(context, EquipmentPatroDetailActivity.class);
                    context.startActivity(i);
                } else if ("400".equals(INFO_TYPE)) {
                    String Id = item.get("ID") == null ? "" : (String) item.get("ID");
                    String danger_id = item.get("DANGER_ID") == null ? "" : (String) item.get("DANGER_ID");
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    i.setClass(context, TempMonitorDetailActivity.class);
                    context.startActivity(i);
                } else if ("500".equals(INFO_TYPE) ||
                        "300".equals(INFO_TYPE) ||
                        "200".equals(INFO_TYPE)) {
                    String Id = item.get("ID") == null ? "" : (String) item.get("ID");
                    String danger_id = item.get("DANGER_ID") == null ? "" : (String) item.get("DANGER_ID");
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    i.setClass(context, OnlineDetailActivity.class);
                    context.startActivity(i);
                } else if ("600".equals(INFO_TYPE)) {
                    String Id = item.get("ID") == null ? "" : (String) item.get("ID");
                    String danger_id = item.get("DANGER_ID") == null ? "" : (String) item.get("DANGER_ID");
                    Intent i = new Intent();
                    i.putExtra("task_id", Id);
                    i.putExtra("danger_id", danger_id);
                    i.setClass(context, PatrolDetailActivity.class);
                    context.startActivity(i);
                }
            }
        });

        // Read without the "" fallback, so a missing DANGER_ID reaches deleteData as null.
        final String danger_id = (String) item.get("DANGER_ID");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData(danger_id);
            }
        });
        // Registers this row's view with the item manager under its layout position. This lets the
        // index-based calls such as openItem and isOpen reach the right SwipeLayout.
        mItemManger.bind(helper.itemView, layoutPosition);

    }

    private int layoutPosition;

    /**
     * Plays a Tada shake on the trash view for 600 ms, starting 80 ms after a row finishes
     * opening.
     */
    private final SimpleSwipeListener trashSwipeListener = new SimpleSwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            YoYo.with(Techniques.Tada).duration(600).delay(80).playOn(layout.findViewById(R.id.trash));
        }
    };

    /**
     * Builds the request map: the danger id, the "proc" sqlType and the procedure key. The 1
     * passed to loadData is the what value that the handler checks before treating a message as
     * the delete result.
     */
    private void deleteData(String danger_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("QDANGER_ID", danger_id);
        map.put("sqlType", "proc");
        map.put("sqlKey", "DTHB_EQUIPMENT_PKS.DELETE_DANGER");
        PubCommonServiceImpl service = new PubCommonServiceImpl();
        service.loadData(map, handler, 1);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        //处理删除请求的结果
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 1) {
                PubData pdata = (PubData) msg.obj;
                // Only a non-null PubData with code "01" counts as success. Anything else shows
                // the failure toast and leaves the list unchanged.
                if (pdata == null || !"01".equals(pdata.getCode())) {
                    Toast.makeText(context, "网络异常，撤销失败!", Toast.LENGTH_SHORT).show();
                } else {
                    // Reloads the list first, then closes every open swipe item so no row is left
                    // showing its delete button. The success toast is posted 600 ms later on this
                    // same handler.
                    context.LoadData(true);
                    mItemManger.closeAllItems();
                    final Handler handler = this;
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "撤销成功", Toast.LENGTH_SHORT).show();
                        }
                    };
                    handler.postDelayed(r, 600);
                }

            }

        }
    };


    /**
     * Tells the swipe library which view id inside each row is the SwipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    /**
     * Bridges the swipe library's differently spelled callback to the RecyclerView adapter's
     * notifyDataSetChanged.
     */
    @Override
    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * This and the following interface methods forward unchanged to mItemManger, which holds the
     * open and closed state.
     */
    @Override
    public void openItem(int i) {
        mItemManger.openItem(i);
    }

    @Override
    public void closeItem(int i) {
        mItemManger.closeItem(i);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int i) {
        return mItemManger.isOpen(i);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        // Controls whether the item manager lets one row or several rows stay open at once.
        mItemManger.setMode(mode);
    }
}
