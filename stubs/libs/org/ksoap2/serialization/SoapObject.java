// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapObject):
// only what PubCommonServiceImpl_Unencrypted (dead code: nothing calls it) needs to compile; the
// library is not served by any registry here and no SOAP service is reached.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** A SOAP call (namespace and method name) with its named arguments. */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return namespace + name + properties;
    }
}
