/*
 * Callback that receives the outcome of an auto-connect attempt together with the requested Ap.
 */
package com.elbebex.wifilocating.sdk.wifi;

public interface AutoConnectListener {
    void onResult(AutoConnectResultStatus autoConnectResultStatus, Ap ap);
}
