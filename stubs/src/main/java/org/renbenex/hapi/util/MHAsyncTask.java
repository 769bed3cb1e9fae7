/* Stand-in for the maker's framework (hapi): runs doInBackground off the UI thread and onPostExecute on it. */
package org.renbenex.hapi.util;

import android.os.AsyncTask;

public abstract class MHAsyncTask<T> {

	public abstract T doInBackground();

	public void onPostExecute(T result) {
	}

	public void execute() {
		new AsyncTask<Void, Void, T>() {
			@Override
			protected T doInBackground(Void... params) {
				return MHAsyncTask.this.doInBackground();
			}

			@Override
			protected void onPostExecute(T result) {
				MHAsyncTask.this.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
