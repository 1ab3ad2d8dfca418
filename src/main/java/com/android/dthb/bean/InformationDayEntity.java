/*
 * Row entity for a multi-type daily report list. The public type field selects one of eight item
 * kinds and is what getItemType returns; the string fields hold the figures shown for the row.
 * Every value is kept as a String with no parsing or checking. The constructor takes all fields at
 * once and marks all but type, coName and todayNum as nullable, so callers pass null for fields a
 * kind leaves empty.
 */
package com.android.dthb.bean;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class InformationDayEntity implements MultiItemEntity {

    /**
     * Item type values run from 1 to 8. A type of 0, or any other number, matches none of these
     * constants.
     */
    public static final int RAIN_FALL = 1;//降雨量
    public static final int ACID_WATER_LEVEL = 2;//酸廢水湯槽液位
    public static final int ACID_WATER_HANDLE = 3;//酸廢水處理量
    public static final int ACID_WATER_TRANSPORT = 4;//酸廢水運輸量
    public static final int LIME_GIVE = 5;//石灰使用量
    public static final int LIME_DANGER_PUT = 6;//石灰污泥
    public static final int OUT_PUT_WATER = 7;//放流水
    public static final int RUN_ERROR = 8;//系统异常

    /**
     * Public and writable, so assigning it after construction changes what getItemType reports to
     * the adapter.
     */
    public int type;

    private String coName;
    private String todayNum;
    /**
     * The field name is capitalized, but getMonthNum and setMonthNum read and write it like the
     * others.
     */
    private String MonthNum;
    private String yearNum;
    private String baseNum;

    private String yesterdayNum;
    private String changeNum;

    private String planNum;
    private String trueNum;

    private String yesterdayPH;
    private String todayPH;

    private String errorPlace;
    private String say;


    /**
     * Parameters go straight into the same-named fields with no defaults; a null argument stays
     * null in the field.
     */
    public InformationDayEntity(int type, String coName, String todayNum, @Nullable String monthNum, @Nullable String yearNum, @Nullable String baseNum, @Nullable String yesterdayNum, @Nullable String changeNum, @Nullable String planNum, @Nullable String trueNum, @Nullable String yesterdayPH, @Nullable String todayPH, @Nullable String errorPlace, @Nullable String say) {
        this.type = type;
        this.coName = coName;
        this.todayNum = todayNum;
        this.MonthNum = monthNum;
        this.yearNum = yearNum;
        this.baseNum = baseNum;
        this.yesterdayNum = yesterdayNum;
        this.changeNum = changeNum;
        this.planNum = planNum;
        this.trueNum = trueNum;
        this.yesterdayPH = yesterdayPH;
        this.todayPH = todayPH;
        this.errorPlace = errorPlace;
        this.say = say;
    }

    public String getCoName() {
        return coName;
    }

    public void setCoName(String coName) {
        this.coName = coName;
    }

    public String getTodayNum() {
        return todayNum;
    }

    public void setTodayNum(String todayNum) {
        this.todayNum = todayNum;
    }

    public String getMonthNum() {
        return MonthNum;
    }

    public void setMonthNum(String monthNum) {
        MonthNum = monthNum;
    }

    public String getYearNum() {
        return yearNum;
    }

    public void setYearNum(String yearNum) {
        this.yearNum = yearNum;
    }

    public String getBaseNum() {
        return baseNum;
    }

    public void setBaseNum(String baseNum) {
        this.baseNum = baseNum;
    }

    public String getYesterdayNum() {
        return yesterdayNum;
    }

    public void setYesterdayNum(String yesterdayNum) {
        this.yesterdayNum = yesterdayNum;
    }

    public String getChangeNum() {
        return changeNum;
    }

    public void setChangeNum(String changeNum) {
        this.changeNum = changeNum;
    }

    public String getPlanNum() {
        return planNum;
    }

    public void setPlanNum(String planNum) {
        this.planNum = planNum;
    }

    public String getTrueNum() {
        return trueNum;
    }

    public void setTrueNum(String trueNum) {
        this.trueNum = trueNum;
    }

    public String getYesterdayPH() {
        return yesterdayPH;
    }

    public void setYesterdayPH(String yesterdayPH) {
        this.yesterdayPH = yesterdayPH;
    }

    public String getTodayPH() {
        return todayPH;
    }

    public void setTodayPH(String todayPH) {
        this.todayPH = todayPH;
    }

    public String getErrorPlace() {
        return errorPlace;
    }

    public void setErrorPlace(String errorPlace) {
        this.errorPlace = errorPlace;
    }

    public String getSay() {
        return say;
    }

    public void setSay(String say) {
        this.say = say;
    }

    @Override
    public int getItemType() {
        // Returns type unchanged: the number passed to the constructor or last assigned to the
        // public field.
        return type;
    }
}
