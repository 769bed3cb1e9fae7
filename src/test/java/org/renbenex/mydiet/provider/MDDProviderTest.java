/*
 * Checks that the legacy provider answers each of its food, exercise and meal URIs from rows
 * written straight into the legacy tables. Rows are inserted with MigrationTest.insert, and each
 * URI is then queried through the application's ContentResolver. names() joins the name column of
 * every row in the order returned, and first() reads one column from a result expected to hold a
 * single row.
 */
package org.renbenex.mydiet.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.mydiet.model.DBHelper;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.model.MigrationTest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3: the legacy provider answers its URIs over the legacy diary. The weight, water and
 * exercise_items/sync URIs are read by the upgrade, as MigrationTest runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MDDProviderTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test; this class keeps no driver, and tearDown closes nothing.
		AppDriver.resetProcess();
	}

	/**
	 * Joins the name column with commas in cursor order, for example "Oatmeal,Soup". An empty
	 * result gives "".
	 */
	private static String names(Uri uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(sb.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return sb.toString();
	}

	/**
	 * Sorts by date and returns the given column of the first row, after asserting that the result
	 * holds exactly one row.
	 */
	private static double first(Uri uri, String column) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, "date");
		c.moveToFirst();
		double value = c.getDouble(c.getColumnIndex(column));
		assertEquals(1, c.getCount());
		c.close();
		return value;
	}

	@Test
	public void answersEachURIFromTheLegacyDiary() throws Exception {
		SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Oatmeal was accessed 3 times, last at 200. Soup was accessed 5 times, last at 100. Tea
		// has neither value.
		MigrationTest.insert(db, "foods", "_id", 1, "renbenex_id", 77, "name", "Oatmeal", "access_count", 3, "last_accessed_time", 200);
		MigrationTest.insert(db, "foods", "_id", 4, "renbenex_id", 0, "name", "Soup", "access_count", 5, "last_accessed_time", 100);
		MigrationTest.insert(db, "foods", "_id", 5, "renbenex_id", 78, "name", "Tea");
		MigrationTest.insert(db, "meals", "date", 1000, "breakfast", "{}");
		MigrationTest.insert(db, "exercises", "renbenex_id", "Running", "name", "Running");
		MigrationTest.insert(db, "exercise_items", "date", 1000, "renbenex_id", "Running", "name", "Run");

		// By id, the local row 4 is Soup; by MH id, the renbenex_id 77 is Oatmeal.
		assertEquals("Soup", names(Uri.withAppendedPath(MDDProvider.URI_FOOD_BY_ID, "4")));
		assertEquals("Oatmeal", names(Uri.withAppendedPath(MDDProvider.URI_FOOD_BY_MH_ID, "77")));
		// Recent puts Oatmeal (200) before Soup (100) and leaves out Tea, which has no access
		// time. Frequent puts Soup (5) before Oatmeal (3).
		assertEquals("Oatmeal,Soup", names(MDDProvider.URI_FOODS_RECENT));
		assertEquals("Soup,Oatmeal", names(MDDProvider.URI_FOODS_FREQUENT));
		// The like filter keeps only names containing "ou": Soup matches and Oatmeal does not.
		assertEquals("Soup", names(MDDProvider.URI_FOODS_RECENT.buildUpon().appendQueryParameter("like", "ou").build()));
		assertEquals("Oatmeal,Soup,Tea", names(MDDProvider.URI_FOODS));
		assertEquals("Running", names(MDDProvider.URI_EXERCISES));
		// Items carry their own name, "Run", not the exercise's name "Running".
		assertEquals("Run", names(MDDProvider.URI_EXERCISE_ITEMS));
		assertEquals(1000, first(MDDProvider.URI_MEALS, "date"), 0);
	}
}
