/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive: an element of an answer that
 * holds only text. Written for this project; see stubs/ in the README.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
