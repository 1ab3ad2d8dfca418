/*
 * Models a paged list response: a code string, a page string and a data object whose LIST holds
 * one LISTBean per row. Each row carries its own ROWNUMINDEX, TOTALPAGE and TOTALCOUNT ints, so
 * the paging totals are read from the rows rather than from the top level. All members are plain
 * getters and setters with no checks, so a field that is never set stays null, or 0 for the ints.
 */
package com.android.dtaq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通用Adapter数据Bean
 */

public class CommonListBean implements Serializable {

    private String code;
    /**
     * Wraps the row list and is null until set, so a caller must check both getData() and
     * getLIST() before it reaches any row.
     */
    private DataBean data;
    private String page;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public static class DataBean {
        /**
         * The row list may be null or empty; this class handles neither case.
         */
        private List<LISTBean> LIST;

        public List<LISTBean> getLIST() {
            return LIST;
        }

        public void setLIST(List<LISTBean> LIST) {
            this.LIST = LIST;
        }

        public static class LISTBean {

            /**
             * FJ_FLAG is an int, so a value that is never set reads as 0 rather than null.
             */
            private int FJ_FLAG;
            private String JC_ZT;
            private String JSSJ;
            private String ID;
            private String KSSJ;
            private String XQ_SM;
            /**
             * These ints default to 0, so a row built without them reports zero pages and a zero
             * total count.
             */
            private int ROWNUMINDEX;
            private int TOTALPAGE;
            private int TOTALCOUNT;

            public int getFJ_FLAG() {
                return FJ_FLAG;
            }

            public void setFJ_FLAG(int FJ_FLAG) {
                this.FJ_FLAG = FJ_FLAG;
            }

            public String getJC_ZT() {
                return JC_ZT;
            }

            public void setJC_ZT(String JC_ZT) {
                this.JC_ZT = JC_ZT;
            }

            public String getJSSJ() {
                return JSSJ;
            }

            public void setJSSJ(String JSSJ) {
                this.JSSJ = JSSJ;
            }

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getKSSJ() {
                return KSSJ;
            }

            public void setKSSJ(String KSSJ) {
                this.KSSJ = KSSJ;
            }

            public String getXQ_SM() {
                return XQ_SM;
            }

            public void setXQ_SM(String XQ_SM) {
                this.XQ_SM = XQ_SM;
            }

            public int getROWNUMINDEX() {
                return ROWNUMINDEX;
            }

            public void setROWNUMINDEX(int ROWNUMINDEX) {
                this.ROWNUMINDEX = ROWNUMINDEX;
            }

            public int getTOTALPAGE() {
                return TOTALPAGE;
            }

            public void setTOTALPAGE(int TOTALPAGE) {
                this.TOTALPAGE = TOTALPAGE;
            }

            public int getTOTALCOUNT() {
                return TOTALCOUNT;
            }

            public void setTOTALCOUNT(int TOTALCOUNT) {
                this.TOTALCOUNT = TOTALCOUNT;
            }
        }
    }
}
