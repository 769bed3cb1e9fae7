/*
 * Base for data-access objects that keeps change listeners and calls each in registration order
 * when a subclass calls notifyDataChangedListeners.
 */
package org.renbenex.mydiet.model;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDAO {
	private List<OnDataChangedListener> listeners;

	protected BaseDAO() {
		this.listeners = new ArrayList<OnDataChangedListener>();
	}

	public void addOnDataChangedListener(OnDataChangedListener listener) {
		// Removing first keeps each listener registered at most once and moves a repeated add to
		// the end.
		listeners.remove(listener);	
		listeners.add(listener);
	}

	public void removeOnDataChangedListener(OnDataChangedListener listener) {
		listeners.remove(listener);
	}

	protected void notifyDataChangedListeners() {
		for (OnDataChangedListener listener : listeners) {
			if (listener != null) {
				listener.onDataChanged();
			}
		}
	}
}
