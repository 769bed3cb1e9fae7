/*
 * Action bar for multi-add mode, with a cancel icon, an add button and a label counting the
 * selected items. Both buttons only forward to an optional listener. The owner calls updateItems
 * when the selection changes. The bar consumes every touch on itself.
 */
package org.renbenex.mydiet.view.foods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;

import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.viewgroup.MTRelativeLayout;
import org.renbenex.mydiet.R;

@Instrumented
public class MDDMultiAddActionBar extends MTRelativeLayout {

    private ImageView mCancelBtn;
    private Button mAddBtn;
    private TextView mItemSelectionTV;
    private MDDMultiAddListener mListener;

    /**
     * There can be only one listener, and it may be null, in which case taps do nothing.
     */
    public void setListener(MDDMultiAddListener listener) {
        mListener = listener;
    }

    public MDDMultiAddActionBar(Context context) {
        super(context);
        init(context);
    }

    public MDDMultiAddActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mCancelBtn = (ImageView) findViewById(R.id.b_cancel);
        mItemSelectionTV = (TextView) findViewById(R.id.tv_item_selected);
        mAddBtn = (Button) findViewById(R.id.b_add);
        mCancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        // The label starts at zero selected until the owner reports a count.
        updateItems(0);
        mAddBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdd();
                }
            }
        });
        // Returning true consumes every touch on the bar, so taps that miss the buttons never
        // reach the views beneath.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void updateItems(int itemsSelected) {
        mItemSelectionTV.setText(getItemsSelectedString(itemsSelected));
    }

    /**
     * 0 and 1 use their own strings, and any other count, negatives included, uses the formatted
     * string. For example, 3 passes "3" as the format argument.
     */
    protected String getItemsSelectedString(int itemsSelected) {
        if (itemsSelected == 0) {
            return MTValues.getString(R.string.Meal_No_items_selected);
        } else if (itemsSelected == 1) {
            return MTValues.getString(R.string.Meal_1_item_selected);
        } else {
            return MTValues.getString(R.string.Meal_ld_items_selected, "" + itemsSelected);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.action_bar_multi_add;
    }

    public interface MDDMultiAddListener {
        void onCancel();

        void onAdd();
    }
}
