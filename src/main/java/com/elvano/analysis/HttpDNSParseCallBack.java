package com.elvano.analysis;

import com.elvano.analysis.callback.OnHttpDnsCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The OnHttpDnsCallback that getHttpDNS takes, handing on the first IPv4 address of the result:
 * errCode "0" with an address, "1" with "" when the lookup found none.
 */
public abstract class HttpDNSParseCallBack implements OnHttpDnsCallback {

    public abstract void onGetHttpDNSSuccess(String ip, String errCode);

    @Override
    public void onResult(String result) {
        JSONArray ipv4 = null;
        try {
            ipv4 = new JSONObject(result).optJSONArray("ipv4");
        } catch (Exception e) {
            AnalysisLog.d("HttpDNSParseCallBack", "bad result: " + result);
        }
        String ip = ipv4 == null ? "" : ipv4.optString(0);
        onGetHttpDNSSuccess(ip, ip.isEmpty() ? "1" : "0");
    }
}
