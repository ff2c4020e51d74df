package com.elvano.sdk.gtarcade;

/**
 * Holds the settings of the gtarcade screens.
 */
public class SdkManager {

    private static final SdkManager sInstance = new SdkManager();

    private final Config mConfig = new Config();

    public static SdkManager getInstance() {
        return sInstance;
    }

    public Config getConfig() {
        return mConfig;
    }

    public static class Config {
        /** Whether a hint screen explains the camera and storage permissions before they are asked for. */
        private boolean applyPermissionDialog = true;

        public boolean isApplyPermissionDialog() {
            return applyPermissionDialog;
        }

        public void setApplyPermissionDialog(boolean applyPermissionDialog) {
            this.applyPermissionDialog = applyPermissionDialog;
        }
    }
}
