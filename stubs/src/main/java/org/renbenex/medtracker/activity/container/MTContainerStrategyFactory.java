/* Stand-in for the maker's framework: remembers which drawer fragment the app registered for its container. */
package org.renbenex.medtracker.activity.container;

import org.renbenex.medtracker.activity.fragment.MTAppDrawerFragment;

public class MTContainerStrategyFactory {

	private static MTContainerStrategyFactory sInstance;

	private Class<? extends MTAppDrawerFragment> mDrawerType;

	public static synchronized MTContainerStrategyFactory getInstance() {
		if (sInstance == null) {
			sInstance = new MTContainerStrategyFactory();
		}
		return sInstance;
	}

	public void registerDrawerType(Class<? extends MTAppDrawerFragment> drawerType) {
		mDrawerType = drawerType;
	}

	public MTAppDrawerFragment createDrawer() {
		try {
			return mDrawerType != null ? mDrawerType.newInstance() : null;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create the drawer " + mDrawerType, e);
		}
	}
}
