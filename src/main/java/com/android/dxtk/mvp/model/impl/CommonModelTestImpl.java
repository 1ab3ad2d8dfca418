/*
 * Returns hard-coded in-memory data in place of service calls, so screens can run against fixed
 * PubData and PubDataList results. loadData picks a sample payload by the map's TEST_CODE entry.
 * loadDataList and getAttrList return fixed rows, and updateData ignores its input. Each loadData
 * payload is a map holding TOTALCOUNT and a LIST of row maps, in some cases with header fields
 * beside them.
 */
package com.android.dxtk.mvp.model.impl;

import com.android.dxtk.mvp.model.CommonModel;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonModelTestImpl implements CommonModel {

    // 加载数据
    @Override
    public PubData loadData(Map<String, Object> map) {
        // 模拟测试
        PubData data = new PubData();
        // These three fields are set the same way whatever the map holds, so a caller gets code
        // "00" even when no TEST_CODE branch fills in data.
        data.setCode("00");
        data.setPage(null);
        data.setSessionId("");

        // map must not be null, because get is called on it directly. TEST_CODE is compared
        // through toString, so any object whose string form is "simu_fc" matches. The branches are
        // separate ifs, but a single value matches at most one of them. With no match, setData is
        // never called.
        if (map.get("TEST_CODE") != null && "simu_fc".equals(map.get("TEST_CODE").toString())) {
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("FC", "内容1");
            mapItem.put("SC", "部门1");
            mapItem.put("TC", "2013-09-2 15:30");
            mapItem.put("FOC", "已完成");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("FC", "内容2");
            mapItem.put("SC", "部门2");
            mapItem.put("TC", "2014-09-2 15:30");
            mapItem.put("FOC", "已完成");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("FC", "内容3");
            mapItem.put("SC", "部门3");
            mapItem.put("TC", "2015-09-2 15:30");
            mapItem.put("FOC", "已完成");
            dataList.add(mapItem);

            Map<String, Object> mapOut = new HashMap<String, Object>();
            mapOut.put("TOTALCOUNT", 3);
            mapOut.put("LIST", dataList);

            data.setData(mapOut);
        }

        // Mixes header fields and a list in one map: PLAN_TITLE, PLAN_PERSON, PLAN_TIME and
        // PLAN_CONTENT sit beside TOTALCOUNT and LIST, whose two rows use ATTACHMENT_NAME and
        // ATTACHMENT_PATH keys.
        if (map.get("TEST_CODE") != null && "simu_sc".equals(map.get("TEST_CODE").toString())) {
            Map<String, Object> mapOut = new HashMap<String, Object>();
            mapOut.put("PLAN_TITLE", "蒙面唱将猜猜猜");
            mapOut.put("PLAN_PERSON", "哈哈一笑很倾城");
            mapOut.put("PLAN_TIME", "2016-11-23");
            mapOut.put("PLAN_CONTENT", "尖耳朵的阿凡达妹妹，谭晶，谭哈哈");
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("ATTACHMENT_NAME", "事故资料.doc");
            mapItem.put("ATTACHMENT_PATH", "C:.....");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("ATTACHMENT_NAME", "事故资料2.doc");
            mapItem.put("ATTACHMENT_PATH", "D:.....");
            dataList.add(mapItem);

            mapOut.put("TOTALCOUNT", 2);
            mapOut.put("LIST", dataList);
            data.setData(mapOut);
        }

        // Rows use PLAN_CONTENT, FINISH_CONTENT and PROCESS_TIME keys. TOTALCOUNT is set by hand
        // to 3 to match the three rows added.
        if (map.get("TEST_CODE") != null && "simu_tc".equals(map.get("TEST_CODE").toString())) {
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("PLAN_CONTENT", "内容1");
            mapItem.put("FINISH_CONTENT", "部门1");
            mapItem.put("PROCESS_TIME", "2013-09-2 15:30");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("PLAN_CONTENT", "内容2");
            mapItem.put("FINISH_CONTENT", "部门2");
            mapItem.put("PROCESS_TIME", "2014-09-2 15:30");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("PLAN_CONTENT", "内容3");
            mapItem.put("FINISH_CONTENT", "部门3");
            mapItem.put("PROCESS_TIME", "2015-09-2 15:30");
            dataList.add(mapItem);

            Map<String, Object> mapOut = new HashMap<String, Object>();
            mapOut.put("TOTALCOUNT", 3);
            mapOut.put("LIST", dataList);

            data.setData(mapOut);
        }

        // Builds the same rows and keys (FC, SC, TC, FOC) as the simu_fc branch, so both codes
        // yield equal payloads.
        if (map.get("TEST_CODE") != null && "accident_sc".equals(map.get("TEST_CODE").toString())) {
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("FC", "内容1");
            mapItem.put("SC", "部门1");
            mapItem.put("TC", "2013-09-2 15:30");
            mapItem.put("FOC", "已完成");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("FC", "内容2");
            mapItem.put("SC", "部门2");
            mapItem.put("TC", "2014-09-2 15:30");
            mapItem.put("FOC", "已完成");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("FC", "内容3");
            mapItem.put("SC", "部门3");
            mapItem.put("TC", "2015-09-2 15:30");
            mapItem.put("FOC", "已完成");
            dataList.add(mapItem);

            Map<String, Object> mapOut = new HashMap<String, Object>();
            mapOut.put("TOTALCOUNT", 3);
            mapOut.put("LIST", dataList);

            data.setData(mapOut);
        }

        // Like simu_sc, header fields and the attachment list share one map. PER_HURT is stored as
        // the string "1", not a number, so readers must parse it.
        if (map.get("TEST_CODE") != null && "accident_tc".equals(map.get("TEST_CODE").toString())) {

            Map<String, Object> mapOut = new HashMap<String, Object>();
            mapOut.put("ACC_NAME", "蒙面唱将猜猜猜");
            mapOut.put("ACC_STATUS", "结束");
            mapOut.put("REPORT_TIME", "2016-11-23");
            mapOut.put("REPORT_PER", "谭哈哈");
            mapOut.put("ACC_CONTENT", "哈哈一笑很倾城");
            mapOut.put("PER_HURT", "1");
            mapOut.put("RESP_PER", "尖耳朵的阿凡达妹妹");
            mapOut.put("OTHER_RESP_PER", "嗑瓜子的猫");

            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("ATTACHMENT_NAME", "事故资料.doc");
            mapItem.put("ATTACHMENT_PATH", "C:.....");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("ATTACHMENT_NAME", "事故资料2.doc");
            mapItem.put("ATTACHMENT_PATH", "D:.....");
            dataList.add(mapItem);

            mapOut.put("TOTALCOUNT", 2);
            mapOut.put("LIST", dataList);
            data.setData(mapOut);
        }

        // Each row carries ACCIDENT_STATUS, ACCIDENT_CONTENT and CREATE_TIME. The rows are added
        // in the order analysis, handling, verification.
        if (map.get("TEST_CODE") != null && "accident_foc".equals(map.get("TEST_CODE").toString())) {
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("ACCIDENT_STATUS", "事故分析");
            mapItem.put("ACCIDENT_CONTENT", "部门1");
            mapItem.put("CREATE_TIME", "2013-09-21 15:30");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("ACCIDENT_STATUS", "事故处理");
            mapItem.put("ACCIDENT_CONTENT", "部门2");
            mapItem.put("CREATE_TIME", "2014-09-20 08:42");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("ACCIDENT_STATUS", "事故验证");
            mapItem.put("ACCIDENT_CONTENT", "部门3");
            mapItem.put("CREATE_TIME", "2015-09-12 22:22");
            dataList.add(mapItem);

            Map<String, Object> mapOut = new HashMap<String, Object>();
            mapOut.put("TOTALCOUNT", 3);
            mapOut.put("LIST", dataList);
            data.setData(mapOut);
        }
        // Every branch builds fresh maps and lists, so callers may change the result without
        // affecting later calls.
        return data;
    }

    // 加载数据列表
    @Override
    public PubDataList loadDataList(Map<String, Object> map) {

        // Ignores map entirely and always returns the same three rows.
        PubDataList pubDataList = new PubDataList();
        pubDataList.setCode("00");

        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

        Map<String, Object> mapItem = new HashMap<String, Object>();
        // Counts are stored as Strings such as "40", not numbers, so callers must parse them
        // before doing arithmetic. For 工段2, INSP_SUM "24" plus UN_INSP_SUM "51" gives 75.
        mapItem.put("DEPT_NAME", "工段1");
        mapItem.put("INSP_SUM", "40");
        mapItem.put("UN_INSP_SUM", "25");
        dataList.add(mapItem);

        mapItem = new HashMap<String, Object>();
        mapItem.put("DEPT_NAME", "工段2");
        mapItem.put("INSP_SUM", "24");
        mapItem.put("UN_INSP_SUM", "51");
        dataList.add(mapItem);

        mapItem = new HashMap<String, Object>();
        mapItem.put("DEPT_NAME", "工段3");
        mapItem.put("INSP_SUM", "34");
        mapItem.put("UN_INSP_SUM", "67");
        dataList.add(mapItem);

        pubDataList.setData(dataList);

        return pubDataList;
    }

    // 更新数据
    @Override
    public PubData updateData(Map<String, Object> map) {
        // Ignores map and returns a new PubData with no fields set.
        return new PubData();
    }

    @Override
    public PubDataList getAttrList(String attrCode) {
        PubDataList pubDataList = new PubDataList();
        pubDataList.setCode("00");
        // Only "accident_fc" fills data, with five options whose ATTR_VALUE runs from "00" (全部) to
        // "04" (结束). Here the Chinese label goes in ATTR_CODE and the code goes in ATTR_VALUE.
        if ("accident_fc".equals(attrCode)) {
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

            Map<String, Object> mapItem = new HashMap<String, Object>();
            mapItem.put("ATTR_CODE", "全部");
            mapItem.put("ATTR_VALUE", "00");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("ATTR_CODE", "分析");
            mapItem.put("ATTR_VALUE", "01");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("ATTR_CODE", "处理");
            mapItem.put("ATTR_VALUE", "02");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("ATTR_CODE", "验证");
            mapItem.put("ATTR_VALUE", "03");
            dataList.add(mapItem);

            mapItem = new HashMap<String, Object>();
            mapItem.put("ATTR_CODE", "结束");
            mapItem.put("ATTR_VALUE", "04");
            dataList.add(mapItem);

            pubDataList.setData(dataList);
        }
        // For any other attrCode, including null, the list keeps code "00" and setData is never
        // called.
        return pubDataList;
    }

}
