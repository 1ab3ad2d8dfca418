package com.android.dthb.ui.yh;

import com.android.dthb.ui.MessageInfoActivity;

/**
 * 公告详情 for the safety notices of MessageListActivity_YH. The list passes the same extras and
 * reads the same result as the environmental notices list, and both lists keep their notices in
 * one store, so the screen is MessageInfoActivity itself under the name the hidden-danger list
 * starts.
 */
public class MessageInfoActivity_YH extends MessageInfoActivity {
}
