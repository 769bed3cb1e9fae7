/*
 * Checks the food table of MyDietProvider through a ContentResolver. The test inserts a row at the
 * mdd_data URI, finds it both by a name selection and by the row URI that the insert returns, then
 * deletes it by the same selection and confirms that the selection now finds nothing.
 */
package org.renbenex.mydiet.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDietProviderTest {

	@Test
	public void insertedFoodIsReadBackBySelectionAndDeleted() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri foods = Uri.parse("content://org.renbenex.mydiet.provider.mydietprovider/mdd_data");
		ContentValues row = new ContentValues();
		row.put("name", "Tea");
		row.put("food", "{}");
		// A non-null URI is needed; the second query reads through it directly.
		Uri tea = resolver.insert(foods, row);
		assertNotNull(tea);

		Cursor c = resolver.query(foods, null, "name = ?", new String[] { "Tea" }, null);
		assertEquals(1, c.getCount());
		c.close();
		c = resolver.query(tea, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();

		// The delete returns the number of rows removed; exactly one Tea row is expected.
		assertEquals(1, resolver.delete(foods, "name = ?", new String[] { "Tea" }));
		c = resolver.query(foods, null, "name = ?", new String[] { "Tea" }, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
