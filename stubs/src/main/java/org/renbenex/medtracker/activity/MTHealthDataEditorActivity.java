/*
 * Stand-in for the maker's framework: the value editor for one field ("Weight", "Water") on one
 * day. It shows the stored value in the user's units; Save stores a value above 0 for that day
 * (in lb or oz) and closes, and an empty or 0 entry stores nothing. Opened with a calorie value
 * instead of a day, it stores nothing and hands the saved value back as its result.
 */
package org.renbenex.medtracker.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import org.renbenex.medtracker.dao.DBQuery;
import org.renbenex.medtracker.hd.MTHealthData;
import org.renbenex.medtracker.internationalization.MTDataDefInternationalizationManager;
import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTViewUtil;
import org.renbenex.mydiet.R;

public class MTHealthDataEditorActivity extends MTBaseActivity {

	public static final String EXTRA_FIELD = "mt_field";
	public static final String EXTRA_DAY = "mt_day";
	public static final String EXTRA_VALUE = "mt_value";

	private String mField;
	private Date mDay;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mField = getIntent().getStringExtra(EXTRA_FIELD);
		mDay = new Date(getIntent().getLongExtra(EXTRA_DAY, System.currentTimeMillis()));
		setTitle(MTDataDefInternationalizationManager.getInstance().getInternationalizedStringForFieldName(mField).getInternationalizedString());

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = MTViewUtil.getDensityDependentPixels(16);
		layout.setPadding(pad, pad, pad, pad);
		LinearLayout row = new LinearLayout(this);
		mInput = new EditText(this);
		mInput.setId(R.id.mt_editor_value);
		mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		row.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		TextView unit = new TextView(this);
		unit.setText(getUnit());
		row.addView(unit);
		layout.addView(row);
		Button save = new Button(this);
		save.setId(R.id.mt_editor_save);
		save.setText(R.string.mt_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		layout.addView(save);
		setContentView(layout);

		if (getIntent().hasExtra(EXTRA_VALUE)) {
			float value = getIntent().getFloatExtra(EXTRA_VALUE, 0f);
			mInput.setText(value != 0 ? MTViewUtil.getDecimalFormatter("#.##").format(value) : "");
			return;
		}
		new AsyncTask<Void, Void, MTHealthData>() {
			@Override
			protected MTHealthData doInBackground(Void... params) {
				return DBQuery.query(mField, mDay);
			}

			@Override
			protected void onPostExecute(MTHealthData data) {
				if (data != null && mInput.getText().length() == 0) {
					mInput.setText(MTViewUtil.getViewForData(data).mValue);
				}
			}
		}.execute();
	}

	private String getUnit() {
		if ("Weight".equals(mField)) {
			return MTPreferenceUtil.getWeightUnits().toString();
		}
		if ("Water".equals(mField)) {
			return MTPreferenceUtil.getWaterUnits();
		}
		return getIntent().hasExtra(EXTRA_VALUE) ? getString(R.string.mt_unit_calories) : "";
	}

	private void save() {
		float value = 0f;
		try {
			value = Float.parseFloat(mInput.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (getIntent().hasExtra(EXTRA_VALUE)) {
			finishWithSuccessResult(new Intent().putExtra(EXTRA_VALUE, value));
			return;
		}
		if (value > 0) {
			if ("Weight".equals(mField) && MTPreferenceUtil.getWeightUnits() == MTUnits.Weight.KG) {
				value /= MTViewUtil.KG_PER_LB;
			} else if ("Water".equals(mField) && "ml".equalsIgnoreCase(MTPreferenceUtil.getWaterUnits())) {
				value /= MTViewUtil.ML_PER_OZ;
			}
			new MTHealthData(mDay, mField, Float.valueOf(value)).saveInBackground();
		}
		finish();
	}
}
