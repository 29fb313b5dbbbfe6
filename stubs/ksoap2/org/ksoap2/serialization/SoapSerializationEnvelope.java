/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes the SOAP 1.1 request
 * envelope and reads the <methodResult> text of the answer. Only SOAP 1.1 is spoken.
 */
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope {

	// .NET services take the parameters in the method's namespace, others in none
	public boolean dotNet;
	private SoapObject bodyOut;
	private Object bodyIn;

	/**
	 * The version is ignored and the SOAP 1.1 namespace is always written, unlike ksoap2, where
	 * VER10 or VER12 change the envelope's namespaces.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	public String request() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ SoapEnvelope.ENV + "\"><soap:Body>");
		String method = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(bodyOut.namespace).append("\">");
		for (PropertyInfo p : bodyOut.properties) {
			xml.append('<').append(p.name).append('>').append(escape(String.valueOf(p.value))).append("</").append(p.name).append('>');
		}
		return xml.append("</").append(method).append("></soap:Body></soap:Envelope>").toString();
	}

	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document answer = factory.newDocumentBuilder().parse(in);
		NodeList result = answer.getElementsByTagNameNS("*", bodyOut.name + "Result");
		if (result.getLength() == 0) {
			throw new Exception("no " + bodyOut.name + "Result in the answer");
		}
		bodyIn = new SoapPrimitive(result.item(0).getTextContent());
	}

	public Object getResponse() {
		return bodyIn;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
