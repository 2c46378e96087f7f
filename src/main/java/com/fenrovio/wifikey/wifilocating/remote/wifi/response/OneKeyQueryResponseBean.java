/*
 * Holds the same qid, k, topn and aps fields as OneKeyQueryJSON on top of
 * DefaultJsonResponseModel, but has no parser; the setters store the maps by reference, so later
 * changes to a passed map show through the getters.
 */
package com.fenrovio.wifikey.wifilocating.remote.wifi.response;

import com.fenrovio.wifikey.wifilocating.remote.base.response.DefaultJsonResponseModel;

import java.util.Map;

public class OneKeyQueryResponseBean extends DefaultJsonResponseModel {

	private String qid;
	private String k;
	private Map<String, Integer> topn;
	private Map<String, Map<String, String>> aps;

	public Map<String, Map<String, String>> getAps() {
		return aps;
	}

	public String getK() {
		return k;
	}

	public String getQid() {
		return qid;
	}

	public Map<String, Integer> getTopn() {
		return topn;
	}

	public void setAps(Map<String, Map<String, String>> aps) {
		this.aps = aps;
	}

	public void setK(String k) {
		this.k = k;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setTopn(Map<String, Integer> topn) {
		this.topn = topn;
	}

}
