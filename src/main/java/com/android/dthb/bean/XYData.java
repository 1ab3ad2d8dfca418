package com.android.dthb.bean;

/**
 * A cell of a report table: the text it shows and, for a cell that opens the day table (flag set),
 * the point id, the date id and the unit's name.
 */
public class XYData {

    private String content;
    private String id;
    private String dateID;
    private String deptName;
    private boolean flag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateID() {
        return dateID;
    }

    public void setDateID(String dateID) {
        this.dateID = dateID;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
