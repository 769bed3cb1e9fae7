/*
 * Opens Settings and taps the e-mail share row. It then checks the last intent the driver recorded
 * as leaving the app: a chooser around an HTML send intent with a mailto selector, the subject,
 * the HTML body with the store link and badge, and the plain-text body.
 */
package org.renbenex.mydiet.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SettingsTestBase {

	@Test
	public void shareStartsAnHtmlEmailWithTheStoreLink() throws Exception {
		openSettings();
		clickRow("Tell a Friend by E-mail");

		// The last external start is the one the tap just caused.
		Intent chooser = mDriver.external.get(mDriver.external.size() - 1).intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/html", email.getType());
		assertEquals("mailto", email.getSelector().getData().getScheme());
		assertEquals("Check out My Diet Diary", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("<p> I track my diet with My Diet Diary. Get it here: "
				+ "<a href=\"http://play.google.com/store/apps/details?id=org.renbenex.mydiet\">My Diet Diary"
				+ "<img src=\"https://developer.android.com/images/brand/en_app_rgb_wo_45.png\" /></a></p>",
				email.getStringExtra(Intent.EXTRA_HTML_TEXT));
		// Only the start of the plain text is compared. It reads as the HTML without tags, so the
		// link appears only as its text.
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("I track my diet with My Diet Diary. Get it here: My Diet Diary"));
	}
}
