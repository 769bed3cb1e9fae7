/*
 * Stand-in for the maker's framework: the splash. It runs the app's preference migration, counts
 * the launch, runs the app's background task off the UI thread, then calls customInit and hands
 * over to the router (setup for a new user, else the container, or a deep link). The metadata
 * read is started but never waited for.
 */
package org.renbenex.medtracker.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import org.renbenex.auth.route.MTAuthRouter;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;

public abstract class MTSplashActivity extends MTBaseActivity {

	public abstract MTSplashActivityBackgroundTask getBackgroundTask();

	public abstract void migratePreferenceUtils();

	public abstract void readMetaData(MetaDataReadCompletionListener listener);

	public void customInit() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView splash = new TextView(this);
		splash.setText(MTValues.getAppName());
		splash.setTextSize(28);
		splash.setTextColor(Color.WHITE);
		splash.setBackgroundColor(Color.rgb(46, 125, 50));
		splash.setGravity(Gravity.CENTER);
		setContentView(splash);

		migratePreferenceUtils();
		MTPreferenceUtil.setUsageCount(MTPreferenceUtil.getUsageCount() + 1);
		final MTSplashActivityBackgroundTask task = getBackgroundTask();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (task != null) {
					task.runOnBackground();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				customInit();
				readMetaData(new MetaDataReadCompletionListener() {
					@Override
					public void onMetaDataRead() {
						MTDebug.log("Metadata read");
					}
				});
				MTAuthRouter.route(MTSplashActivity.this);
			}
		}.execute();
	}

	public abstract class MTSplashActivityBackgroundTask {
		public abstract void runOnBackground();
	}

	public interface MetaDataReadCompletionListener {
		void onMetaDataRead();
	}
}
