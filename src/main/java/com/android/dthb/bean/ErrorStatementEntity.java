/*
 * Serializable holder for one error-statement row with co_name, error_num and handle_num kept as
 * strings, plus an id.
 */
package com.android.dthb.bean;

import java.io.Serializable;

public class ErrorStatementEntity implements Serializable {

    private String id;
    private String co_name;
    private String error_num;
    private String handle_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The constructor leaves id null; only setId fills it.
     */
    public ErrorStatementEntity(String co_name, String error_num, String handle_num) {
        this.co_name = co_name;
        this.error_num = error_num;
        this.handle_num = handle_num;
    }

    /**
     * Counts are strings, so nothing here parses or range-checks them.
     */
    public String getCo_name() {
        return co_name;
    }

    public void setCo_name(String co_name) {
        this.co_name = co_name;
    }

    public String getError_num() {
        return error_num;
    }

    public void setError_num(String error_num) {
        this.error_num = error_num;
    }

    public String getHandle_num() {
        return handle_num;
    }

    public void setHandle_num(String handle_num) {
        this.handle_num = handle_num;
    }
}
