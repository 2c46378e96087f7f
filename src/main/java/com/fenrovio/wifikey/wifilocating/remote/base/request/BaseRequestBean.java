/*
 * Carries the common fields sent with a request: app and version labels, channel ids, device
 * identifiers, network type, location and connected-network slots, a timestamp and details of
 * another app. One constructor fills them from a c instance through initPublic. The other takes
 * the base values as arguments and leaves the four third-app fields null. InitDevRequestBean calls
 * the c-based constructor and then adds its own fields.
 */
package com.fenrovio.wifikey.wifilocating.remote.base.request;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fenrovio.wifikey.wifilocating.c;

public class BaseRequestBean {
	private String pid;
	private String lang;
	private String appId;
	private String verName;
	private String verCode;
	private String chanId;
	private String origChanId;
	private String imei;
	private String mac;
	private String dhid;
	private String uhid;
	private String netModel;
	private String lati;
	private String longi;
	private String mapSP;
	private String capSsid;
	private String capBssid;
	private String ts;
	private String userToken;
	private String thirdAppVerCode;
	private String thirdAppVerName;
	private String thirdPkgName;
	private String thirdAppSign;

	/**
	 * Fills every field from info except pid and longi, which are not set in initPublic and stay
	 * null.
	 */
	public BaseRequestBean(c info) {
		initPublic(info);
	}

	/**
	 * Assigns the arguments as given, with no defaults or checks.
	 */
	public BaseRequestBean(String pid, String lang, String appId,
			String verName, String verCode, String chanId, String origChanId,
			String imei, String mac, String dhid, String uhid, String capSsid,
			String capBssid, String userToken, String mapSP, String longi,
			String lati, String netModel, String ts) {
		this.pid = pid;
		this.lang = lang;
		this.appId = appId;
		this.verName = verName;
		this.verCode = verCode;
		this.chanId = chanId;
		this.origChanId = origChanId;
		this.imei = imei;
		this.mac = mac;
		this.dhid = dhid;
		this.uhid = uhid;
		this.capSsid = capSsid;
		this.capBssid = capBssid;
		this.userToken = userToken;
		this.mapSP = mapSP;
		this.longi = longi;
		this.lati = lati;
		this.netModel = netModel;
		this.ts = ts;
	}

	/**
	 * Reads each value from info once, at construction. Fixed strings fill appId, verCode and
	 * verName, while lati, mapSP, userToken, capSsid and capBssid are set to empty strings rather
	 * than left null.
	 */
	private void initPublic(c info) {
		String realMac = info.o();
		String realImei = info.d();
		// When info.o() returns null or an empty string, the static c.p() supplies mac instead;
		// imei is stored as returned, even if it is empty.
		if (TextUtils.isEmpty(realMac)) {
			realMac = c.p();
		}
		// getActiveNetworkInfo may return null when no network is active, which leaves netModel
		// empty. A mobile connection gives "g" and Wi-Fi gives "w"; any other type also leaves it
		// empty.
		NetworkInfo netInfo = info.c().getActiveNetworkInfo();
		String netModel = "";
		if (netInfo != null) {
			if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				netModel = "g";
			} else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netModel = "w";
			}
		}
		this.setAppId("AS0001");
		this.setCapBssid("");
		this.setCapSsid("");
		this.setChanId(info.h());
		// dhid and uhid both come from the object returned by info.e(), through its d() and b()
		// methods.
		this.setDhid(info.e().d());
		this.setImei(realImei);
		this.setLang(c.n());
		this.setLati("");
		this.setMac(realMac);
		this.setMapSP("");
		this.setNetModel(netModel);
		this.setOrigChanId(info.g());
		this.setUhid(info.e().b());
		// ts is the wall-clock time in milliseconds at construction, as a decimal string, so a
		// bean built early and sent later still carries its creation time.
		this.setTs(String.valueOf(System.currentTimeMillis()));
		this.setUserToken("");
		// verCode is always "3" and verName always "1.0.2" on this path, whatever info holds.
		this.setVerCode(String.valueOf(3));
		this.setVerName("1.0.2");
		// info.i() is converted with String.valueOf, so it is stored as text like the other
		// fields.
		this.setThirdAppVerCode(String.valueOf(info.i()));
		this.setThirdAppVerName(info.k());
		this.setThirdPkgName(info.s());
		this.setThirdAppSign(info.t());
	}

	public String getAppId() {
		return appId;
	}

	public String getCapBssid() {
		return capBssid;
	}

	public String getCapSsid() {
		return capSsid;
	}

	public String getChanId() {
		return chanId;
	}

	public String getDhid() {
		return dhid;
	}

	public String getImei() {
		return imei;
	}

	public String getLang() {
		return lang;
	}

	public String getLati() {
		return lati;
	}

	public String getLongi() {
		return longi;
	}

	public String getMac() {
		return mac;
	}

	public String getMapSP() {
		return mapSP;
	}

	public String getNetModel() {
		return netModel;
	}

	public String getOrigChanId() {
		return origChanId;
	}

	public String getPid() {
		return pid;
	}

	public String getThirdAppSign() {
		return thirdAppSign;
	}

	public String getThirdAppVerCode() {
		return thirdAppVerCode;
	}

	public String getThirdAppVerName() {
		return thirdAppVerName;
	}

	public String getThirdPkgName() {
		return thirdPkgName;
	}

	public String getTs() {
		return ts;
	}

	public String getUhid() {
		return uhid;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getVerCode() {
		return verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCapBssid(String capBssid) {
		this.capBssid = capBssid;
	}

	public void setCapSsid(String capSsid) {
		this.capSsid = capSsid;
	}

	public void setChanId(String chanId) {
		this.chanId = chanId;
	}

	public void setDhid(String dhid) {
		this.dhid = dhid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setLati(String lati) {
		this.lati = lati;
	}

	public void setLongi(String longi) {
		this.longi = longi;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMapSP(String mapSP) {
		this.mapSP = mapSP;
	}

	public void setNetModel(String netModel) {
		this.netModel = netModel;
	}

	public void setOrigChanId(String origChanId) {
		this.origChanId = origChanId;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setThirdAppSign(String thirdAppSign) {
		this.thirdAppSign = thirdAppSign;
	}

	public void setThirdAppVerCode(String thirdAppVerCode) {
		this.thirdAppVerCode = thirdAppVerCode;
	}

	public void setThirdAppVerName(String thirdAppVerName) {
		this.thirdAppVerName = thirdAppVerName;
	}

	public void setThirdPkgName(String thirdPkgName) {
		this.thirdPkgName = thirdPkgName;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public void setUhid(String uhid) {
		this.uhid = uhid;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}
}
