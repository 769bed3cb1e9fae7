/* SKELETON: stand-in for the maker's framework support report; filled in by the settings work. */
package org.renbenex.medtracker.support;

import android.app.Activity;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.renbenex.medtracker.view.MTLoadingDialog;

public class MTSupportHelper {

	public MTSupportHelper(Activity activity, List<File> attachments, JSONArray data, MTLoadingDialog dialog) {
	}

	public void startSupportProcess() {
	}
}
