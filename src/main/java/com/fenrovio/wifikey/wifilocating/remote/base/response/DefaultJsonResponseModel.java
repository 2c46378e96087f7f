/*
 * Holds three reply strings, retCd, retMsg and sn, each null until its setter runs.
 */
package com.fenrovio.wifikey.wifilocating.remote.base.response;

public class DefaultJsonResponseModel {
	private String retCd;
	private String retMsg;
	private String sn;

	public String getRetCd() {
		return retCd;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public String getSn() {
		return sn;
	}

	public void setRetCd(String retCd) {
		this.retCd = retCd;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
}
