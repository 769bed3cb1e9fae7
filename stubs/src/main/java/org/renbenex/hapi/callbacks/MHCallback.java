/* Stand-in for the maker's framework (hapi): called on the UI thread once an asynchronous save is done. */
package org.renbenex.hapi.callbacks;

public interface MHCallback {
	void done();
}
