package com.elvano.su.platform.utils;

import com.elvano.bcore.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTools {

    /**
     * The "rel_pid" of the order reply msg: the store product to buy. productId when the reply has
     * none.
     */
    public static String getRelPid(String productId, String msg) {
        try {
            productId = new JSONObject(msg).getString("rel_pid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productId;
    }

    protected static String getExceptionInfo(Exception e) {
        return StringUtil.getStackMsg(e);
    }
}
