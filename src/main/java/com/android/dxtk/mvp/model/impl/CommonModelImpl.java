/*
 * Sends each request to a newly created PubCommonServiceImpl, so calls share no service state.
 * Reads pass the caller's map through unchanged, while updates convert it first.
 */
package com.android.dxtk.mvp.model.impl;

import com.android.dxtk.mvp.model.CommonModel;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PubCommonServiceImpl;
import com.lorroza.cus.client.pub.util.XmlUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonModelImpl implements CommonModel {

    // 加载数据
    @Override
    public PubData loadData(Map<String, Object> map) {

        return new PubCommonServiceImpl().loadData(map);

    }

    // 加载数据列表
    @Override
    public PubDataList loadDataList(Map<String, Object> map) {

        return new PubCommonServiceImpl().loadDataList(map);
    }

    // 更新数据
    @Override
    public PubData updateData(Map<String, Object> map) {
        // Unlike the two load methods, the map goes through XmlUtil.obj2JSON before reaching the
        // service, which takes the converted value rather than the map itself.
        return new PubCommonServiceImpl().updateData(XmlUtil.obj2JSON(map));
    }

    // 获取属性列表
    @Override
    public PubDataList getAttrList(String attrCode) {

        // Builds the query map here, so callers supply only attrCode; sqlKey and sqlType are fixed
        // for this model.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("attrCode", attrCode);
        map.put("sqlKey", "sql_dxtk_attr_value_list");
        map.put("sqlType", "sql");
        return new PubCommonServiceImpl().loadDataList(map);
    }
}
