package org.renbenex.mydiet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.renbenex.foodserver.FoodServer;
import org.renbenex.hapi.RenbeNex;
import org.renbenex.medtracker.activity.MTHealthDataEditorActivity;
import org.renbenex.medtracker.loader.MTDataLoader;
import org.renbenex.mydiet.activity.fragment.HomeFragment;
import org.renbenex.mydiet.model.DBHelper;
import org.renbenex.mydiet.model.DietDiaryDAO;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.provider.MDDProvider;
import org.renbenex.mydiet.view.MDDHomeBGImageView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app under Robolectric as Android would: launches activities that the app starts, runs
 * started services and background tasks, delivers results when an activity finishes, and keeps
 * the food server replacement running for the app.
 */
public class AppDriver {

	public final FoodServer server;
	/** Activities started with an implicit intent (other apps), with the request code used. */
	public final List<ShadowActivity.IntentForResult> external = new ArrayList<ShadowActivity.IntentForResult>();

	private final PausedExecutorService mBackground = new PausedExecutorService();
	private final List<Entry> mStack = new ArrayList<Entry>();

	private static class Entry {
		ActivityController<? extends Activity> controller;
		Entry parent;
		int requestCode;
		boolean stopped;
	}

	public AppDriver() throws IOException {
		resetProcess();
		server = FoodServer.start(0);
		System.setProperty(RenbeNex.SERVER_URL_PROPERTY, server.getURL());
		ShadowPausedAsyncTask.overrideExecutor(mBackground);
	}

	public void close() {
		server.stop();
		System.clearProperty(RenbeNex.SERVER_URL_PROPERTY);
	}

	/**
	 * Each test stands for a new process: the static singletons kept by the app and by the
	 * support library's FileProvider are made again for this test's application.
	 */
	public static void resetProcess() {
		try {
			for (Class<?> cls : new Class<?>[] {DBHelper.class, DietDiaryDAO.class, MDDDAO.class, MTDataLoader.class}) {
				for (Field f : cls.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
			// Home keeps its day, and its background image's address on the last server, in statics.
			for (Field f : new Field[] {HomeFragment.class.getDeclaredField("mDate"), MDDHomeBGImageView.class.getDeclaredField("mURL")}) {
				f.setAccessible(true);
				f.set(null, null);
			}
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Robolectric.setupContentProvider(MDDProvider.class, "org.renbenex.mydiet.provider.mddprovider");
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app from the launcher and runs it until nothing is left to do. */
	public Activity launch() {
		return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	public Activity launch(Intent intent) {
		if (intent.getComponent() == null) {
			ActivityInfo info = app().getPackageManager().resolveActivity(intent, 0).activityInfo;
			intent.setClassName(info.packageName, info.name);
		}
		push(intent, null, -1);
		settle();
		return top();
	}

	public Activity top() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> type) {
		Activity top = top();
		if (!type.isInstance(top)) {
			throw new AssertionError("Expected " + type.getSimpleName() + " on top, found " + top);
		}
		return (T) top;
	}

	/** Clicks the view and runs the app until it is quiet. */
	public void click(View view) {
		if (!view.performClick()) {
			throw new AssertionError("Nothing handled the click on " + view);
		}
		settle();
	}

	public void back() {
		Activity top = top();
		try {
			// Robolectric's own back only marks the activity finished; Android's default back calls
			// its finish(), which the activity may override.
			if (top.getClass().getMethod("onBackPressed").getDeclaringClass() == Activity.class) {
				top.finish();
			} else {
				top.onBackPressed();
			}
		} catch (NoSuchMethodException e) {
			throw new AssertionError(e);
		}
		settle();
	}

	/** Hands the result of an external activity back to the activity that started it. */
	public void deliverExternalResult(int resultCode, Intent data) {
		ShadowActivity.IntentForResult request = external.remove(external.size() - 1);
		shadowOf(top()).callOnActivityResult(request.requestCode, resultCode, data);
		settle();
	}

	/** Runs the oldest waiting background task alone, then the main looper until it is idle. */
	public void runNextBackgroundTask() {
		mBackground.runNext();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs background tasks, services, the main looper and activity changes until all are idle. */
	public void settle() {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = mBackground.runAll() > 0;
			busy |= runServices();
			busy |= followActivities();
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
		throw new IllegalStateException("The app does not settle");
	}

	private boolean runServices() {
		boolean ran = false;
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			ran = true;
			try {
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(cls)) {
					Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
				} else {
					Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
				}
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		return ran;
	}

	private boolean followActivities() {
		boolean changed = false;
		ShadowActivity.IntentForResult next;
		Activity any = top();
		while (any != null && (next = shadowOf(any).getNextStartedActivityForResult()) != null) {
			changed = true;
			if (next.intent.getComponent() == null) {
				external.add(next);
			} else {
				push(next.intent, mStack.get(mStack.size() - 1), next.requestCode);
			}
			any = top();
		}
		for (int i = mStack.size() - 1; i >= 0; i--) {
			Entry entry = mStack.get(i);
			if (entry.controller.get().isFinishing()) {
				changed = true;
				mStack.remove(i);
				entry.controller.pause().stop().destroy();
				if (entry.parent != null && mStack.contains(entry.parent) && entry.requestCode >= 0) {
					ShadowActivity shadow = shadowOf(entry.controller.get());
					boolean restarted = entry.parent.stopped;
					if (restarted) {
						entry.parent.controller.restart();
						entry.parent.stopped = false;
					}
					shadowOf(entry.parent.controller.get()).callOnActivityResult(entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
					// As on Android, the result comes between onStart and onResume.
					if (restarted) {
						entry.parent.controller.resume();
					}
				}
			}
		}
		if (!mStack.isEmpty()) {
			Entry top = mStack.get(mStack.size() - 1);
			if (top.stopped) {
				top.controller.restart().resume();
				top.stopped = false;
				changed = true;
			}
		}
		return changed;
	}

	private void push(Intent intent, Entry parent, int requestCode) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!mStack.isEmpty()) {
				Entry below = mStack.get(mStack.size() - 1);
				if (!below.stopped && !below.controller.get().isFinishing()) {
					below.controller.pause().stop();
					below.stopped = true;
				}
			}
			Entry entry = new Entry();
			entry.parent = parent;
			entry.requestCode = requestCode;
			entry.controller = Robolectric.buildActivity(cls, intent);
			mStack.add(entry);
			entry.controller.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The dialog shown last, or null when it was closed. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Types the text into the first field of the dialog and presses its OK button. */
	public void enter(Dialog dialog, String text) {
		find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Types the value into the framework's value editor screen and saves it. */
	public void editValue(String value) {
		MTHealthDataEditorActivity editor = top(MTHealthDataEditorActivity.class);
		((EditText) editor.findViewById(R.id.mt_editor_value)).setText(value);
		click(editor.findViewById(R.id.mt_editor_save));
	}

	/** Picks the date in the date dialog and presses its OK button. */
	public void pick(Dialog dialog, int year, int month, int day) {
		((DatePickerDialog) dialog).updateDate(year, month, day);
		click(((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Picks the row of a list dialog. */
	public void choose(Dialog dialog, int position) {
		ListView list = ((AlertDialog) dialog).getListView();
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
	}

	/** Clicks the shown text on the top screen or its dialog; a list row is clicked as its list's item. */
	public void clickText(String text) {
		TextView view = findText(dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("No \"" + text + "\" on\n" + describe());
		}
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
			settle();
		} else {
			click(view);
		}
	}

	/** The shown TextView under root with exactly this text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown view of the type under root, depth first. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The screen's title and the texts of its visible views, one per line. */
	public String describe() {
		Activity activity = top();
		StringBuilder sb = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append(": ").append(activity.getTitle()).append('\n');
		collectTexts(activity.getWindow().getDecorView(), sb);
		if (dialog() != null) {
			sb.append("  -- dialog\n");
			collectTexts(dialog().getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void collectTexts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), sb);
			}
		}
	}

	/** A file in the build directory (target/ unless -DbuildDir names another). */
	public static File output(String name) throws IOException {
		// The build writes this file with the path of the resource APK it made in the build directory.
		Properties config = new Properties();
		InputStream in = AppDriver.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties");
		config.load(in);
		in.close();
		return new File(new File(config.getProperty("android_resource_apk")).getParentFile(), name);
	}

	/** Draws the top screen into a PNG file (needs the native graphics mode). */
	public void savePng(File file) throws IOException {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
