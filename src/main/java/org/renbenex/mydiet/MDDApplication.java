/*
 * Application class. After the base app setup, it registers the menu fragment as the container
 * drawer type. It then registers the diet app's super-properties config with the Mixpanel manager.
 */
package org.renbenex.mydiet;

import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.activity.container.MTContainerStrategyFactory;
import org.renbenex.medtracker.analytics.MTMixPanelManager;
import org.renbenex.mydiet.activity.fragment.MDDMenuFragment;
import org.renbenex.mydiet.analytics.config.MDDMixPanelSuperPropertiesConfig;

public class MDDApplication extends MTApp {
	
	@Override
	public void onCreate() {
		super.onCreate();
		MTContainerStrategyFactory.getInstance().registerDrawerType(MDDMenuFragment.class);
		MTMixPanelManager.getInstance().registerMixpanelConfiguration(new MDDMixPanelSuperPropertiesConfig());
	}

}
