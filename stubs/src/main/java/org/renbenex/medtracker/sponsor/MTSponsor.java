/* Stand-in for the maker's sponsor service: a sponsor's name. */
package org.renbenex.medtracker.sponsor;

public class MTSponsor {

	private final String mName;

	public MTSponsor(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
