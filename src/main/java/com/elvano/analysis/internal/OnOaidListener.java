/*
 * Callback whose only method, onResult, is handed one result string.
 */
package com.elvano.analysis.internal;

public interface OnOaidListener {
    void onResult(String result);
}
