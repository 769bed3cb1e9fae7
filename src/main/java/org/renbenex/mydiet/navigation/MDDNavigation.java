/*
 * Collects static entry points that move the app between screens. Fragment screens go through the
 * inherited navigateToFragment, with a title given as a string resource id or a string. Activity
 * screens are started with MTBaseActivity.startActivityForResult plus an ActivityResultCallback
 * that runs when the child finishes. Dates travel as epoch milliseconds under the "date" extra,
 * and a null Calendar is replaced with the current time. Meals, foods and exercises are not put
 * into the Intent: each is stored in MTTransientDataStore and only the returned key is sent. The
 * callback interfaces declared at the end are invoked only when the outcome equals RESULT_OK.
 */
package org.renbenex.mydiet.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.model.MTChart;
import org.renbenex.medtracker.model.MTTransientDataStore;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.exercises.AddExerciseActivity;
import org.renbenex.mydiet.activity.exercises.EditExerciseActivity;
import org.renbenex.mydiet.activity.foods.AddFoodActivity;
import org.renbenex.mydiet.activity.foods.CreateFoodActivity;
import org.renbenex.mydiet.activity.foods.FinalizeMealActivity;
import org.renbenex.mydiet.activity.foods.FoodDetailsActivity;
import org.renbenex.mydiet.activity.foods.MealsActivity;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.activity.fragment.DetailsFragment;
import org.renbenex.mydiet.activity.fragment.HomeFragment;
import org.renbenex.mydiet.activity.fragment.MDDChartFragment;
import org.renbenex.mydiet.activity.fragment.SettingsFragment;
import org.renbenex.mydiet.activity.settings.SetupScreen1;
import org.renbenex.mydiet.activity.settings.SetupScreen2;
import org.renbenex.mydiet.activity.settings.SetupScreen3;
import org.renbenex.mydiet.activity.settings.SetupScreen4;

public class MDDNavigation extends MTNavigation {
	
	/**
	 * Home is the only screen opened with true as the last navigateToFragment argument; every
	 * other fragment call here passes false.
	 */
	public static void showHome(MTBaseActivity activity){
		navigateToFragment(activity, new HomeFragment(), R.string.screen_id_home, true);
	}
	
	public static void showDetails(final MTBaseActivity activity, Calendar date){
		DetailsFragment detailsFragment = new DetailsFragment();
		// The date is set on the fragment before it is shown. The title comes from a string
		// resource id, while the chart and settings screens pass plain strings.
		detailsFragment.setDate(date);
		navigateToFragment(activity, detailsFragment, R.string.Android_Category_Daily_Diary, false);
	}
	
	public static void showCharts(final MTBaseActivity activity){
		navigateToFragment(activity, new MDDChartFragment(), "Charts", false);
	}
	
	public static void showCharts(final MTBaseActivity activity, MTChart.ChartTabType chartType){
		Bundle bundle = new Bundle();
        // The fragment receives the enum's ordinal, so the stored int follows ChartTabType's
        // declaration order; for example, the first declared constant is sent as 0.
        bundle.putInt(MDDChartFragment.TYPE_KEY, chartType.ordinal());
		MDDChartFragment chartFragment = new MDDChartFragment();
		chartFragment.setArguments(bundle);
		navigateToFragment(activity, chartFragment, "Charts", false);
	}
	
	public static void showSettings(final MTBaseActivity activity){
		navigateToFragment(activity, new SettingsFragment(),
				MTValues.getString(R.string.Android_Category_Settings), false);
	}
	
	public static void showExercises(final MTBaseActivity activity, final Calendar date){
		showPickExerciseForResult(activity, date);
	}
	
	public static void showPickExerciseForResult(final MTBaseActivity activity, final Calendar date){
		 // The resolved Calendar is captured so the callback later opens details for the same day
		 // the picker was started with.
		 final Calendar exercise_date = date == null? Calendar.getInstance(): date;
		 
		 Intent intent = new Intent(activity, AddExerciseActivity.class);
		 intent.putExtra("date", exercise_date.getTimeInMillis());

		 // On RESULT_OK the details screen for exercise_date is shown; any other outcome leaves
		 // the current screen as it is.
		 activity.startActivityForResult(intent, new MTBaseActivity.ActivityResultCallback(){

			 @Override
			 public void onResult(int requestCode, Intent data) {
				 if(requestCode == Activity.RESULT_OK && activity instanceof MTBaseActivity){
					 MDDNavigation.showDetails(activity, exercise_date);
				 }
			 }

		 });
	}
	
	public static void showMeals(final MTBaseActivity activity, Calendar date){
		showMeals(activity, date, false);
	}
	
	public static void showMeals(final MTBaseActivity activity, Calendar date, boolean deepLink){
		 final Calendar calendar_date = date == null ? Calendar.getInstance() : date;
		 Intent intent = new Intent(activity, MealsActivity.class);
		 intent.putExtra("title", MTValues.getString(R.string.Meal_Select_Meal));
		 intent.putExtra("date", calendar_date.getTimeInMillis());
		 
		 // The deep_linking extra is only ever added as true; when not requested it is simply
		 // absent.
		 if(deepLink){
			 intent.putExtra("deep_linking", true);
		 }
			
		 activity.startActivityForResult(intent, new MTBaseActivity.ActivityResultCallback() {
			 
			 @Override
			 public void onResult(int requestCode, Intent data) {
				 if(requestCode == Activity.RESULT_OK){
					 // details_date is the same object as calendar_date, not a copy, so a returned
					 // "date" extra also changes a Calendar the caller passed in. For example, if
					 // the caller passes Monday and the meals screen returns Tuesday's millis,
					 // details open for Tuesday and the caller's Calendar now holds Tuesday.
					 Calendar details_date = calendar_date;
					 if(data != null && data.getExtras() != null && data.getExtras().containsKey("date")){
						 details_date.setTimeInMillis(data.getExtras().getLong("date"));
					 }
					 
					 MDDNavigation.showDetails(activity, details_date);
				 }
				 
				 // 1: the meals screen asks to return to the food diary
				 if(requestCode  == 1){
					 // This check is separate from the RESULT_OK branch. Since RESULT_OK is -1,
					 // the two branches never both run for the same result.
					 activity.finish();
				 }
			 }
			 
		 });
	}
	
	public static void editMealFoods(final MTBaseActivity activity,
			MealData meal, MTBaseActivity.ActivityResultCallback callBack){
		// A null meal does nothing and the callback is never called; otherwise the meal's own date
		// and type are used.
		if(meal != null){
			mealFoodsActivity(activity, meal.getDateTimeAsCalendar(), meal.getMealType(), meal, callBack);
		}
	}
	
	public static void addMeal(final MTBaseActivity activity, Calendar date,
			MealData.MealType type, MTBaseActivity.ActivityResultCallback callback){
		// Opens the same food-adding screen with no meal, so null is passed to storeData and its
		// key is still sent.
		mealFoodsActivity(activity, date, type, null, callback);
	}
	
	private static void mealFoodsActivity(final MTBaseActivity activity,
			Calendar date, MealData.MealType type, MealData meal, MTBaseActivity.ActivityResultCallback callback){
		// Without a type, the screen is given the snack type's id.
		String mealtype = MealData.MealType.SNACK.getId(); //Default
		if(type != null){
			mealtype = type.getId();
		}
		
		final Calendar calendar_date = date == null ? Calendar.getInstance(): date;
		
		Intent addFoodsIntent = new Intent(activity, AddFoodActivity.class);
		addFoodsIntent.putExtra("date", calendar_date.getTimeInMillis());
		addFoodsIntent.putExtra("meal_type", mealtype);
		String key = MTTransientDataStore.storeData(meal);
		addFoodsIntent.putExtra("transient_meal", key);
		// No RESULT_OK filtering happens here; the caller's callback is handed straight to
		// startActivityForResult.
		activity.startActivityForResult(addFoodsIntent, callback);
	}
	
	/**
	 * Takes a plain Activity and uses startActivity, so no result comes back to this code after
	 * editing.
	 */
	public static void editMeal(final Activity activity, MealData meal){
		String key = MTTransientDataStore.storeData(meal);

		Intent editMealIntent = new Intent(activity, FinalizeMealActivity.class);
		editMealIntent.putExtra("transient_meal", key);
		activity.startActivity(editMealIntent);
	}
	
	public static void addFood(final MTBaseActivity activity,
			final FoodItem foodItem, EditFoodResultCallback callback){
		editFood(activity, foodItem, false, callback);
	}
	
	public static void updateFood(final MTBaseActivity activity,
			final FoodItem foodItem, EditFoodResultCallback callback){
		editFood(activity, foodItem, true, callback);
	}
	
	private static void editFood(final MTBaseActivity activity,
			final FoodItem foodItem, boolean update, final EditFoodResultCallback callback){
		Intent fooddetailsIntent = new Intent(activity, FoodDetailsActivity.class);
		// The screen's action label reads Update when update is true and Add otherwise.
		fooddetailsIntent.putExtra("menu_item", MTValues.getString((update ? R.string.General_Update : R.string.General_Add)));

		String foodKey = MTTransientDataStore.storeData(foodItem);
		fooddetailsIntent.putExtra("transient_foods", foodKey);

		activity.startActivityForResult(fooddetailsIntent, new MTBaseActivity.ActivityResultCallback() {
			@Override
			public void onResult(int requestCode, Intent data) {
				if (requestCode == Activity.RESULT_OK) {
					MTDebug.log("OK - get the meal back?");
					if(callback != null){
						// Nothing is read from the result Intent; onSuccess gets the same FoodItem
						// reference that was stored before launch.
						callback.onSuccess(foodItem);
					}
				}
			}
		});
	}
	
	public static void editExercise(final MTBaseActivity activity,
			final MTExerciseData exercise, final EditExerciseResultCallback callback){
		// "Generic Exercise" entries go through the inherited editExerciseData with request code
		// SHOW_DETAILS. All others open EditExerciseActivity. exercise must not be null.
		if (exercise.getFieldId().equalsIgnoreCase("Generic Exercise")) {
			editExerciseData(activity, exercise, C.requestCodes.SHOW_DETAILS, new MTBaseActivity.ActivityResultCallback() {
				@Override
				public void onResult(int resultCode, Intent data) {
                    if (resultCode == MTBaseActivity.RESULT_OK && callback != null) {
                    	callback.onSuccess(exercise);
                    }
				}
			});
        } else {
            // Other exercises are stored in the transient store and opened in
            // EditExerciseActivity. As on the generic path, onSuccess receives the original
            // exercise object.
            String eiKey = MTTransientDataStore.storeData(exercise);
            Intent intent = new Intent(activity, EditExerciseActivity.class);
            intent.putExtra("transient_exercise_item", eiKey);
            activity.startActivityForResult(intent, new MTBaseActivity.ActivityResultCallback() {

				@Override
				public void onResult(int resultCode, Intent data) {
					if (resultCode == MTBaseActivity.RESULT_OK && callback != null) {
                    	callback.onSuccess(exercise);
                    }
				}
            	
            	
            });
        }
	}

	public static void createFood(final MTBaseActivity activity,
			final CreateFoodResultCallback callback){
		Intent createFoodIntent = new Intent(activity,
				CreateFoodActivity.class);
		
		activity.startActivityForResult(createFoodIntent,  new MTBaseActivity.ActivityResultCallback() {
			
			@Override
			public void onResult(int requestCode, Intent data) {
				if (callback != null){
					if (requestCode == Activity.RESULT_OK) {
						FoodItem newFood = null;
						// If the result has no transient_foods extra, newFood stays null and
						// onSuccess is still called with null.
						if(data.getExtras().containsKey("transient_foods")){
							String foodKey = data.getExtras().getString("transient_foods");
							// The cast throws a ClassCastException if the object stored under that
							// key is not a FoodItem.
							newFood = (FoodItem)MTTransientDataStore.retrieveData(foodKey);
						} 
						
						callback.onSuccess(newFood);
					}
				}
				
			}
		});
	}
	
	public static void showGenderSettings(final MTBaseActivity activity){
		// Each settings entry reuses a setup fragment marked with setStartedFromSettings(true),
		// then navigates with a localized title.
		SetupScreen1 genderSettings = new SetupScreen1();
		genderSettings.setStartedFromSettings(true);
		navigateToFragment(activity, genderSettings, MTValues.getString(R.string.UserProfile_Gender), false);
	}
	
	public static void showBirthdateSettings(final MTBaseActivity activity){
		SetupScreen2 birthDateSettings = new SetupScreen2();
		birthDateSettings.setStartedFromSettings(true);
		navigateToFragment(activity, birthDateSettings, MTValues.getString(R.string.UserProfile_Birthdate), false);
	}
	
	public static void showHeightUnitsSettings(final MTBaseActivity activity){
		SetupScreen3 heightSettings = new SetupScreen3();
		heightSettings.setStartedFromSettings(true);
		navigateToFragment(activity, heightSettings,
				MTValues.getString(R.string.Android_Category_Height_and_Units), false);
	}

	
	public static void showActivityLevelsSettings(final MTBaseActivity activity){
		SetupScreen4 activityLevelSettings = new SetupScreen4();
		activityLevelSettings.setStartedFromSettings(true);
		navigateToFragment(activity, activityLevelSettings,
				MTValues.getString(R.string.UserProfile_Activity_Level__Goals), false);
	}

	/**
	 * Called by editFood only after RESULT_OK, with the FoodItem that was passed in.
	 */
	public interface EditFoodResultCallback {
		public void onSuccess(FoodItem foodItem);
	}
	
	/**
	 * Called after RESULT_OK on either exercise path, with the exercise that was passed to
	 * editExercise.
	 */
	public interface EditExerciseResultCallback {
		public void onSuccess(MTExerciseData exercise);
	}
	
	/**
	 * Called after RESULT_OK; newFood is null when the result carried no transient_foods key.
	 */
	public interface CreateFoodResultCallback{
		public void onSuccess(FoodItem newFood);
	}
}
