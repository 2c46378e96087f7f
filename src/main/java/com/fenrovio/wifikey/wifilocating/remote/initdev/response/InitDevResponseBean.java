/*
 * Carries a dhid string on top of the fields inherited from DefaultJsonResponseModel; it does no
 * parsing itself, so dhid is set only through the constructor or setter.
 */
package com.fenrovio.wifikey.wifilocating.remote.initdev.response;

import com.fenrovio.wifikey.wifilocating.remote.base.response.DefaultJsonResponseModel;

public class InitDevResponseBean extends DefaultJsonResponseModel {

	private String dhid;

	public InitDevResponseBean() {
	}

	public InitDevResponseBean(String dhid) {

		this.dhid = dhid;
	}

	public String getDhid() {
		return dhid;
	}

	public void setDhid(String dhid) {
		this.dhid = dhid;
	}

}
