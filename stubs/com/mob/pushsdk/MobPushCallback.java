package com.mob.pushsdk;

/**
 * Stand-in for MobPush's value callback (see MobPush).
 */
public interface MobPushCallback<T> {
    void onCallback(T data);
}
