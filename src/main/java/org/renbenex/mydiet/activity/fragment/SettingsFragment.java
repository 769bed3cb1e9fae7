/*
 * Fills in the app-specific hooks of the shared settings screen. It builds an HTML share e-mail
 * that links to the app's store page, and supplies the app's own application-settings and
 * notification-settings fragments. It also switches off the widget, unit and theme sections.
 */
package org.renbenex.mydiet.activity.fragment;

import org.renbenex.medtracker.activity.fragment.MTFragment;
import org.renbenex.medtracker.activity.fragment.MTSettingsFragment;
import org.renbenex.medtracker.util.MTValues;
import org.renbenex.medtracker.view.listview.MTBaseMenuItem;
import org.renbenex.mydiet.R;

public class SettingsFragment extends MTSettingsFragment {

    /**
     * Opens an anchor whose target is the store listing for this app's package name, so the link
     * follows the installed package.
     */
    private String getLinkRef_HTMLPrefix() {
        return "<a href=\"http://play.google.com/store/apps/details?id=" + MTValues.getPackageName() + "\">";
    }

    private String getLinkRef_HTMLSuffix() {
        // The badge image is placed inside the anchor before it is closed, so the image itself is
        // the clickable link.
        return getAppImg_HTMLImg() + "</a>";
    }

    private String getAppImg_HTMLImg() {
        return "<img src=\"https://developer.android.com/images/brand/en_app_rgb_wo_45.png\" />";
    }

    @Override
    public String getShareEmailBody() {
        // The resource string is formatted with four arguments in this order: app name, anchor
        // opening tag, app name again, then the badge-and-closing-tag suffix.
        String content = MTValues.getString(R.string.Android_Category_MDD_Email_Content, MTValues.getAppName(),
                getLinkRef_HTMLPrefix(), MTValues.getAppName(), getLinkRef_HTMLSuffix());
        return "<p> " + content + "</p>";
    }

    @Override
    protected boolean hasApplicationSetting() {
        return true;
    }

    @Override
    public MTFragment getApplicationSettingFragment() {
        return new MDDApplicationSettingsFragment();
    }

    @Override
    protected boolean hasWidgetSetting() {
        return false;
    }

    @Override
    protected MTBaseMenuItem getWidgets() {
        // Returns null because hasWidgetSetting reports false.
        return null;
    }

    @Override
    protected boolean hasUnits() {
        return false;
    }

    @Override
    public boolean hasThemeSetting() {
        return false;
    }

    @Override
    public MTFragment getNotificationSettingsFragment() {
        return new NotificationSettingsFragment();
    }
}
