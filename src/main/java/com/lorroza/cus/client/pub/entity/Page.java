package com.lorroza.cus.client.pub.entity;

import java.io.Serializable;

/**
 * 分页信息，数字以字符串传递。
 */
public class Page implements Serializable {
    private String currentPage;
    private String pageCount;

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }
}
