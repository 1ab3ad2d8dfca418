package com.lorroza.cus.client.pub.ui;

/**
 * 统计页的查询条件同步事件 (EventBus)：父页面选定时间段和部门后发给各个统计子页面。
 */
public class DataSynEvent {

    /** 时间类型：W 周, M 月, Y 年 */
    private String time_type;
    /** 所选周/月/年的 ID */
    private String date_id;
    private String start_time;
    private String end_time;
    private String dept_id;
    private String dept_type;

    public DataSynEvent(String time_type, String date_id, String start_time, String end_time,
                        String dept_id, String dept_type) {
        this.time_type = time_type;
        this.date_id = date_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.dept_id = dept_id;
        this.dept_type = dept_type;
    }

    public String getTime_type() {
        return time_type;
    }

    public String getDate_id() {
        return date_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDept_id() {
        return dept_id;
    }

    public String getDept_type() {
        return dept_type;
    }
}
