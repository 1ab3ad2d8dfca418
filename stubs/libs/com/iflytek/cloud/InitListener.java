// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.InitListener).
// The SDK is a cloud speech service with native libraries that is not rebuilt here: the stand-in
// never decodes audio and never opens a connection.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
