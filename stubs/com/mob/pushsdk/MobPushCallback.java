/*
 * Stand-in for MobPush's value callback (see MobPush).
 */
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
