/*
 * Stand-in for the maker's framework: stores many records at once in one transaction of the
 * device store, deleted-flagged ones included. It writes the records as they are, without their
 * own save() steps.
 */
package org.renbenex.medtracker.hd;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.json.JSONException;
import org.renbenex.medtracker.dao.MTHealthDataDBHelper;
import org.renbenex.medtracker.debug.MTDebug;

public class MTBatch {

	public static void save(List<MTHealthData> records) {
		SQLiteDatabase db = MTHealthDataDBHelper.getDatabase();
		db.beginTransaction();
		try {
			for (MTHealthData record : records) {
				try {
					record.write();
				} catch (JSONException e) {
					MTDebug.log("MTBatch: record not stored: " + e.getMessage());
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
