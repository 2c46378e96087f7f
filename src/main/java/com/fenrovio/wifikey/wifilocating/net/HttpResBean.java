/*
 * Holds the outcome of two lookups, one under the d prefix and one under the ip prefix, each with
 * a query time, a send-fail time, a network-model string and a caught exception, plus a result
 * string and its reason. Callers fill it through the setters and can copy another instance's whole
 * state in one step with syncData.
 */
package com.fenrovio.wifikey.wifilocating.net;

public class HttpResBean {
	private long dqryTime;
	/**
	 * Send-fail times start at 0 and the three string fields start empty, so those getters return
	 * no null before a setter runs; ret, retReason and both exceptions stay null until set.
	 */
	private long dsendfailTime = 0;
	private String dqryNetmodel = "";
	private Exception dException;
	private long ipqryTime;
	private String ipqryIp = "";
	private Exception ipException;
	private String ipqryNetmodel = "";
	private long ipsendfailTime = 0;
	private String ret;
	private String retReason;

	public String getDqryNetmodel() {
		return dqryNetmodel;
	}

	public long getDqryTime() {
		return dqryTime;
	}

	public long getDsendfailTime() {
		return dsendfailTime;
	}

	public Exception getIpException() {
		return ipException;
	}

	public String getIpqryIp() {
		return ipqryIp;
	}

	public String getIpqryNetmodel() {
		return ipqryNetmodel;
	}

	public long getIpqryTime() {
		return ipqryTime;
	}

	public long getIpsendfailTime() {
		return ipsendfailTime;
	}

	public String getRet() {
		return ret;
	}

	public String getRetReason() {
		return retReason;
	}

	public Exception getdException() {
		return dException;
	}

	public void setDqryNetmodel(String dqryNetmodel) {
		this.dqryNetmodel = dqryNetmodel;
	}

	public void setDqryTime(long dqryTime) {
		this.dqryTime = dqryTime;
	}

	public void setDsendfailTime(long dsendfailTime) {
		this.dsendfailTime = dsendfailTime;
	}

	public void setIpException(Exception ipException) {
		this.ipException = ipException;
	}

	public void setIpqryIp(String ipqryIp) {
		this.ipqryIp = ipqryIp;
	}

	public void setIpqryNetmodel(String ipqryNetmodel) {
		this.ipqryNetmodel = ipqryNetmodel;
	}

	public void setIpqryTime(long ipqryTime) {
		this.ipqryTime = ipqryTime;
	}

	public void setIpsendfailTime(long ipsendfailTime) {
		this.ipsendfailTime = ipsendfailTime;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetReason(String retReason) {
		this.retReason = retReason;
	}

	public void setdException(Exception dException) {
		this.dException = dException;
	}

	/**
	 * Overwrites every field with the value from bean, so a field bean never set (null ret, 0
	 * time) replaces a value set here. A null bean leaves this object unchanged. Exceptions and
	 * strings are shared by reference, not cloned.
	 */
	public void syncData(HttpResBean bean) {
		if (bean != null) {
			this.dqryTime = bean.dqryTime;
			this.dsendfailTime = bean.dsendfailTime;
			this.dqryNetmodel = bean.dqryNetmodel;
			this.dException = bean.dException;
			this.ipqryTime = bean.ipqryTime;
			this.ipqryIp = bean.ipqryIp;
			this.ipException = bean.ipException;
			this.ipqryNetmodel = bean.ipqryNetmodel;
			this.ipsendfailTime = bean.ipsendfailTime;
			this.ret = bean.ret;
			this.retReason = bean.retReason;
		}
	}
}
