/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the library is served by no registry here).
 * A small working SOAP 1.2 envelope with only what the app's ProtocolManager uses: the request body (a SoapObject
 * whose properties become child elements with text) written as XML, and the answer read back with XmlPullParser:
 * the text of the first child of the Body's first element.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

	public static final int VER12 = 120;

	/** namespace of Envelope, Header and Body */
	private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";

	private SoapObject bodyOut;

	/** the answer: text of the first child of the answer's first element (null until an answer is parsed) */
	protected String bodyIn;

	/** The app asks for VER12, the only version here. */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the whole request envelope as UTF-8 XML. */
	public void write(OutputStream out) throws IOException {
		XmlSerializer xml;
		try {
			xml = XmlPullParserFactory.newInstance().newSerializer();
		} catch (XmlPullParserException e) {
			throw new IOException(e.toString());
		}
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", null);
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Header");
		xml.endTag(ENV, "Header");
		xml.startTag(ENV, "Body");
		xml.setPrefix("n0", bodyOut.getNamespace());
		xml.startTag(bodyOut.getNamespace(), bodyOut.getName());
		for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
			xml.startTag("", bodyOut.getPropertyName(i));
			xml.text(bodyOut.getProperty(i).toString());
			xml.endTag("", bodyOut.getPropertyName(i));
		}
		xml.endTag(bodyOut.getNamespace(), bodyOut.getName());
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
		xml.flush();
	}

	/** Reads the answer envelope into bodyIn. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() != XmlPullParser.START_TAG || parser.nextTag() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("no answer in the SOAP Body");
		}
		bodyIn = readText(parser);
	}

	/** All text inside the current element (at any depth); leaves the parser on its end tag. */
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unterminated element");
			}
		}
		return text.toString();
	}
}
