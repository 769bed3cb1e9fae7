/* Stand-in for the maker's analytics: told a super property's new value. */
package org.renbenex.medtracker.model.analytics.mixpanel.superprops;

public interface MixpanelSuperPropertyChangeObserver {
	void mixpanelSuperPropertyDidUpdateValue(String newValue);
}
