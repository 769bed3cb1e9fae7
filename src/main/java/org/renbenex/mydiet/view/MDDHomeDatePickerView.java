/*
 * Supplies the home screen's date picker layout and its date text, using
 * DateUtil.getFormattedDate: on today's date that gives the localized word for today, otherwise
 * the day name, short month, day and year in the form "EEEE MMM d, yyyy".
 */
package org.renbenex.mydiet.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

import org.renbenex.medtracker.view.MTDatePickerView;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.util.DateUtil;

public class MDDHomeDatePickerView extends MTDatePickerView {

    public MDDHomeDatePickerView(Context context) {
        super(context);
    }

    public MDDHomeDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.merge_home_date_picker;
    }

    @Override
    public String getFormattedDate(final Calendar date) {
        return DateUtil.getFormattedDate(date.getTime());
    }
}
