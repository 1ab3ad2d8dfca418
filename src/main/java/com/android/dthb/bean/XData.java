/*
 * Mutable holder of a tag, a name and an int id with no declared constructor. The strings start
 * null and id starts at 0 until set.
 */
package com.android.dthb.bean;

public class XData {

    private String tag;
    private String xName;
    private int id;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getxName() {
        return xName;
    }

    public void setxName(String xName) {
        this.xName = xName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
