/*
 * Shows a blurred home-screen background whose image address comes from a remote JSON document.
 * The address is kept in a static field shared by all instances, so once one load succeeds, every
 * later attach reuses it without making another request.
 */
package org.renbenex.mydiet.view;

import android.content.Context;
import android.util.AttributeSet;

import org.json.JSONObject;
import org.renbenex.medtracker.branding.MTBrandUtil;
import org.renbenex.medtracker.loader.MTDataLoader;
import org.renbenex.medtracker.view.MTBlurredImageView;
import org.renbenex.mydiet.C;

public class MDDHomeBGImageView extends MTBlurredImageView {
    private static String mURL;

    static {
        mURL = null;
    }

    public MDDHomeBGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDDHomeBGImageView(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Skipped in layout previews so the editor makes no network request.
        if (isInEditMode()) {
            return;
        }

        // A null address means no load has returned data yet; the listener ignores null data, so a
        // failed load is tried again on the next attach.
        if (mURL != null)
            setImageURL(mURL);
        else {
            // Fetch the background image info, cached for a day
            MTDataLoader.getInstance().getJSONData(C.url.getHomeBGImagePathUrl(),
                    0, 86400000L,
                    new MTDataLoader.MTDataListener<JSONObject>() {

                        @Override
                        public void onNewDataReceived(String url, JSONObject data) {
                            if (data != null) {
                                String image_url = MTBrandUtil.getURLForImage(data).mURL;
                                setImageURL(image_url);
                                mURL = image_url;
                            }
                        }
                    });
        }
    }

}
