/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (the library is served by
 * no registry here). Gives the answer of the call: the single child of the Body's first element as its text
 * (several children: a Vector of their texts); a SOAP Fault becomes an IOException.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public Object getResponse() throws IOException, XmlPullParserException {
		if (faultString != null) {
			throw new IOException("SOAP Fault: " + faultString);
		}
		if (bodyIn == null || bodyIn.isEmpty()) {
			throw new XmlPullParserException("the answer element has no child");
		}
		if (bodyIn.size() == 1) {
			return bodyIn.get(0);
		}
		return new Vector<Object>(bodyIn);
	}
}
