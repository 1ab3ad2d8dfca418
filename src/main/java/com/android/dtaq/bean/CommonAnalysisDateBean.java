/*
 * Plain holder of three strings; nothing parses or checks them, so the percentage or count keeps
 * exactly the text, units included, that the caller stored.
 */
package com.android.dtaq.bean;

/**
 * 统计分析列表的一项：标题、百分比（或数量）和日期
 */
public class CommonAnalysisDateBean {
    private String title;
    private String analysisPersent;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnalysisPersent() {
        return analysisPersent;
    }

    public void setAnalysisPersent(String analysisPersent) {
        this.analysisPersent = analysisPersent;
    }

    public String getDate() {
        return date;
    }
}
