/* Stand-in for the maker's framework: picks the image for this screen's density from a branding reply {"images":{"mdpi":url,...}}. */
package org.renbenex.medtracker.branding;

import android.util.DisplayMetrics;

import org.json.JSONObject;
import org.renbenex.medtracker.MTApp;

public class MTBrandUtil {

	public static ImageInfo getURLForImage(JSONObject imageInfo) {
		int dpi = MTApp.getContext().getResources().getDisplayMetrics().densityDpi;
		String density = dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi" : dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi"
				: dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi" : "xxhdpi";
		ImageInfo info = new ImageInfo();
		JSONObject images = imageInfo.optJSONObject("images");
		if (images != null) {
			info.mURL = images.optString(density, null);
		}
		return info;
	}

	public static class ImageInfo {
		public String mURL;
	}
}
