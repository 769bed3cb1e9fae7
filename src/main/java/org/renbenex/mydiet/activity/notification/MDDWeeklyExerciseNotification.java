package org.renbenex.mydiet.activity.notification;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.renbenex.medtracker.hd.MTExerciseData;
import org.renbenex.medtracker.notification.MTNotification;
import org.renbenex.mydiet.model.MDDDAO;
import org.renbenex.mydiet.util.DateUtil;

/**
 * Shows the weekly exercise notification if the exercise time for the week is less than 150 mins
 * 
 */
public class MDDWeeklyExerciseNotification extends MTNotification {

    /**
     * 150 mins exercise should be done in a week
     */
    private static final int seconds_exercised_required = 150 * 60;

    public MDDWeeklyExerciseNotification() {
        super("");
    }

    public MDDWeeklyExerciseNotification(String name) {
        super(name);
    }

    @Override
    public void showNotification(final int notification_id, final String title, final String message, final int large_icon_res_id,
            final int small_icon_res_id) {

        // Sums the durations of every item of the last seven days, today included. An empty list
        // gives 0, so the reminder shows. The limit is 150 × 60 = 9000 seconds; for example, 120
        // minutes (7200 s) still shows the reminder.
        Calendar weekStart = DateUtil.getLocalMidnight(new Date());
        weekStart.add(Calendar.DATE, -6);
        MDDDAO.getExerciseItems(weekStart.getTime(), new Date(), new MDDDAO.MTExerciseDataListListener() {

            @Override
            public void onExerciseData(List<MTExerciseData> data) {
                int seconds_exercised = 0;

                for (MTExerciseData mtExerciseData : data) {
                    seconds_exercised += mtExerciseData.getDurationInSeconds();
                }

                if (seconds_exercised < seconds_exercised_required) {
                    superShowNotification(notification_id, title, message,
                            large_icon_res_id, small_icon_res_id);
                }
            }
        });
    }

    /**
     * Shows the reminder with no further gating, unlike the daily meals reminder.
     */
    private void superShowNotification(final int notification_id, final String title, final String message, final int large_icon_res_id, final int small_icon_res_id) {
        super.showNotification(notification_id, title, message, large_icon_res_id, small_icon_res_id);
    }

}
