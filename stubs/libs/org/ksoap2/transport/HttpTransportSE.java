// Stand-in for ksoap2-android (org.ksoap2.transport.HttpTransportSE):
// only what PubCommonServiceImpl_Unencrypted (dead code: nothing calls it) needs to compile; the
// library is not served by any registry here and no SOAP service is reached.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** SOAP over HTTP; this build has no SOAP transport, so a call always fails with IOException. */
public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        throw new IOException("no SOAP transport in this build: " + url);
    }
}
