package org.renbenex.mydiet.analytics.config;

import org.renbenex.auth.manager.MTAccountManager;
import org.renbenex.auth.model.MTAccount;
import org.renbenex.medtracker.analytics.MTMixPanelManager;
import org.renbenex.medtracker.analytics.config.MTMixPanelConfig;
import org.renbenex.medtracker.model.analytics.mixpanel.superprops.MixpanelSuperProperty;
import org.renbenex.medtracker.model.analytics.mixpanel.superprops.MixpanelSuperPropertyChangeObserver;

/**
 * Registers the "Partner Name" Mixpanel super property. Its value is the account's domain name, or
 * null when the account has no domain.
 */
public class MDDMixPanelSuperPropertiesConfig implements MTMixPanelConfig {

	@Override
	public void configureMixpanel() {
		// The Partner Name property is constructed with the current domain name.
		// We need a reference to the supplied observer in order to update its value.
		// To do this, we register a login listener.
		// When we login, we notify the supplied observer of the correct value.
		MTMixPanelManager.getInstance().registerSuperProperty(new MixpanelSuperProperty(
				"Partner Name",
				(MTAccountManager.getInstance().getAccount().getDomain() == null)
						? null : MTAccountManager.getInstance().getAccount().getDomain().getName()
		) {
			// The starting value is read once, at registration. Each later login pushes the new
			// account's domain name, or null, to the observer, so the property follows the
			// logged-in account.
			@Override
			public void registerPropertyValueObserver(final MixpanelSuperPropertyChangeObserver observer) {
				MTAccountManager.getInstance().addLoginListener(new MTAccountManager.MTAccountLoginListener() {
					@Override
					public void didLoginWithAccount(MTAccount account, boolean isSignUp) {
						observer.mixpanelSuperPropertyDidUpdateValue(
								account.getDomain() == null ? null : account.getDomain().getName());
					}
				});
			}
		});
	}

}
