package com.mellerel.bcore.platform.internal;

import com.elvano.bcore.utils.StringUtil;
import com.mellerel.bcore.platform.internal.data.GameParams;

import java.util.Map;

/**
 * The game data of the platform module: the logged-in account, the role data the game hands in,
 * and the agreement page URLs the server gives at init.
 */
public class PlatformData {
    private static final PlatformData mInstance = new PlatformData();

    private GameParams mGameData = new GameParams();
    private String mPrivacyUrl = "";
    private String mUserServiceUrl = "";

    public static PlatformData getInstance() {
        return mInstance;
    }

    /**
     * Every entry of the game's map replaces the value stored under its key; other keys stay.
     */
    public void updateRoleData(Map<String, Object> map) {
        if (null == map) {
            return;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            mGameData.put(entry.getKey(), StringUtil.toString(entry.getValue()));
        }
    }

    public void setAccountId(String accountId) {
        mGameData.put("account", accountId);
    }

    public GameParams getGameData() {
        return mGameData;
    }

    /**
     * The role data as the stats report's extra JSON text.
     */
    public String getStatsData() {
        return mGameData.convert();
    }

    /**
     * The game data with one pay order's fields added, for a template pay SDK.
     */
    public GameParams getOrderData(String roleid, String price, String itemname, String subject, String orderid,
                                   String extra, String notifyUrl, String mchid, String mchOrderId, String mchExt) {
        GameParams order = new GameParams(mGameData);
        order.put("roleid", roleid);
        order.put("price", price);
        order.put("itemname", itemname);
        order.put("subject", subject);
        order.put("orderid", orderid);
        order.put("extra", extra);
        order.put("notifyUrl", notifyUrl);
        order.put("mchid", mchid);
        order.put("mchOrderId", mchOrderId);
        order.put("mchExt", mchExt);
        return order;
    }

    public void setAgreementUrls(String privacyUrl, String userServiceUrl) {
        mPrivacyUrl = privacyUrl;
        mUserServiceUrl = userServiceUrl;
    }

    public String getPrivacyUrl() {
        return mPrivacyUrl;
    }

    public String getUserServiceUrl() {
        return mUserServiceUrl;
    }
}
