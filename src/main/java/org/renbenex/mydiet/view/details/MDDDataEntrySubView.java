/*
 * Base for a single data row that shows a name, an optional description and a value taken from
 * three abstract getters. The shared constructor runs the overridden init, which binds this row's
 * own views, and updateUI rereads the getters each time the view is attached.
 */
package org.renbenex.mydiet.view.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.renbenex.mydiet.R;

/**
 * Helper class for views to be put into the MDDDataEntryView linear layout
 */
public abstract class MDDDataEntrySubView extends MDDDataEntryView {

    private TextView mNameTV;

    private TextView mDescTV;

    private TextView mValueTV;

    private ImageView mInfoIcon;

    @Override
    public int getLayoutResourceId() {
        return R.layout.merge_data_entry_sub_item;
    }

    public MDDDataEntrySubView(Context context) {
        super(context, null);
    }

    public MDDDataEntrySubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base constructor reaches this through dynamic dispatch before this class's field
     * initialisers run. These fields must therefore keep no initialisers, or the values set here
     * would be overwritten. It also leaves the base title and sub-item fields unset.
     */
    @Override
    protected void init(Context context) {
        mNameTV = (TextView) findViewById(R.id.tv_item_name);
        mDescTV = (TextView) findViewById(R.id.tv_item_desc);
        mValueTV = (TextView) findViewById(R.id.tv_item_value);
        mInfoIcon = (ImageView) findViewById(R.id.img_alert_item_name);

    }

    /**
     * Can only show the icon; passing false leaves its visibility as it is.
     */
    protected void updateIconView(boolean displayInfoIcon) {
        if (displayInfoIcon) {
            mInfoIcon.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        updateUI();
    }

    @Override
    protected void updateUI() {
        mNameTV.setText(getName());

        String description = getDescription();

        // An empty or null description hides its text view, so the row collapses to name and
        // value.
        mDescTV.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

        mDescTV.setText(getDescription());
        mValueTV.setText(getValue());
    }

    protected abstract String getName();

    protected abstract String getDescription();

    protected abstract String getValue();

}
