/*
 * Reads a dhid string from a JSON response after StateJSON reads the shared status fields, leaving
 * dhid empty when the key is absent.
 */
package com.elbebex.wifilocating.sdk.api.model;

import org.json.JSONObject;

public class InitDevJSON extends StateJSON {

	private String dhid;

	public String getDhid() {
		return dhid;
	}

	@Override
	public void parseJson(JSONObject object) {
		super.parseJson(object);
		this.dhid = object.optString("dhid", "");
	}

	public void setDhid(String dhid) {
		this.dhid = dhid;
	}

}
