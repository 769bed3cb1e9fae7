package org.renbenex.mydiet.util;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.renbenex.medtracker.support.MTSupportHelper;
import org.renbenex.medtracker.view.MTLoadingDialog;

/**
 * Collects the attachments and JSON data sent with a problem report.
 */
public class SupportUtil {

    /**
     * Start the support process
     *
     * @param activity
     * @param loadingDialog
     */
    public static void startSupport(final Activity activity, MTLoadingDialog loadingDialog) {
        // The report carries both diary database files and the preferences JSON. The loading
        // dialog is handed to the helper unchanged.
        MTSupportHelper supportHelper = new MTSupportHelper(activity, getProblemReportFiles(activity),
                getProblemReportData(), loadingDialog);
        supportHelper.startSupportProcess();
    }

    /**
     * Get the database files to upload to the server
     *
     * @param context
     * @return
     */
    public static List<File> getProblemReportFiles(final Context context) {
        //  Add all the files to the list
        List<File> files = new ArrayList<File>();
        // getDatabasePath only builds a path and does not check that the file exists, so the list
        // always holds both entries.
        files.add(context.getDatabasePath("diet_diary.sqlite"));
        files.add(context.getDatabasePath("my_diet_diary.sqlite"));

        return files;
    }

    /**
     * Get the JSON data for uploading to the server
     *
     * @return
     */
    @Deprecated
    public static JSONArray getProblemReportData() {
        JSONArray data = new JSONArray();
        // The array has exactly one element, the preferences JSON object.
        data.put(PreferenceUtil.getPreferencesJSON());
        return data;
    }
}
