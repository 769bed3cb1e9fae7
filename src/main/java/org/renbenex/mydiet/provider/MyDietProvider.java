package org.renbenex.mydiet.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.C;

@Instrumented
public class MyDietProvider extends ContentProvider {

    public static final String URI_PREFIX = "content://";
    public static final String URI_MDDDATA_POSTFIX = "/mdd_data";
    private static final String AUTHORITY_SUFFIX = ".provider.mydietprovider";
    private static final String MDD_DATA_DIR_MIME_TYPE = "vnd.android.cursor.dir/vnd.renbenex.mdd.mdd_data";
    private static final String MDD_DATA_ITEM_MIME_TYPE = "vnd.android.cursor.item/vnd.renbenex.mdd.mdd_data";
    /**
     * Match codes returned by the UriMatcher: ALL_ROWS for the table URI, SINGLE_ROW for the table
     * URI followed by a numeric id.
     */
    public static final int ALL_ROWS = 1;
    public static final int SINGLE_ROW = 2;
    /**
     * Static cache shared by all callers, filled on the first call to getURIFoodData.
     */
    private static Uri uriFoodData = null;
    /**
     * Built on first use in getURIMatcher, once per provider instance.
     */
    private UriMatcher mURIMatcher = null;
    private MDDDBHelper dbHelper;

    /**
     * @return The content URI's authority for this provider.
     */
    public static String getAuthority() {
        // The authority is the package name reported by MTValues with the fixed suffix appended,
        // so it follows the package the code runs in.
        return MTValues.getPackageName() + AUTHORITY_SUFFIX;
    }

    /**
     * @return The content URI for this table.
     */
    public static Uri getURIFoodData() {
        // Parsed only on the first call; later calls return the same Uri object even if
        // getAuthority would now give a different string.
        if (uriFoodData == null) {
            uriFoodData = Uri.parse(URI_PREFIX + getAuthority() + URI_MDDDATA_POSTFIX);
        }
        return uriFoodData;
    }

    /**
     * Helper method to create the UriMatcher for this content provider.
     */
    private UriMatcher getURIMatcher() {
        if (mURIMatcher == null) {
            // Any URI fitting neither pattern gives NO_MATCH; "#" matches only a numeric segment,
            // so mdd_data/12 gives SINGLE_ROW while mdd_data/abc matches nothing.
            mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            mURIMatcher.addURI(getAuthority(), "mdd_data", ALL_ROWS);
            mURIMatcher.addURI(getAuthority(), "mdd_data/#", SINGLE_ROW);
        }
        return mURIMatcher;
    }

    /**
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        String mimeType;
        // The dir type is for the whole table and the item type for one row; an unknown URI raises
        // IllegalArgumentException instead of returning null.
        switch (getURIMatcher().match(uri)) {
            case ALL_ROWS:
                mimeType = MDD_DATA_DIR_MIME_TYPE;
                break;
            case SINGLE_ROW:
                mimeType = MDD_DATA_ITEM_MIME_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri : " + uri);
        }
        return mimeType;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is made here; the file is opened, and the table created, on the first
        // getWritableDatabase call inside an operation.
        dbHelper = new MDDDBHelper(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri uriInserted = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only the table URI accepts inserts; a row URI or unknown URI skips the switch and the
        // method returns null.
        switch (getURIMatcher().match(uri)) {
            case ALL_ROWS:
                long id = -1;
                if (!(db instanceof SQLiteDatabase)) {
                    id = db.insert("foods", null, values);
                } else {
                    id = SQLiteInstrumentation.insert(db, "foods", null, values);
                }
                if (id > 0) {
                    uriInserted = ContentUris.withAppendedId(getURIFoodData(), id);
                    getContext().getContentResolver().notifyChange(uriInserted, null);
                }
        }
        return uriInserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // For the table URI, selection and selectionArgs pick the rows to change; a null selection
        // updates every row.
        switch (getURIMatcher().match(uri)) {
            case ALL_ROWS:
                if (!(db instanceof SQLiteDatabase)) {
                    count = db.update("foods", values, selection, selectionArgs);
                } else {
                    count = SQLiteInstrumentation.update(db, "foods", values, selection, selectionArgs);
                }
                break;
        }
        // The notification goes out for the URI passed in, whatever the count, including zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // For a row URI the id becomes a WHERE term that SQLiteQueryBuilder ANDs with the caller's
        // selection, so mdd_data/7 with "name=?" reads rows where _id=7 and name=?.
        switch (getURIMatcher().match(uri)) {
            case ALL_ROWS:
                qb.setTables("foods");
                break;
            case SINGLE_ROW:
                qb.setTables("foods");
                qb.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
        }

        // No grouping or having is applied; the returned cursor belongs to the caller, who must
        // close it.
        c = qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);

        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (getURIMatcher().match(uri)) {
            case ALL_ROWS:
                // SQLiteDatabase.delete reports the removed-row count only when a where clause is
                // given, so "1" deletes every row and still returns how many went.
                if (selection == null) {
                    selection = "1";
                }
                if (!(db instanceof SQLiteDatabase)) {
                    count = db.delete("foods", selection, selectionArgs);
                } else {
                    count = SQLiteInstrumentation.delete(db, "foods", selection, selectionArgs);
                }
                break;
            case SINGLE_ROW:
                // Segment 1 is the id after mdd_data; any caller selection is ANDed in
                // parentheses, so mdd_data/7 with "amount=0" becomes "_id=7 AND (amount=0)".
                String rowID = uri.getPathSegments().get(1);
                selection = "_id"
                        + "="
                        + rowID
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : "");
                if (!(db instanceof SQLiteDatabase)) {
                    count = db.delete("foods", selection, selectionArgs);
                } else {
                    count = SQLiteInstrumentation.delete(db, "foods", selection, selectionArgs);
                }
                break;
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Instrumented
    private static class MDDDBHelper extends SQLiteOpenHelper implements C.postHapiData {
        private static final int DB_VERSION = 1;

        private MDDDBHelper(Context context) {
            super(context, "my_diet_diary.sqlite", null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Called by the framework on the first open of a new file; CREATE_FOODS_TABLE is
            // already set then, since instance field initializers run during construction, before
            // any open.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(CREATE_FOODS_TABLE);
            } else {
                SQLiteInstrumentation.execSQL(db, CREATE_FOODS_TABLE);
            }
        }

        /**
         * _id is the local AUTOINCREMENT key, so ids start at 1 and are not reused; renbenex_id is
         * the only nullable column, name and food must be given, and the other numeric columns
         * default to 0.
         */
        private final String CREATE_FOODS_TABLE = "CREATE TABLE IF NOT EXISTS "
                + "foods"
                + " ( "
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "renbenex_id"
                + " INTEGER, "
                + "name"
                + " TEXT NOT NULL, "
                + "food"
                + " TEXT NOT NULL, "
                + "serving_id"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "amount"
                + " REAL NOT NULL DEFAULT 0, "
                + "last_accessed_time"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "access_count"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "created_at"
                + " INTEGER NOT NULL DEFAULT 0, "
                + "updated_at"
                + " INTEGER NOT NULL DEFAULT 0);";

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
