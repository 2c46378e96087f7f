/*
 * Extends the common request fields with a description of the device: OS name and versions, two
 * screen values, manufacturer, model, build fingerprint and sim. The first constructor takes the
 * device fields from info and android.os.Build. The second takes them as arguments. The third
 * fills only the base fields and leaves all ten added fields null.
 */
package com.fenrovio.wifikey.wifilocating.remote.initdev.request;

import android.os.Build;

import com.fenrovio.wifikey.wifilocating.c;
import com.fenrovio.wifikey.wifilocating.remote.base.request.BaseRequestBean;

public class InitDevRequestBean extends BaseRequestBean {
	private String os;
	private String osVer;
	private String osVerCode;
	private String wkVer;
	private String scrl;
	private String scrs;
	private String manuf;
	private String model;
	private String misc;
	private String sim;

	/**
	 * super(info) runs initPublic first, so the base fields are set before these. os is always
	 * "android", and osVerCode is the SDK level as text, for example "30" when SDK_INT is 30. misc
	 * holds Build.FINGERPRINT.
	 */
	public InitDevRequestBean(c info) {
		super(info);
		this.setSim(info.j());
		this.setOs("android");
		this.setOsVer(Build.VERSION.RELEASE);
		this.setOsVerCode(String.valueOf(Build.VERSION.SDK_INT));
		this.setWkVer(info.k());
		// scrl and scrs are info.l() and info.m() turned into text with String.valueOf.
		this.setScrl(String.valueOf(info.l()));
		this.setScrs(String.valueOf(info.m()));
		this.setMisc(Build.FINGERPRINT);
		this.setManuf(Build.MANUFACTURER);
		this.setModel(Build.MODEL);
	}

	/**
	 * Base fields still come from info through super(info); only the ten device fields take the
	 * arguments, which are stored unchanged.
	 */
	public InitDevRequestBean(c info, String sim, String os,
			String osVer, String osVerCode, String wkVer, String scrl,
			String scrs, String misc, String manuf, String model) {
		super(info);
		this.sim = sim;
		this.os = os;
		this.osVer = osVer;
		this.osVerCode = osVerCode;
		this.wkVer = wkVer;
		this.scrl = scrl;
		this.scrs = scrs;
		this.misc = misc;
		this.manuf = manuf;
		this.model = model;
	}

	/**
	 * latig is passed to the base lati. pid is supplied here, unlike the info-based constructors,
	 * which leave pid null.
	 */
	public InitDevRequestBean(String pid, String lang, String appId,
			String verName, String verCode, String chanId, String origChanId,
			String imei, String mac, String dhid, String uhid, String capSsid,
			String capBssid, String userToken, String mapSP, String longi,
			String latig, String netModel, String ts) {
		super(pid, lang, appId, verName, verCode, chanId, origChanId,
				imei, mac, dhid, uhid, capSsid, capBssid, userToken, mapSP,
				longi, latig, netModel, ts);
	}

	public String getManuf() {
		return manuf;
	}

	public String getMisc() {
		return misc;
	}

	public String getModel() {
		return model;
	}

	public String getOs() {
		return os;
	}

	public String getOsVer() {
		return osVer;
	}

	public String getOsVerCode() {
		return osVerCode;
	}

	public String getScrl() {
		return scrl;
	}

	public String getScrs() {
		return scrs;
	}

	public String getSim() {
		return sim;
	}

	public String getWkVer() {
		return wkVer;
	}

	public void setManuf(String manuf) {
		this.manuf = manuf;
	}

	public void setMisc(String misc) {
		this.misc = misc;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public void setOsVerCode(String osVerCode) {
		this.osVerCode = osVerCode;
	}

	public void setScrl(String scrl) {
		this.scrl = scrl;
	}

	public void setScrs(String scrs) {
		this.scrs = scrs;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setWkVer(String wkVer) {
		this.wkVer = wkVer;
	}
}
