/*
 * Plain holder for one access point record kept entirely as strings: identifiers, the network
 * password, a separate login account and password, coordinates, status, type, HTML content,
 * security level and two timestamps. It has no logic; each field is set through the full
 * constructor or its setter and read back unchanged.
 */
package com.fenrovio.wifikey.wifilocating.remote.wifi.bean;

public class RemoteApInfo {
	private String hid;
	private String ssid;		//wifi名称
	private String bssid;		//wifi标识
	private String pwd;			//wifi密码
	private String xUser;		//后台登录账号
	private String xPwd;		//后台密码
	/**
	 * Coordinates are kept as text, with no numeric parsing or range check in this class.
	 */
	private String lati;		//纬度
	private String longi;		//经度
	private String stat;
	private String type;
	private String html;
	private String securityLevel;	//安全级别
	/**
	 * Both timestamps are plain strings with no format enforced here.
	 */
	private String createDt;	//创建时间
	private String lastUpdateDt;//最后修改时间

	/**
	 * Leaves every field null until the setters run.
	 */
	public RemoteApInfo() {

	}

	/**
	 * Takes all fourteen values in field order; since every parameter is a String, swapped
	 * arguments still compile, so callers must match this order exactly.
	 */
	public RemoteApInfo(String hid, String ssid, String bssid, String pwd,
			String xUser, String xPwd, String lati, String longi, String stat,
			String type, String html, String securityLevel, String createDt,
			String lastUpdateDt) {
		this.hid = hid;
		this.ssid = ssid;
		this.bssid = bssid;
		this.pwd = pwd;
		this.xUser = xUser;
		this.xPwd = xPwd;
		this.lati = lati;
		this.longi = longi;
		this.stat = stat;
		this.type = type;
		this.html = html;
		this.securityLevel = securityLevel;
		this.createDt = createDt;
		this.lastUpdateDt = lastUpdateDt;
	}

	public String getBssid() {
		return bssid;
	}

	public String getCreateDt() {
		return createDt;
	}

	public String getHid() {
		return hid;
	}

	public String getHtml() {
		return html;
	}

	public String getLastUpdateDt() {
		return lastUpdateDt;
	}

	public String getLati() {
		return lati;
	}

	public String getLongi() {
		return longi;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public String getSsid() {
		return ssid;
	}

	public String getStat() {
		return stat;
	}

	public String getType() {
		return type;
	}

	public String getxPwd() {
		return xPwd;
	}

	public String getxUser() {
		return xUser;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setLastUpdateDt(String lastUpdateDt) {
		this.lastUpdateDt = lastUpdateDt;
	}

	public void setLati(String lati) {
		this.lati = lati;
	}

	public void setLongi(String longi) {
		this.longi = longi;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setxPwd(String xPwd) {
		this.xPwd = xPwd;
	}

	public void setxUser(String xUser) {
		this.xUser = xUser;
	}

}
