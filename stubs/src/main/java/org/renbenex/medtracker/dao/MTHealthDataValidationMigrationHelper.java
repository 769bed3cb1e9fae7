/*
 * Stand-in for the maker's framework: cleans the device store on each launch. It drops records
 * without a field id and records whose stored value is not readable JSON. Running it again
 * changes nothing; it runs off the UI thread.
 */
package org.renbenex.medtracker.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.renbenex.medtracker.debug.MTDebug;

public class MTHealthDataValidationMigrationHelper {

	public static void healthDataValidationMigration() {
		SQLiteDatabase db = MTHealthDataDBHelper.getDatabase();
		int dropped = db.delete(MTHealthDataDBHelper.TABLE_HEALTH_DATA, "field_id IS NULL OR field_id=''", null);

		List<String> malformed = new ArrayList<>();
		Cursor c = db.query(MTHealthDataDBHelper.TABLE_HEALTH_DATA, new String[] {"_id", "value"}, "value IS NOT NULL",
				null, null, null, null);
		try {
			while (c.moveToNext()) {
				try {
					MTHealthDataDBHelper.decodeValue(c.getString(1));
				} catch (JSONException e) {
					malformed.add(c.getString(0));
				}
			}
		} finally {
			c.close();
		}
		for (String id : malformed) {
			dropped += db.delete(MTHealthDataDBHelper.TABLE_HEALTH_DATA, "_id=?", new String[] {id});
		}
		if (dropped > 0) {
			MTDebug.log("Health data validation dropped " + dropped + " records");
		}
	}
}
