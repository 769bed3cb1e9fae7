package org.renbenex.mydiet.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.renbenex.medtracker.MTApp;
import org.renbenex.mydiet.R;

/**
 * This utility class has all the view related utility methods
 */
public class ViewUtil {

    /**
     * Get the Divider View used in List UIs
     * @return
     */
    public static View getDivider() {
        // Inflates with the application context from MTApp, so no Activity is needed.
        View divider = getView(MTApp.getContext(), R.layout.list_divider);
        return divider;
    }

    /**
     * Get the View for the specified layout resource id
     *
     * @param c
     * @param layout_id
     * @return
     */
    public static View getView(final Context c, final int layout_id) {
        // Inflating with a null root drops the layout params of the layout's root element, so
        // callers must set params when adding the view.
        View view = ((LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                layout_id, null);

        return view;
    }

}
