/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the
 * request SoapObject as the body of a SOAP 1.1 envelope and reads the answer's body back into
 * SoapObject and SoapPrimitive. Written for this project; see stubs/ in the README.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the request's children are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the answer's body element: the method's result. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    /** The request as envelope XML. */
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        writeProperties(xml, request);
        return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    private void writeProperties(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            xml.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else if (value != null) {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    /** Reads the Body element of an answer into bodyIn. */
    public void parseBody(Element body) {
        Element first = firstChild(body);
        if (first == null) {
            bodyIn = null;
        } else if ("Fault".equals(first.getLocalName())) {
            Element code = child(first, "faultcode");
            Element text = child(first, "faultstring");
            bodyIn = new SoapFault(code == null ? "" : code.getTextContent(), text == null ? "" : text.getTextContent());
        } else {
            bodyIn = read(first);
        }
    }

    private Object read(Element element) {
        if (firstChild(element) == null) {
            String text = element.getTextContent();
            if (text.isEmpty()) {
                return new SoapObject(element.getNamespaceURI(), "anyType");
            }
            return new SoapPrimitive(text);
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), "anyType");
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                object.addProperty(((Element) node).getLocalName(), read((Element) node));
            }
        }
        return object;
    }

    private static Element firstChild(Element element) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element child(Element element, String localName) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(((Element) node).getLocalName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
