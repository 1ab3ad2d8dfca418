/*
 * A facade that hands JSON conversion on to JsonTool unchanged. It adds a parser that rebuilds
 * dictation text from a recognition result by joining the first candidate of every word.
 */
package com.lorroza.cus.client.pub.util;

import java.util.List;
import java.util.Map;

/**
 * 报文工具：JSON 的转换交给 JsonTool；另外解析讯飞听写结果。
 */
public class XmlUtil {

    public static String obj2JSON(Object obj) {
        return JsonTool.obj2JSON(obj);
    }

    public static Map<String, Object> getMap4Json(String json) {
        return JsonTool.getMap4Json(json);
    }

    public static <T> T getObject4JsonString(String json, Class<T> pojoClass) {
        return JsonTool.getObject4JsonString(json, pojoClass);
    }

    /**
     * 讯飞听写结果 {"ws":[{"cw":[{"w":"今天"}]},...]}：取每个词的第一个候选拼成文字。
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        // Any parse error, missing key or empty candidate list is caught, so the caller gets the
        // text built so far (possibly "") instead of an exception.
        try {
            Map<String, Object> result = getMap4Json(json);
            List<Map<String, Object>> words = (List<Map<String, Object>>) result.get("ws");
            for (Map<String, Object> word : words) {
                List<Map<String, Object>> items = (List<Map<String, Object>>) word.get("cw");
                // Example: ws=[{cw:[{w:今天}]},{cw:[{w:好}]}] gives 今天好. Later candidates in each cw
                // are ignored.
                ret.append(items.get(0).get("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
