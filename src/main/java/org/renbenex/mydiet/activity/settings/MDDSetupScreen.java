/*
 * Base for setup-screen fragments. Each start calls the subclass's refreshViews, and refreshData
 * repeats it only while the fragment is visible. finish returns to the previous screen when the
 * screen was opened from settings, and otherwise falls through to the parent's finish.
 */
package org.renbenex.mydiet.activity.settings;

import android.content.Context;
import android.os.Bundle;

import org.renbenex.medtracker.activity.fragment.MTSetupFragment;
import org.renbenex.medtracker.navigation.MTNavigation;

public abstract class MDDSetupScreen extends MTSetupFragment {

	private boolean startedFromSettings = false;
	private Context contextInstance;
	
	public boolean getStartedFromSettings() {
		return startedFromSettings;
	}

	public void setStartedFromSettings(boolean startedFromSettings) {
		this.startedFromSettings = startedFromSettings;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		refreshViews();
	}

    @Override
    public void finish() {
    	if(startedFromSettings) {
    		MTNavigation.navigateBack(getActivity());
    	} else {
    		super.finish();
    	}
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Captured before the super call so it is already set for anything that
        // super.onActivityCreated triggers.
        contextInstance = getActivity();
        super.onActivityCreated(savedInstanceState);
    }
    
    
    public abstract void refreshViews();
    
    
    public final void refreshData() {
        if( isFragmentVisible() ) {
            refreshViews();
        }
    }
    
    
    public Context getContextInstance() { return contextInstance; }
    
}
