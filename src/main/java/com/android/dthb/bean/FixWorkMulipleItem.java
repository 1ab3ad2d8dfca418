package com.android.dthb.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A card of the rectification statistics: type 1 found/finished/overtime, type 2 the four handling
 * steps, type 3 the overtime figures; str1..str4 are the numbers in the card's cells.
 */
public class FixWorkMulipleItem implements MultiItemEntity {

    private String str1;
    private String str2;
    private String str3;
    private String str4;
    private int itemType;

    public FixWorkMulipleItem(String str1, String str2, String str3, int itemType) {
        this(str1, str2, str3, null, itemType);
    }

    public FixWorkMulipleItem(String str1, String str2, String str3, String str4, int itemType) {
        this.str1 = str1;
        this.str2 = str2;
        this.str3 = str3;
        this.str4 = str4;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getStr1() {
        return str1;
    }

    public String getStr2() {
        return str2;
    }

    public String getStr3() {
        return str3;
    }

    public String getStr4() {
        return str4;
    }
}
