/*
 * Asks whether a URL answers HTTP 200 within 10-second connect and read timeouts. It returns "00"
 * for 200, and "01" for any other status or any exception thrown while connecting.
 */
package com.lorroza.cus.client.pub.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络检查。
 */
public class NetworkTool {

    /**
     * 地址是否可用：能连上并返回 200 为 "00"，否则 "01"。
     */
    public static String isUserable_URL(String urlStr) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? "00" : "01";
        } catch (Exception e) {
            e.printStackTrace();
            return "01";
        } finally {
            // The connection is released after every outcome, including the returns from both the
            // try and the catch.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
