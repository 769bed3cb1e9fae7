/*
 * Stand-in for the maker's framework (hapi): holds the API server URL. It is read from the system
 * property "renbenex.server.url" on every call, so runs and tests point it at the server
 * replacement; without it the string resource mt_server_url is used.
 */
package org.renbenex.hapi;

import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;

public class RenbeNex {

	public static final String SERVER_URL_PROPERTY = "renbenex.server.url";

	public static String getServerURL() {
		String url = System.getProperty(SERVER_URL_PROPERTY);
		if (url == null) {
			url = MTValues.getString(R.string.mt_server_url);
		}
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
