// Stand-in for okhttputils 2.6.x (hongyang) (com.zhy.http.okhttp.builder.GetBuilder),
// written from the callers in src/main/java; the library is not served by any registry here. The
// request goes through okhttp3 (served).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

/** Collects a GET request. */
public class GetBuilder {

    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url);
    }
}
