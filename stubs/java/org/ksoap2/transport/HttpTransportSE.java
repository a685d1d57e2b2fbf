/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (the library is served by no registry here).
 * Posts the envelope to the service URL with HttpURLConnection (connect and read timeout as given) and parses
 * the answer into the envelope. SOAP 1.2 carries the action in the Content-Type, SOAP 1.1 in a SOAPAction header.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private final String url;

	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		envelope.write(request);
		byte[] body = request.toByteArray();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			if (envelope.version == SoapEnvelope.VER12) {
				connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8"
						+ (soapAction != null ? ";action=\"" + soapAction + "\"" : ""));
			} else {
				connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
				connection.setRequestProperty("SOAPAction", soapAction != null ? "\"" + soapAction + "\"" : "\"\"");
			}
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			// a SOAP Fault comes with status 500
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_ACCEPTED
					&& status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			InputStream in = status == HttpURLConnection.HTTP_INTERNAL_ERROR ? connection.getErrorStream()
					: connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
