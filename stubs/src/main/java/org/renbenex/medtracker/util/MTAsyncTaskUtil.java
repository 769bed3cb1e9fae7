/* Stand-in for the maker's framework: wraps a handler's background work and UI update in an AsyncTask. */
package org.renbenex.medtracker.util;

import android.os.AsyncTask;

public class MTAsyncTaskUtil {

	public static <T> AsyncTask<Void, Void, T> generateAsyncTaskForHandler(final MTAsyncHandler<T> handler) {
		return new AsyncTask<Void, Void, T>() {
			@Override
			protected T doInBackground(Void... params) {
				return handler.runOnBackground();
			}

			@Override
			protected void onPostExecute(T result) {
				handler.runOnPostExecute(result);
			}
		};
	}

	public interface MTAsyncHandler<T> {
		T runOnBackground();

		void runOnPostExecute(T result);
	}
}
