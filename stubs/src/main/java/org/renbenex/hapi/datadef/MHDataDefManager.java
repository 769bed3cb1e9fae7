/*
 * Stand-in for the maker's framework (hapi): the data definitions. They ship with the app as
 * res/raw/mt_data_definitions, a list of sections ("Exercises", "Health", "Profile", "Activity"),
 * each a list of field definitions, and are read once on first use.
 */
package org.renbenex.hapi.datadef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenex.medtracker.MTApp;
import org.renbenex.medtracker.debug.MTDebug;
import org.renbenex.medtracker.util.MTIOutil;
import org.renbenex.mydiet.R;

public class MHDataDefManager {

	private static MHDataDefManager sInstance;

	private Map<String, MHDataDef> mDataDefinitions = new LinkedHashMap<>();
	private Map<String, List<MHDataDef>> mSections = new LinkedHashMap<>();

	private MHDataDefManager() {
		try {
			JSONArray sections = new JSONObject(MTIOutil.readFile(MTApp.getContext(), R.raw.mt_data_definitions))
					.getJSONArray("sections");
			for (int i = 0; i < sections.length(); i++) {
				JSONObject section = sections.getJSONObject(i);
				JSONArray fields = section.getJSONArray("fields");
				List<MHDataDef> defs = new ArrayList<>();
				for (int j = 0; j < fields.length(); j++) {
					MHDataDef def = new MHDataDef(fields.getJSONObject(j));
					defs.add(def);
					mDataDefinitions.put(def.getId(), def);
				}
				mSections.put(section.getString("name"), Collections.unmodifiableList(defs));
			}
		} catch (JSONException | NullPointerException e) {
			MTDebug.log("MHDataDefManager: data definitions unreadable: " + e);
		}
	}

	public static synchronized MHDataDefManager getInstance() {
		// Read again while empty, e.g. when first asked before the application context existed.
		if (sInstance == null || sInstance.mSections.isEmpty()) {
			sInstance = new MHDataDefManager();
		}
		return sInstance;
	}

	/**
	 * The section's definitions in file order; an unknown section gives an empty list.
	 */
	public List<MHDataDef> getSectionDefinitions(String section) {
		List<MHDataDef> defs = mSections.get(section);
		return defs == null ? Collections.<MHDataDef>emptyList() : defs;
	}

	/**
	 * Every definition of every section, keyed by field id.
	 */
	public Map<String, MHDataDef> getDataDefinitions() {
		return Collections.unmodifiableMap(mDataDefinitions);
	}

	/**
	 * The field ids of the section, as a new list the caller may change.
	 */
	public List<String> getFieldKeys(String section) {
		List<String> keys = new ArrayList<>();
		for (MHDataDef def : getSectionDefinitions(section)) {
			keys.add(def.getId());
		}
		return keys;
	}
}
