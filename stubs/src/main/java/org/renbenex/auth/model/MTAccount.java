/*
 * Stand-in for the maker's sign-in service (auth): the account model. Signed out, the account is
 * an anonymous one with no domain.
 */
package org.renbenex.auth.model;

public class MTAccount {

	private final MTDomain mDomain;

	public MTAccount(MTDomain domain) {
		mDomain = domain;
	}

	public MTDomain getDomain() {
		return mDomain;
	}

	public static class MTDomain {
		private final String mName;

		public MTDomain(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}
	}
}
