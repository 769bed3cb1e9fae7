/*
 * Stand-in for the maker's framework: health-data queries for the app. Nobody is signed in, so
 * nothing is synchronised with the server: "get all health data" answers from the device store,
 * off the UI thread, and delivers to the listener on the UI thread. Also keeps the birth date.
 */
package org.renbenex.medtracker.dao;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.renbenex.hapi.callbacks.MHCallback;
import org.renbenex.medtracker.hd.MTHealthData;

public class MTQuery {

	public enum Gender {
		MALE, FEMALE;

		/**
		 * "Male" or "Female", in any case; null for anything else.
		 */
		public static Gender getGender(String gender) {
			if ("male".equalsIgnoreCase(gender)) {
				return MALE;
			}
			return "female".equalsIgnoreCase(gender) ? FEMALE : null;
		}
	}

	public interface MTHealthDataListListener {
		void onHealtHData(List<MTHealthData> data, boolean newData);
	}

	public interface MTHealthDataListener {
		void onHealthData(MTHealthData data, boolean newData);
	}

	public static void getAllHealthData(String fieldName, Date day, MTHealthDataListListener listener) {
		getAllHealthData(Collections.singletonList(fieldName), day, day, listener);
	}

	public static void getAllHealthData(String fieldName, Date from, Date to, MTHealthDataListListener listener) {
		getAllHealthData(Collections.singletonList(fieldName), from, to, listener);
	}

	public static void getAllHealthData(List<String> fieldNames, Date day, MTHealthDataListListener listener) {
		getAllHealthData(fieldNames, day, day, listener);
	}

	/**
	 * The records of the fields from the day of from to the day of to (null bounds are open).
	 * newData is always false, as nothing new comes from a server.
	 */
	public static void getAllHealthData(final List<String> fieldNames, final Date from, final Date to,
			final MTHealthDataListListener listener) {
		new AsyncTask<Void, Void, List<MTHealthData>>() {
			@Override
			protected List<MTHealthData> doInBackground(Void... params) {
				return DBQuery.queryAll(fieldNames, from, to);
			}

			@Override
			protected void onPostExecute(List<MTHealthData> result) {
				if (listener != null) {
					listener.onHealtHData(result, false);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The stored birth date, or null.
	 */
	public static Date getDOB() {
		String dob = MTHealthDataDBHelper.getProfileValue("dob");
		return dob == null ? null : new Date(Long.parseLong(dob));
	}

	/**
	 * Stores the birth date in the background (writes keep their order), then calls cb (which may be null) on the UI thread.
	 */
	public static void setDOB(final Date dob, final MHCallback cb) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				MTHealthDataDBHelper.setProfileValue("dob", dob == null ? null : String.valueOf(dob.getTime()));
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (cb != null) {
					cb.done();
				}
			}
		}.execute();
	}
}
