/*
 * A menu item whose title text pulses: it keeps the title in its own field and, each time a text
 * view is filled, sets that title and starts the pulse animation; a null title leaves the text
 * view untouched.
 */
package org.renbenex.mydiet.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.view.listview.MTBaseMenuItem;
import org.renbenex.mydiet.R;

public class MDDPulseMenuItem extends MTBaseMenuItem {
    private final String title;

    public MDDPulseMenuItem(String title, View.OnClickListener clickListener) {
        super(title, clickListener);
        this.title = title;
    }

    @Override
    public void populateText(TextView textView) {
        if (title != null) {
            textView.setText(title);
            final Animation pulse = AnimationUtils.loadAnimation(MTApp.getContext(), R.anim.pulse);
            textView.startAnimation(pulse);

        }
    }

}
