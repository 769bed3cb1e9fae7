/*
 * Checks that the data-wiper service removes all stored foods and clears the setup flag. The test
 * saves three foods through MDDDAO, sets the flag, and checks the food count through
 * MyDietProvider before and after starting the service. mDriver.settle() runs between the start
 * and the assertions.
 */
package org.renbenex.mydiet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.Cursor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renbenex.mydiet.AppDriver;
import org.renbenex.mydiet.activity.foods.model.Food;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.provider.MyDietProvider;
import org.renbenex.mydiet.util.PreferenceUtil;
import org.robolectric.RobolectricTestRunner;

/** Job 4: wiping local data removes every food and clears the setup flag. */
@RunWith(RobolectricTestRunner.class)
public class DataWiperTest {

	private AppDriver mDriver;

	@Before
	public void setUp() throws Exception {
		mDriver = new AppDriver();
	}

	@After
	public void tearDown() {
		mDriver.close();
	}

	/**
	 * Counts every row in the food data table with no selection, closing the cursor before it
	 * returns.
	 */
	private static int foods() {
		Cursor c = AppDriver.app().getContentResolver().query(MyDietProvider.getURIFoodData(), null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void wipeRemovesFoodsAndSetup() throws Exception {
		for (String name : new String[] {"Tea", "Soup", "Rice"}) {
			// Builds each food from JSON with only a name and an empty serving list.
			Food food = new Food.FoodBuilder().build(new JSONObject("{\"food\":{\"name\":\"" + name + "\"},\"food_servings\":[]}"));
			MDDDAO.getInstance().saveFood(food, true);
		}
		// Set before the wipe, so the later assertFalse shows the service cleared the flag rather
		// than that it was never set.
		PreferenceUtil.setSetupDone(true);
		assertEquals(3, foods());

		AppDriver.app().startService(new Intent(AppDriver.app(), MDDDataWiperService.class));
		// The assertions come after settle, so they see the service's work and not the state
		// before it ran.
		mDriver.settle();

		assertEquals(0, foods());
		assertFalse(PreferenceUtil.isSetupDone());
	}
}
