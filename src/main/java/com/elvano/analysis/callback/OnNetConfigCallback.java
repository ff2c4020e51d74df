/*
 * Single-method callback that is invoked without any arguments.
 */
package com.elvano.analysis.callback;

public interface OnNetConfigCallback {
    void onResult();
}
