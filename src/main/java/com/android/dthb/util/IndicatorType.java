package com.android.dthb.util;

/**
 * Indicator drawing styles; each constant's comment describes its look.
 */
public enum IndicatorType {
    BOTTOM_LINE_TYPE,         //底部线型
    WRAPE_SHAPE_TYPE,         //包覆型,圆角
    TOP_BOTTOM_TEXT,          //顶部-底部文字描述
    WRAP_SHAPE_WITH_BADGEVIEW,//包覆型，有小圆点
    BOTTOM_LINE_TYPE_WITH_BADGEVIEW,//底部线型，有小圆点
}
