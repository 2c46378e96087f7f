/*
 * Holds the retCd, retMsg and sn strings shared by the JSON response models that extend it; each
 * subclass calls super.parseJson before reading its own keys, and a missing key yields an empty
 * string rather than null.
 */
package com.elbebex.wifilocating.sdk.api.model;

import org.json.JSONObject;

public class StateJSON {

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

    public void parseJson(JSONObject object) {
        this.retCd = object.optString("retCd", "");
        this.retMsg = object.optString("retMsg", "");
        this.sn = object.optString("sn", "");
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
