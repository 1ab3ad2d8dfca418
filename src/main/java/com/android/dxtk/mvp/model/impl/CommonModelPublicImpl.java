/*
 * Mirrors CommonModelImpl but sends every call to a new PublicCommonServiceImpl. It also uses its
 * own sqlKey for attribute lists.
 */
package com.android.dxtk.mvp.model.impl;

import com.android.dxtk.mvp.model.CommonModel;
import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;
import com.lorroza.cus.client.pub.service.PublicCommonServiceImpl;
import com.lorroza.cus.client.pub.util.XmlUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonModelPublicImpl implements CommonModel {

    // 加载数据
    @Override
    public PubData loadData(Map<String, Object> map) {
        return new PublicCommonServiceImpl().loadData(map);
    }

    // 加载数据列表
    @Override
    public PubDataList loadDataList(Map<String, Object> map) {
        return new PublicCommonServiceImpl().loadDataList(map);
    }

    // 更新数据
    @Override
    public PubData updateData(Map<String, Object> map) {
        // As in the other service model, only updates convert the map with XmlUtil.obj2JSON; the
        // loads pass it through unchanged.
        return new PublicCommonServiceImpl().updateData(XmlUtil.obj2JSON(map));
    }

    // 获取属性列表
    @Override
    public PubDataList getAttrList(String attrCode) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("attrCode", attrCode);
        // The only value that differs from CommonModelImpl.getAttrList; the attrCode and sqlType
        // entries match.
        map.put("sqlKey", "sql_jacg_attr_value_list");
        map.put("sqlType", "sql");
        return new PublicCommonServiceImpl().loadDataList(map);
    }
}
