/* Stand-in for the maker's framework: reads a raw resource as text. */
package org.renbenex.medtracker.util;

import android.content.Context;

import java.io.IOException;

import org.renbenex.hapi.http.MHHttpConnection;

public class MTIOutil {

	public static String readFile(Context context, int rawResId) {
		try {
			return MHHttpConnection.readAll(context.getResources().openRawResource(rawResId));
		} catch (IOException e) {
			return null;
		}
	}
}
