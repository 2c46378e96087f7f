/*
 * Holds a qid string, an s string and a nested Ap record of ssid, bssid, pwd, topn, type and
 * seclvl on top of DefaultJsonResponseModel, mirroring QueryApJSON but adding qid and doing no
 * JSON parsing. Values arrive through constructors or setters, and the two toString methods give a
 * short text form.
 */
package com.fenrovio.wifikey.wifilocating.remote.wifi.response;

import com.fenrovio.wifikey.wifilocating.remote.base.response.DefaultJsonResponseModel;

public class QueryApPwdResponseBean extends DefaultJsonResponseModel {

	private String qid; 
	private String s;
	private Ap ap;

	public Ap getAp() {
		return ap;
	}

	public String getQid() {
		return qid;
	}

	public String getS() {
		return s;
	}

	public void setAp(Ap ap) {
		this.ap = ap;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setS(String s) {
		this.s = s;
	}

	/**
	 * Prints ap through Ap.toString, or the word null when no record is set, followed by s; for
	 * example ssid "Home", bssid "aa", pwd "x" and s "1" give "Home aa x 1".
	 */
	@Override
	public String toString() {
		return ap + " " + s;
	}

	public static class Ap {
		private String ssid;
		private String bssid;
		private String pwd;
		private String topn;
		private String type;
		private String seclvl;

		public Ap() {

		}

		/**
		 * Unlike setSsid and setBssid, this constructor stores null arguments as given.
		 */
		public Ap(String ssid, String bssid, String pwd, String topn, String type,
				String seclvl) {
			this.ssid = ssid;
			this.bssid = bssid;
			this.pwd = pwd;
			this.topn = topn;
			this.type = type;
			this.seclvl = seclvl;
		}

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

		public void setBssid(String bssid) {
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

		/**
		 * Joins only ssid, bssid and pwd with single spaces, and a null field prints as null.
		 */
		@Override
		public String toString() {
			return ssid + " " + bssid + " " + pwd;
		}
	}

}
