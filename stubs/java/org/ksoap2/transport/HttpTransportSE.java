/*
 * Stand-in for the ksoap2 client (no registry serves it): posts the envelope over HttpURLConnection
 * and puts the text of the reply's <MethodResult> element into the envelope as a SoapPrimitive.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * The timeout argument is ignored and call always uses 20 seconds; ksoap2 applies the given
     * timeout to the connection.
     */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(soapEnvelope.toXml().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        Document reply;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            reply = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": unreadable SOAP reply", e);
        } finally {
            in.close();
            connection.disconnect();
        }
        NodeList faults = reply.getElementsByTagNameNS("*", "Fault");
        if (faults.getLength() > 0) {
            // ksoap2 throws a SoapFault here; this stub throws a plain IOException carrying the
            // fault's text.
            throw new IOException("SOAP fault: " + faults.item(0).getTextContent().trim());
        }
        NodeList all = reply.getElementsByTagNameNS("*", "*");
        soapEnvelope.bodyIn = null;
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            if (element.getLocalName().endsWith("Result")) {
                soapEnvelope.bodyIn = new SoapPrimitive(element.getTextContent());
                break;
            }
        }
    }
}
