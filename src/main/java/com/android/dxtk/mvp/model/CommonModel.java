/*
 * Data access contract implemented by service-backed models and by a hard-coded test model.
 */
package com.android.dxtk.mvp.model;

import com.lorroza.cus.client.pub.entity.PubData;
import com.lorroza.cus.client.pub.entity.PubDataList;

import java.util.Map;

public interface CommonModel {

    PubData loadData(Map<String, Object> map);

    PubDataList loadDataList(Map<String, Object> map);

    PubData updateData(Map<String, Object> map);

    PubDataList getAttrList(String attrCode);

}
