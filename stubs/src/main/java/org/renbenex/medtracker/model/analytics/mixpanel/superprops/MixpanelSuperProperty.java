/* Stand-in for the maker's analytics: a named super property with its starting value. */
package org.renbenex.medtracker.model.analytics.mixpanel.superprops;

public class MixpanelSuperProperty {

	private final String mName;
	private final String mInitialValue;

	public MixpanelSuperProperty(String name, String initialValue) {
		mName = name;
		mInitialValue = initialValue;
	}

	public String getName() {
		return mName;
	}

	public String getInitialValue() {
		return mInitialValue;
	}

	public void registerPropertyValueObserver(MixpanelSuperPropertyChangeObserver observer) {
	}
}
