/*
 * Receives the raw ping-result string; GetNewNetWorkConfigCallBack parses it as JSON.
 */
package com.elvano.analysis.callback;

public interface OnNewNetConfigCallback {
    void onResult(String pingInfo);
}
