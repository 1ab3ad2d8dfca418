// Stand-in for ksoap2-android (org.ksoap2.SoapEnvelope):
// only what PubCommonServiceImpl_Unencrypted (dead code: nothing calls it) needs to compile; the
// library is not served by any registry here and no SOAP service is reached.
package org.ksoap2;

/** A SOAP envelope: the request body going out and the reply body coming in. */
public class SoapEnvelope {

    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
