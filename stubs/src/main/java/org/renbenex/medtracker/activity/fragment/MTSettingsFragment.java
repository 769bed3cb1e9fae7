/* SKELETON: stand-in for the maker's framework settings list; filled in by the settings work. */
package org.renbenex.medtracker.activity.fragment;

import org.renbenex.medtracker.view.listview.MTBaseMenuItem;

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
}
