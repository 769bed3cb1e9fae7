/*
 * Fragment that adds nothing to the shared about screen it extends.
 */
package org.renbenex.mydiet.activity.fragment;

import org.renbenex.medtracker.activity.fragment.MTAboutFragment;

public class AboutFragment extends MTAboutFragment{

}
