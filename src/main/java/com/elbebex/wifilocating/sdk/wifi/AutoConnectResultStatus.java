/*
 * Outcomes given to AutoConnectListener; NotFoundAp means the Ap matched no scanned entry.
 */
package com.elbebex.wifilocating.sdk.wifi;

public enum AutoConnectResultStatus {
    Success,
    Failed,
    NotFoundAp
}
