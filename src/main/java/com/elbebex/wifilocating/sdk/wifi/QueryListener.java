/*
 * Callback that receives a query's status and the list of Ap entries it produced.
 */
package com.elbebex.wifilocating.sdk.wifi;

import java.util.List;

public interface QueryListener {
    void onResult(QueryResultStatus queryResultStatus, List<Ap> list);
}
