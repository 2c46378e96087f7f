/*
 * Holds eight string fields: pid, appId, dhid, verCode, the ed, et and st values, and a sign
 * value. None of them is computed or checked here. Callers fill the object either through the full
 * constructor or through the no-argument constructor and the setters.
 */
package com.fenrovio.wifikey.wifilocating.remote.base.request;

public class SignBean {
	private String pid;
	private String appId;
	private String dhid;
	private String verCode;
	private String ed;
	private String et;
	private String st;
	private String sign;

	/**
	 * Leaves every field null, for a caller that sets them one by one.
	 */
	public SignBean() {

	}

	/**
	 * Stores each argument unchanged in the field of the same name.
	 */
	public SignBean(String pid, String appId, String dhid, String verCode,
			String ed, String et, String st, String sign) {
		this.pid = pid;
		this.appId = appId;
		this.dhid = dhid;
		this.verCode = verCode;
		this.ed = ed;
		this.et = et;
		this.st = st;
		this.sign = sign;
	}

	public String getAppId() {
		return appId;
	}

	public String getDhid() {
		return dhid;
	}

	public String getEd() {
		return ed;
	}

	public String getEt() {
		return et;
	}

	public String getPid() {
		return pid;
	}

	public String getSign() {
		return sign;
	}

	public String getSt() {
		return st;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDhid(String dhid) {
		this.dhid = dhid;
	}

	public void setEd(String ed) {
		this.ed = ed;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
}
