/*
 * Stand-in for OnekeyShare's last look at the parameters before they are sent (see OnekeyShare).
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
