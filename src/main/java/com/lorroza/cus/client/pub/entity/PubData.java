package com.lorroza.cus.client.pub.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务端应答：code "00" 为成功，data 为返回的数据。
 */
public class PubData implements Serializable {
    private String code;
    private String msg;
    private String sessionId;
    private Map<String, Object> data = new HashMap<String, Object>();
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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /** 记下这次请求的参数，界面据此区分应答。 */
    public void setSendMap(Map sendMap) {
        this.sendMap = sendMap;
    }
}
