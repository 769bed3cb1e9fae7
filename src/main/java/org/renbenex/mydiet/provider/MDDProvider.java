/*
 * Exposes the app's SQLite data as a content provider: a static UriMatcher maps each incoming URI
 * to an integer code, and query, update, delete and getType each switch on that code to pick a
 * table (meals, foods, exercises, exercise_items, water, weight or sync_tracker) and decide how
 * the row filter is built. Day-scoped URIs carry a millisecond value as their last path segment,
 * which becomes an exact "date=?" match. All database access goes through the helper fetched in
 * onCreate, so onCreate has to run before any other method. The public food helpers are reached
 * both directly and through query. insertFood upserts a food row and maintains the access_count
 * and last_accessed_time columns that the recent and frequent food lists filter and sort on.
 */
package org.renbenex.mydiet.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.Date;

import org.renbenex.mydiet.C;
import org.renbenex.mydiet.model.DBHelper;
import org.renbenex.mydiet.model.FoodOld;
import org.renbenex.mydiet.model.MealOld;

@Instrumented
public class MDDProvider extends ContentProvider implements C.provider,C.data {

	/**
	 * Built once when the class loads and shared by every method; its codes are the case labels in
	 * each switch below.
	 */
	private static final UriMatcher sURIMatcher = 
			buildUriMatcher();

	/**
	 * Callers append a value to the date and id variants, for example URI_FOOD_BY_ID plus "/12"
	 * gives foods/_id/12, which matches the FOOD_BY_ID pattern.
	 */
	public static final Uri URI_MEALS = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/meals");
	public static final Uri URI_DAY_MEALS = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/meals/date");

	public static final Uri URI_FOOD_BY_ID = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/foods/_id");
	public static final Uri URI_FOOD_BY_MH_ID = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/foods/renbenex_id");
	public static final Uri URI_FOODS_RECENT = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/foods/recent");
	public static final Uri URI_FOODS_FREQUENT = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/foods/frequent");
	public static final Uri URI_FOODS = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/foods");

	public static final Uri URI_EXERCISES = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/exercises");
	public static final Uri URI_EXERCISE_BY_ID = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/exercises/_id");
	public static final Uri URI_EXERCISE_BY_MH_ID = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/exercises/renbenex_id");

	public static final Uri URI_EXERCISE_ITEMS = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/exercise_items");
	public static final Uri URI_DAY_EXERCISE_ITEMS = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/exercise_items/date");
	public static final Uri URI_EXERCISE_ITEMS_TO_SYNC = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/exercise_items/sync");
	
	public static final Uri URI_WATER = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/water");
	public static final Uri URI_DAY_WATER = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/water/date");

	public static final Uri URI_WEIGHT = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/weight");
	public static final Uri URI_DAY_WEIGHT = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/weight/date");

	public static final Uri URI_SYNC_STATUS = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/sync_status");
	public static final Uri URI_SYNC_CLEAR = 
			Uri.parse("content://org.renbenex.mydiet.provider.mddprovider/sync_status/clear");

	/**
	 * The codes only need to be distinct within the matcher. The MIME strings below are what
	 * getType hands back, with "dir" types for lists and "item" types for single entries.
	 */
	private static final int MEALS = 10;
	public static final String MEAL_ENTRY_MIME_TYPE = "vnd.android.cursor.item/vnd.org.renbenex.mydiet.meals";
	private static final int DAY_MEALS = 11;

	private static final int FOOD_BY_ID = 101;
	private static final int FOOD_BY_MH_ID = 102;
	private static final int FOODS_RECENT = 103;
	private static final int FOODS_FREQUENT = 104;
	private static final int FOODS = 100;
	public static final String FOOD_ENTRY_MIME_TYPE = "vnd.android.cursor.item/vnd.org.renbenex.mydiet.foods";
	public static final String FOODS_MIME_TYPE = "vnd.android.cursor.dir/vnd.org.renbenex.mydiet.foods";

	private static final int EXERCISES = 201;
	public static final String EXERCISES_MIME_TYPE = "vnd.android.cursor.dir/vnd.org.renbenex.mydiet.exercises";
	private static final int EXERCISE_BY_ID = 202;
	private static final int EXERCISE_BY_MH_ID = 203;
	public static final String EXERCISE_ENTRY_MIME_TYPE = "vnd.android.cursor.item/vnd.org.renbenex.mydiet.exercises";

	private static final int EXERCISE_ITEMS = 210;
	public static final String EXERCISE_ITEM_ENTRY_MIME_TYPE = "vnd.android.cursor.item/vnd.org.renbenex.mydiet.exerciseitems";
	public static final String EXERCISE_ITEMS_MIME_TYPE = "vnd.android.cursor.dir/vnd.org.renbenex.mydiet.exerciseitems";
	private static final int DAY_EXERCISE_ITEMS = 211;
	private static final int EXERCISE_ITEMS_TO_SYNC = 212;

	private static final int WATER = 500;
	public static final String WATER_MIME_TYPE = "vnd.android.cursor.dir/vnd.org.renbenex.mydiet.water";
	public static final String WATER_ENTRY_MIME_TYPE = "vnd.android.cursor.item/vnd.org.renbenex.mydiet.water";
	private static final int DAY_WATER = 501;

	private static final int WEIGHT = 600;
	public static final String WEIGHT_MIME_TYPE = "vnd.android.cursor.dir/vnd.org.renbenex.mydiet.weight";
	public static final String WEIGHT_ENTRY_MIME_TYPE = "vnd.android.cursor.item/vnd.org.renbenex.mydiet.weight";
	private static final int DAY_WEIGHT = 601;

	private static final int SYNC_STATUS = 9999;
	private static final int SYNC_CLEAR = 9998;
	public static final String SYNC_ENTRY_MIME_TYPE = "vnd.android.cursor.item/vnd.org.renbenex.mydiet.sync";
	public static final String SYNC_DIR_MIME_TYPE = "vnd.android.cursor.dir/vnd.org.renbenex.mydiet.sync";

	/**
	 * In these patterns "#" matches one all-digit segment and "*" matches any single segment. The
	 * delete, query and update methods rely on that when they parse the last segment.
	 */
	private static UriMatcher buildUriMatcher()
	{
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "meals/date/*", DAY_MEALS);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "meals", MEALS);

		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "foods/_id/#", FOOD_BY_ID);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "foods/renbenex_id/#", FOOD_BY_MH_ID);
		// A like query parameter is not part of the path, so foods/recent?like=x matches this
		// pattern and query reads the parameter separately.
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "foods/recent", FOODS_RECENT);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "foods/frequent", FOODS_FREQUENT);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "foods/recent?like=*", FOODS_RECENT);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "foods/frequent?like=*", FOODS_FREQUENT);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "foods", FOODS);

		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "exercises", EXERCISES);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "exercises/_id/#", EXERCISE_BY_ID);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "exercises/renbenex_id/#", EXERCISE_BY_MH_ID);

		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "exercise_items", EXERCISE_ITEMS);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "exercise_items/date/*", DAY_EXERCISE_ITEMS);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "exercise_items/sync", EXERCISE_ITEMS_TO_SYNC);

		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "water/date/*", DAY_WATER);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "water", WATER);

		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "weight/date/*", DAY_WEIGHT);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "weight", WEIGHT);

		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "sync_status/clear", SYNC_CLEAR);
		uriMatcher.addURI("org.renbenex.mydiet.provider.mddprovider", "sync_status", SYNC_STATUS);

		return uriMatcher;
	}


	/**
	 * Set only in onCreate and null until then. Every public method dereferences it.
	 */
	private DBHelper mDBHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		// Codes without a deleting branch, and URIs that match nothing, fall through the switch
		// and report 0 rows deleted.
		int rowsDeleted = 0;
		// Read for every URI but only used by the DAY_ branches, where it holds the millisecond
		// value.
		String date = uri.getLastPathSegment();
		SQLiteDatabase db = mDBHelper.getWritableDatabase();


		switch(sURIMatcher.match(uri))
		{
		case DAY_MEALS:
			// the last path segment is the date in milliseconds
			if(date != null && date.length() > 0)
			{
				// The "*" pattern accepts any text, so a non-numeric segment makes parseLong throw
				// NumberFormatException. Parsing and re-printing also normalises the value, so
				// "007" is matched as "7".
				long day = Long.parseLong(date);
				rowsDeleted =SQLiteInstrumentation.delete(db,"meals","date=?",new String[] {day+""});
			}
			else
			{
				throw new IllegalArgumentException("Invalid Uri. Valid date is required to delete meals "+uri);
			}
			break;
		case EXERCISES:
			throw new IllegalArgumentException("Invalid Uri. Unsupported at this time "+uri);
		case EXERCISE_BY_ID:
		case EXERCISE_BY_MH_ID:
			throw new IllegalArgumentException("Invalid Uri. Unsupported at this time "+uri);
		case EXERCISE_ITEMS:
			// The caller must provide both the where clause and a non-empty argument array,
			// because this branch adds no filter of its own.
			if(selection != null && selectionArgs.length > 0)
			{
				rowsDeleted = SQLiteInstrumentation.delete(db,"exercise_items", selection, selectionArgs);
			}
			else
			{
				throw new IllegalArgumentException("Invalid Uri. Date, selection and selectionArgs are required to delete exercise items "+uri);
			}
			break;

		case FOOD_BY_ID:
		case FOOD_BY_MH_ID:
			break;
		case WATER:
			break;
		case DAY_WATER:
			if(date != null && date.length() > 0)
			{
				long day = Long.parseLong(date);
				rowsDeleted = SQLiteInstrumentation.delete(db,"water","date=?",new String[] {day+""});
			}
			else
			{
				throw new IllegalArgumentException("Invalid Uri. Valid date is required to delete water "+uri);
			}
			break;
		case WEIGHT:
			break;
		case DAY_WEIGHT:
			if(date != null && date.length() > 0)
			{
				long day = Long.parseLong(date);
				rowsDeleted = SQLiteInstrumentation.delete(db,"weight","date=?",new String[] {day+""});
			}
			else
			{
				throw new IllegalArgumentException("Invalid Uri. Valid date is required to delete weight "+uri);
			}
			break;

		case SYNC_STATUS:
			break;
		case SYNC_CLEAR:
			// A null where clause removes every row in sync_tracker, and the returned count is the
			// number of rows removed.
			rowsDeleted = SQLiteInstrumentation.delete(db,"sync_tracker",null,null);
			break;

		}

		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		// MEALS and DAY_MEALS both report the single-item meal type, while FOODS, FOODS_RECENT and
		// FOODS_FREQUENT report the list type.
		String mimeType = null;

		switch(sURIMatcher.match(uri))
		{
		case MEALS:
		case DAY_MEALS:
			mimeType = MEAL_ENTRY_MIME_TYPE;
			break;

		case EXERCISES:
			mimeType = EXERCISES_MIME_TYPE;
			break;
		case EXERCISE_BY_ID:
			mimeType = EXERCISE_ENTRY_MIME_TYPE;
			break;
		case EXERCISE_BY_MH_ID:
			mimeType = EXERCISE_ENTRY_MIME_TYPE;
			break;
		case EXERCISE_ITEMS:
		case DAY_EXERCISE_ITEMS:
			mimeType = EXERCISE_ITEMS_MIME_TYPE;
			break;
		case EXERCISE_ITEMS_TO_SYNC:
			mimeType = EXERCISE_ITEMS_MIME_TYPE;
			break;
		case FOOD_BY_ID:
			mimeType = FOOD_ENTRY_MIME_TYPE;
			break;
		case FOOD_BY_MH_ID:
			mimeType = FOOD_ENTRY_MIME_TYPE;
			break;
		case FOODS:
		case FOODS_RECENT:
			mimeType = FOODS_MIME_TYPE;
			break;
		case FOODS_FREQUENT:
			mimeType = FOODS_MIME_TYPE;
			break;

		case WATER:
			mimeType = WATER_MIME_TYPE;
			break;
		case DAY_WATER:
			mimeType = WATER_ENTRY_MIME_TYPE;
			break;

		case WEIGHT:
			mimeType = WEIGHT_MIME_TYPE;
			break;
		case DAY_WEIGHT:
			mimeType = WEIGHT_ENTRY_MIME_TYPE;
			break;

		case SYNC_STATUS:
			mimeType = SYNC_DIR_MIME_TYPE;
			break;
		case SYNC_CLEAR:
			mimeType = SYNC_DIR_MIME_TYPE;
			break;
		// Only URIs that match no registered pattern reach this branch, because every code has a
		// case above.
		default:
			throw new IllegalArgumentException("Unknown URL: " + uri);
		}
		return mimeType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		return null;
	}

	@Override
	public boolean onCreate() 
	{
		// No database is opened here. The connection comes later from the helper's readable or
		// writable accessor in each method.
		mDBHelper = DBHelper.getInstance(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		Cursor cursor = null;

		SQLiteDatabase db;
		// Table-backed cases pass the caller's projection, selection, arguments and sort order
		// straight through. Helper-backed cases ignore those and build their own filters.
		switch(sURIMatcher.match(uri))
		{
		case EXERCISES:
			db = mDBHelper.getReadableDatabase();
			cursor = SQLiteInstrumentation.query(db, "exercises", projection, selection, selectionArgs, null, null, sortOrder);
			break;

		case EXERCISE_ITEMS:
			db = mDBHelper.getReadableDatabase();
			cursor = SQLiteInstrumentation.query(db, "exercise_items", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case EXERCISE_ITEMS_TO_SYNC:
			// the selection is run as a raw SQL statement
			db = mDBHelper.getReadableDatabase();
			// The caller's selection must be a complete SQL statement. Projection, sortOrder and
			// the URI path play no part in the result.
			cursor =  SQLiteInstrumentation.rawQuery(db,selection,selectionArgs);
			break;
		case MEALS:
			db = mDBHelper.getReadableDatabase();
			cursor = SQLiteInstrumentation.query(db, "meals", projection, selection, selectionArgs, null, null, sortOrder);			
			break;
		case DAY_MEALS:
			// the last path segment is the date in milliseconds
			Date day = new Date(Long.parseLong(uri.getLastPathSegment()));
			cursor = getMealsCursor(day);
			break;
		// The "#" pattern guarantees digits, but a value beyond the int range still makes parseInt
		// throw. The parsed int is widened to long for the helper.
		case FOOD_BY_ID:
			cursor = getFoodCursorWithInAppId(Integer.parseInt(uri.getLastPathSegment()));

			break;
		case FOOD_BY_MH_ID:
			cursor = getFoodCursorWithRenbeNexID(Integer.parseInt(uri.getLastPathSegment()));
			break;

		case FOODS_RECENT:
			// getQueryParameter returns null when like is absent, and the helper treats null or
			// empty as "no name filter".
			cursor = getRecentFoods(uri.getQueryParameter("like"));
			break;

		case FOODS_FREQUENT:
			cursor = getFrequentFoods(uri.getQueryParameter("like"));
			break;

		case FOODS:
			db = mDBHelper.getReadableDatabase();
			cursor = SQLiteInstrumentation.query(db, "foods", projection, selection, selectionArgs, null, null, sortOrder);

			break;
		case WATER:
			db = mDBHelper.getReadableDatabase();
			cursor = SQLiteInstrumentation.query(db, "water", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case WEIGHT:
			db = mDBHelper.getReadableDatabase();
			cursor = SQLiteInstrumentation.query(db, "weight", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case SYNC_STATUS:
			db = mDBHelper.getReadableDatabase();
			cursor = SQLiteInstrumentation.query(db, "sync_tracker", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		// DAY_EXERCISE_ITEMS, EXERCISE_BY_ID, EXERCISE_BY_MH_ID, DAY_WATER, DAY_WEIGHT and
		// SYNC_CLEAR have no case here, so querying them throws just like an unknown URI.
		default:
			throw new IllegalArgumentException("Illegal Argument exception : "+uri);

		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
	{
		String date = uri.getLastPathSegment();
		// Codes with only a break, and URIs with no case, return 0 without touching the database.
		int rowsUpdated = 0;
		SQLiteDatabase db = mDBHelper.getWritableDatabase();


		switch(sURIMatcher.match(uri))
		{
		case MEALS:
			// MEALS updates only rows picked by the caller's filter, and it throws when no filter
			// is given.
			if(selection != null && selectionArgs.length > 0 )
			{
				rowsUpdated = SQLiteInstrumentation.update(db, "meals", values, selection, selectionArgs);
			}
			else
			{
				throw new IllegalArgumentException("Invalid Uri. Date, selection and selectionArgs are required to delete meals "+uri);
			}
			break;
		case DAY_MEALS:
			break;

		case EXERCISES:
			break;
		case EXERCISE_BY_ID:
			break;
		case EXERCISE_BY_MH_ID:
			break;

		case FOOD_BY_ID:
		case FOOD_BY_MH_ID:
			break;
		case FOODS:
			// Unlike MEALS, a missing filter here does not throw. The branch simply updates
			// nothing and returns 0.
			if(selection != null && selectionArgs != null && selectionArgs.length > 0)
			{
				rowsUpdated = SQLiteInstrumentation.update(db, "foods", values, selection, selectionArgs);
			}
			break;

		case WATER:
			break;

		case DAY_WATER:
			if(date != null && date.length() > 0)
			{
				// The caller's selection and arguments are ignored here. The row is chosen only by
				// the date parsed from the path, for example water/date/86400000 updates rows
				// whose date equals 86400000.
				long day = Long.parseLong(date);
				rowsUpdated = SQLiteInstrumentation.update(db, "water", values, "date=?",new String[] {day+""});
			}
			else
			{
				throw new IllegalArgumentException("Invalid Uri. Valid date is required to update water "+uri);
			}
			break;
		case WEIGHT:
			break;

		case DAY_WEIGHT:
			if(date != null && date.length() > 0)
			{
				long day = Long.parseLong(date);
				rowsUpdated = SQLiteInstrumentation.update(db, "weight", values, "date=?",new String[] {day+""});
			}
			else
			{
				throw new IllegalArgumentException("Invalid Uri. Valid date is required to update weight "+uri);
			}
			break;
		case SYNC_STATUS:
			// The caller's filter passes through unchanged, so a null selection applies the values
			// to every sync_tracker row.
			rowsUpdated = SQLiteInstrumentation.update(db, "sync_tracker", values, selection, selectionArgs);
			break;
		}

		return rowsUpdated;
	}

	
	// Not implemented; always returns 0.
	public long createOrUpdateMeal(MealOld meal,Date date)
	{
		return 0;
		
		
	}

	// Not implemented.
	public void deleteMeal(long mealId,Date date)
	{

	}

	/**
	 * Upserts a food and returns its local _id. It returns -1 for a null food, and the same value
	 * comes back if the insert fails, since SQLiteDatabase.insert signals failure with -1.
	 */
	public long insertFood(FoodOld food)
	{
		long inAppFoodId = -1;

		if(food == null)
		{
			return inAppFoodId;
		}

		SQLiteDatabase db = mDBHelper.getWritableDatabase();

		String whereStruct = null;

		ContentValues values = new ContentValues();
		Cursor cursor = null;
		// One timestamp serves as both last_updated_time and, on a new access, last_accessed_time,
		// so the two columns stay equal for that write.
		long time = (new Date()).getTime();


		values.put("renbenex_id",food.renbeNexId);
		values.put("name",food.name);
		values.put("summary",food.summary);
		values.put("food_group_id",food.groupId);
		values.put("food",food.foodJSON);
		values.put("servings",food.foodServingsJSON);
		values.put("calories",food.calories);
		values.put("last_updated_time",time);

		if(food.isNewAccess)
		{
			values.put("last_accessed_time",time);
		}

		// selection can be remote ID or local id

		//update the access count and
		//check for an existing record
//		check for the record existence and value.put id column and accordingly call inset or update funciton of the DB.
		String selection1 = "(renbenex_id > 0 AND renbenex_id = ?) " +
		" OR (_id > 0 AND _id = ?)" ;
		// The "> 0" guards keep unset ids from matching. With renbeNexId 0 and inAppId 7, only the
		// row whose _id is 7 can match.
		String[] selectionArgs = new String[]{food.renbeNexId+"",food.inAppId+""};


		cursor = SQLiteInstrumentation.query(db,"foods",null, selection1, selectionArgs,null,null, null);

		// When the remote id and the local id match different rows, only the first row returned is
		// updated.
		if(cursor != null && cursor.moveToFirst())
		{
			if(cursor != null)
			{
				long accessCount = 0;

				// The stored count is bumped only on a new access, for example 4 becomes 5.
				// Otherwise the column is left as it is.
				accessCount = cursor.getLong(cursor.getColumnIndex("access_count"));

				if(food.isNewAccess)
				{
					values.put("access_count",accessCount+1);
					values.put("serving_id",food.servingId);
					values.put("amount",food.amount);
				}

				// The existing row's _id becomes the return value, whatever inAppId the food
				// carried.
				inAppFoodId  = cursor.getLong(cursor.getColumnIndex("_id"));
				long remoteId = cursor.getLong(cursor.getColumnIndex("renbenex_id"));
				// A positive remote id already stored replaces the food's own value, so a row
				// never loses a remote id it already has.
				if(remoteId > 0)
				{
					//TODO doubt this needs to be harded coded
					values.put("renbenex_id",remoteId);
				}

				// The _id is a long from the database, so it can be concatenated into the clause
				// without selection arguments.
				whereStruct = "_id = "+inAppFoodId;

				SQLiteInstrumentation.update(db,"foods",values, whereStruct, null);
			}
		}
		else
		{
			
			// A new row starts with access_count 1 only on a new access. Otherwise access_count,
			// serving_id and amount are left out of the insert.
			if(food.isNewAccess)
			{
				values.put("access_count",1);
				values.put("serving_id",food.servingId);
				values.put("amount",food.amount);
			}

			inAppFoodId = SQLiteInstrumentation.insert(db,"foods", null, values);
		}

		// The cursor is closed on both the update path and the insert path before the id is
		// returned.
		cursor.close();

		return inAppFoodId;

	}

	public Cursor getFoodCursorWithRenbeNexID(long renbeNexId)
	{
		Cursor cursor = null;

		SQLiteDatabase db = mDBHelper.getReadableDatabase();

		// The id is a long, so concatenating it yields plain SQL such as "renbenex_id = 42". The
		// caller owns the returned cursor and must close it.
		String selection = "renbenex_id = "+renbeNexId;

		cursor = SQLiteInstrumentation.query(db, "foods",null,selection, null, null, null, null);

		return cursor;
	}

	public Cursor getFoodCursorWithInAppId(long inAppId)
	{
		Cursor cursor = null;

		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		// The helper looks up by local primary key, and the cursor is empty when no row has that
		// _id.
		String selection = "_id = "+inAppId;
		cursor = SQLiteInstrumentation.query(db, "foods",null, selection, null, null, null, null);

		return cursor;
	}

	public Cursor getRecentFoods(String query)
	{
		Cursor cursor = null;

		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();

		// With query "egg" the pattern becomes "%egg%", which matches any name containing egg. A
		// "%" or "_" typed in the query acts as a wildcard too.
		if(query != null && query.length() != 0)
		{
			selection = "name LIKE ?" +
			" AND last_accessed_time>='0' AND access_count" +
			" >= '1'";
			selectionArgs = new String[]{"%"+query+"%"};
			// The list shows foods accessed at least once, with the most recent access first. Both
			// branches share the same access filter and sort order.
			sortOrder = "last_accessed_time DESC";
		}
		else
		{
			selection = "last_accessed_time>='0' AND access_count >= '1'";
			sortOrder = "last_accessed_time DESC";
		}

		cursor = SQLiteInstrumentation.query(db,"foods",null, selection, selectionArgs,null,null, sortOrder);

		return cursor;
	}

	/**
	 * This differs from getRecentFoods only in dropping the last_accessed_time condition and
	 * sorting by access_count, highest first.
	 */
	public Cursor getFrequentFoods(String query)
	{
		Cursor cursor = null;

		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		SQLiteDatabase db = mDBHelper.getReadableDatabase();

		if(query != null && query.length() != 0)
		{
			selection = "name LIKE ?" +
			" AND access_count" +
			" >= '1'";
			selectionArgs = new String[]{"%"+query+"%"};
			sortOrder = "access_count DESC";
		}
		else
		{
			selection = "access_count >= '1'";
			sortOrder = "access_count DESC";
		}

		cursor = SQLiteInstrumentation.query(db,"foods",null, selection, selectionArgs, null,null, sortOrder);

		return cursor;
	}


	public Cursor getMealsCursor(Date date)
	{
		return null;
	}


}
