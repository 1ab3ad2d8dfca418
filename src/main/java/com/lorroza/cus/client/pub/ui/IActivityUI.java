package com.lorroza.cus.client.pub.ui;

/**
 * 会话失效（code "-1"）时由服务层回调，让界面重新登录。
 */
public interface IActivityUI {
    void reLogin();
}
