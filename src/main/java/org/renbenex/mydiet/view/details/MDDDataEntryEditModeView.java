/*
 * Lets a container push an edit-mode flag into its entry views.
 */
package org.renbenex.mydiet.view.details;

public interface MDDDataEntryEditModeView {
    public void setEditMode(boolean editMode);

    public boolean getEditMode();
}
