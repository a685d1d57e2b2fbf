/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the library is served by no registry here).
 * A small working SOAP envelope with only what the app's ProtocolManager uses: the SOAP version, the request
 * body (a SoapObject whose properties become child elements with text) written as XML, and the answer read
 * back with XmlPullParser: the texts of the children of the Body's first element, or the text of a SOAP Fault.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final int VER12 = 120;

	public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";

	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	/** SOAP version, VER11 or VER12 */
	public final int version;

	/** namespace of Envelope, Header, Body and Fault for this version */
	public final String env;

	/** the body element sent with the request */
	public Object bodyOut;

	/** texts of the children of the first element of the answer's Body (null until an answer is parsed) */
	public List<String> bodyIn;

	/** reason text of a SOAP Fault answer, else null */
	public String faultString;

	public SoapEnvelope(int version) {
		this.version = version;
		this.env = version == VER12 ? ENV12 : ENV11;
	}

	public void setOutputSoapObject(Object soapObject) {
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
		xml.setPrefix("v", env);
		xml.startTag(env, "Envelope");
		xml.startTag(env, "Header");
		xml.endTag(env, "Header");
		xml.startTag(env, "Body");
		if (bodyOut instanceof SoapObject) {
			SoapObject body = (SoapObject) bodyOut;
			xml.setPrefix("n0", body.getNamespace());
			xml.startTag(body.getNamespace(), body.getName());
			for (int i = 0; i < body.getPropertyCount(); i++) {
				Object value = body.getProperty(i);
				xml.startTag("", body.getPropertyName(i));
				if (value != null) {
					xml.text(value.toString());
				}
				xml.endTag("", body.getPropertyName(i));
			}
			xml.endTag(body.getNamespace(), body.getName());
		}
		xml.endTag(env, "Body");
		xml.endTag(env, "Envelope");
		xml.endDocument();
		xml.flush();
	}

	/** Reads the answer envelope: fills bodyIn, or faultString for a SOAP Fault. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		bodyIn = null;
		faultString = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, env, "Envelope");
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (env.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
				parseBody(parser);
			} else {
				skip(parser);
			}
		}
		if (bodyIn == null && faultString == null) {
			throw new XmlPullParserException("no element in the SOAP Body");
		}
	}

	private void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return; // empty Body
		}
		if (env.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			faultString = readFault(parser);
		} else {
			List<String> children = new ArrayList<String>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				children.add(readText(parser));
			}
			bodyIn = children;
		}
		// the rest of the Body is not read
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			skip(parser);
		}
	}

	/** Text of a Fault: its Reason/Text (SOAP 1.2) or faultstring (SOAP 1.1). */
	private String readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String reason = null;
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if ("Text".equals(parser.getName()) || "faultstring".equals(parser.getName())) {
					reason = readText(parser);
				} else {
					depth++;
				}
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unterminated SOAP Fault");
			}
		}
		return reason != null ? reason : "SOAP Fault";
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

	private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unterminated element");
			}
		}
	}
}
