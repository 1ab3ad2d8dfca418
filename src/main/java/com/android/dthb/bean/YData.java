package com.android.dthb.bean;

/**
 * A row head of a report table (the Y axis): its name, and a content text for the tables that show one.
 */
public class YData {

    private String yName;
    private String content;

    public String getyName() {
        return yName;
    }

    public void setyName(String yName) {
        this.yName = yName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
