/*
 * Lets the user record where a meal was eaten and with whom by picking from two string-array
 * resources, then returns both choices to the caller. The starting values come from the "where"
 * and "with_whom" intent extras. Each pick updates mWhere or mWithWhom, redraws its label and
 * dismisses the dialog held in mDialog. The done button sends both strings back under the same
 * extra names with RESULT_OK.
 */
package org.renbenex.mydiet.activity.foods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;

import org.renbenex.medtracker.model.MTUnits;
import org.renbenex.medtracker.util.MTPreferenceUtil;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.BaseActivity;

@Instrumented
public class MealLocationActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Holds the dialog opened most recently, so that its item listener can dismiss it. Each click
     * handler overwrites it.
     */
    private AlertDialog mDialog;
    private TextView mTVWhere;
    private TextView mTVWithWhom;
    private String mWhere;
    private String mWithWhom;
    
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.meal_location_details);
        
        mTVWhere = (TextView) findViewById(R.id.tv_where_content);
        mTVWithWhom = (TextView) findViewById(R.id.tv_with_whom_content);

        findViewById(R.id.rl_where).setOnClickListener(this);
        findViewById(R.id.rl_with_whom).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        
        mWhere = getIntent().getStringExtra("where");
        mWithWhom = getIntent().getStringExtra("with_whom");

        refreshWhereContent();
        refreshWithWhomContent();
    }
    
    private void refreshWhereContent() {
        // Null and an empty string both blank the label.
        if (mWhere!=null && mWhere.length()>0) {
            mTVWhere.setText(mWhere);
        }
        else
            mTVWhere.setText("");
    }

    private void refreshWithWhomContent() {
        // A non-empty name is formatted through a resource string, with an empty string as the
        // first argument and the name as the second.
        if (mWithWhom!=null && mWithWhom.length()>0)
            mTVWithWhom.setText(MTValues.getString(R.string.DailyDiary__with_, "", mWithWhom));
        else
            mTVWithWhom.setText("");
    }
    
    @Override
    public synchronized void onClick(View v) {
        // This activity is the one listener for both rows and the done button, so it tells them
        // apart by view id.
        int tag = v.getId();
        
        if (tag == R.id.rl_where) {
            onWhereClick();
        }
        else if (tag == R.id.rl_with_whom) {
            onWithWhomClick();
        }
        else if (tag == R.id.btn_done) {
            Intent resultIntent = new Intent();
            // Either value can still be null if no extra was passed and nothing was picked.
            resultIntent.putExtra("where", mWhere);
            resultIntent.putExtra("with_whom", mWithWhom);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
        else if (tag == R.id.btn_cancel) {
            finish();
        }
    }
    
    private void onWhereClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int checkedItem = 0;
        // The preselected row depends on the weight-unit preference: KG preselects the second
        // entry and any other unit the first.
        if(MTPreferenceUtil.getWeightUnits() == MTUnits.Weight.KG)
            checkedItem = 1;
        builder.setSingleChoiceItems(R.array.where_you_ate, checkedItem, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label is read from the same array resource the dialog listed, so which
                // indexes straight into it.
                mWhere = MTValues.getStringArray(R.array.where_you_ate)[which];
                refreshWhereContent();
                mDialog.dismiss();
            }
        });
        builder.setTitle(MTValues.getString(R.string.Meal_Record_where_you_ate));
        builder.setNegativeButton(R.string.General_Cancel, null);
        mDialog = builder.create();
        mDialog.show();
    }
    
    private void onWithWhomClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This list always opens with the first entry preselected.
        int checkedItem = 0;
        builder.setSingleChoiceItems(R.array.with_whom, checkedItem, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mWithWhom = MTValues.getStringArray(R.array.with_whom)[which];
                refreshWithWhomContent();
                mDialog.dismiss();
            }
        });
        builder.setTitle(MTValues.getString(R.string.DailyDiary_With_whom));
        builder.setNegativeButton(R.string.General_Cancel, null);
        mDialog = builder.create();
        mDialog.show();
    }
}
