/*
 * Serializable holder of the text for one statistics-chart row: either a fault value and title, or
 * a dust item's title with current and whole value/title pairs and a dot image.
 * StaticsCommonAdapter reads the fault pair or the dust group depending on its mode. All fields
 * start null, and the color starts at 0, until they are set.
 */
package com.android.dtaq.ui.analysis;

import java.io.Serializable;

/**
 * 统计图实体通用类
 */

public class StaticsCommonBean implements Serializable{

    /**
     * Caption of a dust row; fault rows never read it.
     */
    private String dustItemTitle;
    private String faultValue;
    private String faultTitle;
    private String dustCurrnetValue;
    private String dustCurrnetTitle;

    private String dustWholeValue;
    private String dustWholeTitle;

    /**
     * Passed unchanged to ImageView.setImageResource by the adapter, so it holds a drawable
     * resource id rather than an ARGB color value.
     */
    private int dustColorInt;

    public String getDustItemTitle() {
        return dustItemTitle;
    }

    public void setDustItemTitle(String dustItemTitle) {
        this.dustItemTitle = dustItemTitle;
    }

    public String getFaultValue() {
        return faultValue;
    }

    public void setFaultValue(String faultValue) {
        this.faultValue = faultValue;
    }

    public String getFaultTitle() {
        return faultTitle;
    }

    public void setFaultTitle(String faultTitle) {
        this.faultTitle = faultTitle;
    }


    public String getDustCurrnetValue() {
        return dustCurrnetValue;
    }

    public void setDustCurrnetValue(String dustCurrnetValue) {
        this.dustCurrnetValue = dustCurrnetValue;
    }

    public String getDustCurrnetTitle() {
        return dustCurrnetTitle;
    }

    public void setDustCurrnetTitle(String dustCurrnetTitle) {
        this.dustCurrnetTitle = dustCurrnetTitle;
    }

    public String getDustWholeValue() {
        return dustWholeValue;
    }

    public void setDustWholeValue(String dustWholeValue) {
        this.dustWholeValue = dustWholeValue;
    }

    public String getDustWholeTitle() {
        return dustWholeTitle;
    }

    public void setDustWholeTitle(String dustWholeTitle) {
        this.dustWholeTitle = dustWholeTitle;
    }

    public int getDustColorInt() {
        return dustColorInt;
    }

    public void setDustColorInt(int dustColorInt) {
        this.dustColorInt = dustColorInt;
    }
}
