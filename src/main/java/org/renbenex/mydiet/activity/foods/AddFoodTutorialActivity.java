/*
 * Shows a full-screen tutorial image with the action bar hidden, and closes the screen when the
 * image is tapped. The layout is set before the image view is looked up, so the lookup finds a
 * view.
 */
package org.renbenex.mydiet.activity.foods;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import org.renbenex.medtracker.activity.MTBaseActivity;
import org.renbenex.mydiet.R;

@Instrumented
public class AddFoodTutorialActivity extends MTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_add_food_tutorial);
        // The action bar is hidden so that the tutorial image takes the whole screen.
        getSupportActionBar().hide();

        ImageView bgImg = (ImageView) findViewById(R.id.iv_tutorial);

        // The only way out besides Back is this listener, which calls finish() to return to the
        // screen that opened the tutorial.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        if (bgImg instanceof View) ViewInstrumentation
                .setOnClickListener(((View) bgImg), clickListener);
        else bgImg.setOnClickListener(clickListener);

    }
}
