/*
 * Posts the daily meal reminder only when today has fewer than three logged meals. It first asks
 * MDDDAO for today's meals and decides in the callback. A preference counter tracks how many of
 * these reminders have been shown. On the sixth qualifying reminder, the counter stands at five:
 * the reminder is switched off, the counter is reset, and a farewell message goes out under a
 * separate notification id.
 */
package org.renbenex.mydiet.activity.notification;

import java.util.Date;
import java.util.List;

import org.renbenex.medtracker.notification.MTNotification;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.mydiet.C;
import org.renbenex.mydiet.R;
import org.renbenex.mydiet.activity.foods.model.MealData;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.util.PreferenceUtil;

public class MDDDailyMealsNotification extends MTNotification {

    public MDDDailyMealsNotification() {
        super("");
    }

    public MDDDailyMealsNotification(String name) {
        super(name);
    }

    @Override
    public void showNotification(final int notification_id, final String title, final String message, final int large_icon_res_id,
            final int small_icon_res_id) {

        // The check runs in the DAO callback, so the notification may appear after this method
        // returns.
        MDDDAO.getMeals(new Date(), new MDDDAO.MDDMealListener() {

            @Override
            public void onMealsResult(List<MealData> meals) {
                // Missing data counts as "not enough meals". For example, 2 meals shows the
                // reminder, while 3 or more shows nothing and leaves the counter unchanged.
                if (meals == null || meals.size() < 3) {
                    superShowNotification(notification_id, title, message,
                            large_icon_res_id, small_icon_res_id);
                }
            }
        });

    }

    private void superShowNotification(final int notification_id, final String title, final String message, final int large_icon_res_id, final int small_icon_res_id) {

        // Counts 0 to 4 show the normal reminder and add one. At 5 the flag is turned off and the
        // schedule is refreshed before the farewell message is shown.
        if (PreferenceUtil.getNoActCount() == 5) {
            NotificationUtil.setNotifyDailyMeals(false);
            PreferenceUtil.resetNoActCount();
            NotificationUtil.setDailyMealsNotification();
            String disableMsg = MTValues.getString(R.string.Android_Category_These_reminders_dont_seem_helpful_Well_stop_them_so_they_dont_bother_you);
            super.showNotification(C.notif.ID_DAILY_MEALS_NOTIFICATION_CANCEL, title, disableMsg, large_icon_res_id, small_icon_res_id);
        } else {
            super.showNotification(notification_id, title, message, large_icon_res_id, small_icon_res_id);
            PreferenceUtil.addNoActCount();
        }
    }


}
