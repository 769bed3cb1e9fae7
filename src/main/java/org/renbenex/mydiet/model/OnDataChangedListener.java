/*
 * Single-method, no-argument callback interface whose onDataChanged returns nothing.
 */
package org.renbenex.mydiet.model;

public interface OnDataChangedListener {
	public void onDataChanged();
}
