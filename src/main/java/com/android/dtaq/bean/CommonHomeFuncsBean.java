/*
 * Holds the text for one home-page item: an item heading plus two title/value pairs, one current
 * and one goal. All five fields are plain strings with getters and setters; nothing is validated
 * or derived, so each field stays null until it is set.
 */
package com.android.dtaq.bean;

import java.io.Serializable;

/**
 * 首页Bean
 */

public class CommonHomeFuncsBean implements Serializable {
    private String itemTitle;
    private String currnetTitle;
    /**
     * Paired with currnetTitle and kept as a string, so no numeric parsing or formatting happens
     * in this class.
     */
    private String currnetValue;
    private String goalTitle;
    private String goalValue;

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getCurrnetTitle() {
        return currnetTitle;
    }

    public void setCurrnetTitle(String currnetTitle) {
        this.currnetTitle = currnetTitle;
    }

    public String getCurrnetValue() {
        return currnetValue;
    }

    public void setCurrnetValue(String currnetValue) {
        this.currnetValue = currnetValue;
    }

    public String getGoalTitle() {
        return goalTitle;
    }

    public void setGoalTitle(String goalTitle) {
        this.goalTitle = goalTitle;
    }

    public String getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(String goalValue) {
        this.goalValue = goalValue;
    }
}
