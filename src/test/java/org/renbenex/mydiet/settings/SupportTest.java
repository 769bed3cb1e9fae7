/*
 * Opens the drawer, taps Support and checks the mail the app hands off. It expects a chooser
 * around a send-multiple intent whose subject names the app version. The intent should carry two
 * attachments: the foods database, equal byte for byte to the file, and report_data.json, whose
 * JSON matches what SupportUtil builds at test time.
 */
package org.renbenex.mydiet.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.medtracker.activity.container.MTBaseContainerActivity;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.util.SupportUtil;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportTest extends SettingsTestBase {

	@Test
	public void supportStartsAnEmailWithTheAppsFilesAttached() throws Exception {
		((MTBaseContainerActivity) mDriver.top()).showMenu();
		clickRow("Support");

		Intent chooser = mDriver.external.get(mDriver.external.size() - 1).intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
		assertEquals("My Diet Diary 3.1 problem report", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The foods database exists (the legacy one does not), then the report data.
		ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		assertEquals("my_diet_diary.sqlite", files.get(0).getLastPathSegment());
		// The expected bytes are read straight from the app's database path.
		assertArrayEquals(Files.readAllBytes(AppDriver.app().getDatabasePath("my_diet_diary.sqlite").toPath()), read(files.get(0)));
		assertEquals("report_data.json", files.get(1).getLastPathSegment());
		// The file is parsed and written out again, so only the JSON content is compared, not its
		// formatting.
		assertEquals(SupportUtil.getProblemReportData().toString(), new JSONArray(new String(read(files.get(1)), "UTF-8")).toString());
	}

	/** Reads the attachment as the mail app would; the stream is left open, as closing it trips a JDK module check under Robolectric. */
	private static byte[] read(Uri uri) throws Exception {
		// The attachment is opened through the content resolver, so the Uri must be one that a
		// provider of the app serves.
		InputStream in = AppDriver.app().getContentResolver().openInputStream(uri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// With a non-empty buffer, read returns at least one byte or -1 at the end, so the loop
		// stops only at the end.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
