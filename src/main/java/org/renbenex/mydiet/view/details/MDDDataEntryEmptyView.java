/*
 * A placeholder row with a description and an add icon. It ignores edit mode, and its container
 * never shows a delete button for it.
 */
package org.renbenex.mydiet.view.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;

/**
 * Only code constructors exist, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class MDDDataEntryEmptyView extends MTRelativeLayout implements MDDDataEntryEditModeView {

    private String mText;

    protected TextView mDescTV;

    protected ImageView mAddImg;

    /**
     * Resolves the string resource and delegates to the text constructor.
     */
    public MDDDataEntryEmptyView(Context context, int description_id) {
        this(context, MTValues.getString(description_id));
    }

    public MDDDataEntryEmptyView(Context context, String description) {
        super(context);

        // Kept in protected fields so subclasses can restyle the description and the add icon
        // after construction.
        mText = description;

        mDescTV = (TextView) findViewById(R.id.tv_desc);

        mDescTV.setText(mText);

        mAddImg = (ImageView) findViewById(R.id.iv_add);

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.merge_details_empty;
    }

    @Override
    public void setEditMode(boolean editMode) {
    }

    @Override
    public boolean getEditMode() {
        return false;
    }

}
