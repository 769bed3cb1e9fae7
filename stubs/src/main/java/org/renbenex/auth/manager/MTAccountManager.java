/*
 * Stand-in for the maker's sign-in service (auth): nobody is signed in, so there are no auth
 * headers and nothing syncs with the maker's server. signIn exists so that a test can run the
 * signed-in paths (signOut ends them); it notifies the login listeners like a real login.
 */
package org.renbenex.auth.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.auth.model.MTAccount;
import org.renbenex.hapi.MHHapiException;
import org.renbenex.hapi.account.MHAuthenticationManager;
import org.renbenex.hapi.http.MHHttpConnection;

public class MTAccountManager implements MHAuthenticationManager {

	private static MTAccountManager sInstance;

	private MTAccount mAccount = new MTAccount(null);
	private boolean mLoggedIn;
	private final List<MTAccountLoginListener> mLoginListeners = new ArrayList<MTAccountLoginListener>();

	public static synchronized MTAccountManager getInstance() {
		if (sInstance == null) {
			sInstance = new MTAccountManager();
		}
		return sInstance;
	}

	public boolean isLoggedIn() {
		return mLoggedIn;
	}

	public MTAccount getAccount() {
		return mAccount;
	}

	public void signIn(MTAccount account) {
		mAccount = account;
		mLoggedIn = true;
		for (MTAccountLoginListener listener : new ArrayList<MTAccountLoginListener>(mLoginListeners)) {
			listener.didLoginWithAccount(account, false);
		}
	}

	/**
	 * Back to nobody signed in, as the app starts.
	 */
	public void signOut() {
		mAccount = new MTAccount(null);
		mLoggedIn = false;
	}

	public void addLoginListener(MTAccountLoginListener listener) {
		mLoginListeners.add(listener);
	}

	@Override
	public JSONObject authorizedRequest(String url, String method, Map<String, String> params, List<NameValuePair> headers, String body) throws MHHapiException {
		List<NameValuePair> allHeaders = getRequestHeaders();
		if (headers != null) {
			allHeaders.addAll(headers);
		}
		try {
			return new JSONObject(new MHHttpConnection().doRequest(url, method, params, allHeaders, body));
		} catch (JSONException e) {
			throw new MHHapiException("Reply is not JSON: " + url, e);
		}
	}

	@Override
	public List<NameValuePair> getRequestHeaders() {
		return new ArrayList<NameValuePair>();
	}

	public interface MTAccountLoginListener {
		void didLoginWithAccount(MTAccount account, boolean isSignUp);
	}
}
