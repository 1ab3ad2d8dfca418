// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ErrorCode).
// The SDK is a cloud speech service with native libraries that is not rebuilt here: the stand-in
// never decodes audio and never opens a connection.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
