/*
 * Shows a date picker above a list of meal rows for the chosen day, and opens the add or edit flow
 * for whichever row is tapped. Each time the activity starts or the date changes, updateList asks
 * MDDDAO for that day's meals, and getMealItems turns them into rows in a fixed order: breakfast,
 * lunch, dinner, any logged snacks, then a "New Snack" row. Each MDDMealListItem holds a reference
 * back to this activity, so its result callback can finish the activity when the child flow
 * returns RESULT_OK. The startedViaDeepLink flag is read from the launching intent in onCreate.
 * When it is set, back, cancel and successful results all finish with RESULT_FIRST_USER instead of
 * the usual results.
 */
package org.renbenex.mydiet.activity.foods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.view.MTDatePickerView;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.activity.foods.model.MealUtil;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.navigation.MDDNavigation;

@Instrumented
public class MealsActivity extends MTBaseActivity implements MTDatePickerView.MTDatePickerListener
{
	// ------------------
	// View Memebers
	// ------------------
	private MTDatePickerView mDatePicker;
	private ListView mMealsList;

	// ------------------
	// Control members
	// ------------------
	private boolean startedViaDeepLink;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.food_day_meals);
		setTitle(R.string.Meal_Select_Meal);

		// The launching intent must carry extras. If "date" is missing or not positive, getLong
		// yields 0 and the day shown stays at the current time.
		final long dateTime = getIntent().getExtras().getLong("date");
		Date date = new Date();

		if(dateTime > 0)
			date = new Date(dateTime);

		mMealsList = (ListView)findViewById(R.id.lv_meals);
		// The adapter starts empty. It is filled by updateList, which onStart calls after
		// onCreate.
		mMealsList.setAdapter(new MealItemsAdapter(this, new ArrayList<MDDMealListItem>()));
		mMealsList.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				final MealItemsAdapter adapter = (MealItemsAdapter)mMealsList.getAdapter();
				final MDDMealListItem mealItem = adapter.getItem(position);
				// The picker's current date is passed so that a new meal lands on the day being
				// shown, not on the day the activity was opened with.
				mealItem.performAction(MealsActivity.this, mDatePicker.getDate());
			}
		});

		mDatePicker = (MTDatePickerView)findViewById(R.id.dp_meals);
		mDatePicker.setListener(this);

		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		mDatePicker.setDate(cal);

		// Check if we are coming from a deep link
		startedViaDeepLink = false;
		final Intent intent = getIntent();
		// Only the presence of the extra matters; its value is never read.
		if(intent.hasExtra("deep_linking"))
		{
			startedViaDeepLink = true;
		}

		// If coming from a deep link, handle the back button differently
		if(startedViaDeepLink)
		{
			// Make "Cancel" button act as "Back" in deep linking scenarios
			View previousView = findViewById(R.id.ab_previous);
			// The layout may have no ab_previous view, so the override is applied only when the
			// view exists.
			if(previousView != null)
			{
				previousView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						finishWithResult(Activity.RESULT_FIRST_USER);
					}
				});
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// We need to update the list view since we may
		// have updated or added a meal
		updateList(mDatePicker.getDate());
	}

	@Override
	public void onBackPressed()
	{
		// RESULT_FIRST_USER lets the caller tell a deep-linked exit apart from a normal back,
		// which finishes with the default result.
		if(!startedViaDeepLink)
			super.onBackPressed();
		else
		{
			finishWithResult(Activity.RESULT_FIRST_USER);
		}
	}

	private void updateList(final Calendar InDate)
	{

		// The callback replaces the adapter's whole contents, so each date change or restart
		// rebuilds the rows from scratch.
		MDDDAO.getMeals(InDate.getTime(), new MDDDAO.MDDMealListener()
		{

			@Override
			public void onMealsResult(List<MealData> meals)
			{

				List<MDDMealListItem> mealItems = getMealItems(MealsActivity.this, meals);
				final MealItemsAdapter adapter = (MealItemsAdapter)mMealsList.getAdapter();
				// Clearing first keeps rows from an earlier date from piling up under the new one.
				adapter.clear();
				for (MDDMealListItem _listItem : mealItems)
				{
					adapter.add(_listItem);
				}

				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDateChanged(Calendar newDate)
	{
		updateList(newDate);
	}

	/**
	 * Removes each matched main meal from the passed list, which belongs to the caller, so the
	 * final loop sees only what remains. Only one meal per main type gets a row; extra breakfasts,
	 * lunches or dinners are dropped, because the loop keeps snacks only. Example: meals [lunch
	 * 12:30, snack 10:00, snack 15:00] give rows breakfast (empty), lunch 12:30, dinner (empty),
	 * snack 10:00, snack 15:00, New Snack.
	 */
	private static List<MDDMealListItem> getMealItems(MealsActivity activity, final List<MealData> meals)
	{
		final MealData breakfastData = MealUtil.getMealOfType(meals, MealData.MealType.BREAKFAST);
		final MDDMealListItem breakfastItem = new MDDMealListItem(activity,MealData.MealType.BREAKFAST,breakfastData); 
		
		if(breakfastData!=null)
		{
			meals.remove(breakfastData);
		}
		
		final MealData lunchData = MealUtil.getMealOfType(meals, MealData.MealType.LUNCH);
		final MDDMealListItem lunchItem = new MDDMealListItem(activity, MealData.MealType.LUNCH,lunchData); 
		if(lunchItem!=null)
		{
			meals.remove(lunchData);
		}
		final MealData dinnerData = MealUtil.getMealOfType(meals, MealData.MealType.DINNER);
		final MDDMealListItem dinnerItem = new MDDMealListItem(activity,MealData.MealType.DINNER,dinnerData); 
		if(dinnerData!=null)
		{
			meals.remove(dinnerData);
		}
		List<MDDMealListItem> mealItems = new ArrayList<MealsActivity.MDDMealListItem>();
		mealItems.add(breakfastItem);
		mealItems.add(lunchItem);
		mealItems.add(dinnerItem);
		
		for (final MealData snackMealData : meals)
		{
			if(snackMealData.getMealType() == MealData.MealType.SNACK)
			{
				final MDDMealListItem snackItem = new MDDMealListItem(activity, MealData.MealType.SNACK, snackMealData); 
				mealItems.add(snackItem);
			}
		}
		// This row has no meal, so it shows the "New" title and a blank time, and tapping it
		// starts the add flow.
		final MDDMealListItem newSnackItem = new MDDMealListItem(activity, MealData.MealType.SNACK,null); 
		mealItems.add(newSnackItem);
		
		return mealItems;
	}

	public class MealItemsAdapter extends ArrayAdapter<MDDMealListItem>
	{
		Context mContext;
		private LayoutInflater mInflater;

		public MealItemsAdapter(Context context, List<MDDMealListItem> meals)
		{
			// The layout id passed to super is never inflated by the parent class, because getView
			// inflates the same layout itself.
			super(context, R.layout.list_item_mealtype, meals);
			mContext = context;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			final MDDMealListItem meal = getItem(position);

			View v;
			// Recycled rows are reused, and every field is set again below so no value from an
			// earlier row can leak into this one.
			if(convertView == null)
				v = mInflater.inflate(R.layout.list_item_mealtype, parent,false);
			else
				v = convertView;

			final ImageView img = (ImageView)v.findViewById(R.id.iv_icon);
			img.setImageResource(meal.getImage());

			final TextView tv = (TextView)v.findViewById(R.id.tv_title);
			// The title from getTitle, such as "New Snack", serves as the field-name key for the
			// translation lookup.
			final String i18nTitle = MTDataDefInternationalizationManager.getInstance().
					getInternationalizedStringForFieldName(meal.getTitle()).
					getInternationalizedString();

			tv.setText(i18nTitle);

			final TextView time = (TextView)v.findViewById(R.id.tv_time);
			time.setText(meal.getTime());
			return v;
		}
	}

	/**
	 * A list row for one meal slot. A null mMeal means nothing is logged in that slot, so a tap
	 * adds a meal rather than editing one.
	 */
	private static class MDDMealListItem
	{
		private MealData.MealType mMealType;
		private MealData mMeal;
		private MealsActivity mActivity;

		private MDDMealListItem(MealsActivity activity,MealData.MealType type, MealData meal)
		{
			mMealType = type;
			mMeal = meal;
			mActivity = activity;
		}

		private String getTitle()
		{
			String title = mMealType.getName();
			// Only the empty snack row gets the "New " prefix; an empty breakfast keeps its plain
			// name.
			if(mMealType == MealData.MealType.SNACK && mMeal == null)
				title = "New " + title;
			return title;
		}

		@SuppressLint("SimpleDateFormat")
		private String getTime()
		{
			String time;
			if(mMeal == null)
				time = "";
			else
			{
				// A 12-hour clock with a marker, for example "7:05 PM". Rows with no meal get an
				// empty string.
				final SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
				time = dateFormat.format(mMeal.getDateTimeAsCalendar().getTime());
			}

			return time;
		}

		private int getImage()
		{	
			// The default also covers SNACK, so snacks share the breakfast icon.
			int imageRes = R.drawable.ic_protein;

			if(mMealType == MealData.MealType.BREAKFAST)
				imageRes = R.drawable.ic_protein;
			else if(mMealType == MealData.MealType.LUNCH)
				imageRes = R.drawable.ic_carb;
			else if(mMealType == MealData.MealType.DINNER)
				imageRes = R.drawable.ic_fat;

			return imageRes;
		}

		private void performAction(MTBaseActivity context, Calendar date)
		{
			// Any action we took would possibly end this activity
			// if the result is RESULT_OK. So, we'll go ahead and create a common callback here and use it everywhere.
			final MTBaseActivity.ActivityResultCallback commonCallback = new MTBaseActivity.ActivityResultCallback()
			{

				@Override
				public void onResult(int resultCode, Intent data)
				{
					// Any code other than RESULT_OK leaves this activity open, and onStart then
					// refreshes the list.
					if(resultCode == Activity.RESULT_OK)
					{
						if(mActivity.startedViaDeepLink)
						{
							mActivity.finishWithResult(Activity.RESULT_FIRST_USER);
						}
						else
						{
							mActivity.finishWithSuccessResult();
						}
					}

				}
			};
			if(mMeal == null)
			{
				final Date today = new Date();
				// Keeps the current time of day and moves it onto the picked day. For example, at
				// 14:30 with the picker on an earlier day, the new meal gets that day at 14:30.
				final long timeDiffSinceMidnight = today.getTime() - MTDateUtil.getLocalMidnight(today).getTimeInMillis();
				final long mealTime = MTDateUtil.getLocalMidnight(date).getTimeInMillis() + timeDiffSinceMidnight;

				Calendar mealDate = Calendar.getInstance();
				mealDate.setTimeInMillis(mealTime);
				MDDNavigation.addMeal(context, mealDate, mMealType, commonCallback);
			}
			else
			{
				// An existing meal opens the edit flow with its own stored date, so the picker
				// date is not used here.
				MDDNavigation.editMealFoods(context, mMeal, commonCallback);
			}

		}
	}
}
