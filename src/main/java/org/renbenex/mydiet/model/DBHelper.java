/*
 * Owns the app's single SQLite file, diet_diary.sqlite. getInstance hands out one shared helper.
 * onCreate builds all seven tables on a fresh install, and onUpgrade brings older files forward
 * step by step. Statements run through the instrumentation wrapper around execSQL and delete.
 * clearTable empties a table and reports how many rows were removed.
 */
package org.renbenex.mydiet.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import org.renbenex.mydiet.C;

@Instrumented
public class DBHelper extends SQLiteOpenHelper implements C.data {

	private static final String		DB_NAME					= "diet_diary.sqlite";
	/**
	 * Raising this makes the platform call onUpgrade on the next open, with the stored version as
	 * oldVersion; a fresh install goes straight to onCreate.
	 */
	private static final int		DB_VERSION				= 5;

	/**
	 * Process-wide singleton; the helper is built with the Context from the first getInstance
	 * call.
	 */
	private static DBHelper			dbHelper				= null;

	/**
	 * These statements already contain every column that onUpgrade adds, so new installs need no
	 * upgrade step. IF NOT EXISTS lets a statement run on a file that already has the table
	 * without error.
	 */
	private final String			CREATE_MEALS_TABLE		= "CREATE TABLE IF NOT EXISTS meals ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, date INTEGER NOT NULL, " +
																"breakfast TEXT, lunch TEXT, dinner TEXT, snacks TEXT, updated_at TEXT, last_updated_time INTEGER NOT NULL);",

									CREATE_FOODS_TABLE		= "CREATE TABLE IF NOT EXISTS foods ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, renbenex_id INTEGER, name TEXT NOT NULL, " +
																"summary TEXT, food_group_id INTEGER, food TEXT, servings TEXT, calories REAL, serving_id INTEGER NOT NULL DEFAULT 0, " +
																"amount REAL NOT NULL DEFAULT 0, " +
																"updated_at TEXT, last_accessed_time INTEGER NOT NULL DEFAULT 0, access_count INTEGER NOT NULL DEFAULT 0, last_updated_time INTEGER NOT NULL );",

									CREATE_EXERCISE_ITEMS_TABLE = "CREATE TABLE IF NOT EXISTS exercise_items ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, date INTEGER NOT NULL, "+
																"exercise_id INTEGER, name TEXT, renbenex_id TEXT, exercise_type TEXT, "
																+ "distance REAL, speed REAL, " +
																"calories REAL, time INTEGER, time_period REAL, updated_at TEXT, last_updated_time INTEGER NOT NULL);",

									CREATE_EXERCISES_TABLE	= "CREATE TABLE IF NOT EXISTS exercises ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, renbenex_id TEXT, " +
																"name TEXT NOT NULL, exercise_json TEXT, updated_at TEXT, last_updated_time INTEGER NOT NULL );",

									CREATE_WEIGHT_TABLE		= "CREATE TABLE IF NOT EXISTS weight ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, date INTEGER NOT NULL, " +
																"weight REAL NOT NULL, last_updated_time INTEGER NOT NULL );",

									CREATE_WATER_TABLE		= "CREATE TABLE IF NOT EXISTS water ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, date INTEGER NOT NULL, " +
																"amount REAL NOT NULL, last_updated_time INTEGER NOT NULL );",

									CREATE_SYNC_TRAC_TABLE = "CREATE TABLE IF NOT EXISTS sync_tracker ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
																"month_year_timestamp INTEGER NOT NULL DEFAULT 0, " +
																"last_sync_time INTEGER NOT NULL DEFAULT 0, last_sync_meals INTEGER NOT NULL DEFAULT 0, " +
																"last_sync_exercises INTEGER NOT NULL DEFAULT 0, last_sync_water INTEGER NOT NULL DEFAULT 0, " +
																"last_sync_weight INTEGER NOT NULL DEFAULT 0, last_updated_time INTEGER NOT NULL );";

	/**
	 * Synchronized so two threads calling at once cannot create two helpers for the same file.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * Each block tests its version range on its own, so one call can apply several steps. Going
	 * from 1 to 5 runs all three blocks, 3 to 5 runs only the exercise_items change, and 4 to 5
	 * runs nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The DEFAULT 0 on these NOT NULL columns is required, because SQLite will not add a NOT
		// NULL column without a default to an existing table.
		if (oldVersion == 1 && newVersion >= 2) {
			if (!(db instanceof SQLiteDatabase))
				db.execSQL("ALTER TABLE foods ADD COLUMN last_accessed_time INTEGER NOT NULL DEFAULT 0;");
			else
				SQLiteInstrumentation.execSQL(db, "ALTER TABLE foods ADD COLUMN last_accessed_time INTEGER NOT NULL DEFAULT 0;");

			if (!(db instanceof SQLiteDatabase))
				db.execSQL("ALTER TABLE foods ADD COLUMN access_count INTEGER NOT NULL DEFAULT 0;");
			else
				SQLiteInstrumentation.execSQL(db, "ALTER TABLE foods ADD COLUMN access_count INTEGER NOT NULL DEFAULT 0;");

			if (!(db instanceof SQLiteDatabase))
				db.execSQL("ALTER TABLE foods ADD COLUMN serving_id INTEGER NOT NULL DEFAULT 0;");
			else
				SQLiteInstrumentation.execSQL(db, "ALTER TABLE foods ADD COLUMN serving_id INTEGER NOT NULL DEFAULT 0;");

			if (!(db instanceof SQLiteDatabase))
				db.execSQL("ALTER TABLE foods ADD COLUMN amount REAL NOT NULL DEFAULT 0;");
			else
				SQLiteInstrumentation.execSQL(db, "ALTER TABLE foods ADD COLUMN amount REAL NOT NULL DEFAULT 0;");
		}

		// Files at version 2 or below gain sync_tracker, using the same statement as createTables.
		if (oldVersion <= 2 && newVersion > 2) {
			if (!(db instanceof SQLiteDatabase))
				db.execSQL(CREATE_SYNC_TRAC_TABLE);
			else
				SQLiteInstrumentation.execSQL(db, CREATE_SYNC_TRAC_TABLE);
		}

		// exercise_items gains the renbenex_id column from version 4 on.
		if (oldVersion <= 3 && newVersion >= 4) {
			if (!(db instanceof SQLiteDatabase))
				db.execSQL("ALTER TABLE exercise_items ADD COLUMN renbenex_id TEXT;");
			else
				SQLiteInstrumentation.execSQL(db, "ALTER TABLE exercise_items ADD COLUMN renbenex_id TEXT;");
		}
	}

	/**
	 * Shares CREATE_SYNC_TRAC_TABLE with onUpgrade, so upgraded and fresh files get the same
	 * sync_tracker definition.
	 */
	protected void createTables(SQLiteDatabase db) {
		if (!(db instanceof SQLiteDatabase))
			db.execSQL(CREATE_MEALS_TABLE);
		else
			SQLiteInstrumentation.execSQL(db, CREATE_MEALS_TABLE);

		if (!(db instanceof SQLiteDatabase))
			db.execSQL(CREATE_FOODS_TABLE);
		else
			SQLiteInstrumentation.execSQL(db, CREATE_FOODS_TABLE);

		if (!(db instanceof SQLiteDatabase))
			db.execSQL(CREATE_EXERCISE_ITEMS_TABLE);
		else
			SQLiteInstrumentation.execSQL(db, CREATE_EXERCISE_ITEMS_TABLE);

		if (!(db instanceof SQLiteDatabase))
			db.execSQL(CREATE_EXERCISES_TABLE);
		else
			SQLiteInstrumentation.execSQL(db, CREATE_EXERCISES_TABLE);

		if (!(db instanceof SQLiteDatabase))
			db.execSQL(CREATE_WEIGHT_TABLE);
		else
			SQLiteInstrumentation.execSQL(db, CREATE_WEIGHT_TABLE);

		if (!(db instanceof SQLiteDatabase))
			db.execSQL(CREATE_WATER_TABLE);
		else
			SQLiteInstrumentation.execSQL(db, CREATE_WATER_TABLE);

		if (!(db instanceof SQLiteDatabase))
			db.execSQL(CREATE_SYNC_TRAC_TABLE);
		else
			SQLiteInstrumentation.execSQL(db, CREATE_SYNC_TRAC_TABLE);
	}

	/**
	 * A where clause of "1" is true for every row, so all rows are deleted and their count is
	 * returned; for example, a 12-row table returns 12 and an empty table returns 0.
	 */
	protected int clearTable(SQLiteDatabase dbRef, String table) {
		int rowsaffected = !(dbRef instanceof SQLiteDatabase) ? dbRef.delete(table, "1", null) : SQLiteInstrumentation.delete(dbRef, table, "1", null);

		return rowsaffected;
	}
}
