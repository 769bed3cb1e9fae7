/*
 * Stand-in for the maker's framework: loads JSON with GET (with the account's headers) and keeps
 * each URL's reply for the given age. Replies reach the listener on the UI thread; a failed load
 * gives null.
 */
package org.renbenex.medtracker.loader;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.renbenex.auth.manager.MTAccountManager;
import org.renbenex.hapi.http.MHHttpConnection;
import org.renbenex.medtracker.debug.MTDebug;

public class MTDataLoader {

	private static MTDataLoader sInstance;

	private final Map<String, CachedReply> mCache = new HashMap<String, CachedReply>();

	public static synchronized MTDataLoader getInstance() {
		if (sInstance == null) {
			sInstance = new MTDataLoader();
		}
		return sInstance;
	}

	public void getJSONData(final String url, long flags, final long maxAgeMillis, final MTDataListener<JSONObject> listener) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				synchronized (mCache) {
					CachedReply cached = mCache.get(url);
					if (cached != null && System.currentTimeMillis() - cached.mTime <= maxAgeMillis) {
						return cached.mReply;
					}
				}
				try {
					JSONObject reply = new JSONObject(new MHHttpConnection().doRequest(url, "GET", null,
							MTAccountManager.getInstance().getRequestHeaders(), null));
					synchronized (mCache) {
						mCache.put(url, new CachedReply(reply));
					}
					return reply;
				} catch (Exception e) {
					MTDebug.log("Load failed: " + url + " " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject reply) {
				if (listener != null) {
					listener.onNewDataReceived(url, reply);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static class CachedReply {
		final long mTime = System.currentTimeMillis();
		final JSONObject mReply;

		CachedReply(JSONObject reply) {
			mReply = reply;
		}
	}

	public interface MTDataListener<T> {
		void onNewDataReceived(String url, T data);
	}
}
