/*
 * Describes one menu button: a btnTitle, an actName string and an image held both as an int
 * imgSource and as an imgHttpSourse string, with nothing here deciding which one is used. It is a
 * plain bean, so imgSource defaults to 0 and the strings to null.
 */
package com.android.dtaq.bean;

public class CommonMenuBtnBean {
    private String imgHttpSourse;
    private String actName;
    private String btnTitle;
    private int imgSource;

    public String getImgHttpSourse() {
        return imgHttpSourse;
    }

    public void setImgHttpSourse(String imgHttpSourse) {
        this.imgHttpSourse = imgHttpSourse;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public int getImgSource() {
        return imgSource;
    }

    public void setImgSource(int imgSource) {
        this.imgSource = imgSource;
    }
}
