/* Stand-in for the maker's framework: an entry of a single-choice dialog that has a title. */
package org.renbenex.medtracker.datadef;

public class MTAlertDialogMultiListViewItem extends MTAlertDialogListViewItem {

	public MTAlertDialogMultiListViewItem(String baseString, boolean translate) {
		super(baseString, translate);
	}
}
