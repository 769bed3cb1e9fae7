/* Stand-in for the maker's analytics: Mixpanel is not contacted; super properties and their changes are logged. */
package org.renbenex.medtracker.analytics;

import org.renbenex.medtracker.analytics.config.MTMixPanelConfig;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.model.analytics.mixpanel.superprops.MixpanelSuperProperty;
import org.renbenex.medtracker.model.analytics.mixpanel.superprops.MixpanelSuperPropertyChangeObserver;

public class MTMixPanelManager {

	private static MTMixPanelManager sInstance;

	public static synchronized MTMixPanelManager getInstance() {
		if (sInstance == null) {
			sInstance = new MTMixPanelManager();
		}
		return sInstance;
	}

	public void registerMixpanelConfiguration(MTMixPanelConfig config) {
		config.configureMixpanel();
	}

	public void registerSuperProperty(final MixpanelSuperProperty property) {
		MTDebug.log("Super property " + property.getName() + " = " + property.getInitialValue());
		property.registerPropertyValueObserver(new MixpanelSuperPropertyChangeObserver() {
			@Override
			public void mixpanelSuperPropertyDidUpdateValue(String newValue) {
				MTDebug.log("Super property " + property.getName() + " = " + newValue);
			}
		});
	}
}
