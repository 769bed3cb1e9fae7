/*
 * Launches the app on a 360 by 640 dp screen and walks the drawer. It reaches Daily Diary through
 * the Home screen's menu button, then uses the action bar home item for Charts, Settings and Home.
 * After each pick it checks the fragment shown, and for two of them the title.
 */
package org.renbenex.mydiet.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.MainActivity;
import org.renbenex.mydiet.activity.fragment.DetailsFragment;
import org.renbenex.mydiet.activity.fragment.HomeFragment;
import org.renbenex.mydiet.activity.fragment.MDDChartFragment;
import org.renbenex.mydiet.activity.fragment.SettingsFragment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DrawerTest extends Profile {

	/**
	 * The test sets this before open is used, and open clicks the home item on this activity.
	 */
	private MainActivity mMain;

	/** Opens the drawer from the action bar's home button and picks the entry. */
	private void open(String entry) {
		// Robolectric's shadow clicks the home item as the action bar would, which opens the
		// drawer here.
		shadowOf(mMain).clickMenuItem(android.R.id.home);
		mDriver.clickText(entry);
	}

	/** Support, the last entry, is SupportTest's path. */
	@Test
	public void drawerEntriesOpenTheirScreens() {
		mMain = (MainActivity) mDriver.launch();
		// The first entry is reached from Home's own menu button rather than the action bar.
		mDriver.click(mMain.findViewById(R.id.btn_menu));
		mDriver.clickText("Daily Diary");
		assertTrue(mMain.getCurrentFragment() instanceof DetailsFragment);
		assertEquals("Daily Diary", mMain.getTitle().toString());
		open("Charts");
		assertTrue(mMain.getCurrentFragment() instanceof MDDChartFragment);
		open("Settings");
		assertTrue(mMain.getCurrentFragment() instanceof SettingsFragment);
		assertEquals("Settings", mMain.getTitle().toString());
		open("Home");
		assertTrue(mMain.getCurrentFragment() instanceof HomeFragment);
	}
}
