/* Stand-in for the maker's framework (hapi): the authenticated-request interface the account manager implements. */
package org.renbenex.hapi.account;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.renbenex.hapi.MHHapiException;

public interface MHAuthenticationManager {

	JSONObject authorizedRequest(String url, String method, Map<String, String> params, List<NameValuePair> headers, String body) throws MHHapiException;

	List<NameValuePair> getRequestHeaders();
}
