/*
 * Stand-in for the maker's framework (hapi): a plain HTTP client. GET sends the data as a query
 * string, other methods send it form-encoded; the reply body is returned as text.
 */
package org.renbenex.hapi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.renbenex.hapi.MHHapiException;
import org.renbenex.hapi.util.MHHttpUtil;
import org.renbenex.medtracker.debug.MTDebug;

public class MHHttpConnection {

	public String doRequest(String url, String method, Map<String, String> data, List<NameValuePair> headers, String body) throws MHHapiException {
		String query = data != null ? MHHttpUtil.convertToString(data) : "";
		boolean isGet = "GET".equalsIgnoreCase(method);
		if (isGet && query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (headers != null) {
				for (NameValuePair header : headers) {
					connection.setRequestProperty(header.getName(), header.getValue());
				}
			}
			if (!isGet) {
				byte[] payload = (body != null ? body : query).getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", body != null ? "application/json" : "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(payload);
				out.close();
			}
			int code = connection.getResponseCode();
			MTDebug.log("HTTP " + method + " " + url + " -> " + code);
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String reply = in != null ? readAll(in) : "";
			if (code >= 400) {
				throw new MHHapiException("HTTP " + code + " for " + url + ": " + reply);
			}
			return reply;
		} catch (IOException e) {
			throw new MHHapiException("Request failed: " + url, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
