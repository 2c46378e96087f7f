/*
 * Holds an access point's ssid and bssid with integer security and mRssi values. No constructor
 * sets mRssi, so it stays 0 until setmRssi is called, and security stays 0 unless the
 * three-argument constructor or setSecurity gives it.
 */
package com.fenrovio.wifikey.wifilocating.wifi;

public class ApInfo {
	private String ssid;
	private String bssid;
	private int security;
	private int mRssi;

	public ApInfo() {
	}

	public ApInfo(String ssid, String bssid) {
		this.ssid = ssid;
		this.bssid = bssid;
	}

	public ApInfo(String ssid, String bssid, int security) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.security = security;
	}

	public String getBssid() {
		return bssid;
	}

	public int getSecurity() {
		return security;
	}

	public String getSsid() {
		return ssid;
	}

	public int getmRssi() {
		return mRssi;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setmRssi(int mRssi) {
		this.mRssi = mRssi;
	}

}
