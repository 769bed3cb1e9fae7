/*
 * Stand-in for the maker's framework: changes the values of an exercise record and keeps them
 * consistent (distance in miles = speed in mph x hours), and works out calories from the
 * definition's calorie coefficient (kcal per kg per hour), the body weight and the duration.
 */
package org.renbenex.medtracker.hd;

import java.util.List;

import org.renbenex.hapi.datadef.MHDataDef;
import org.renbenex.medtracker.util.MTViewUtil;

public class MTExerciseDataController {

	public static void setTypeId(MTExerciseData e, String typeId) {
		e.setValue(MTExerciseData.KEY_TYPE_ID, typeId);
	}

	/**
	 * With a speed the distance follows; otherwise, with a distance, the speed does. A duration
	 * of 0 or less is ignored.
	 */
	public static void setDurationInSeconds(MTExerciseData e, long seconds) {
		if (seconds <= 0) {
			return;
		}
		e.setValue(MTExerciseData.KEY_DURATION, seconds);
		float hours = seconds / 3600f;
		if (e.getSpeedInMilesPerHour() > 0) {
			e.setValue(MTExerciseData.KEY_DISTANCE, e.getSpeedInMilesPerHour() * hours);
		} else if (e.getDistanceInMiles() > 0) {
			e.setValue(MTExerciseData.KEY_SPEED, e.getDistanceInMiles() / hours);
		}
	}

	/**
	 * With a duration the speed follows; otherwise, with a speed, the duration does.
	 */
	public static void setDistanceInMiles(MTExerciseData e, float miles) {
		e.setValue(MTExerciseData.KEY_DISTANCE, miles);
		long seconds = e.getDurationInSeconds();
		if (seconds > 0) {
			e.setValue(MTExerciseData.KEY_SPEED, miles / (seconds / 3600f));
		} else if (e.getSpeedInMilesPerHour() > 0) {
			e.setValue(MTExerciseData.KEY_DURATION, Math.round(miles / e.getSpeedInMilesPerHour() * 3600));
		}
	}

	/**
	 * With a duration the distance follows; otherwise, with a distance, the duration does.
	 */
	public static void setSpeedInMilesPerHour(MTExerciseData e, float mph) {
		e.setValue(MTExerciseData.KEY_SPEED, mph);
		long seconds = e.getDurationInSeconds();
		if (seconds > 0) {
			e.setValue(MTExerciseData.KEY_DISTANCE, mph * (seconds / 3600f));
		} else if (e.getDistanceInMiles() > 0 && mph > 0) {
			e.setValue(MTExerciseData.KEY_DURATION, Math.round(e.getDistanceInMiles() / mph * 3600));
		}
	}

	public static void setCalories(MTExerciseData e, int calories) {
		e.setValue(MTExerciseData.KEY_CALORIES, calories);
	}

	/**
	 * Calories = coefficient of the record's type (or the exercise's first type) x weight in kg x
	 * hours, truncated. An exercise without coefficients (Generic Exercise) keeps its calories.
	 */
	public static void recalculateCalories(MTExerciseData e, double weightLb) {
		MHDataDef.MHDataDefCalCoeffItem type = e.getCalCoeffType();
		if (type == null) {
			MHDataDef def = e.getDataDef();
			List<MHDataDef.MHDataDefCalCoeffItem> types = def == null ? null : def.getCalCoeffTypes();
			if (types == null || types.isEmpty()) {
				return;
			}
			type = types.get(0);
		}
		double hours = e.getDurationInSeconds() / 3600d;
		setCalories(e, (int) (type.getCoefficient() * weightLb * MTViewUtil.KG_PER_LB * hours));
	}
}
