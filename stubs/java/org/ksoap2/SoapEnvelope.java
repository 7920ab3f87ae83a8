/*
 * Stand-in for the ksoap2 client (no registry serves it): a small working SOAP 1.1 client with only
 * the members the app calls. This class holds the envelope version constant.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
