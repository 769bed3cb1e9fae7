/*
 * Empty subclass of the shared base activity that adds no behaviour of its own.
 */
package org.renbenex.mydiet.activity;

import org.renbenex.medtracker.activity.MTBaseActivity;

public class BaseActivity extends MTBaseActivity {

}
