/*
 * Data item for a multi-type list adapter. It holds two check strings plus an item type (the
 * month, week or day constant), which getItemType returns to pick the row layout.
 */
package com.android.dthb.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class EquipmentData implements MultiItemEntity, Serializable {


    public static final int TYPE_MONTH = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_DAY = 2;

    private String isCheck;
    private String noCheck;

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getNoCheck() {
        return noCheck;
    }

    public void setNoCheck(String noCheck) {
        this.noCheck = noCheck;
    }

    /**
     * Only the constructor sets this; with no setter, an item keeps the type it was built with.
     */
    private int type;

    public EquipmentData(String isCheck,String noCheck, int type) {
        this.isCheck  = isCheck;
        this.noCheck = noCheck;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
