// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.RecognizerResult).
// The SDK is a cloud speech service with native libraries that is not rebuilt here: the stand-in
// never decodes audio and never opens a connection.
package com.iflytek.cloud;

import org.json.JSONObject;

/**
 * A dictation result in the service's JSON form ({"ws":[{"cw":[{"w":"..."}]}], ...}). The
 * stand-in's result holds no words unless the system property "stub.speech.result" gives the
 * recognised text (or a whole result JSON, starting with "{").
 */
public class RecognizerResult {

    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }

    /** The stand-in's result: empty, or what "stub.speech.result" says. */
    public static RecognizerResult fromStubProperty() {
        String text = System.getProperty("stub.speech.result", "");
        if (text.startsWith("{")) {
            return new RecognizerResult(text);
        }
        String words = text.isEmpty() ? "" : "{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":" + JSONObject.quote(text) + "}]}";
        return new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[" + words + "]}");
    }
}
