/*
 * Lets the user pick foods for one meal and returns that meal as the activity result. The meal,
 * date and meal type come from the intent, and the meal's existing foods seed the selection store,
 * MDDAddedFoodsStore. Foods are found in three ways: a search of the user's own foods, a paged
 * search of all foods, or a barcode scan, each run through MDDDAO by a task subclass. Outside
 * multi-add, the first picked food finalizes the meal at once; in multi-add the action bar
 * collects several foods and onAdd finalizes them. The paging state is shared between the tasks
 * and the loading adapter's callbacks: mPage, mPreviousPageItemsCount, mIsLoadingItems and
 * mSearchActive.
 */
package org.renbenex.mydiet.activity.foods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.medtracker.adapter.MTLoadingAdapter;
import org.renbenex.medtracker.adapter.MTLoadingAdapter.MTLoadingListener;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.model.MTTransientDataStore;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTConnectionUtil;
import org.renbenex.medtracker.util.MTDateUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.helper.MDDAddedFoodsStore;
import org.renbenex.mydiet.activity.foods.helper.MDDAddedFoodsStore.MDDAddedFoodsStoreListener;
import org.renbenex.mydiet.activity.foods.model.FoodItem;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.activity.foods.model.MealData.MealType;
import org.renbenex.mydiet.activity.foods.mvvm.AddFoodActivityModel;
import org.renbenex.mydiet.activity.foods.mvvm.AddFoodActivityModel.AddFoodActivityView;
import org.renbenex.mydiet.activity.foods.mvvm.AddFoodActivityModel.AddFoodActivityViewModel;
import org.renbenex.mydiet.adapter.AddFoodsListAdapter;
import org.renbenex.mydiet.component.AcceptDialog;
import org.renbenex.mydiet.http.MDDClient.MDDSearchFoodsListener;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.navigation.MDDNavigation;
import org.renbenex.mydiet.navigation.MDDNavigation.EditFoodResultCallback;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.renbenex.mydiet.view.foods.MDDMultiAddActionBar;
import org.renbenex.mydiet.view.foods.MDDMultiAddActionBar.MDDMultiAddListener;
import org.renbenex.mydiet.view.foods.MDDSearchFoodsBGView;
import org.renbenex.mydiet.view.foods.MDDSearchFoodsBGView.MDDSearchBGFoodsListener;

/**
 * The activity is itself the listener for the multi-add bar, the selection store, the background
 * view, the loading adapter and the view model, so all their callbacks land in this class.
 */
@Instrumented
public class AddFoodActivity extends MTBaseActivity implements MDDMultiAddListener, MDDAddedFoodsStoreListener, MDDSearchBGFoodsListener, MTLoadingListener, AddFoodActivityView {

	/**
	 * Page size for paged searches. The offset is page * LIMIT, so page 2 starts at item 40. A
	 * page holding fewer than LIMIT items ends paging.
	 */
	private static final int LIMIT = 20;

	private EditText mSearchText;
	private ListView mFoodsList;

	private View mYourFoodsBtn;
	private View mSearchAllFoodsBtn;

	private MDDSearchFoodsBGView mBGView;

	private AddFoodsListAdapter mFoodsAdapter;
	/**
	 * Holds the foods the user has selected. Finalizing writes exactly this selection into the
	 * meal.
	 */
	private MDDAddedFoodsStore mStore;
	
	private MDDMultiAddActionBar mMultiAddActionBar; 
	

	/**
	 * Defaults to now unless the intent carries a positive time.
	 */
	private Date mDate;
	private MealData mMeal;
	private MealType mMealType;

	/**
	 * The most recent list search. startSearch flags the one it replaces as canceled, so stale
	 * results are dropped.
	 */
	private MDDSearchFoodsTask mSearchTask;
	
	private Button mQRBtn;
	private TextView mMultiAddButton;

	/**
	 * Number of pages already published. It stays 0 until the first page arrives, which blocks
	 * loadMore until then.
	 */
	private int mPage = 0;
	
	private String mCurrentSearchString;
	private boolean mSearchActive = false;
	private boolean mIsLoadingItems = false;
	/**
	 * Size of the last page received. canRequestMoreItems needs it to be at least LIMIT, so a page
	 * of 12 items stops further requests.
	 */
	private int mPreviousPageItemsCount = LIMIT + 1;

	/**
	 * The active tab. It decides which DAO query runs, whether paging is allowed and which
	 * empty-list text is shown.
	 */
	private MDDFoodSearchType mCurrentType;

	/**
	 * Only logs each edit. Searches start from the keyboard's Done action or a tab change, not
	 * while typing.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			MTDebug.log("HANDLE THIS SITUATION: "+s);
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * View callback for AddFoodActivityModel, which receives this activity as its view. The only
	 * effect is to show or hide the barcode button.
	 */
	@Override
	public void updateUI(AddFoodActivityViewModel viewModel) {
		
		mQRBtn.setVisibility(viewModel.getIsBarCodeScanButtonVisible() ? View.VISIBLE : View.GONE);
	}
	/**
	 * The two tab states, YOUR_FOODS and ALL_FOODS, that updateUI switches between.
	 */
	public enum MDDFoodSearchType {
		YOUR_FOODS, ALL_FOODS, MULTI_ADD
	}
	
	/**
	 * Multi-select state lives in the adapter. getMultiSelectMode reads it back to decide whether
	 * a picked food finalizes the meal right away.
	 */
	private void setMultiSelectMode(boolean mode) {
		this.mFoodsAdapter.setMultiSelectMode(mode);
	}

	private boolean getMultiSelectMode() {
		return this.mFoodsAdapter.getMultiSelectMode();
	}

	/**
	 * Order matters here. The store must exist before initializeEmptyListView, because the adapter
	 * receives it. The adapter and mBGView must both exist before updateUI, which clears the list
	 * and starts a search.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_add_food);

		// The meal arrives as a key into the transient store. When there is no data, mMeal stays
		// null and finalizeMeal builds a new meal instead.
		final String transientMealKey = getIntent().getStringExtra(
				"transient_meal");

		final Object transientMeal = MTTransientDataStore
				.retrieveData(transientMealKey);
		mMeal = (MealData) transientMeal;

		mSearchText = (EditText) findViewById(R.id.et_search_entry);
		mQRBtn = (Button) findViewById(R.id.btn_barcode);

		mQRBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBarcodeClick();
			}
		});

		
		mYourFoodsBtn = findViewById(R.id.btn_your_foods);
		mSearchAllFoodsBtn = findViewById(R.id.btn_all_foods);
		
		mYourFoodsBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateUI(MDDFoodSearchType.YOUR_FOODS);
			}
		});
		mSearchAllFoodsBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateUI(MDDFoodSearchType.ALL_FOODS);
			}
		});
		
		
	
		mDate = new Date();

		// Bundle.getLong yields 0 for a missing key, so a missing or non-positive time keeps the
		// current date.
		long timeInMillis = getIntent().getExtras().getLong("date");

		if (timeInMillis > 0) {
			mDate = new Date(timeInMillis);
		}
		String mealType = getIntent().getExtras().getString(
				"meal_type");

		// A missing or unknown meal type name maps to null and then falls back to SNACK.
		mMealType = MealType.getMealType(mealType);

		if (mMealType == null) {
			mMealType = MealType.SNACK;
		}

		// The title is the localized name of the meal type.
		String i18nMealType = MTDataDefInternationalizationManager.getInstance()
				.getInternationalizedStringForFieldName(mMealType.getName())
				.getInternationalizedString();

		setTitle(i18nMealType);

		mSearchText.addTextChangedListener(textWatcher);

		// A search runs only on IME_ACTION_DONE. Other actions are left unhandled, so the default
		// behaviour applies.
		mSearchText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
				   onSearchClick(v.getText().toString());
				   handled = true;
				}
				return handled;
			}
		});

		mFoodsList = (ListView) findViewById(R.id.lv_foods);

		mStore = new MDDAddedFoodsStore();

		// Seeding with the meal's foods makes them count as already selected.
		if (mMeal != null) {
			mStore.addFoods(mMeal.getFoodItems());
		}

		mStore.setListener(this);

		// Initialize empty list view. Method name is misleading as list won't
		// be
		// complete here.
		initializeEmptyListView();

		mBGView = (MDDSearchFoodsBGView) findViewById(R.id.mdd_search_foods_bg);
		mBGView.setDate(mDate);
		mBGView.setMealType(mMealType);
		mBGView.setMeal(mMeal);
		mBGView.setListener(this);

		mMultiAddButton = MTBaseActivity.getDecoratedTextView(this);

		mMultiAddButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Resets the store and re-seeds it, so the multi-add count starts from the meal's
				// existing foods rather than from earlier picks.
				mStore.resetStore();

				if (mMeal != null) {
					mStore.addFoods(mMeal.getFoodItems());
				}

				setMultiSelectMode(true);

				mMultiAddActionBar = new MDDMultiAddActionBar(
						AddFoodActivity.this);
				mMultiAddActionBar.updateItems(mStore.getCount());
				addDecoratorView(mMultiAddActionBar, true);

				mMultiAddActionBar.setListener(AddFoodActivity.this);
			}
		});

		mMultiAddButton.setText(R.string.Meal_MultiAdd);

		addActionItem(mMultiAddButton);

		// If they have added foods, show 'Your Foods', else 'All Foods'
		updateUI(PreferenceUtil.getAddFoodsCount() == 0 ? MDDFoodSearchType.ALL_FOODS
				: MDDFoodSearchType.YOUR_FOODS);

		// Show dialog if this is the 2nd add a food

		if (PreferenceUtil.getAddFoodsCount() == 1) {
			Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.Meal_To_search_for_any_foodyou_can_go_to_theSearch_All_Foods_tab);

			builder.setPositiveButton(R.string.General_OK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						}
					});

			final AlertDialog mDialog = builder.create();
			MTNavigation.queueDialogForPrompting(mDialog);
		}

		// The flag is set before launching, so the tutorial opens on only one visit.
		if (!PreferenceUtil.getAddFoodsTutorialShown()) {
			PreferenceUtil.setAddFoodsTutorialShown(true);
			startActivity(new Intent(this, AddFoodTutorialActivity.class));
		}
		
		// Created with the current locale and this activity as its view. The barcode button's
		// visibility is applied in updateUI(viewModel).
		new AddFoodActivityModel(MTValues.getLocale(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws the rows each time the activity starts, so they match the store's current
		// contents.
		mFoodsAdapter.notifyDataSetChanged();
	}

	/**
	 * The food adapter starts empty and shares mStore. The loading adapter wraps it and uses this
	 * activity as its listener for paging.
	 */
	private void initializeEmptyListView() {

		mFoodsAdapter = new AddFoodsListAdapter(this,
				R.layout.food_add_food_list_item, R.id.tv_food_title,
				new ArrayList<FoodItem>(), mStore);

		final MTLoadingAdapter<FoodItem> loadingAdapter = new MTLoadingAdapter<FoodItem>(
				this, mFoodsAdapter);
		loadingAdapter.setListener(this);

		mFoodsList.setAdapter(loadingAdapter);

		mFoodsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the food count are not food items, so clicks on them are
				// ignored.
				if (position < mFoodsAdapter.getCount()) {
					final FoodItem mCurrentFoodItem = mFoodsAdapter
							.getItem(position);

					// Opens the food for editing. On success the edited food joins the store, and
					// outside multi-select the meal is finalized immediately.
					MDDNavigation.addFood(AddFoodActivity.this,
							mCurrentFoodItem,
							new EditFoodResultCallback() {

								@Override
								public void onSuccess(FoodItem foodItem) {
									mStore.addFood(foodItem);

									if (!getMultiSelectMode()) {
										finalizeMeal();
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Does nothing unless the multi-add bar has been created.
	 */
	private void refreshCount() {
		if (mMultiAddActionBar != null) {
			int count = mStore.getCount();
			mMultiAddActionBar.updateItems(count);
		}
	}

	/**
	 * Switches tabs. The button for the current tab is disabled, so ALL_FOODS disables All Foods
	 * and enables Your Foods. It then clears the list, reruns the search with the current text and
	 * stores whether the All Foods mode is active.
	 */
	private void updateUI(MDDFoodSearchType type) {
		mCurrentType = type;
		
		mBGView.updateUI(mCurrentType);
		mYourFoodsBtn.setEnabled(mCurrentType == MDDFoodSearchType.ALL_FOODS);
		mSearchAllFoodsBtn.setEnabled(mCurrentType == MDDFoodSearchType.YOUR_FOODS);
		
		mFoodsAdapter.clear();
		mFoodsAdapter.notifyDataSetChanged();
		onSearchClick(mSearchText.getText().toString());
		
		PreferenceUtil.setAddFoodsMode(mCurrentType == MDDFoodSearchType.ALL_FOODS);
	}

	/**
	 * Records the string that requestMoreItems reuses for later pages, then starts the search.
	 */
	private synchronized void onSearchClick(String searchString) {
		mCurrentSearchString = searchString;
		startSearch(mCurrentSearchString);
	}

	/**
	 * Clears the text, resets paging and empties the list before scanning, so old results never
	 * mix with barcode results. Nothing happens unless the scanner returns RESULT_OK.
	 */
	private void onBarcodeClick() {
		hideSoftKeyboard(mSearchText);

		mSearchText.setText("");

		if (mSearchTask != null) {

		}

		mPage = 0;

		// Pretend that the previous page returned 21 items, to have a chance
		// to request the
		// first "page"

		mPreviousPageItemsCount = LIMIT + 1;

		mFoodsAdapter.clear();
		mFoodsAdapter.notifyDataSetChanged();

		Intent intent = new Intent("com.google.zxing.client.android.SCAN");

		startActivityForResult(intent, new MTBaseActivity.ActivityResultCallback() {
					@Override
					public void onResult(int resultCode, Intent data) {
						if (resultCode == Activity.RESULT_OK) {
							String contents = data.getStringExtra("SCAN_RESULT");
							String format = data
									.getStringExtra("SCAN_RESULT_FORMAT");
							// Only UPC or EAN formats are looked up. The check compares the first
							// three letters of the trimmed format, ignoring case, so "EAN_13" and
							// "upc_a" both pass; any other format or missing data shows a toast.
							if (contents != null && format != null && (format.trim().regionMatches(true, 0,"upc", 0, 3) || format.trim().regionMatches(true, 0,"ean", 0, 3))) {
								final String productId = contents;
								
								// This task is not stored in mSearchTask, so a later text search
								// does not flag it as canceled.
								new SearchBarcodeIdTask(productId).execute(true);
							} else {
								MTViewUtil.showToast(AddFoodActivity.this, MTValues.getString(R.string.Meal_Scanned_Item_Not_Found));
							}
						}
					}
				});
	}

	/**
	 * With empty text on the All Foods tab no query runs; the list is only hidden when it has no
	 * rows. On the Your Foods tab an empty string still runs a query.
	 */
	private void startSearch(String searchString) {
		
		if (TextUtils.isEmpty(searchString) && mCurrentType == MDDFoodSearchType.ALL_FOODS) {
			mFoodsList.setVisibility(mFoodsAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
		} else {
			hideSoftKeyboard(mSearchText);
			mPage = 0;
			
			// Pretend that the previous page returned 21 items, to have a chance to request the
			// first "page"
			
			mPreviousPageItemsCount = LIMIT + 1;
			
			mSearchActive = true;
			
			mFoodsAdapter.clear();
			mFoodsAdapter.notifyDataSetChanged();
			
			// A request still in flight belongs to the previous search, so its results are dropped.
			if (mSearchTask != null) {
				mSearchTask.canceled = true;
			}
			// mCurrentSearchString equals searchString here because onSearchClick sets it first.
			// The new task starts at page 0.
			mSearchTask = new SearchFoodsTask(mCurrentType, mCurrentSearchString);
			mSearchTask.execute(false);
		}
	}

	/**
	 * An empty selection shows a prompt instead of saving a meal with no foods.
	 */
	private synchronized void onFinalizeClick() {
		if (mStore.getSelectedFoods().size() == 0) {
			Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.Meal_No_Foods_Selected);
			builder.setMessage(R.string.Meal_Please_select_a_food);
			builder.setPositiveButton(R.string.General_OK, null);

			MTNavigation.queueDialogForPrompting(builder.create());
		} else {
			finalizeMeal();
		}
	}

	/**
	 * A new meal is created only when none was passed in. Its time of day is stored in seconds, so
	 * 3600000 ms becomes 3600.
	 */
	private void finalizeMeal() {

		long time_of_day_miliseconds = MTDateUtil.getTimeOfDay();

		if (mMeal == null) {
			mMeal = new MealData(mDate, "Meal");
			mMeal.setTimeOfDay(time_of_day_miliseconds / 1000);
			mMeal.setMealType(mMealType);
		}

		mMeal.setFoodItems(mStore.getSelectedFoods());
		finishWithMeal(mMeal);
	}

	/**
	 * The meal is saved, then its foods are saved with their access time updated. The add count is
	 * incremented next; at start-up it picks the default tab and the hint dialog. Finally the
	 * activity finishes with a success result.
	 */
	private void finishWithMeal(MealData meal) {
		meal.saveInBackground();

		saveFoods(meal.getFoodItems(), true);

		PreferenceUtil.incrementAddFoodsCount();

		finishAndShowDetails();
	}

	private void saveFoods(List<FoodItem> foodItems,
			final boolean updateAccessTime) {
		MDDDAO.getInstance().saveFoodsInBackground(foodItems, updateAccessTime);
	}

	private void finishAndShowDetails() {
		finishWithSuccessResult();
	}

	/**
	 * All conditions must hold. A search is active, a first page has arrived, the last page was
	 * full, no request is in flight and the tab is All Foods. For example, page 1 returning 20
	 * items allows page 2, but 7 items stops paging.
	 */
	private boolean canRequestMoreItems() {

		return mSearchActive
				&& mPage != 0
				&& mPreviousPageItemsCount >= LIMIT
				&& !mIsLoadingItems
				&& mCurrentType == MDDFoodSearchType.ALL_FOODS;
	}

	/**
	 * mPage already counts the published pages, so it is the index of the next page to fetch.
	 */
	private void requestMoreItems() {
		MTDebug.log("REQUESTING MORE ITEMS");
		mSearchTask = new SearchFoodsTask(mCurrentType, mCurrentSearchString,
				mPage);
		mSearchTask.execute(false);
	}

	/**
	 * Kept as a field so the button handlers inside the dialog can dismiss it.
	 */
	AcceptDialog mCreateFoodForBarcodeDialog;

	/**
	 * Shown when a barcode matches no food. The positive button opens food creation for the
	 * scanned id, and the negative button just closes the dialog so the user can search by name.
	 */
	private void showCreateFoodForBarcodeDialog(String message,
			final String productId) {

		mCreateFoodForBarcodeDialog = new AcceptDialog(AddFoodActivity.this,
				R.style.Theme_CustomDialogWithBorder);
		mCreateFoodForBarcodeDialog.setTitle(R.string.Meal_Barcode_not_found);
		mCreateFoodForBarcodeDialog.setMessage(message);
		((Button) mCreateFoodForBarcodeDialog.findViewById(R.id.btn_positive))
				.setText(R.string.Meal_Add_Food);
		((Button) mCreateFoodForBarcodeDialog.findViewById(R.id.btn_negative))
				.setText(R.string.Meal_Search);

		mCreateFoodForBarcodeDialog.findViewById(R.id.btn_positive)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddFoodActivity.this,
								CreateFoodActivity.class);
						intent.putExtra("product_id", productId);

						startActivityForResult(intent, new MTBaseActivity.ActivityResultCallback() {
									@Override
									public void onResult(
											int resultCode, Intent data) {

										if (resultCode == Activity.RESULT_OK) {									
											String foodKey = data.getStringExtra("transient_foods");
											FoodItem resultFood = (FoodItem) MTTransientDataStore
													.retrieveData(foodKey);

											// A food created for the barcode joins the selection
											// directly, and the count is refreshed to show it.
											// Outside multi-select it completes the meal at once,
											// like a picked food.
											mStore.addFood(resultFood);
											refreshCount();

											mFoodsAdapter
													.notifyDataSetChanged();
											if (!getMultiSelectMode()) {
												finalizeMeal();
											}
										}
									}
								});

						mCreateFoodForBarcodeDialog.dismiss();

					}
				});

		mCreateFoodForBarcodeDialog.findViewById(R.id.btn_negative)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mCreateFoodForBarcodeDialog.dismiss();
					}
				});

		mCreateFoodForBarcodeDialog.show();

	}

	/**
	 * Removes the bar and leaves multi-select. The store keeps whatever was selected.
	 */
	@Override
	public void onCancel() {
		removeHeaderViewFromActivity(mMultiAddActionBar, true);
		setMultiSelectMode(false);
	}

	/**
	 * Finalizes first, then leaves multi-select. With an empty selection only the prompt appears,
	 * and multi-select still ends.
	 */
	@Override
	public void onAdd() {
		onFinalizeClick();
		onCancel();
	}

	@Override
	public void onFoodStoreChanged() {
		refreshCount();
	}

	/**
	 * A meal delivered by the background view is finished as is, bypassing the selection store.
	 */
	@Override
	public void onMeal(MealData meal) {
		finishWithMeal(meal);
	}

	/**
	 * Paging request from the loading adapter. It is honoured only when canRequestMoreItems allows
	 * another page.
	 */
	@Override
	public void loadMore() {
		if (canRequestMoreItems()) {
			requestMoreItems();
		}
	}

	/**
	 * Reports rows still pending while a page is loading or when another page may be requested.
	 */
	@Override
	public boolean moreItemsToLoad() {
		return mIsLoadingItems || canRequestMoreItems();
	}

	/**
	 * Base search task. execute marks loading and shows the list, then the subclass query runs,
	 * and its results pass through publishResults.
	 */
	private abstract class MDDSearchFoodsTask {

		/**
		 * Set when a newer search replaces this task. Its results are then ignored and paging
		 * state is not touched.
		 */
		private boolean canceled = false;

		private boolean mIsBarcode;

		public void execute(boolean isBarcode) {

			progressStart();

			mIsBarcode = isBarcode;

			searchFoods(new MDDSearchFoodsListener() {

				@Override
				public void onNewFoodItems(List<FoodItem> foodItems) {
					publishResults(foodItems);
				}
			}, mIsBarcode);
		}

		protected abstract void searchFoods(
				MDDSearchFoodsListener searchListener, boolean isBarcode);

		private void progressStart() {
			mIsLoadingItems = true;
			mFoodsAdapter.notifyDataSetChanged();
			mFoodsList.setVisibility(View.VISIBLE);
			mBGView.updateUILoading();
		}

		private void progressNoNetwork() {
			MTViewUtil.showToast(AddFoodActivity.this, MTValues
					.getString(R.string.NoConnection_You_are_not_connected_to_the_internet));
		}

		/**
		 * Appends the results and hides the list when it has no rows. The background text is the
		 * offline message when there is no connection, otherwise the empty-results text for the
		 * tab. A toast appears only when the list is empty and the device is offline.
		 */
		private void publishResults(List<FoodItem> newFoodItems) {
			if (!canceled) {
				mIsLoadingItems = false;

				addNewResultsToFoods(newFoodItems);
				mFoodsList.setVisibility(mFoodsAdapter.getCount() == 0 ? View.GONE
						: View.VISIBLE);

				int count = mFoodsAdapter.getCount();

				boolean network_connected = MTConnectionUtil.isConnected();

				String no_foods = MTValues
						.getString(mCurrentType == MDDFoodSearchType.ALL_FOODS ? R.string.Meal_No_results_found
								: R.string.Meal_You_do_not_have_any_foods_at_the_moment__Click_Search_All_Foods_to_add_foods);

				String s = network_connected ? no_foods
						: MTValues
								.getString(R.string.NoConnection_You_are_not_connected_to_the_internet);

				mBGView.updateUI(mCurrentType, count, s);
				if (count == 0 && !network_connected) {
					progressNoNetwork();
				}
			}
		}

		/**
		 * Appending rather than replacing is what lets later pages extend the list. Recording the
		 * page size and advancing mPage drives canRequestMoreItems.
		 */
		private synchronized void addNewResultsToFoods(
				List<FoodItem> newFoodItems) {
			// Append new results to item call back. If the user hits search,
			// results may come
			// in then be overwritten

			for (final FoodItem foodItem : newFoodItems) {
				mFoodsAdapter.add(foodItem);
			}

			mPreviousPageItemsCount = newFoodItems.size();
			mPage++;

			mFoodsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs a text search for one page. The shorter constructors default to an empty string and
	 * page 0.
	 */
	private class SearchFoodsTask extends MDDSearchFoodsTask {

		private MDDFoodSearchType _type;
		private String _searchString;
		private int _page;

		private SearchFoodsTask(MDDFoodSearchType type) {
			this(type, "");

		}

		private SearchFoodsTask(MDDFoodSearchType type, String searchString) {
			this(type, searchString, 0);
		}

		private SearchFoodsTask(MDDFoodSearchType type, String searchString,
				int page) {

			_type = type;
			_searchString = searchString;
			_page = page;
		}

		@Override
		protected void searchFoods(MDDSearchFoodsListener searchListener,
				boolean isBarcode) {

			// Barcode runs and the All Foods tab use the paged query, with offset _page * LIMIT.
			// The Your Foods tab uses getYourFoods, which takes no page arguments.
			if (isBarcode || _type != MDDFoodSearchType.YOUR_FOODS) {
				MDDDAO.getInstance().searchFoods(_searchString, LIMIT,
						_page * LIMIT, searchListener);
			} else {
				MDDDAO.getInstance().getYourFoods(_searchString, searchListener);
			}
		}

	}

	/**
	 * Looks up foods by scanned product id instead of by text.
	 */
	private class SearchBarcodeIdTask extends MDDSearchFoodsTask {

		private String mProductId;

		private SearchBarcodeIdTask(String productId) {
			mProductId = productId;
		}

		@Override
		protected void searchFoods(final MDDSearchFoodsListener searchListener,
				boolean isBarcode) {

			MDDDAO.getInstance().searchFoodsForProductID(mProductId,
					new MDDSearchFoodsListener() {

						@Override
						public void onNewFoodItems(List<FoodItem> foodItems) {
							// With no match, the creation dialog opens. The empty list is still
							// forwarded so publishResults clears the loading state.
							if (foodItems.size() == 0) {

								showCreateFoodForBarcodeDialog(
										MTValues.getString(R.string.Meal_Add_food_information_to_barcode_or_try_searching_for_the_food_name),
										mProductId);

							}

							searchListener.onNewFoodItems(foodItems);
						}
					});
		}
	}
}
