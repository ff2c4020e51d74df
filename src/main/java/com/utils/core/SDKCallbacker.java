package com.utils.core;

/**
 * The game's callback: every result the SDK has for it, as a code (SDKCallbackNotifier names
 * them) and its data.
 */
public interface SDKCallbacker {

    void finish(int code, String data);
}
