/*
 * Status values delivered to a QueryListener when a query finishes.
 */
package com.elbebex.wifilocating.sdk.wifi;

public enum QueryResultStatus {
    Success,
    NetworkError,
    WiFiMasterKeyInstalled,
    NotIsMobileNetwork,
    WiFiDisabled,
    TooFrequently,
    SysError
}
