package com.elvano.bcore.module.mobpush;

import com.elvano.bcore.base.OnModuleListener;

/**
 * Hands every push result to the module listener under the push module's name.
 */
public class MobPushCallback {
    private static final MobPushCallback instance = new MobPushCallback();
    private OnModuleListener listener;

    public static MobPushCallback getInstance() {
        return instance;
    }

    void setListener(OnModuleListener listener) {
        this.listener = listener;
    }

    public void pushCallback(String funcName, String result) {
        if (listener != null) {
            listener.onModule(BcorePushConst.MODULE_NAME, funcName, result);
        }
    }
}
