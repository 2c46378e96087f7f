/*
 * Parses a JSON response into the shared status fields plus a nested configuration: StateJSON
 * reads the status, then the "config" object goes to Config, whose "free_wifi_sdk" object goes to
 * FreeWifiSDKJSON. Each level is built only when its key holds an object, so on a fresh instance
 * getConfig and getFree_wifi_sdk return null when the matching key is missing. The nested
 * parseJson methods are package-private, leaving the public setters as the only way to fill them
 * from outside the package.
 */
package com.elbebex.wifilocating.sdk.api.model;

import org.json.JSONObject;

public class SdkConfigJSON extends StateJSON {

	private Config config;

	public Config getConfig() {
		return config;
	}

	@Override
	public void parseJson(JSONObject object) {
		super.parseJson(object);
		JSONObject jconfig = object.optJSONObject("config");
		if (jconfig != null) {
			config = new Config();
			config.parseJson(jconfig);
		}
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public static class Config {

		private String ts;
		private FreeWifiSDKJSON free_wifi_sdk;
		
		public FreeWifiSDKJSON getFree_wifi_sdk() {
			return free_wifi_sdk;
		}


		/**
		 * ts becomes an empty string when absent; free_wifi_sdk keeps its previous value when the
		 * key is not an object.
		 */
		void parseJson(JSONObject object) {
			this.ts = object.optString("ts", "");
			JSONObject jfree = object.optJSONObject("free_wifi_sdk") ;
			if ( jfree != null) {
				free_wifi_sdk = new FreeWifiSDKJSON();
				free_wifi_sdk.parseJson(jfree);
			}
		}


		public void setFree_wifi_sdk(FreeWifiSDKJSON free_wifi_sdk) {
			this.free_wifi_sdk = free_wifi_sdk;
		}
	}

	public static class FreeWifiSDKJSON {

		private boolean sd_switch;
		private boolean nb_switch;
		private boolean dn_switch;
		private String apk_md5;
		private String apk_url;
		private String cv;

		public String getApk_md5() {
			return apk_md5;
		}

		public String getApk_url() {
			return apk_url;
		}

		public String getCv() {
			return cv;
		}

		public boolean isDn_switch() {
			return dn_switch;
		}

		public boolean isNb_switch() {
			return nb_switch;
		}

		public boolean isSd_switch() {
			return sd_switch;
		}

		/**
		 * Missing switches read as false and missing strings as empty, so a block with none of
		 * these keys yields all three switches off.
		 */
		void parseJson(JSONObject object) {
			this.apk_md5 = object.optString("apk_md5", "");
			this.nb_switch = object.optBoolean("nb_switch", false);
			this.dn_switch = object.optBoolean("dn_switch", false);
			this.sd_switch = object.optBoolean("sd_switch", false);
			this.apk_url = object.optString("apk_url", "");
			this.cv = object.optString("cv", "");
		}

		public void setApk_md5(String apk_md5) {
			this.apk_md5 = apk_md5;
		}

		public void setApk_url(String apk_url) {
			this.apk_url = apk_url;
		}

		public void setCv(String cv) {
			this.cv = cv;
		}

		public void setDn_switch(boolean dn_switch) {
			this.dn_switch = dn_switch;
		}

		public void setNb_switch(boolean nb_switch) {
			this.nb_switch = nb_switch;
		}

		public void setSd_switch(boolean sd_switch) {
			this.sd_switch = sd_switch;
		}

	}

}
