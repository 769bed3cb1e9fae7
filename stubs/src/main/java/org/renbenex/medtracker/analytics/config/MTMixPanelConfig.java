/* Stand-in for the maker's analytics: the app's Mixpanel configuration hook. */
package org.renbenex.medtracker.analytics.config;

public interface MTMixPanelConfig {
	void configureMixpanel();
}
