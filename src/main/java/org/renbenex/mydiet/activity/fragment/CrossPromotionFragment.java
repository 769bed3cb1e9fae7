/*
 * Screen promoting two other apps: tapping either promo row launches that app by package name,
 * reports a Google Analytics click event through the internal event manager, and then closes this
 * screen. Click handling is wired up in onActivityCreated, once the layout's views exist, and
 * every tap is routed through the single onClick dispatcher.
 */
package org.renbenex.mydiet.activity.fragment;

import android.os.Bundle;
import android.view.View;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.ViewInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.renbenex.auth.route.MTAuthRouter;
import org.renbenex.medtracker.activity.fragment.MTFragment;
import org.renbenex.medtracker.analytics.MTInternalEventManager;
import org.renbenex.medtracker.model.analytics.googleanalytics.GoogleAnalyticsEvent;
import org.renbenex.mydiet.R;

@Instrumented
public class CrossPromotionFragment extends MTFragment implements View.OnClickListener {

	@Override
	public int getLayoutResourceId() {
		return R.layout.other_renbenex_apps;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // Each promo row registers this fragment as its listener, so onClick below has to tell the
        // rows apart by view id.
        View view =findViewById(R.id.ll_promo_ie);
        if (view instanceof View)
            ViewInstrumentation.setOnClickListener(view, this);
        else
            view.setOnClickListener(this);

        view = findViewById(R.id.ll_promo_mc);
        if (view instanceof View)
            ViewInstrumentation.setOnClickListener(view, this);
        else
            view.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Ids other than the two promo rows fall through both branches and do nothing.
		int promoAppId = v.getId();
		
		if (promoAppId == R.id.ll_promo_ie ){
			onClickPromoIE();
		} else if (promoAppId == R.id.ll_promo_mc) {
			onClickPromoMC();
		} 

	}

	private void launchApp(String targetApp){
		MTAuthRouter.fireLauncherActivity(getActivity(), targetApp);
	}
	
	/**
	 * The order is launch, then log, then finish, so the event is sent even though this screen
	 * closes right after starting the other app.
	 */
	private void onClickPromoIE() {
		// launch I am Expecting App
		launchApp("org.renbenex.iamexpecting");

		sendPromoteEvent("ui_action", "click", "other_apps_i_am_expecting");
		finish();
	}
	
	private void onClickPromoMC() {
		// launch My Cycles App
		
		launchApp("org.renbenex.mc");
		
		sendPromoteEvent("ui_action", "click", "other_apps_my_cycles");

		finish();
	}

	/**
	 * The event manager takes a list of payload objects, so the single analytics event is wrapped
	 * in a one-element list.
	 */
	private void sendPromoteEvent(String category, String action, String label){
		List<Object> eventData = new ArrayList<Object>();
		eventData.add(new GoogleAnalyticsEvent(category, action, label));

		MTInternalEventManager.getInstance().sendInternalEvent(MTInternalEventManager.EVENT_NAME.GA_MDD_OTHER_APP_PROMOTE, eventData);
	}

}
