/*
 * Receives a background request's response body, or "" on failure.
 */
package com.elvano.analysis.callback;

public interface OnHttpRequestCallback {
    void onResult(String content);
}
