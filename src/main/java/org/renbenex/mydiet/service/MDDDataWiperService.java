/*
 * Clears local diet data on a wipe: deletes every foods row through the provider and marks setup
 * as not done.
 */
package org.renbenex.mydiet.service;

import android.content.Context;

import org.renbenex.auth.service.MTDataWiperIntentService;
import org.renbenex.mydiet.MDDApplication;
import org.renbenex.mydiet.provider.MyDietProvider;
import org.renbenex.mydiet.util.PreferenceUtil;

public class MDDDataWiperService extends MTDataWiperIntentService {
    @Override
    public void dataWipe() {
        Context context = MDDApplication.getContext();
        // AUTOINCREMENT ids start at 1, so "_id > 0" matches every row.
        context.getContentResolver().delete(MyDietProvider.getURIFoodData(), "_id> ?", new String[]{"0"});
        PreferenceUtil.setSetupDone(false);
    }
}
