/*
 * Stand-in for the maker's framework: the settings list. It lists the entries its hooks offer:
 * the application settings, reminders, units, widgets and theme (each only when its hook says
 * so), sharing the app by e-mail with the HTML body, and support through the drawer's support
 * hook.
 */
package org.renbenex.medtracker.activity.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.navigation.MTNavigation;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.view.MTListView;
import org.renbenex.medtracker.view.MTLoadingDialog;
import org.renbenex.medtracker.view.listview.MTBaseMenuItem;
import org.renbenex.mydiet.R;

public abstract class MTSettingsFragment extends MTFragment {

	public abstract String getShareEmailBody();

	protected abstract boolean hasApplicationSetting();

	public abstract MTFragment getApplicationSettingFragment();

	protected abstract boolean hasWidgetSetting();

	protected abstract MTBaseMenuItem getWidgets();

	protected abstract boolean hasUnits();

	public abstract boolean hasThemeSetting();

	public abstract MTFragment getNotificationSettingsFragment();

	@Override
	public int getLayoutResourceId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<MTListView.MTMenuItem> items = new ArrayList<MTListView.MTMenuItem>();
		if (hasApplicationSetting()) {
			items.add(new MTBaseMenuItem(MTValues.getString(R.string.mt_settings_application), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MTNavigation.navigateToFragment(getActivity(), getApplicationSettingFragment(), R.string.mt_settings_application, false);
				}
			}));
		}
		items.add(new MTBaseMenuItem(MTValues.getString(R.string.mt_settings_notifications), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MTNavigation.navigateToFragment(getActivity(), getNotificationSettingsFragment(), R.string.mt_settings_notifications, false);
			}
		}));
		if (hasUnits()) {
			items.add(new MTBaseMenuItem(MTValues.getString(R.string.mt_settings_units), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChoice(R.string.mt_settings_units, new String[] {MTUnits.Weight.LB.toString(), MTUnits.Weight.KG.toString()},
							MTPreferenceUtil.getWeightUnits().ordinal(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MTPreferenceUtil.setWeightUnits(MTUnits.Weight.values()[which]);
								}
							});
				}
			}));
		}
		if (hasWidgetSetting()) {
			items.add(getWidgets());
		}
		// The platform keeps the app's light or dark choice from Android 12 on.
		if (hasThemeSetting() && Build.VERSION.SDK_INT >= 31) {
			final UiModeManager uiMode = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
			items.add(new MTBaseMenuItem(MTValues.getString(R.string.mt_settings_theme), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChoice(R.string.mt_settings_theme, MTValues.getStringArray(R.array.mt_settings_themes),
							uiMode.getNightMode() == UiModeManager.MODE_NIGHT_YES ? 1 : 0, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									uiMode.setApplicationNightMode(which == 1 ? UiModeManager.MODE_NIGHT_YES : UiModeManager.MODE_NIGHT_NO);
								}
							});
				}
			}));
		}
		items.add(new MTBaseMenuItem(MTValues.getString(R.string.mt_settings_share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareByEmail();
			}
		}));
		items.add(new MTBaseMenuItem(MTValues.getString(R.string.mt_settings_support), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (Fragment fragment : getFragmentManager().getFragments()) {
					if (fragment instanceof MTAppDrawerFragment) {
						MTLoadingDialog dialog = new MTLoadingDialog(getActivity());
						dialog.show();
						((MTAppDrawerFragment) fragment).onSupportSelected(dialog);
					}
				}
			}
		}));
		return new MTListView(getActivity(), items);
	}

	@SuppressWarnings("deprecation")
	private void shareByEmail() {
		String body = getShareEmailBody();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		// Only e-mail apps are offered.
		intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
		intent.putExtra(Intent.EXTRA_SUBJECT, MTValues.getString(R.string.mt_settings_share_subject, MTValues.getAppName()));
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		intent.putExtra(Intent.EXTRA_HTML_TEXT, body);
		startActivity(Intent.createChooser(intent, MTValues.getString(R.string.mt_settings_share)));
	}

	private void showChoice(int titleResId, String[] choices, int checked, final DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(getActivity()).setTitle(titleResId).setSingleChoiceItems(choices, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, which);
				dialog.dismiss();
			}
		}).show();
	}
}
