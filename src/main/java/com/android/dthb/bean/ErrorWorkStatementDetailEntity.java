/*
 * Holds one row for a list that picks each row's layout through getItemType, as MultiItemEntity
 * adapters do. Each constructor fills only the fields of its own row type and leaves the rest
 * null, so a reader must check getItemType before using a getter. The type number is passed in by
 * the caller and is not derived from which constructor ran.
 */
package com.android.dthb.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A row of the abnormal-work detail: type 1 a label and its value, type 2 the problem text with its
 * photos and date, type 3 an assignment entry (time, person, department, content).
 */
public class ErrorWorkStatementDetailEntity implements MultiItemEntity {

    private String leftStr;
    private String rightStr;
    private String problemStr;
    private List<String> imageList;
    private String date;
    private String peopleName;
    private String departmentName;
    private String eventName;
    private int itemType;

    public ErrorWorkStatementDetailEntity(String leftStr, String rightStr, int itemType) {
        this.leftStr = leftStr;
        this.rightStr = rightStr;
        this.itemType = itemType;
    }

    /**
     * date is shared: this constructor and the five-argument one both set it, one for the problem
     * row and one for the assignment row.
     */
    public ErrorWorkStatementDetailEntity(String problemStr, List<String> imageList, String date, int itemType) {
        this.problemStr = problemStr;
        this.imageList = imageList;
        this.date = date;
        this.itemType = itemType;
    }

    public ErrorWorkStatementDetailEntity(String date, String peopleName, String departmentName, String eventName, int itemType) {
        this.date = date;
        this.peopleName = peopleName;
        this.departmentName = departmentName;
        this.eventName = eventName;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLeftStr() {
        return leftStr;
    }

    public String getRightStr() {
        return rightStr;
    }

    public String getProblemStr() {
        return problemStr;
    }

    /**
     * Returns the caller's list itself, so later changes made to that list show up in this row.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public String getDate() {
        return date;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEventName() {
        return eventName;
    }
}
