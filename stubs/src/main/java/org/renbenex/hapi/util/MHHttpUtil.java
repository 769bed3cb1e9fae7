/* Stand-in for the maker's framework (hapi): URL-encodes request parameters. */
package org.renbenex.hapi.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.renbenex.hapi.MHHapiException;

public class MHHttpUtil {

	public static String convertToString(Map<String, String> params) throws MHHapiException {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new MHHapiException("Cannot encode parameters", e);
		}
		return sb.toString();
	}
}
