/*
 * Extends the PowerMenu item with a string value, set by SetValue and read by GetValue; it stays
 * null until set.
 */
package com.android.dthb.bean;

import com.skydoves.powermenu.PowerMenuItem;

public class MyPowerMenuItem extends PowerMenuItem {
    private String value;
    public MyPowerMenuItem(String title, boolean isSelected) {
        super(title, isSelected);
    }
    public void SetValue(String value) {
        this.value = value;
    }
    public String GetValue() {
        return this.value;
    }
}
