// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapSerializationEnvelope):
// only what PubCommonServiceImpl_Unencrypted (dead code: nothing calls it) needs to compile; the
// library is not served by any registry here and no SOAP service is reached.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The reply body, or null when no reply came in. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }
}
