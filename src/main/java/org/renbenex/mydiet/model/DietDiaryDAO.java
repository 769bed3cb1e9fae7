/*
 * Reads legacy diet tables (foods, meals and exercises) from the database that DBHelper opens, for
 * migration and for listing exercises. getInstance creates one shared instance lazily, and that
 * instance keeps the DBHelper built from the first context passed. The list methods copy each
 * cursor row into FoodOld or MealOld objects and close the cursor themselves, while getMealsCursor
 * and getExercisesCursor hand an open cursor to the caller. A non-null database always passes the
 * instanceof test, so every query goes through SQLiteInstrumentation.query.
 */
package org.renbenex.mydiet.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.util.DataUtil;

@Instrumented
public class DietDiaryDAO extends BaseDAO implements C.data {
	private Context mContext;
	private DBHelper dbHelper;

	private static DietDiaryDAO dao = null;

	/**
	 * Later calls ignore ctx and return the instance built from the first context.
	 */
	public static DietDiaryDAO getInstance(Context ctx) {
		if (dao == null)
			dao = new DietDiaryDAO(ctx);
		return dao;
	}

	private DietDiaryDAO(Context context) {
		mContext = context;
		dbHelper = DBHelper.getInstance(mContext);
	}

	/**
	 * Copies every foods row into a FoodOld, setting only the _id, renbenex_id, food, servings,
	 * serving_id, amount and access_count columns. An empty table or a null cursor gives an empty
	 * list.
	 */
	public ArrayList<FoodOld> getFoodsForHapiMigration() {
		ArrayList<FoodOld> foods = new ArrayList<FoodOld>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = !(db instanceof SQLiteDatabase) ? db.query("foods", null, null, null, null, null, null) : SQLiteInstrumentation.query(db, "foods", null, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					FoodOld f = new FoodOld();
					f.inAppId = cursor.getLong(cursor
							.getColumnIndex("_id"));
					f.renbeNexId = cursor.getLong(cursor
							.getColumnIndex("renbenex_id"));
					f.foodJSON = cursor.getString(cursor
							.getColumnIndex("food"));
					f.foodServingsJSON = cursor.getString(cursor
							.getColumnIndex("servings"));
					f.servingId = cursor.getLong(cursor
							.getColumnIndex("serving_id"));
					f.amount = cursor.getDouble(cursor
							.getColumnIndex("amount"));
					f.accessCount = cursor.getLong(cursor
							.getColumnIndex("access_count"));
					foods.add(f);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return foods;
	}

	/**
	 * The caller owns the returned cursor and must close it, as getMealsListForHapiMigration does.
	 */
	public Cursor getMealsCursor() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return !(db instanceof SQLiteDatabase) ? db.query("meals", null, null, null, null, null, null) : SQLiteInstrumentation.query(db, "meals", null, null, null, null, null, null);
	}

	/**
	 * Each meals row holds one JSON meal in each of the breakfast, lunch and dinner columns and a
	 * JSON list in snacks. Every non-empty one becomes MealOld objects stamped with that row's
	 * date, added in that column order. For example, a row with breakfast, an empty lunch, dinner
	 * and two snacks adds four meals.
	 */
	public List<MealOld> getMealsListForHapiMigration() {
		List<MealOld> meals = new ArrayList<MealOld>();
		Cursor c = getMealsCursor();
		if (c != null && c.moveToFirst()) {
			MTDebug.log("oldmeals cursor is not null");
			do {
				String mJSON = c.getString(c.getColumnIndex("breakfast"));
				if (mJSON != null && mJSON.length() > 0) {
					MealOld m = DataUtil.getMeal(mJSON);
					m.dateForHapi = c.getLong(c.getColumnIndex("date"));
					meals.add(m);
				}
				mJSON = c.getString(c.getColumnIndex("lunch"));
				if (mJSON != null && mJSON.length() > 0) {
					MealOld m = DataUtil.getMeal(mJSON);
					m.dateForHapi = c.getLong(c.getColumnIndex("date"));
					meals.add(m);
				}
				mJSON = c.getString(c.getColumnIndex("dinner"));
				if (mJSON != null && mJSON.length() > 0) {
					MealOld m = DataUtil.getMeal(mJSON);
					m.dateForHapi = c.getLong(c.getColumnIndex("date"));
					meals.add(m);
				}
				mJSON = c.getString(c.getColumnIndex("snacks"));
				if (mJSON != null && mJSON.length() > 0) {
					ArrayList<MealOld> snacks = DataUtil.getMeals(mJSON);
					if (snacks != null && snacks.size() > 0) {
						for (MealOld m : snacks)
							m.dateForHapi = c.getLong(c.getColumnIndex("date"));
						meals.addAll(snacks);
					}
				}
			} while (c.moveToNext());
		}
		else
			MTDebug.log("oldmeals cursor is null **** ");
		if (c != null)
			c.close();
		return meals;
	}

	public ArrayList<String> getAvailableMealTypesForDay(Date date) {
		return null;
	}

	/**
	 * Counts the rows in exercises by reading only _id. moveToFirst fails on an empty table, so
	 * that case and a null cursor both return 0.
	 */
	public long initTables() {
		long exercisesCount = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String selectCols[] = { "_id" };
		Cursor c = !(db instanceof SQLiteDatabase) ? db.query("exercises", selectCols, null, null, null, null, null) : SQLiteInstrumentation.query(db, "exercises", selectCols, null, null, null, null, null);

		if (c != null && c.moveToFirst())
			exercisesCount = c.getCount();
		if (c != null)
			c.close();

		return exercisesCount;
	}

	/**
	 * Rows come back sorted by name, and the caller must close the cursor.
	 */
	public Cursor getExercisesCursor() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String selectCols[] = { "_id", "name", "renbenex_id" };
		return !(db instanceof SQLiteDatabase) ? db.query("exercises", selectCols, null, null, null, null, "name") : SQLiteInstrumentation.query(db, "exercises", selectCols, null, null, null, null, "name");
	}

	/**
	 * Closes the helper but keeps the singleton, so later calls on this instance reuse the same
	 * DBHelper.
	 */
	public void close() {
		if (dbHelper != null)
			dbHelper.close();
	}
}
