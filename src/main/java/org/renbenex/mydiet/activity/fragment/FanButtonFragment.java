/*
 * Lets a fragment be handed the home button it should use.
 */
package org.renbenex.mydiet.activity.fragment;

import org.renbenex.mydiet.view.MDDHomeButton;

public interface FanButtonFragment {
    void setHomeButton(MDDHomeButton button);
}
