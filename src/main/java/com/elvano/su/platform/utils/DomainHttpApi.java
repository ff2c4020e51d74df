package com.elvano.su.platform.utils;

import com.mellerel.framework.MelleRelHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * The sender of the domain helpers: the framework's MelleRelHttpApi, whose URL lists start at the
 * domain that PluginDomain.getDomainType() names and go on to the others in turn.
 */
public class DomainHttpApi extends MelleRelHttpApi {

    @Override
    public JSONObject sendSync(MelleRelHttpMethod method, String[] urls, Map<String, String> params) {
        String[] ordered = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            ordered[i] = urls[(PluginDomain.getDomainType() + i) % urls.length];
        }
        return super.sendSync(method, ordered, params);
    }
}
