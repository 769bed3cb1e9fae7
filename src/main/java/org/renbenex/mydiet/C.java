/*
 * Gathers the app's shared constants into nested classes and interfaces grouped by use:
 * stored-setting and extra keys, notification and request codes, content-provider paths, JSON
 * field names for server and sync payloads, SQLite table and column names, nutrient and activity
 * figures, and lookup arrays. The only methods are getApplicationName, the four url getters and
 * getDIRHome, and each reads MTValues or RenbeNex each time it is called rather than caching a
 * result. Fields declared in the interfaces are implicitly public static final. The String, int,
 * double and boolean constants are compile-time constants, so their values are copied into every
 * class that reads them, and a changed value reaches those classes only when they are recompiled.
 * Many nested types reuse the same text for different meanings, so pick a constant by the group it
 * belongs to, not by its value.
 */
package org.renbenex.mydiet;

import android.content.Context;

import org.renbenex.hapi.RenbeNex;
import org.renbenex.medtracker.util.MTValues;

public class C {
	/**
	 * Application-level keys, flags and the name lookup; being a final class, it cannot be
	 * subclassed to override these values.
	 */
	public static final class app {
		public static final String USAGE_COUNT = "usage_count";
		public static final String FIRST_USE = "first_use";
		public static final String LOGGED_FIRST_USE = "logged_first_use";
		public static final String APP_VERSION_CHANGES = "last_display_version_changes";
		public static final String GENERATED_UUID = "generated_uuid";
		/**
		 * The name suggests a stored flag; nothing in this class reads or writes it, so its
		 * meaning is set wherever it is used.
		 */
		public static final String IS_UPDATE_GOALS_REQUIRED = "is_update_goals_required";		
		/**
		 * A fixed copy of the name. getApplicationName reads the string resource instead, so the
		 * two agree only while R.string.app_name holds the same text.
		 * userSyncJsonKeys.SOURCE_VALUE holds the same words as a separate constant.
		 */
		public static final String APPLICATION_NAME = "My Diet Diary";
		
		/**
		 * Both flags are compile-time constants, so any branch that tests them is fixed when the
		 * reading class is compiled, not at run time.
		 */
		public static final boolean USE_PRODUCTION = true;
		public static final boolean SHOW_VERSION_CHANGES = false;
		
		/**
		 * This is an instance method, so callers need a C.app object. Context is only checked for
		 * null: a null context returns null, while any non-null context returns
		 * MTValues.getString(R.string.app_name), and that context is not passed along.
		 */
		public String getApplicationName(Context context) {
			if (context == null) {
				return null;
			} else {
				return MTValues.getString(R.string.app_name);
			}
		}	
	}
	
	/**
	 * Notification IDs run from 2001 to 2010 in declaration order. The first nine IDs each have a
	 * matching string key below, in the same order; ID_DAILY_MEALS_NOTIFICATION_CANCEL has no
	 * string partner.
	 */
	public interface notif {
		public static final int ID_BREAKFAST_NOTIFICATION = 2001;
		public static final int ID_LUNCH_NOTIFICATION = 2002;
		public static final int ID_DINNER_NOTIFICATION = 2003;
		public static final int ID_SNACK_NOTIFICATION = 2004;
		public static final int ID_EXERCISE_NOTIFICATION = 2005;
		public static final int ID_WATER_NOTIFICATION = 2006;
		public static final int ID_WEIGHT_NOTIFICATION = 2007;
		public static final int ID_DAILY_MEALS_NOTIFICATION = 2008;
		public static final int ID_WEEKLY_EXERCISE_NOTIFICATION = 2009;
		public static final int ID_DAILY_MEALS_NOTIFICATION_CANCEL = 2010;
		/**
		 * String keys for the same nine notifications as the IDs above. Their values are lowercase
		 * snake_case copies of the constant names.
		 */
		public static final String BREAKFAST_NOTIFICATION = "breakfast_notification";
		public static final String LUNCH_NOTIFICATION = "lunch_notification";
		public static final String DINNER_NOTIFICATION = "dinner_notification";
		public static final String SNACK_NOTIFICATION = "snack_notification";
		public static final String EXERCISE_NOTIFICATION = "exercise_notification";
		public static final String WATER_NOTIFICATION = "water_notification";
		public static final String WEIGHT_NOTIFICATION = "weight_notification";
		public static final String DAILY_MEALS_NOTIFICATION = "daily_meals_notification";
		public static final String WEEKLY_EXERCISE_NOTIFICATION = "weekly_exercise_notification";
		/**
		 * The three EXTRA_ keys name values that travel with a notification: its numeric ID, a
		 * title and a message.
		 */
		public static final String EXTRA_NOTIFICATION_ID = "notification_id";
		public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
		public static final String EXTRA_NOTIFICATION_MESSAGE = "notification_message";
	}
	
	/**
	 * Each getter concatenates the current RenbeNex.getServerURL() with a fixed suffix on every
	 * call, so a change of server is seen by the next call. If the server URL is S,
	 * getFoodSearchUrl returns S + "/apis/foods/search". No slash is added or removed between the
	 * two parts.
	 */
	public static final class url {
		public static String getFoodSearchUrl() {
			return RenbeNex.getServerURL()+"/apis/foods/search";
		}
 
		/**
		 * Same scheme as getFoodSearchUrl. This suffix and the edit one end in ".json", while the
		 * search suffix has no extension.
		 */
		public static String getFoodsUrl() {
			return RenbeNex.getServerURL()+"/apis/foods/show.json";
		}
		
		public static String getFoodEditUrl() {
			return RenbeNex.getServerURL()+"/apis/foods/edit.json";
		}
		
		/**
		 * Protected, so only code in this package or in subclasses of url can use it directly;
		 * getHomeBGImagePathUrl is the public way to get the full address.
		 */
		protected static final String ImageInfoPathEndpoint = "/resources/mobile-apps/mdd/background/background_image.json";
		
		public static String getHomeBGImagePathUrl() {
			return RenbeNex.getServerURL()+ImageInfoPathEndpoint;
		}
	}//Nested class end
	
	public static final class path {
		public static final String SEPERATOR = "/";
		
		/**
		 * Joins four parts with SEPERATOR, so for a package name P the result is "/Android/data/P"
		 * with a leading slash and no trailing one. Callers adding a file name must put their own
		 * separator in front of it.
		 */
		public static String getDIRHome() {
			return SEPERATOR + "Android" +
					SEPERATOR + "data" +
					SEPERATOR + MTValues.getPackageName();
		}
	}//Nested class end
	
	/**
	 * Name strings for analytics. events holds category, action and label-like strings; pageviews
	 * holds screen names.
	 */
	public static final class analytics {		
		
		public static final class events {
			/**
			 * Only CATEGORY_DEFAULT and CATEGORY_CLICK are categories here; ACTION_CREATE is
			 * "onCreate", matching the lifecycle method name rather than the snake_case style of
			 * the other values.
			 */
			public static final String CATEGORY_DEFAULT = "Default";
			
			public static final String ACTION_BUTTON = "Button";
			public static final String ACTION_CREATE = "onCreate";
			public static final String CATEGORY_CLICK = "Click";
			
			/**
			 * The food-list strings share a suffix ("_foods") and vary only in their prefix,
			 * except BARCODE_SCANNER, DETAILS and SUMMARY.
			 */
			public static final String BARCODE_SCANNER = "barcode_scanner";
			public static final String FOODS_FREQUENT = "frequent_foods";
			public static final String FOODS_RECENT = "recent_foods";
			public static final String FOODS_SEARCH = "search_foods";
			public static final String FOODS_ALL = "all_foods";
			
			public static final String DETAILS = "details";
			public static final String SUMMARY = "summary";
		}
		
		/**
		 * Unlike the other nested classes this one is not final, so it can be subclassed to add
		 * screen names.
		 */
		public static class pageviews {
			
			/**
			 * ABOUT holds the same text as extras.ABOUT, "about"; the two are separate constants,
			 * and changing one leaves the other as it was.
			 */
			public static final String ABOUT = "about";			
			public static final String SPLASH = "splash";
			
			public static final String WELCOME = "welcome";			
			
			public static final String TRACK_IT = "track_it";
						
			public static final String SETTINGS = "settings";
			public static final String SETTINGS_BIRTHDAY = "settings_birthday";
			public static final String SETTINGS_GENDER = "settings_gender";
			public static final String SETTINGS_UNITS = "settings_units";
			public static final String SETTINGS_GOALS = "settings_goals";
			
			/**
			 * WEIGHT and WATER match provider.WEIGHT and provider.WATER in text but belong to a
			 * different group.
			 */
			public static final String WEIGHT = "weight";
			public static final String WATER = "water";
			public static final String FORUMS = "forums";
			public static final String LOGOUT = "logout";
			public static final String EXERCISES_LIST = "exercises_list";
			public static final String EXERCISES_FOR_DAY = "exercises_for_day";
			public static final String EXERCISE_EDIT = "exercise_edit";
			public static final String MEALS_FOR_DAY= "meals_for_day";
			
			public static final String ADD_FOODS = "add_foods";
			public static final String CREATE_FOOD = "create_food"; 
			
			public static final String FOOD_DETAILS = "food_details";
			public static final String FINALIZE_MEAL = "finalize_meal";
			
			public static final String ABOUT_COMPANY = "about_company";
		}
	}//Nested class end
	
	/**
	 * The codes fall into blocks: 1001 to 1006 and 1051 to 1052, then 2000 to 2001, 3001, and 4000
	 * to 4001. Every value in this interface is distinct. All stay below 65536, the bound
	 * Android's fragment result calls place on request codes, so keep new codes under it.
	 */
	public interface requestCodes {
		
		public static final int LOGIN = 4000;
		public static final int SIGNUP = 4001;
		
		public static final int PICK_EXERCISE = 2000;
		public static final int PICK_RECENT_EXERCISE = 2001;

		public static final int NOTES = 1001;
		public static final int MEAL_LOCATION = 1002;
		public static final int FOOD_DETAIL = 1003;
		public static final int ADD_MORE_FOODS = 1004;
		public static final int CREATE_FOOD = 1005;
		public static final int EDIT_FOOD = 1006;
		/**
		 * The barcode pair uses 1051 and 1052, apart from the 1001 to 1006 run, so more codes can
		 * be added after EDIT_FOOD without clashing.
		 */
		public static final int SCAN_BARCODE = 1051;
		public static final int CREATE_FOOD_WITH_BARCODE_ID = 1052;
		
		public static final int SHOW_DETAILS = 3001;
		
	}//Nested class end
	
	/**
	 * Keys for values passed between screens. Several values differ from their constant names:
	 * REQUEST_CODE is "exercise_request_code", TRANSIENT_EI_KEY is "transient_exercise_item" and
	 * FOOD_BARCODE_ID is "product_id".
	 */
	public interface extras {
		
		// Activities' Code processing
		public static final String VALUE_RENBENEX = "renbenex";
		public static final String VALUE_GE = "ge"; // Greater than or equal to a number
		/**
		 * VALUE and FIELD_NAME are generic keys; which value they carry is decided by the sender
		 * and receiver, not here.
		 */
		public static final String VALUE = "value";
		public static final String FIELD_NAME = "field_name";
		public static final String ADD_MORE_FOODS  = "add_more_foods";
		public static final String EDIT_PREFERENCES = "edit_preferences";
		public static final String ABOUT = "about";
		public static final String NOTES = "notes";
		public static final String MEAL_TYPE = "meal_type";
		/**
		 * MEALS_WHERE and MEALS_WITH_WHOM have the same text as jsonKeys.MEAL_WHERE and
		 * jsonKeys.MEAL_WITH_WHOM, but they live in a separate group.
		 */
		public static final String MEALS_WHERE = "where";
		public static final String MEALS_WITH_WHOM = "with_whom";
		public static final String DATE = "date";
		public static final String USER_NAME = "username";
		public static final String USER_ID = "user_id";
		/**
		 * PASSWORD is only a key name; the value is supplied at run time and nothing here holds
		 * it.
		 */
		public static final String PASSWORD = "password";
		public static final String MEAL_ID = "meal_id";
		
		public static final String REQUEST_CODE = "exercise_request_code";
		public static final String TRANSIENT_EI_KEY = "transient_exercise_item";

		public static final String TRANSIENT_MEAL_KEY = "transient_meal";
		
		// Life-cycle Callback's Code processing
		public static final String FOOD_SERVING_ID = "serving_id";
		/**
		 * FOOD_AMOUNT shares "amount" with FOOD_SERVING_ID's neighbours in other groups
		 * (data.FOOD_AMOUNT, jsonKeys.SERVING_AMOUNT), so match by group.
		 */
		public static final String FOOD_AMOUNT = "amount";
		public static final String FOOD_BARCODE_ID = "product_id";
	}//Nested class end

	/**
	 * Parts for building content URIs. CONTENT ends in "//", so AUTHORITY_MDD follows it directly.
	 * The PATH_ values have no leading slash, so a "/" must be placed between the authority and a
	 * path.
	 */
	public interface provider {
		public static final String CONTENT = "content://";
		public static final String AUTHORITY_MDD = "org.renbenex.mydiet.provider.mddprovider";
		
		public static final String PATH_FOODS = "foods";
		public static final String PATH_MEALS = "meals";
		public static final String PATH_EXERCISES = "exercises";
		
		/**
		 * Each day path is a table path followed by "/date", matching the DATE segment constant
		 * below.
		 */
		public static final String PATH_DAY_WEIGHT = "weight/date";
		public static final String PATH_DAY_WATER = "water/date";
		public static final String PATH_DAY_MEALS = "meals/date";
		public static final String PATH_DAY_EXERCISE_ITEMS = "exercise_items/date";
		
		/**
		 * The second segment of these lookup paths equals MH_ID ("renbenex_id") or _ID ("_id"), so
		 * a path names which column the lookup goes by. Changing a column constant does not update
		 * these strings.
		 */
		public static final String PATH_FOOD_BY_MH_ID = "foods/renbenex_id";
		public static final String PATH_FOOD_BY_ID = "foods/_id";
		
		public static final String PATH_EXERCISE_BY_MH_ID = "exercises/renbenex_id";
		public static final String PATH_EXERCISE_BY_ID = "exercises/_id";
		
		/**
		 * RECENT and FREQUENT below are the last segments of these two paths, so code that splits
		 * a path can compare a segment with them.
		 */
		public static final String PATH_FOODS_RECENT = "foods/recent";
		public static final String PATH_FOODS_FREQUENT = "foods/frequent";
		
		public static final String PATH_WATER = "water";
		public static final String PATH_WEIGHT = "weight";
		public static final String PATH_EXERCISE_ITEMS = "exercise_items";
		
		/**
		 * Both sync paths nest under another path ("exercise_items" and "sync_status"), and
		 * PATH_SYNC_STATUS itself is the parent of PATH_SYNC_CLEAR.
		 */
		public static final String PATH_EXERCISE_ITEMS_TO_SYNC = "exercise_items/sync";
		public static final String PATH_SYNC_CLEAR = "sync_status/clear";
		public static final String PATH_SYNC_STATUS = "sync_status";

		
		/**
		 * The PARAM_ values are parameter names only; the format of the limit and date values is
		 * set by the code that adds them.
		 */
		public static final String PARAM_LIMIT = "limit";
		public static final String PARAM_MIN_DATE = "min_date";
		public static final String PARAM_MAX_DATE = "max_date";
		
		/**
		 * _ID, MH_ID and DATE reappear as segments in the PATH_ strings above; keep them in step
		 * if either side is renamed.
		 */
		public static final String _ID = "_id";
		public static final String MH_ID = "renbenex_id";
		public static final String DATE = "date";
		
		public static final String WEIGHT = "weight";
		public static final String WATER = "water";
		
		public static final String FOODS = "foods";
		public static final String MEALS = "meals";
		public static final String EXERCISES = "exercises";
		public static final String EXERCISE_ITEMS = "exercise_items";
		
		public static final String RECENT = "recent";
		public static final String FREQUENT = "frequent";		
		
		public static final String SYNC = "sync";
	}//Provider end
	
	/**
	 * Values are field names as they appear in the JSON, and several share one value because they
	 * name fields of different objects. ID and FOOD_RENBENEX_ID are both "id", and FOOD_CALORIES,
	 * MEAL_CALORIES and EI_CALORIES are all "calories". Constant names also differ from the field
	 * names, e.g. FOOD_TOTAL_CARBOHYDRATE is "carbohydrate", so go by the value.
	 */
	public interface jsonKeys {
		
		/**
		 * The login keys reuse generic names: "data" and "user_id" also appear as
		 * userSyncJsonKeys.RESPONSE_DATA and RESPONSE_USER_ID.
		 */
		public static final String LOGIN_RESPONSE_CODE = "response_code";
		public static final String LOGIN_DATA = "data";
		public static final String LOGIN_USER_ID = "user_id";

		public static final String ID = "id";
		public static final String IN_APP_ID = "in_app_id";
		
		// For login, signup [form values]
		public static final String NAME = "name";
		
		
		// Keys for FOOD & its nested JSONs
		public static final String FOOD = "food";
		
		public static final String FOOD_GROUP_ID = "food_group_id";
		public static final String FOOD_BRAND = "brand";
		public static final String FOOD_MANUFACTURER = "manufacturer";
		public static final String FOOD_EQUIVALENT_UNIT_TYPE = "equivalent_unit_type";
		/**
		 * The in-app barcode is read from the JSON field "upc", so a constant name that does not
		 * mention UPC still maps to that field.
		 */
		public static final String FOOD_IN_APP_BARCODE = "upc";
		
		// For constraints on food-search database
		public static final String FOOD_RENBENEX_ID = "id";
		public static final String FOOD_STATUS = "status";
		public static final String FOOD_UPDATED_AT = "updated_at";
		
		public static final String FOOD_DESCRIPTION = "item_description";
		public static final String FOOD_SERVINGS = "food_servings";
		
		public static final String FOOD_NAME = "name";
		public static final String FOOD_GROUP = "food_group";
		public static final String EXTERNAL_ID = "external_id";
		
		/* ===== Nutrient based : BEGIN ===== */
		public static final String FOOD_CALORIES = "calories";
		/**
		 * Fat fields use long field names such as "saturated_fatty_acids" and
		 * "total_trans_fatty_acids", not the shorter constant names.
		 */
		public static final String FOOD_TOTAL_FAT = "total_fat";
		public static final String FOOD_SATURATED_FAT = "saturated_fatty_acids";
		public static final String FOOD_CALORIES_FROM_FAT = "calories_from_fat";
		public static final String FOOD_CHOLESTEROL = "cholesterol";
		public static final String FOOD_SODIUM = "sodium";
		public static final String FOOD_TOTAL_CARBOHYDRATE = "carbohydrate";
		public static final String FOOD_DIETARY_FIBER = "fiber";
		public static final String FOOD_SUGARS = "total_sugars";
		public static final String FOOD_PROTEIN = "protein";
		
		public static final String FOOD_TRANS_FAT = "total_trans_fatty_acids";
		public static final String FOOD_MONO_UNSATURATED_FAT = "total_monounsaturated_fatty_acids";
		
		public static final String FOOD_CHROMIUM = "chromium";
		public static final String FOOD_COPPER = "copper";
		public static final String FOOD_MANGANESE = "manganese";
		public static final String FOOD_MOLYBDENUM = "molybdenum";
		public static final String FOOD_SELENIUM = "selenium";
		
		public static final String FOOD_VITAMIN_A = "vitamin_a";
		public static final String FOOD_VITAMIN_C = "vitamin_c";
		public static final String FOOD_VITAMIN_D = "vitamin_d";
		public static final String FOOD_VITAMIN_E = "vitamin_e";
		public static final String FOOD_VITAMIN_K = "vitamin_k";
		public static final String FOOD_VITAMIN_B6 = "vitamin_b6";
		public static final String FOOD_VITAMIN_B12 = "vitamin_b12";
		
		public static final String FOOD_IRON = "iron";
		public static final String FOOD_NIACIN = "niacin";
		public static final String FOOD_BIOTIN = "biotin";
		public static final String FOOD_PHOSPHORUS = "phosphorus";
		public static final String FOOD_CALCIUM = "calcium";
		public static final String FOOD_ZINC = "zinc";
		public static final String FOOD_RIBOFLAVIN = "riboflavin";
		public static final String FOOD_THIAMIN = "thiamin";
		public static final String FOOD_POTASSIUM = "potassium";
		public static final String FOOD_PANTOTHENIC_ACID = "pantothenic_acid";
		public static final String FOOD_MAGNESIUM = "magnesium";
		public static final String FOOD_FOLATE = "folate";
		public static final String FOOD_IODINE = "iodine";
		public static final String FOOD_FLUORIDE = "fluoride";
		public static final String FOOD_CHLORIDE = "chloride";		
		/* ===== Nutrient based : END ===== */
		
		public static final String SOURCE_RENBENEX_VERIFIED = "mh_approved_foods";
		public static final String SOURCE_USER_SELF = "my_foods";
		public static final String SOURCE_USER_OTHER = "user_foods";
		
		// Keys for MEAL & its nested JSONs
		public static final String MEAL = "meal";
		/**
		 * RENBENEX_ID is "renbenex_id", while FOOD_RENBENEX_ID above is "id", so foods and meals
		 * carry that ID under different field names.
		 */
		public static final String RENBENEX_ID = "renbenex_id";
		public static final String MEAL_NOTES = "notes";
		public static final String MEAL_MEAL_ID = "meal_id";
		
		public static final String MEAL_SUMMARY = "summary";
		public static final String MEAL_CALORIES = "calories";
		public static final String MEAL_USER_INPUT_CALORIES = "user_input_calories";
		
		public static final String MEAL_WHERE = "where";
		public static final String MEAL_WITH_WHOM = "with_whom";
		public static final String MEAL_TIME = "meal_time";
		public static final String MEAL_MEAL_TYPE = "meal_type";
		
		
		/**
		 * MEAL_FOODS is "foods", the same as provider.FOODS and userSyncJsonKeys.FOODS.
		 */
		public static final String MEAL_FOODS = "foods";
		// Keys for foods [SERVINGS] field on food JSON
		public static final String SERVING_PRIORITY = "priority";
		public static final String SERVING_NAME = "name";
		public static final String SERVING_AMOUNT = "amount";
		public static final String SERVING_EQUIVALENT = "equivalent";
		/**
		 * SERVING_FOOD_ID and MEAL_FOOD_ID are both "food_id"; they are told apart only by the
		 * object they are read from.
		 */
		public static final String SERVING_FOOD_ID = "food_id";

		
		// Keys for Meal Foods
		public static final String MEAL_FOOD_NAME = "food_name";
		public static final String MEAL_FOOD_SUMMARY = "food_summary";
		public static final String MEAL_FOOD_DESCRIPTION = "food_description";
		public static final String MEAL_FOOD_CALORIES = "food_calories";
		public static final String MEAL_FOOD_ID = "food_id";
		public static final String MEAL_FOOD_SERVING_ID = "serving_id";
		public static final String MEAL_FOOD_AMOUNT = "amount";
		public static final String MEAL_FOOD_IS_SELECTED = "is_selected";

		
		// Keys for EXERCISE_ITEMS
		public static final String EXERCISE_ITEM = "exercise_item";
		/**
		 * Exercise item fields. EI_TIME_PERIOD is "time_period" and EI_TIME is "time", whereas
		 * userSyncJsonKeys.E_TIME_PERIOD is "time", so "time" means a different field in the two
		 * payloads.
		 */
		public static final String EI_EXERCISE_TYPE = "exercise_type";

		public static final String EI_TIME_PERIOD = "time_period";
		public static final String EI_DATE = "date";
		
		/**
		 * EI_IN_APP_ID repeats IN_APP_ID above with the same text, "in_app_id".
		 */
		public static final String EI_IN_APP_ID = "in_app_id";
		public static final String EI_RENBENEX_ID = "renbenex_id";
		public static final String EI_IN_APP_EXERCISE_ID = "in_app_exercise_id";
		public static final String EI_NAME = "name";
		public static final String EI_CALORIES = "calories";
		public static final String EI_DISTANCE = "distance";
		public static final String EI_TIME = "time";
		public static final String EI_SPEED = "speed";

		
		// Keys on Exercises' API's response
		public static final String EXERCISE_TYPES = "types";
		public static final String EXERCISE_NAME = "name";
		public static final String EXERCISE_DESCRIPTION = "description";
		/**
		 * "calorie_coefficient" appears three times: EXERCISE_CC at the top level,
		 * CCR_CALORIE_COEFFICIENT inside each range object and ET_CALORIE_COEFFICIENT inside each
		 * type object. Which one applies depends on the JSON level being read.
		 */
		public static final String EXERCISE_CC = "calorie_coefficient";
		public static final String EXERCISE_CC_RANGES = "calorie_coefficient_ranges";
		public static final String EXERCISE_HAS_DISTANCE = "has_distance";
		public static final String EXERCISE_MAX_DISTANCE = "distance_max";
		public static final String EXERCISE_MAX_SPEED = "speed_max";
		
		// Keys for inner "calorie_coefficient_ranges"
		public static final String CCR_MIN_SPEED = "min";
		public static final String CCR_MAX_SPEED = "max";
		public static final String CCR_CALORIE_COEFFICIENT = "calorie_coefficient";
		
		// Keys for inner "types"
			// Included keys: <name, calorie_coefficient> - ET_NAME, ET_CALORIE_COEFFICIENT
		public static final String ET_NAME = "name";
		public static final String ET_CALORIE_COEFFICIENT = "calorie_coefficient";
		
		/**
		 * WEIGHT and WATER close the interface with the same text as provider.WEIGHT and
		 * provider.WATER.
		 */
		public static final String WEIGHT = "weight";
		public static final String WATER = "water";

	}//Sub-interface end

	/**
	 * Fixed reference amounts, one per nutrient. No unit is stored with them. The (double) casts
	 * on integer literals only widen, so (double) 80 equals 80.0. DRI_MACRO_NUTRIENTS is a single
	 * value, 25, not one per macronutrient.
	 */
	public interface nutrients {
		public static final double DRI_MACRO_NUTRIENTS = 25;
		public static final double DRI_VITAMIN_K = (double) 80;
		public static final double DRI_VITAMIN_E = (double) 20;
		public static final double DRI_VITAMIN_D = (double) 400;
		public static final double DRI_VITAMIN_C = (double) 60;
		public static final double DRI_VITAMIN_B6 = (double) 2;
		public static final double DRI_VITAMIN_B12 = (double) 6;
		public static final double DRI_VITAMIN_A = (double) 5000;
		/**
		 * DRI_THIAMIN, DRI_RIBOFLAVIN and DRI_CHLORIDE are written as decimal literals and so need
		 * no cast.
		 */
		public static final double DRI_THIAMIN = 1.5;
		public static final double DRI_SODIUM = (double) 2400;
		public static final double DRI_SELENIUM = (double) 70;
		public static final double DRI_RIBOFLAVIN = 1.7;
		public static final double DRI_PANTOTHENIC_ACID = (double) 10;
		public static final double DRI_PHOSPHORUS = (double) 1000;
		public static final double DRI_POTASSIUM = (double) 3500;
		public static final double DRI_NIACIN = (double) 20;
		public static final double DRI_MOLYBDENUM = (double) 75;
		public static final double DRI_MANGANESE = (double) 2;
		public static final double DRI_MAGNESIUM = (double) 400;
		public static final double DRI_IRON = (double) 18;
		public static final double DRI_IODINE = (double) 150;
		public static final double DRI_FOLATE = (double) 400;
		public static final double DRI_COPPER = (double) 2;
		public static final double DRI_CHROMIUM = (double) 120;
		public static final double DRI_CHLORIDE = 3.4;
		public static final double DRI_CALCIUM = (double) 1000;
		public static final double DRI_BIOTIN = (double) 300;
		public static final double DRI_ZINC = (double) 15;
	}//Nested class end

	/**
	 * AL_ strings and the ACTIVITY_MUL_ doubles are declared in the same order, lowest to highest,
	 * with multipliers rising from 1.2 to 1.9. Nothing here links an AL_ string to its multiplier,
	 * so the pairing depends on that order. Scaling 2000 by ACTIVITY_MUL_MODERATELY gives 2000 *
	 * 1.55 = 3100.
	 */
	public interface constants {
		// Activity level constants
		public static final String AL_SEDENTARY = "Sedentary";
		public static final String AL_LIGHT = "Lightly Active";
		public static final String AL_MODERATE = "Moderately Active";
		public static final String AL_VERY = "Very Active";
		public static final String AL_EXTREMELY = "Extremely Active";
		
		public static final double ACTIVITY_MUL_SEDENTARY = 1.2;
		public static final double ACTIVITY_MUL_LIGHTLY = 1.375;
		public static final double ACTIVITY_MUL_MODERATELY = 1.55;
		public static final double ACTIVITY_MUL_VERY = 1.725;
		public static final double ACTIVITY_MUL_EXTREMELY = 1.9;
		
		/**
		 * Genders are coded as ints here (male 1, female 0), while preferenceData.GENDER_MALE and
		 * GENDER_FEMALE are the strings "Male" and "Female". Constants with the same name carry
		 * different types, so check which interface is imported.
		 */
		public static final int GENDER_MALE = 1;
		public static final int GENDER_FEMALE = 0;
		
		/**
		 * Standard HTTP header names; HTTP_CONTENT_JSON is the value intended for either header.
		 */
		public static final String HTTP_ACCEPT = "Accept";
		public static final String HTTP_CONTENT_JSON = "application/json";
		public static final String HTTP_CONTENT_TYPE = "Content-Type";
	}//Nested class end

	public interface arrays {
		/**
		 * Holds the five AL_ strings in declaration order, so index 0 is "Sedentary" and index 4
		 * is "Extremely Active". The array is final but its elements are not, so any code can
		 * overwrite an entry.
		 */
		public static final String[] activityLevels = new String[] {
			constants.AL_SEDENTARY,
			constants.AL_LIGHT,
			constants.AL_MODERATE,
			constants.AL_VERY,
			constants.AL_EXTREMELY
		};
		
		/**
		 * Twelve positions: index 0 holds 20, indices 1 to 9 hold 11 to 19, and indices 10 and 11
		 * hold 21 and 22. Each value from 11 to 22 appears once.
		 */
		public static final int[] maleAvatarPositionOnRenbeNex = {
			20, 11, 12, 13, 14,
			15, 16, 17, 18, 19,
			21, 22
		};
		/**
		 * This table is index-aligned with maleAvatarPositionOnRenbeNex, and both have 12 entries.
		 * The last two entries are -1, which is outside the 1–22 range used everywhere else in the
		 * two tables. A lookup at index 10 or 11 here has to be checked before it is used as a
		 * position.
		 */
		public static final int[] femaleAvatarPositionOnRenbeNex = {
			1, 2, 3, 4, 5,
			6, 7, 8, 9, 10,
			-1, -1
		};
		/**
		 * Twenty-eight serving names. The first twenty-seven are in alphabetical order and "other"
		 * is last, at index 27, so an index-based lookup must not re-sort the array.
		 */
		public static final String[] servingNames = new String[] {
			"cubic inch",
			"cup",
			"cup, chopped",
			"cup, chopped or diced",
			"cup, cubes",
			"cup, diced",
			"cup, shredded",
			"cup, sliced",
			"fillet",
			"fl oz",
			"item",
			"jar",
			"large",
			"lb",
			"medium",
			"oz",
			"package",
			"packet",
			"patty",
			"pie",
			"piece",
			"serving",
			"slice",
			"small",
			"steak",
			"tbsp",
			"tsp",
			"other"
		};
	}//Nested class end
	
	public interface format {
		/**
		 * Read as SimpleDateFormat pattern letters: a short weekday name, a comma, then two-digit
		 * month, day and year separated by slashes. The weekday name depends on the locale used to
		 * format it.
		 */
		public static final String DATE_EEE_MM_DD_YY = "EEE, MM/dd/yy";
	}//Nested class end
	
	/**
	 * Every flag is false. Being compile-time constants, code guarded by them is fixed at compile
	 * time, so turning one on needs the reading classes rebuilt.
	 */
	public interface debug {
		public static final boolean DEBUG = false;
		public static final boolean LIFE_CYCLE = false;
		public static final boolean SERVICE = false;
		public static final boolean HAPI = false;
		public static final boolean NOTIFICATION = false;
		public static final boolean ACCOUNT = false;
		public static final boolean HTTP = false;
	}//Nested class end
	
	public interface data {
		/**
		 * The database file name here differs from postHapiData.DIET_DIARY_DB
		 * ("my_diet_diary.sqlite"), so the two interfaces refer to two separate files, and table
		 * and column constants should come from the interface that matches the file.
		 */
		public static final String DIET_DIARY_DB = "diet_diary.sqlite";
		
		public static final String LAST_UPDATED_TIME = "last_updated_time";
		public static final String LAST_ACCESSED_TIME = "last_accessed_time";
		
		/**
		 * These sync keys have the same text as userAccount.LAST_SYNC_MEALS through
		 * LAST_SYNC_WATER, for example "last_sync_meals", though they are declared separately.
		 */
		public static final String SYNC_LAST_SYNC_MEALS = "last_sync_meals";
		public static final String SYNC_LAST_SYNC_EXERCISES = "last_sync_exercises";
		public static final String SYNC_LAST_SYNC_WEIGHT = "last_sync_weight";
		public static final String SYNC_LAST_SYNC_WATER = "last_sync_water";
		public static final String SYNC_LAST_SYNC_TIME = "last_sync_time";
		public static final String SYNC_MONTH_YEAR = "month_year_timestamp";
		
		/**
		 * Status keys. STATUS_MIGRATION_HAPI and STATUS_OLD_DB_VERSION are names only; the values
		 * stored under them are set elsewhere.
		 */
		public static final String STATUS_EXERCISES_INSERT = "status_insert_exercises";
		public static final String STATUS_MIGRATION_HAPI = "migration_hapi";
		public static final String STATUS_OLD_DB_VERSION = "status_old_db_version";
		public static final String STATUS_EI_RENBENEX_KEY = "status_ei_renbenex_key";

		
		
		/**
		 * Meal types are lowercase, and snacks is plural ("snacks"), while the notification key
		 * uses "snack".
		 */
		public static final String MEAL_BREAKFAST = "breakfast";
		public static final String MEAL_LUNCH = "lunch";
		public static final String MEAL_DINNER = "dinner";
		public static final String MEAL_SNACKS = "snacks";
		
		public static final String TABLE_WEIGHT = "weight";
		public static final String TABLE_WATER = "water";
		public static final String TABLE_MEALS = "meals";
		public static final String TABLE_FOODS = "foods";
		public static final String TABLE_EXERCISES = "exercises";
		public static final String TABLE_EXERCISE_ITEMS = "exercise_items";
		/**
		 * TABLE_SYNC_TRAC is "sync_tracker"; the other table names match their constant suffixes.
		 */
		public static final String TABLE_SYNC_TRAC = "sync_tracker";
		
		/* ===== COMMON COLUMN DEFINITIONS ===== */
		public static final String _ID = "_id";
		public static final String DATE = "date";
		public static final String ACCESS_COUNT = "access_count";
		public static final String UPDATED_AT = "updated_at";
		
		// ===== FOODS =====
		public static final String FOOD_FOOD_JSON = "food";
		public static final String FOOD_SERVINGS_JSON = "servings";
		public static final String FOOD_NAME = "name";
		public static final String FOOD_RENBENEX_ID = "renbenex_id";
		public static final String FOOD_SERVING_ID = "serving_id";
		public static final String FOOD_AMOUNT = "amount";
		public static final String FOOD_CALORIES = "calories";
		public static final String FOOD_GROUP_ID = "food_group_id";
		public static final String FOOD_SUMMARY = "summary";
		
		// ===== EXERCISES =====
		public static final String EXERCISES_NAME = "name";
		public static final String EXERCISES_RENBENEX_ID = "renbenex_id";
		public static final String EXERCISES_JSON = "exercise_json";
		
		// ===== EXERCISE_ITEMS ======
		public static final String EI_INAPP_EXERCISE_ID = "exercise_id";
		public static final String EI_TYPE = "exercise_type";
		public static final String EI_TIME_PERIOD = "time_period";
		public static final String EI_RENBENEX_ID = "renbenex_id";
		public static final String EI_TIME = "time";
		public static final String EI_DISTANCE = "distance";
		public static final String EI_SPEED = "speed";
		public static final String EI_CALORIES = "calories";
		public static final String EI_NAME = "name";
		
		// ===== WEIGHT =====
		public static final String WEIGHT_WEIGHT = "weight";
		
		// ===== WATER =====
		public static final String WATER_AMOUNT = "amount";
		
	}//Nested class end
	
	/**
	 * Names for the database file "my_diet_diary.sqlite". Unlike data, it has CREATED_AT, and it
	 * keeps LAST_ACCESSED_TIME among the columns. Its food column names match those in data except
	 * FOOD_JSON, whose constant name differs from data.FOOD_FOOD_JSON though both are "food".
	 */
	public interface postHapiData {
		// database
		public static final String DIET_DIARY_DB = "my_diet_diary.sqlite";
		
		// table_name
		public static final String TABLE_FOODS = "foods";
		
		// common columns
		public static final String DATE = "date";
		public static final String ACCESS_COUNT = "access_count";
		public static final String LAST_ACCESSED_TIME = "last_accessed_time";
		public static final String UPDATED_AT = "updated_at";
		public static final String CREATED_AT = "created_at";
		
		// foods
		public static final String FOOD_JSON = "food";
		public static final String FOOD_RENBENEX_ID = "renbenex_id";
		public static final String FOOD_NAME = "name";
		public static final String FOOD_SERVING_ID = "serving_id";
		public static final String FOOD_AMOUNT = "amount";		
	}
	
	/**
	 * Account-level keys. The LUT_ keys each add a "lut_" prefix to a setting name, for example
	 * "lut_weight_units"; SYNC_*_ACTIVE are per-data-type flags for meals, exercises, water and
	 * weight.
	 */
	public interface userAccount {
		public static final String LAST_SYNC_MEALS = "last_sync_meals";
		public static final String LAST_SYNC_EXERCISES = "last_sync_exercises";
		public static final String LAST_SYNC_WEIGHT = "last_sync_weight";
		public static final String LAST_SYNC_WATER = "last_sync_water";
		
		public static final String LUT_GENDER = "lut_gender";
		public static final String LUT_AVATAR = "lut_avatar";
		public static final String LUT_BMR = "lut_bmr";
		public static final String LUT_GOALS = "lut_goals";
		public static final String LUT_DISTANCE_UNITS = "lut_distance_units";
		public static final String LUT_WATER_UNITS = "lut_water_units";
		public static final String LUT_HEIGHT_UNITS = "lut_height_units";
		public static final String LUT_HEIGHT = "lut_height";
		public static final String LUT_BIRTHDAY = "lut_birthday";
		public static final String LUT_WEIGHT_UNITS = "lut_weight_units";
		public static final String LUT_ACTIVITY_LEVEL = "lut_activity_level";
		public static final String LUT_WEIGHT = "lut_weight";
		
		/**
		 * CONFIGS_LAST_SYNC_TIME differs from data.SYNC_LAST_SYNC_TIME ("last_sync_time") by its
		 * "configs_" prefix, so the two are stored under separate keys.
		 */
		public static final String CONFIGS_LAST_SYNC_TIME = "configs_last_sync_time";
				
		public static final String SYNC_MEALS_ACTIVE = "sync_meals_active";
		public static final String SYNC_EXERCISES_ACTIVE = "sync_exercises_active";
		public static final String SYNC_WATER_ACTIVE="sync_water_active";
		public static final String SYNC_WEIGHT_ACTIVE="sync_weight_active";

	}//Nested class end
	
	public interface preferenceData {
		/**
		 * Name of the preferences file the keys below are stored in.
		 */
		public static final String PREFERENCES_FILE = "mh_preferences";
		
		public static final String TERMS_AGREED = "terms_agreed";
		
		public static final String GENDER = "user_gender";
		public static final String GENDER_MALE = "Male";
		public static final String GENDER_FEMALE = "Female";
		
		public static final String REFERENCE_DATE = "reference_date";
		
		public static final String DOB_DAY = "dob_day";
		public static final String DOB_MONTH = "dob_month";
		public static final String DOB_YEAR = "dob_year";
		
		/**
		 * Unit codes: height uses 1 and 2, weight uses 11 and 12, so a height code can never be
		 * mistaken for a weight code. The _UNITS keys hold these codes, and the paired _IN, _CM,
		 * _KG and _LB keys hold the amount in each unit.
		 */
		public static final int INCHES = 1;
		public static final int CM = 2;
		public static final String HEIGHT_UNITS = "units_height";
		public static final String HEIGHT_IN = "height_in_inches";
		public static final String HEIGHT_CM = "height_in_cm";
		
		public static final int LB = 11;
		public static final int KG = 12;
		public static final String WEIGHT_UNITS = "units_weight";
		public static final String WEIGHT_KG = "weight_in_kg";
		public static final String WEIGHT_LB = "weight_in_lb";
		
		public static final String DISTANCE_UNITS = "units_distance";
		
		public static final String WATER_UNITS = "units_water";
		
		/**
		 * DESIRED_WEIGHT has no unit suffix, while DESIRED_WEIGHT_LB and DESIRED_WEIGHT_KG below
		 * carry one each.
		 */
		public static final String DESIRED_WEIGHT = "desired_weight";
		public static final String TARGET_DATE = "target_date";
		/**
		 * The target date is stored both under TARGET_DATE and as separate month, day and year
		 * keys, in the same way as the DOB_ keys.
		 */
		public static final String TARGET_DATE_MONTH = "target_date_month";
		public static final String TARGET_DATE_DAY = "target_date_day";
		public static final String TARGET_DATE_YEAR = "target_date_year";
		
		public static final String ACTIVITY_LEVEL = "activity_level";

		public static final String WEIGHT_CHANGE_PER_WEEK = "weight_change_per_week";
		public static final String USER_INPUT_BMR = "user_input_bmr";
		public static final String GOAL_CALORIES = "goal_calories";
		public static final String DESIRED_WEIGHT_LB = "desired_weight_in_lb";
		public static final String DESIRED_WEIGHT_KG = "desired_weight_in_kg";
		
		public static final String WEIGHT_GOAL = "weight_goal";
		
		public static final String AVATAR_POSITION = "avatar_position";
		
		/**
		 * Prompt and counter keys; the stored types and limits are decided by the code that reads
		 * them.
		 */
		public static final String NOTIFICATION_NO_ACT_COUNT = "notification_no_act_count";
		public static final String LAST_PROMPT_TO_RATE_AT = "last_prompt_to_rate_at";
		public static final String PROMPT_TO_RATE = "prompt_to_rate";
		public static final String PROMPT_GOAL_REACHED = "prompt_goal_reached";
		public static final String SETUP_DONE = "setup_done";
		public static final String DATA_SAVE_COUNT = "data_save_count";
	}//Nested class end
	
	/**
	 * Fixed data values compared by exact text. The strings are capitalized ("True", "False",
	 * "None", "Meal"), unlike the lowercase keys elsewhere, so comparisons are case-sensitive.
	 */
	public interface dataDef {
		public static final String SECTION_EXERCISES = "Exercises";
		public static final String CALVES = "Calves2";
		public static final String CALF_RAISE_ID = "Calf-raises2";
		public static final String CHOICE_TRUE = "True";
		public static final String CHOICE_FALSE = "False";
		public static final String CHOICE_NONE = "None";
		public static final String MEAL_ID = "Meal";
	}//Nested class end
	
	/**
	 * Field names for the user sync payload. Several differ from jsonKeys for the same data:
	 * MEAL_NOTES is "quick_note", MEAL_WITH is "company_type" and E_TYPE is "type". Not final, so
	 * it can be subclassed.
	 */
	public static class userSyncJsonKeys {
		public static final String USER_DATA = "user_data";
		public static final String CONFIG_DATA = "config_data";
		public static final String DATA = "data";
		
		public static final String MEAL_TYPE = "meal_type";
		public static final String MEAL_TIME = "meal_time";
		public static final String MEAL_NOTES = "quick_note";
		public static final String MEAL_LOCATION = "location";
		public static final String MEAL_LOCATION_TYPE = "location_type";
		public static final String MEAL_WITH = "company_type";
		public static final String MEAL_FOODS = "foods";
		
		/**
		 * Unit field names and values. UNITS_WATER is "unit_volume", and water can be fluid
		 * ounces, milliliters or glasses, unlike the two-choice weight, length and distance units.
		 */
		public static final String UNITS_WEIGHT = "unit_weight";
		public static final String UNITS_LENGTH = "unit_length";
		public static final String UNITS_DISTANCE = "unit_distance";
		public static final String UNITS_WATER = "unit_volume";
		public static final String UNITS_LB = "pounds";
		public static final String UNITS_KG = "kilograms";
		public static final String UNITS_IN = "inches";
		public static final String UNITS_CM = "centimeters";
		public static final String UNITS_MI = "miles";
		public static final String UNITS_KM = "kilometers";
		public static final String UNITS_FL_OZ = "fluid_ounces";
		public static final String UNITS_ML = "milliliters"; 
		public static final String UNITS_GLASSES = "glasses";
		
		public static final String USER_GENDER = "gender";
		public static final String USER_BIRTHDAY = "birthday";
		/**
		 * Height and weight fields carry a "last_" prefix ("last_height", "last_weight").
		 */
		public static final String USER_HEIGHT = "last_height";
		public static final String USER_WEIGHT = "last_weight";
		public static final String USER_AVATAR = "avatar";
		public static final String USER_ACTIVITY_LEVEL = "activity_level";
		
		public static final String FOODS = "foods";
		public static final String FOOD_SERVINGS = "food_servings";
		public static final String MEAL_SERVING_ID = "serving_id";
		
		public static final String MEAL_AMOUNT = "amount";
		public static final String MEAL_USER_INPUT_CALORIES = "user_input_calories";
		
		public static final String DATE_TIME_STRING = "date_time_string";
		public static final String IN_APP_ID = "in_app_id";
		public static final String E_TYPE = "type";
		public static final String E_TIME_PERIOD = "time";
		public static final String E_TIME_AT = "exercise_time";
		public static final String E_CALORIES = "calories";
		public static final String E_DISTANCE = "distance";
		public static final String E_SPEED = "speed";
		
		public static final String LIMIT = "limit";
		public static final String OFFSET = "offset";
		public static final String START_DATE = "start_date";
		public static final String END_DATE = "end_date";
		
		/**
		 * VERSION_VALUE and SOURCE_VALUE are sent as fixed values; SOURCE_VALUE is the same text
		 * as app.APPLICATION_NAME but a separate constant.
		 */
		public static final String VERSION = "version";
		public static final String VERSION_VALUE = "4.0";
		public static final String SOURCE = "source";
		public static final String SOURCE_VALUE = "My Diet Diary";
		public static final String DAYS_TO_SYNC = "days_to_sync";
		public static final String SUPPORTED_CONFIG_KEYS = "supported_config_keys";
		public static final String SUPPORTED_KEYS = "supported_keys";
		
		public static final String LAST_SYNC = "last_sync";
		public static final String DATE = "date";
		/**
		 * Two response code names exist: RESPONSE_STATUS_CODE ("status_code") and
		 * RESPONSE_RESPONSE_CODE ("response_code"), so a parser must use the one its response
		 * carries.
		 */
		public static final String RESPONSE_STATUS_CODE = "status_code";
		public static final String RESPONSE_CONFIG = "config";
		
		public static final String RESPONSE_RESPONSE_CODE = "response_code";
		public static final String RESPONSE_DATA = "data";
		public static final String RESPONSE_MESSAGE = "message";
		public static final String RESPONSE_CAUSE = "cause";
		public static final String RESPONSE_USER_ID = "user_id";
		public static final String RESPONSE_USERNAME = "username";
		public static final String RESPONSE_PASSWORD = "password";
		public static final String UPDATED_FOODS = "updated_foods";
		
		public static final String CLEAR_ALL = "clear_all";
		public static final String ID = "id";
		public static final String CREATED_AT = "created_at";
		public static final String UPDATED_AT = "updated_at";
		
		/**
		 * The SK_ values are capitalized, "Meal", "Weight" and "Water"; SK_MEAL has the same text
		 * as dataDef.MEAL_ID.
		 */
		public static final String SK_MEAL = "Meal";
		public static final String SK_WEIGHT = "Weight";
		public static final String SK_WATER = "Water";
	}
}
