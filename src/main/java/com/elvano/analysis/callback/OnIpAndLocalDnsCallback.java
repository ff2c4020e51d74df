/*
 * Single-method callback that is handed one result string.
 */
package com.elvano.analysis.callback;

public interface OnIpAndLocalDnsCallback {
    void onResult(String result);
}
