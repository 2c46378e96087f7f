/*
 * Parses a JSON response into the shared status fields plus the k and qid strings, a topn map of
 * integers and an aps map that links each key to a flat map of string values. parseJson first lets
 * StateJSON read its fields, then fills these, and the private parse helper flattens one nested
 * object for each aps entry.
 */
package com.elbebex.wifilocating.sdk.api.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class OneKeyQueryJSON extends StateJSON {

	private String qid;
	private String k;
	private Map<String, Integer> topn;
	private Map<String, Map<String, String>> aps;

	/**
	 * Copies every key of the object with its value converted to text, so nested objects or
	 * numbers become strings rather than staying structured.
	 */
	private HashMap<String, String> parse(JSONObject object) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> iterator = object.keys();
		while (iterator.hasNext()) {
			String s = iterator.next();
			map.put(s, object.optString(s, ""));
		}
		return map;
	}

	public Map<String, Map<String, String>> getAps() {
		return aps;
	}

	public String getK() {
		return k;
	}

	public String getQid() {
		return qid;
	}

	public Map<String, Integer> getTopn() {
		return topn;
	}

	@Override
	public void parseJson(JSONObject object) {
		super.parseJson(object);

		this.k = object.optString("k", "");
		this.qid = object.optString("qid", "");

		// When "topn" is absent or not an object, topn keeps its previous value, null on a fresh
		// instance, while aps below is always replaced; a non-numeric entry is stored as 0.
		JSONObject jtopn = object.optJSONObject("topn");
		if (jtopn != null) {
			topn = new HashMap<String, Integer>();
			Iterator<String> iterator = jtopn.keys();
			while (iterator.hasNext()) {
				String s = iterator.next();
				int value = jtopn.optInt(s, 0);
				topn.put(s, value);
			}
		}

		JSONObject japs;
		// aps is rebuilt on each call, so it is an empty map rather than null when "aps" is
		// missing.
		aps = new HashMap<String, Map<String, String>>();
		japs = object.optJSONObject("aps");
		if (japs != null) {
			Iterator<String> iterator = japs.keys();
			while (iterator.hasNext()) {
				String s = iterator.next();

				// Entries whose value is not an object are skipped rather than stored.
				JSONObject mac = japs.optJSONObject(s);
				if (mac != null) {
					aps.put(s, parse(mac));
				}
			}
		}
	}

	public void setAps(Map<String, Map<String, String>> aps) {
		this.aps = aps;
	}

	public void setK(String k) {
		this.k = k;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setTopn(Map<String, Integer> topn) {
		this.topn = topn;
	}

}
