package com.lorroza.cus.client.pub.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 列表应答：data 为行的列表。
 */
public class PubDataList implements Serializable {
    private String code;
    private String msg;
    private List<Map<String, Object>> data;
    private Page page;
    private Map sendMap;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setSendMap(Map sendMap) {
        this.sendMap = sendMap;
    }
}
