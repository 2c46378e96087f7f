/*
 * Parses a JSON response into the shared status fields, an s string and an optional nested Ap
 * record of ssid, bssid, pwd, topn, type and seclvl strings. parseJson hands the "ap" object to
 * Ap.parseJson, which is package-private, so outside this package an Ap is filled only through its
 * setters.
 */
package com.elbebex.wifilocating.sdk.api.model;

import org.json.JSONObject;

public class QueryApJSON extends StateJSON {

	private String s;
	private Ap ap;

	public Ap getAp() {
		return ap;
	}

	public String getS() {
		return s;
	}

	@Override
	public void parseJson(JSONObject object) {
		super.parseJson(object);
		this.s = object.optString("s", "");
		// When "ap" is missing or not an object, ap keeps what it held before, null on a fresh
		// instance.
		JSONObject jap = object.optJSONObject("ap");
		if (jap != null) {
			ap = new Ap();
			ap.parseJson(jap);
		}
	}

	public void setAp(Ap ap) {
		this.ap = ap;
	}

	public void setS(String s) {
		this.s = s;
	}

	public static class Ap {
		private String ssid;
		private String bssid;
		private String pwd;
		private String topn;
		private String type;
		private String seclvl;

		public String getBssid() {
			return bssid;
		}

		public String getPwd() {
			return pwd;
		}

		public String getSeclvl() {
			return seclvl;
		}

		public String getSsid() {
			return ssid;
		}

		public String getTopn() {
			return topn;
		}

		public String getType() {
			return type;
		}

		/**
		 * Each field falls back to an empty string when its key is absent.
		 */
		void parseJson(JSONObject object) {
			this.ssid = object.optString("ssid", "");
			this.bssid = object.optString("bssid", "");
			this.pwd = object.optString("pwd", "");
			this.topn = object.optString("topn", "");
			this.type = object.optString("type", "");
			this.seclvl = object.optString("seclvl", "");
		}

		public void setBssid(String bssid) {
			// Only setSsid and setBssid turn null into an empty string; the other setters store
			// null as given.
			this.bssid = (bssid == null ? "" : bssid);
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public void setSeclvl(String seclvl) {
			this.seclvl = seclvl;
		}

		public void setSsid(String ssid) {
			this.ssid = (ssid == null ? "" : ssid);
		}

		public void setTopn(String topn) {
			this.topn = topn;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

}
