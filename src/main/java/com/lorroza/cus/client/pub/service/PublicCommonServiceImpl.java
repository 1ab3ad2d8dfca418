package com.lorroza.cus.client.pub.service;

/**
 * 登录前（如版本检测）使用的公共服务，协议与 PubCommonServiceImpl 相同。
 */
public class PublicCommonServiceImpl extends PubCommonServiceImpl {
}
