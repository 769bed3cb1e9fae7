/* Stand-in for the maker's framework: hands objects between activities in memory; only the key travels. */
package org.renbenex.medtracker.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MTTransientDataStore {

	private static final Map<String, Object> sStore = new HashMap<String, Object>();

	public static synchronized String storeData(Object obj) {
		String key = UUID.randomUUID().toString();
		sStore.put(key, obj);
		return key;
	}

	public static synchronized Object retrieveData(String key) {
		return key == null ? null : sStore.get(key);
	}
}
