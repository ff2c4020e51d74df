/*
 * Callback with one method, onResult, that receives a single result string.
 */
package com.elvano.analysis.internal;

public interface OnGoogleAdIdListener {
    void onResult(String result);
}
