/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (the library is served by no registry here).
 * Posts the envelope to the service URL with HttpURLConnection (connect and read timeout as given), the SOAP 1.2
 * action in the Content-Type, and parses the answer into the envelope; an HTTP status other than 200 is an IOException.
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
			connection.setRequestProperty("Content-Type",
					"application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			try (InputStream in = connection.getInputStream()) {
				envelope.parse(in);
			}
		} finally {
			connection.disconnect();
		}
	}
}
