/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, which no registry serves: the SOAP 1.1
 * envelope with the members this app calls. Written for this project; see stubs/ in the README.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The body element of the answer, set by the transport: a SoapObject (or a SoapFault). */
    public Object bodyIn;
    /** The request written into the body. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
    }
}
