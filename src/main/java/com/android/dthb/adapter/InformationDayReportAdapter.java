/*
 * Turns a list of row maps into list rows for one of eight daily-report sections, fixed by the
 * type code given to the constructor. getView inflates the section's row layout once per recycled
 * view and caches its child views in the matching HolderN. On every call it reads that row's map
 * keys, puts placeholders in for missing values, and fills the cached views. Only row 0 shows the
 * section title block. The adapter shares the caller's list and reads it on each call, so list
 * changes show after the usual data-set-changed notification.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import java.util.List;
import java.util.Map;

/**
 * Every row uses the same layout, chosen by the type field. This is why the default single view
 * type of BaseAdapter is enough for recycling.
 */
public class InformationDayReportAdapter extends BaseAdapter{

    /**
     * Row data held by reference, not copied. Each map is keyed by the column names that getView
     * reads for the current type.
     */
    private List<Map<String, Object>> mMapList;
    /**
     * Built from the constructor's context and used to inflate the per-type row layouts.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * These codes are matched against the type field in all three switches of getView. A value
     * outside 1 to 8 matches no case, so no layout is inflated.
     */
    private static final int RAIN_FALL = 1;// 降雨量
    private static final int ACID_WATER_LEVEL = 2;// 酸性水水位
    private static final int ACID_WATER_HANDLE = 3;// 酸性水处理
    private static final int ACID_WATER_TRANSPORT = 4;// 酸性水输送
    private static final int LIME_GIVE = 5;// 石灰供应量
    private static final int LIME_DANGER_PUT = 6;// 石灰应急投放
    private static final int OUT_PUT_WATER = 7;// 外排水
    private static final int RUN_ERROR = 8;// 运行异常
    /**
     * Arrow icons and colours are loaded once here and shared by every row, so getView does no
     * resource lookups per row.
     */
    private final Drawable mIc_up;
    private final Drawable mIc_down;
    /**
     * Colour ints resolved from resources. Green and red mark a falling or rising level change.
     * Black and gray mark group rows versus member rows in the name column.
     */
    private final int mGreen;
    private final int mRed;
    private final int mblack;
    private final int mgray;

    /**
     * Section code, one of the constants above. It is set only in the constructor, so an adapter
     * instance never switches layouts.
     */
    private int type;
    /**
     * Stores the list and section type, then loads the shared drawables and colours. The
     * suppression covers Resources.getDrawable(int) and getColor(int), which are deprecated
     * single-argument forms.
     */
    @SuppressWarnings({ "deprecation" })
    public InformationDayReportAdapter(Context context,
            List<Map<String, Object>> mapList, int type) {
        mMapList = mapList;
        mLayoutInflater = LayoutInflater.from(context);
        this.type = type;

        // Bounds must be set before use because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws a drawable only within the bounds it already has.
        mIc_up = context.getResources().getDrawable(R.drawable.up_ic);
        mIc_down = context.getResources().getDrawable(R.drawable.down_ic);
        mIc_up.setBounds(0, 0, mIc_up.getMinimumWidth(), mIc_up.getMinimumHeight());
        // Both icons get the up icon's minimum width and height, so the two arrows occupy the same
        // box beside the change text.
        mIc_down.setBounds(0, 0, mIc_up.getMinimumWidth(), mIc_up.getMinimumHeight());    
        
        //获取颜色
        mGreen = context.getResources().getColor(R.color.green_m);
        mRed = context.getResources().getColor(R.color.red_m);
        mblack = context.getResources().getColor(R.color.black);
        mgray = context.getResources().getColor(R.color.grey);
    }

    /**
     * A null or empty list both give 0 rows, so the list view never calls getView or getItem in
     * those cases.
     */
    @Override
    public int getCount() {

        if (mMapList != null && mMapList.size() != 0) {

            return mMapList.size();
        }
        return 0;
    }

    /**
     * Returns the row's map without a bounds or null check. It relies on callers passing positions
     * below getCount.
     */
    @Override
    public Object getItem(int position) {
        return mMapList.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Works in three passes over the same type switch: build or recover the holder, read and
     * default the map values, then write views and title visibility. Every view that one row
     * changes is set again on every call, because a recycled view still carries the previous row's
     * state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        // All eight holders are declared, but only the one matching type is filled or fetched. The
        // others stay unused or null.
        Holder1 holder1 = null;
        Holder2 holder2 = null;
        Holder3 holder3 = null;
        Holder4 holder4 = null;
        Holder5 holder5 = null;
        Holder6 holder6 = null;
        Holder7 holder7 = null;
        Holder8 holder8 = null;
        // Copy of position used for the header test. Row 0 is the only row that shows the section
        // title.
        int row =position;
        // A null convertView means the list has no recycled row. In that case a fresh layout is
        // inflated and its child views are looked up once.
        if (convertView == null) {

            holder1 = new Holder1();
            holder2 = new Holder2();
            holder3 = new Holder3();
            holder4 = new Holder4();
            holder5 = new Holder5();
            holder6 = new Holder6();
            holder7 = new Holder7();
            holder8 = new Holder8();

            // Each case inflates its section layout and caches the child views. The title, title
            // bar and bottom line ids appear in every layout, so header handling is the same for
            // all sections.
            switch (type) {// 决定加载哪一个布局
            case RAIN_FALL:
                // Inflating with a null parent means the layout root's own layout params are not
                // applied, and the list view assigns its defaults.
                convertView = mLayoutInflater.inflate(
                        R.layout.item_rainfall, null);
                holder1.tv_co_name = (TextView) convertView.findViewById(R.id.tv_co_name);
                holder1.tv_today_num = (TextView) convertView
                        .findViewById(R.id.tv_today_num);
                holder1.tv_month_num = (TextView) convertView
                        .findViewById(R.id.tv_month_num);
                holder1.tv_year_num = (TextView) convertView
                        .findViewById(R.id.tv_year_num);
                holder1.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
                holder1.ll_title =  (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder1.bottom_line =  convertView.findViewById(R.id.bottom_line);
                // The tag stores the holder so a recycled view can skip findViewById in the else
                // branch.
                convertView.setTag(holder1);
                break;
            case ACID_WATER_LEVEL:
                convertView = mLayoutInflater.inflate(
                        R.layout.item_acidwater_level, null);
                holder2.tv_co_name = (TextView) convertView.findViewById(R.id.tv_co_name);
                holder2.tv_base_num = (TextView) convertView.findViewById(R.id.tv_base_num);
                holder2.tv_yesterday_num = (TextView) convertView
                        .findViewById(R.id.tv_yesterday_num);
                holder2.tv_today_num = (TextView) convertView
                        .findViewById(R.id.tv_today_num);
                holder2.tv_change_num = (TextView) convertView
                        .findViewById(R.id.tv_change_num);
                holder2.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
                holder2.ll_title =  (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder2.bottom_line =  convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder2);
                break;
            case ACID_WATER_HANDLE:
                convertView = mLayoutInflater.inflate(
                        R.layout.item_acidwater_handle, null);

                holder3.tv_co_name = (TextView) convertView.findViewById(R.id.tv_co_name);
                holder3.tv_today_num = (TextView) convertView
                        .findViewById(R.id.tv_today_num);
                holder3.tv_month_num = (TextView) convertView
                        .findViewById(R.id.tv_month_num);
                holder3.tv_year_num = (TextView) convertView
                        .findViewById(R.id.tv_year_num);
                holder3.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
                holder3.ll_title =  (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder3.bottom_line =  convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder3);
                break;
            case ACID_WATER_TRANSPORT:
                convertView = mLayoutInflater.inflate(
                        R.layout.item_acidwater_transport, null);

                holder4.tv_co_name = (TextView) convertView.findViewById(R.id.tv_co_name);
                holder4.tv_today_num = (TextView) convertView
                        .findViewById(R.id.tv_today_num);
                holder4.tv_month_num = (TextView) convertView
                        .findViewById(R.id.tv_month_num);
                holder4.tv_year_num = (TextView) convertView
                        .findViewById(R.id.tv_year_num);
                holder4.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
                holder4.ll_title =  (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder4.bottom_line =  convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder4);
                break;
            case LIME_GIVE:
                convertView = mLayoutInflater.inflate(
                        R.layout.item_lime_give, null);
                holder5.tv_co_name = (TextView) convertView.findViewById(R.id.tv_co_name);
                holder5.tv_plan_num = (TextView) convertView
                        .findViewById(R.id.tv_plan_num);
                holder5.tv_true_num = (TextView) convertView
                        .findViewById(R.id.tv_true_num);
                holder5.tv_month_num = (TextView) convertView
                        .findViewById(R.id.tv_month_num);
                holder5.tv_year_num = (TextView) convertView
                        .findViewById(R.id.tv_year_num);
                holder5.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
                holder5.ll_title =  (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder5.bottom_line =  convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder5);
                break;
            case LIME_DANGER_PUT:
                convertView = mLayoutInflater.inflate(
                        R.layout.item_lime_danger_put, null);
                holder6.tv_co_name = (TextView) convertView.findViewById(R.id.tv_co_name);
                holder6.tv_today_num = (TextView) convertView
                        .findViewById(R.id.tv_today_num);
                holder6.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
                holder6.ll_title =  (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder6.bottom_line =  convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder6);
                break;
            case OUT_PUT_WATER:
                convertView = mLayoutInflater.inflate(
                        R.layout.item_out_put_water, null);
                holder7.tv_co_name = (TextView) convertView.findViewById(R.id.tv_co_name);
                holder7.tv_yesterday_num = (TextView) convertView
                        .findViewById(R.id.tv_yesterday_num);
                holder7.tv_today_num = (TextView) convertView
                        .findViewById(R.id.tv_today_num);
                holder7.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
                holder7.ll_title =  (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder7.bottom_line =  convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder7);
                break;
                
            case RUN_ERROR:
                convertView = mLayoutInflater.inflate(
                        R.layout.item_run_error, null);
                holder8.tv_co_name = (TextView) convertView.findViewById(R.id.tv_co_name);
                holder8.tv_error = (TextView) convertView
                        .findViewById(R.id.tv_error);
                holder8.tv_say = (TextView) convertView
                        .findViewById(R.id.tv_say);
                holder8.tv_title =  (TextView) convertView.findViewById(R.id.tv_title);
                holder8.ll_title =  (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder8.bottom_line =  convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder8);
                break;
            }
        } else {
            // The cast is sound because type never changes, so every recycled view was tagged with
            // this same holder class.
            switch (type) {// 取出对应的Holder
            case RAIN_FALL:
                holder1 = (Holder1) convertView.getTag();
                break;
            case ACID_WATER_LEVEL:
                holder2 = (Holder2) convertView.getTag();
                break;
            case ACID_WATER_HANDLE:
                holder3 = (Holder3) convertView.getTag();
                break;
            case ACID_WATER_TRANSPORT:
                holder4 = (Holder4) convertView.getTag();
                break;
            case LIME_GIVE:
                holder5 = (Holder5) convertView.getTag();
                break;
            case LIME_DANGER_PUT:
                holder6 = (Holder6) convertView.getTag();
                break;
            case OUT_PUT_WATER:
                holder7 = (Holder7) convertView.getTag();
                break;
            case RUN_ERROR:
                holder8 = (Holder8) convertView.getTag();
                break;
            }
        }
        
        
        //对其赋值
        switch (type) {
        // Rainfall row: station name plus day, month and year totals. Missing names show the
        // placeholder string and missing numbers show "0".
        case RAIN_FALL:
        	// The initial values are overwritten by both branches of each null check below. They
        	// act only as declarations.
        	String co_name = "无";
            String today_num = "0";
            String month_num = "0";
            String year_num = "0";

            // Names are cast to String, so a non-String value would throw ClassCastException. The
            // numeric keys go through String.valueOf and accept any object, for example a Double
            // 12.5 shows as "12.5".
            if (mMapList.get(position).get("MONITORING_NAME") == null) {
                co_name = "无";
            } else {
                co_name = (String) mMapList.get(position).get("MONITORING_NAME");
            }

            if (mMapList.get(position).get("QCUR_NUM") == null) {
                today_num = "0";
            } else {
                today_num = String.valueOf(mMapList.get(position)
                        .get("QCUR_NUM"));
            }
            if (mMapList.get(position).get("CURMONTH_NUM") == null) {
                month_num = "0";
            } else {
                month_num = String.valueOf(mMapList.get(position).get(
                        "CURMONTH_NUM"));
            }

            if (mMapList.get(position).get("CURYEAR_NUM") == null) {
                year_num = "0";
            } else {
                year_num = String.valueOf(mMapList.get(position).get(
                        "CURYEAR_NUM"));
            }
            // Prefixing "" only turns the value into a String; these values are already strings.
            holder1.tv_co_name.setText(co_name);
            holder1.tv_today_num.setText(""+today_num);
            holder1.tv_month_num.setText(""+month_num);
            holder1.tv_year_num.setText(""+year_num);
            
            // The title, title bar and bottom line show only above the first row, making them a
            // section header inside row 0.
            if (row == 0) {
                holder1.tv_title.setVisibility(View.VISIBLE);
                holder1.tv_title.setTextSize(17);
                holder1.tv_title.setText("降雨量(mm)");
                holder1.ll_title.setVisibility(View.VISIBLE);
                holder1.bottom_line.setVisibility(View.VISIBLE);
            } else {
                // Hidden again for every other row, because a recycled view that was once row 0
                // would otherwise keep showing the header.
                holder1.tv_title.setVisibility(View.GONE);
                holder1.ll_title.setVisibility(View.GONE);
                holder1.bottom_line.setVisibility(View.GONE);
            }
            break;
        // Reservoir level row: base level, yesterday's level, today's level and the day's change.
        // The change is also styled by its sign.
        case ACID_WATER_LEVEL:
            String obj_name2 = "无";
            String base_num2 = "0";
            String yesterday_num2 = "0";
            String today_num2 = "0";
            String change_num2 = "0";

            if (mMapList.get(position).get("MONITORING_NAME") == null) {
                obj_name2 = "无";
            } else {
                obj_name2 = (String) mMapList.get(position).get(
                        "MONITORING_NAME");
            }

            // The base-level column is filled from the YEAR_LEVEL key.
            if (mMapList.get(position).get("YEAR_LEVEL") == null) {
                base_num2 = "0";
            } else {
                base_num2 = String.valueOf(mMapList.get(position).get(
                        "YEAR_LEVEL"));
            }
            if (mMapList.get(position).get("YESTERDAY_LEVEL") == null) {
                yesterday_num2 = "0";
            } else {
                yesterday_num2 = String.valueOf(mMapList.get(position).get(
                        "YESTERDAY_LEVEL"));
            }

            if (mMapList.get(position).get("CUR_LEVEL") == null) {
                today_num2 = "0";
            } else {
                today_num2 = String.valueOf(mMapList.get(position).get(
                        "CUR_LEVEL"));
            }

            // DAY_DIFFERENCE drives both the text and the arrow below. A missing value becomes "0"
            // and takes the zero branch.
            if (mMapList.get(position).get("DAY_DIFFERENCE") == null) {
                change_num2 = "0";
            } else {
                change_num2 = String.valueOf(mMapList.get(position).get(
                        "DAY_DIFFERENCE"));
            }

            holder2.tv_co_name.setText(obj_name2);
            holder2.tv_base_num.setText(""+base_num2);
            holder2.tv_yesterday_num.setText(""+yesterday_num2);
            holder2.tv_today_num.setText(""+today_num2);
            // The change string is parsed as a double. A value such as "abc" throws
            // NumberFormatException. Example: "-0.35" parses to -0.35, takes this branch, shows
            // "0.35" with the down arrow in green.
            if(Double.valueOf(change_num2)<0.0){//负数
            	String changes = ""+change_num2;
            	// The minus sign is stripped because the down arrow already shows the direction.
            	// The else branch only runs if the text parsed as negative without containing a
            	// minus sign.
            	if(changes.contains("-")){
            		changes= changes.replace("-", "");
            		holder2.tv_change_num.setText(""+changes);
            	}else{
            		holder2.tv_change_num.setText(""+changes);
            	}
            	holder2.tv_change_num.setCompoundDrawables(mIc_down, null , null , null);
            	holder2.tv_change_num.setTextColor(mGreen);
            }else if(Double.valueOf(change_num2)==0.0){//零
            	holder2.tv_change_num.setText(""+change_num2);
            	holder2.tv_change_num.setCompoundDrawables(null, null , null , null);
            	holder2.tv_change_num.setTextColor(mblack);
            }else{//正数
            	// A positive change keeps its digits and gets the up arrow in red. Example: "1.2"
            	// shows "1.2" with an up icon.
            	holder2.tv_change_num.setText(""+change_num2);
            	holder2.tv_change_num.setCompoundDrawables(mIc_up, null , null , null);
            	holder2.tv_change_num.setTextColor(mRed);
            }
            
            
            // Same first-row header rule as the rainfall section, with this section's unit in the
            // title.
            if (row == 0) {
                holder2.tv_title.setVisibility(View.VISIBLE);
                holder2.tv_title.setTextSize(17);
                holder2.tv_title.setText("酸性水库水位(m)");
                holder2.ll_title.setVisibility(View.VISIBLE);
                holder2.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder2.tv_title.setVisibility(View.GONE);
                holder2.ll_title.setVisibility(View.GONE);
                holder2.bottom_line.setVisibility(View.GONE);
            }
            break;
        // Acid water treatment row: point name with day, month and year volumes. The name is
        // styled by whether the row is a group row.
        case ACID_WATER_HANDLE:
            String obj_name3 = "无";
            String today_num3 = "0";
            String month_num3 = "0";
            String year_num3 = "0";
            // QTYPE defaults to an empty string, which never equals "0", so rows without the key
            // get the normal gray style.
            String QTYPE = "";

            if (mMapList.get(position).get("QPOINT_NAME") == null) {
                obj_name3 = "无";
            } else {
                obj_name3 = (String) mMapList.get(position)
                        .get("QPOINT_NAME");
            }

            if (mMapList.get(position).get("CUR_DAY") == null) {
                today_num3 = "0";
            } else {
                today_num3 = String.valueOf(mMapList.get(position)
                        .get("CUR_DAY"));
            }
            if (mMapList.get(position).get("CUR_MONTH") == null) {
                month_num3 = "0";
            } else {
                month_num3 = String.valueOf(mMapList.get(position).get(
                        "CUR_MONTH"));
            }

            if (mMapList.get(position).get("CUR_YEAR") == null) {
                year_num3 = "0";
            } else {
                year_num3 = String.valueOf(mMapList.get(position).get(
                        "CUR_YEAR"));
            }
            // Any non-null QTYPE is turned into text, so an Integer 0 and the String "0" both
            // match the group test below.
            if (mMapList.get(position).get("QTYPE") == null) {
                QTYPE = "";
            } else {
                QTYPE = String.valueOf(mMapList.get(position).get(
                        "QTYPE"));//QTYPE 0 为分组加粗
            }
            // getPaint returns the TextView's own paint, so the fake-bold flag set here stays on
            // the view until the next row overwrites it.
            TextPaint tp = holder3.tv_co_name.getPaint();
            // Group rows (QTYPE "0") are black and bold. All other rows are gray and regular. Both
            // branches set both properties so recycled views never mix styles.
            if("0".equals(QTYPE)){
            	holder3.tv_co_name.setTextColor(mblack);
            	tp.setFakeBoldText(true);
            }else{
            	holder3.tv_co_name.setTextColor(mgray);
            	tp.setFakeBoldText(false);
            }
            holder3.tv_co_name.setText(obj_name3);
            holder3.tv_today_num.setText(today_num3);
            holder3.tv_month_num.setText(month_num3);
            holder3.tv_year_num.setText(year_num3);

            // Same first-row header rule, titled for the treatment volume.
            if (row == 0) {
                holder3.tv_title.setVisibility(View.VISIBLE);
                holder3.tv_title.setTextSize(17);
                holder3.tv_title.setText("酸性水处理量(m³)");
                holder3.ll_title.setVisibility(View.VISIBLE);
                holder3.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder3.tv_title.setVisibility(View.GONE);
                holder3.ll_title.setVisibility(View.GONE);
                holder3.bottom_line.setVisibility(View.GONE);
            }
            break;
        // Acid water transport row: same keys, null defaults and group styling as the treatment
        // section, with a different layout and title.
        case ACID_WATER_TRANSPORT:
            String obj_name4 = "无";
            String today_num4 = "0";
            String month_num4 = "0";
            String year_num4 = "0";
            String dept_type = "";

            if (mMapList.get(position).get("QPOINT_NAME") == null) {
                obj_name4 = "无";
            } else {
                obj_name4 = (String) mMapList.get(position)
                        .get("QPOINT_NAME");
            }

            if (mMapList.get(position).get("CUR_DAY") == null) {
                today_num4 = "0";
            } else {
                today_num4 = String.valueOf(mMapList.get(position)
                        .get("CUR_DAY"));
            }
            if (mMapList.get(position).get("CUR_MONTH") == null) {
                month_num4 = "0";
            } else {
                month_num4 = String.valueOf(mMapList.get(position).get(
                        "CUR_MONTH"));
            }

            if (mMapList.get(position).get("CUR_YEAR") == null) {
                year_num4 = "0";
            } else {
                year_num4 = String.valueOf(mMapList.get(position).get(
                        "CUR_YEAR"));
            }
            
            // This section also reads the group flag from QTYPE, even though the local variable is
            // named dept_type.
            if (mMapList.get(position).get("QTYPE") == null) {
                dept_type = "";
            } else {
                dept_type = String.valueOf(mMapList.get(position).get(
                		"QTYPE"));//QTYPE 0 为分组加粗
            }
            // The bold flag and colour are set on every call for the same recycling reason as in
            // the treatment section.
            TextPaint paint = holder4.tv_co_name.getPaint();
            if("0".equals(dept_type)){
            	holder4.tv_co_name.setTextColor(mblack);
            	paint.setFakeBoldText(true);
            }else{
            	holder4.tv_co_name.setTextColor(mgray);
            	paint.setFakeBoldText(false);
            }
            holder4.tv_co_name.setText(obj_name4);
            holder4.tv_today_num.setText(today_num4);
            holder4.tv_month_num.setText(month_num4);
            holder4.tv_year_num.setText(year_num4);

            // Same first-row header rule, titled for transport volume.
            if (row == 0) {
                holder4.tv_title.setVisibility(View.VISIBLE);
                holder4.tv_title.setTextSize(17);
                holder4.tv_title.setText("酸性水输送量(m³)");
                holder4.ll_title.setVisibility(View.VISIBLE);
                holder4.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder4.tv_title.setVisibility(View.GONE);
                holder4.ll_title.setVisibility(View.GONE);
                holder4.bottom_line.setVisibility(View.GONE);
            }
            break;
        // Lime supply row: point name with planned, actual, month and year amounts. The name is
        // styled by the group flag.
        case LIME_GIVE:
            String obj_name5 = "无";
            String plan_num5 = "0";
            String true_num5 = "0";
            String month_num5 = "0";
            String year_num5 = "0";
            String dept_types = "";

            if (mMapList.get(position).get("QPOINT_NAME") == null) {
                obj_name5 = "无";
            } else {
                obj_name5 = (String) mMapList.get(position).get("QPOINT_NAME");
            }

            if (mMapList.get(position).get("CUR_PLAN") == null) {
                plan_num5 = "0";
            } else {
                plan_num5 = String.valueOf(mMapList.get(position).get(
                        "CUR_PLAN"));
            }
            if (mMapList.get(position).get("CUR_ACTUAL") == null) {
                true_num5 = "0";
            } else {
                true_num5 = String.valueOf(mMapList.get(position).get(
                        "CUR_ACTUAL"));
            }

            if (mMapList.get(position).get("CUR_MONTH") == null) {
                month_num5 = "0";
            } else {
                month_num5 = String.valueOf(mMapList.get(position).get(
                        "CUR_MONTH"));
            }
            if (mMapList.get(position).get("CUR_YEAR") == null) {
                year_num5 = "0";
            } else {
                year_num5 = String.valueOf(mMapList.get(position).get(
                        "CUR_YEAR"));
            }
            // Unlike the two water sections, this one reads its group flag from DEPT_TYPE. An
            // absent key leaves the row in the non-group gray style.
            if (mMapList.get(position).get("DEPT_TYPE") == null) {
                dept_types = "";
            } else {
                dept_types = String.valueOf(mMapList.get(position).get(
                		"DEPT_TYPE"));//DEPT_TYPE 0 为分组加粗
            }
            // "0" means a bold black group row. Anything else, including the empty default, gives
            // regular gray.
            TextPaint paint1 = holder5.tv_co_name.getPaint();
            if("0".equals(dept_types)){
            	holder5.tv_co_name.setTextColor(mblack);
            	paint1.setFakeBoldText(true);
            }else{
            	holder5.tv_co_name.setTextColor(mgray);
            	paint1.setFakeBoldText(false);
            }
            
            holder5.tv_co_name.setText(obj_name5);
            holder5.tv_plan_num.setText(plan_num5);
            holder5.tv_true_num.setText(true_num5);
            holder5.tv_month_num.setText(month_num5);
            holder5.tv_year_num.setText(year_num5);

            // Same first-row header rule, titled for lime supply in tonnes.
            if (row == 0) {
                holder5.tv_title.setVisibility(View.VISIBLE);
                holder5.tv_title.setTextSize(17);
                holder5.tv_title.setText("石灰供应量(吨)");
                holder5.ll_title.setVisibility(View.VISIBLE);
                holder5.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder5.tv_title.setVisibility(View.GONE);
                holder5.ll_title.setVisibility(View.GONE);
                holder5.bottom_line.setVisibility(View.GONE);
            }
            break;
        // Emergency lime row: department name and one amount. There is no group styling, so the
        // name keeps the layout's default colour and weight.
        case LIME_DANGER_PUT:
            String DEPT_NAME = "无";
            String CUR_NUM = "0";

            if (mMapList.get(position).get("DEPT_NAME") == null) {
                DEPT_NAME = "无";
            } else {
                DEPT_NAME = (String) mMapList.get(position).get(
                        "DEPT_NAME");
            }

            // A missing CUR_NUM shows "0". Any other value is shown as its String.valueOf text.
            if (mMapList.get(position).get("CUR_NUM") == null) {
                CUR_NUM = "0";
            } else {
                CUR_NUM = String.valueOf(mMapList.get(position)
                        .get("CUR_NUM"));
            }
            holder6.tv_co_name.setText(DEPT_NAME);
            holder6.tv_today_num.setText(""+CUR_NUM);
            
            // Same first-row header rule for the emergency lime section.
            if (row == 0) {
                holder6.tv_title.setVisibility(View.VISIBLE);
                holder6.tv_title.setTextSize(17);
                holder6.tv_title.setText("石灰应急投放(吨)");
                holder6.ll_title.setVisibility(View.VISIBLE);
                holder6.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder6.tv_title.setVisibility(View.GONE);
                holder6.ll_title.setVisibility(View.GONE);
                holder6.bottom_line.setVisibility(View.GONE);
            }
            break;
        // Discharge water row: point name with yesterday's and today's pH.
        case OUT_PUT_WATER:
            String QPOINT_NAME = "无";
            // A missing pH reading shows the placeholder string rather than "0", so an absent
            // reading is told apart from a measured value.
            String QYESTERDAY_PH = "无";
            String QCUR_PH = "无";

            if (mMapList.get(position).get("QPOINT_NAME") == null) {
                QPOINT_NAME = "无";
            } else {
                QPOINT_NAME = (String) mMapList.get(position).get("QPOINT_NAME");
            }

            if (mMapList.get(position).get("QYESTERDAY_PH") == null) {
                QYESTERDAY_PH = "无";
            } else {
                QYESTERDAY_PH = String.valueOf(mMapList.get(position).get("QYESTERDAY_PH"));
            }
            if (mMapList.get(position).get("QCUR_PH") == null) {
                QCUR_PH = "无";
            } else {
                QCUR_PH = String.valueOf(mMapList.get(position).get("QCUR_PH"));
            }
            
            holder7.tv_co_name.setText(QPOINT_NAME);
            holder7.tv_yesterday_num.setText(QYESTERDAY_PH);
            holder7.tv_today_num.setText(QCUR_PH);
            // Same first-row header rule for the discharge pH section.
            if (row == 0) {
                holder7.tv_title.setVisibility(View.VISIBLE);
                holder7.tv_title.setTextSize(17);
                holder7.tv_title.setText("外排水质pH");
                holder7.ll_title.setVisibility(View.VISIBLE);
                holder7.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder7.tv_title.setVisibility(View.GONE);
                holder7.ll_title.setVisibility(View.GONE);
                holder7.bottom_line.setVisibility(View.GONE);
            }
            break;
        // Abnormal-operation row: the name, point and remark are taken straight from the map with
        // no null defaults. The values are cast to String, so they must be Strings or null.
        case RUN_ERROR:
        	// The name here comes from the lowercase "name" key, unlike the upper-case column keys
        	// used by the other sections.
        	holder8.tv_co_name.setText((String) mMapList.get(position).get("name"));
        	holder8.tv_error.setText((String) mMapList.get(position).get("QPOINT_NAME"));
        	holder8.tv_say.setText((String) mMapList.get(position).get("QREMARK"));
            // Same first-row header rule for the abnormal-operation section.
            if (row == 0) {
                holder8.tv_title.setVisibility(View.VISIBLE);
                holder8.tv_title.setTextSize(17);
                holder8.tv_title.setText("运行异常情况");
                holder8.ll_title.setVisibility(View.VISIBLE);
                holder8.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder8.tv_title.setVisibility(View.GONE);
                holder8.ll_title.setVisibility(View.GONE);
                holder8.bottom_line.setVisibility(View.GONE);
            }
            break;
        }
        // For a type outside the eight codes, convertView is returned as given, which is null when
        // no recycled view was supplied.
        return convertView;
    }

    /**
     * Cached views for a rainfall row. Title, title bar and bottom line form the header that only
     * row 0 shows.
     */
    class Holder1 {
    	TextView tv_title;
    	LinearLayout ll_title;
    	View bottom_line;
        TextView tv_co_name;
        TextView tv_today_num;
        TextView tv_month_num;
        TextView tv_year_num;
    }

    /**
     * Cached views for a reservoir level row. tv_change_num also holds the arrow drawable and the
     * sign colour.
     */
    class Holder2 {
    	TextView tv_title;
    	LinearLayout ll_title;
    	View bottom_line;
        TextView tv_co_name;
        TextView tv_base_num;
        TextView tv_yesterday_num;
        TextView tv_today_num;
        TextView tv_change_num;
    }

    /**
     * Cached views for a treatment row. Its name view's paint carries the group bold flag.
     */
    class Holder3 {
    	TextView tv_title;
    	LinearLayout ll_title;
    	View bottom_line;
        TextView tv_co_name;
        TextView tv_today_num;
        TextView tv_month_num;
        TextView tv_year_num;
    }

    /**
     * Cached views for a transport row. The fields are the same as Holder3 but are kept separate
     * so the tag cast matches the type.
     */
    class Holder4 {
    	TextView tv_title;
    	LinearLayout ll_title;
    	View bottom_line;
        TextView tv_co_name;
        TextView tv_today_num;
        TextView tv_month_num;
        TextView tv_year_num;
    }

    /**
     * Cached views for a lime supply row, with separate planned and actual amount views.
     */
    class Holder5 {
    	TextView tv_title;
    	LinearLayout ll_title;
    	View bottom_line;
        TextView tv_co_name;
        TextView tv_plan_num;
        TextView tv_true_num;
        TextView tv_month_num;
        TextView tv_year_num;
    }

    /**
     * Cached views for an emergency lime row: the header views plus the name and one amount.
     */
    class Holder6 {
    	TextView tv_title;
    	LinearLayout ll_title;
    	View bottom_line;
        TextView tv_co_name;
        TextView tv_today_num;
    }

    /**
     * Cached views for a discharge row holding the two pH readings.
     */
    class Holder7 {
    	TextView tv_title;
    	LinearLayout ll_title;
    	View bottom_line;
        TextView tv_co_name;
        TextView tv_yesterday_num;
        TextView tv_today_num;
    }
    
    /**
     * Cached views for an abnormal-operation row: name, point text in tv_error, and remark text in
     * tv_say.
     */
    class Holder8 {
    	TextView tv_title;
    	LinearLayout ll_title;
    	View bottom_line;
        TextView tv_co_name;
        TextView tv_error;
        TextView tv_say;
    }
}
