/*
 * Receives the raw result string of an HTTP DNS lookup.
 */
package com.elvano.analysis.callback;

public interface OnHttpDnsCallback {
    void onResult(String result);
}
