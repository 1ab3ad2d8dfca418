/*
 * Plain holder pairing a name with two counts, radioSource_num and unusual_num; the constructor
 * sets all three together and setters can change each one.
 */
package com.android.dthb.bean;

public class RadiosourceBeanData {

    private String name;
    /**
     * The counts are primitive ints, so unlike the name they can never be null.
     */
    private int radioSource_num;
    private int unusual_num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRadioSource_num() {
        return radioSource_num;
    }

    public void setRadioSource_num(int radioSource_num) {
        this.radioSource_num = radioSource_num;
    }

    public int getUnusual_num() {
        return unusual_num;
    }

    public void setUnusual_num(int unusual_num) {
        this.unusual_num = unusual_num;
    }

    public RadiosourceBeanData(String name, int radioSource_num, int unusual_num) {
        this.name = name;
        this.radioSource_num = radioSource_num;
        this.unusual_num = unusual_num;
    }
}
