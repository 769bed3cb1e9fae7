/*
 * A bouncing button that only chooses its image; the three constructors pass straight through to
 * MTBouncingButton, so the view can be built in code or inflated from XML with or without a
 * default style.
 */
package org.renbenex.mydiet.view;

import android.content.Context;
import android.util.AttributeSet;

import org.renbenex.medtracker.view.MTBouncingButton;
import org.renbenex.mydiet.R;

public class MDDHomeScrollButton extends MTBouncingButton {

    public MDDHomeScrollButton(Context context) {
        super(context);
    }

    public MDDHomeScrollButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDDHomeScrollButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getImageResource() {
        return R.drawable.btn_animation;
    }

}
