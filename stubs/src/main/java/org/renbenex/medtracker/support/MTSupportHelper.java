/*
 * Stand-in for the maker's framework: the support report. The app's report files that exist and
 * its report data (as report_data.json) are copied to a cache folder in the background, then an
 * e-mail to support is started with them attached through the app's FileProvider.
 */
package org.renbenex.medtracker.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.view.MTLoadingDialog;
import org.renbenex.mydiet.R;

public class MTSupportHelper {

	private final Activity mActivity;
	private final List<File> mAttachments;
	private final JSONArray mData;
	private final MTLoadingDialog mDialog;

	public MTSupportHelper(Activity activity, List<File> attachments, JSONArray data, MTLoadingDialog dialog) {
		mActivity = activity;
		mAttachments = attachments;
		mData = data;
		mDialog = dialog;
	}

	public void startSupportProcess() {
		new AsyncTask<Void, Void, ArrayList<Uri>>() {
			@Override
			protected ArrayList<Uri> doInBackground(Void... params) {
				ArrayList<Uri> uris = new ArrayList<Uri>();
				File dir = new File(mActivity.getCacheDir(), "mt_support");
				dir.mkdirs();
				try {
					for (File file : mAttachments) {
						if (file.exists()) {
							uris.add(attach(new FileInputStream(file), new File(dir, file.getName())));
						}
					}
					if (mData != null) {
						uris.add(attach(new ByteArrayInputStream(mData.toString(2).getBytes("UTF-8")), new File(dir, "report_data.json")));
					}
				} catch (IOException | JSONException e) {
					MTDebug.log("Support report: " + e);
				}
				return uris;
			}

			@Override
			protected void onPostExecute(ArrayList<Uri> uris) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {MTValues.getString(R.string.mt_support_email)});
				intent.putExtra(Intent.EXTRA_SUBJECT, MTValues.getString(R.string.mt_support_subject, MTValues.getAppName(), MTValues.getVersionName()));
				intent.putExtra(Intent.EXTRA_TEXT, MTValues.getString(R.string.mt_support_body, Build.MODEL, Build.VERSION.RELEASE));
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				mActivity.startActivity(Intent.createChooser(intent, MTValues.getString(R.string.mt_support_chooser)));
			}
		}.execute();
	}

	private Uri attach(InputStream in, File copy) throws IOException {
		OutputStream out = new FileOutputStream(copy);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return FileProvider.getUriForFile(mActivity, MTValues.getPackageName() + ".mt.fileprovider", copy);
	}
}
