/*
 * Stand-in for MobPush's result receiver (see MobPush): operation 0 get, 1 set or add, 2 delete,
 * 3 clean; errorCode 0 is success.
 */
package com.mob.pushsdk;

import android.content.Context;

public interface MobPushReceiver {
    void onAliasCallback(Context context, String alias, int operation, int errorCode);

    void onTagsCallback(Context context, String[] tags, int operation, int errorCode);
}
