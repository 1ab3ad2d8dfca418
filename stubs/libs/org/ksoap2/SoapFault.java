// Stand-in for ksoap2-android (org.ksoap2.SoapFault):
// only what PubCommonServiceImpl_Unencrypted (dead code: nothing calls it) needs to compile; the
// library is not served by any registry here and no SOAP service is reached.
package org.ksoap2;

import java.io.IOException;

/** A fault the SOAP service sent back. */
public class SoapFault extends IOException {

    public SoapFault(String message) {
        super(message);
    }
}
