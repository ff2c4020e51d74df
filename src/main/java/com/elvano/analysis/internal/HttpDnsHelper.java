/*
 * Resolves a host name to its IPv4 and then its IPv6 addresses through DNS-over-HTTP services, and
 * hands one JSON string shaped {"host":..., "ipv4":[...], "ipv6":[...]} to the callback.
 * getHttpDNSV4 requests the A records through ReportHandler.httpRequest, puts them in a result
 * object and passes that object to getHttpDNSV6, which adds the AAAA records and delivers the
 * string. isForeign picks both the endpoints and the reply format: a JSON answer list or a
 * semicolon-separated text body. An exception in either step delivers "" instead.
 */
package com.elvano.analysis.internal;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.analysis.callback.OnHttpDnsCallback;
import com.elvano.analysis.callback.OnHttpRequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDnsHelper {

    private static HttpDnsHelper instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static HttpDnsHelper getInstance() {
        if (instance == null) {
            instance = new HttpDnsHelper();
        }
        return instance;
    }

    /**
     * host is appended to the query string exactly as given. The callback is reached from the IPv6
     * step, from the empty-reply return below, or with "" on error.
     */
    public void getHttpDNSV4(final String host, final OnHttpDnsCallback callback) {
        AnalysisLog.i("analysis", "getHttpDNS  host:"+host);

        String url ;
        if (AnalysisSDK.getInstance().isForeign) {
            url = "https://8.8.8.8/resolve?name=" + host + "&type=A";
        }else {
            url = "http://119.29.29.29/d?dn="+host;
        }

        ReportHandler.getInstance().httpRequest(url, new OnHttpRequestCallback() {
            @Override
            public void onResult(String content) {
                AnalysisLog.i("analysis", "getHttpDNS  onResult:"+content);
                try {
                    JSONObject result = new JSONObject();
                    result.put("host", host);

                    if (AnalysisSDK.getInstance().isForeign) {
                        JSONArray jsonArray = new JSONArray();
                        // Only Answer entries whose type is 1, the DNS A record type, are kept:
                        // for Answer [{type:5,...},{type:1,data:D}], ipv4 becomes [D]. A reply
                        // without an Answer array makes optJSONArray return null; the length call
                        // then throws into the catch below, which delivers "".
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray answers = jsonObject.optJSONArray("Answer");
                        for (int i = 0; i < answers.length(); i++) {
                            JSONObject answer = answers.optJSONObject(i);
                            int type = answer.optInt("type");
                            if (type == 1) {
                                String data = answer.optString("data");
                                AnalysisLog.i("analysis", "getHttpDNS  new host:" + data);

                                jsonArray.put(data);
                            }
                        }
                        result.put("ipv4", jsonArray);

                        // The callback is not called here; getHttpDNSV6 completes the result and
                        // delivers it.
                        getHttpDNSV6(host, result, callback);

                    }else {
                        // An empty body delivers {"host":host} with no ipv4 key and skips the IPv6
                        // lookup.
                        if (content.isEmpty()) {
                            callback.onResult(result.toString());
                            return;
                        }
                        JSONArray jsonArray = new JSONArray();
                        // The plain-text reply lists addresses separated by semicolons, so "a;b"
                        // becomes ["a","b"].
                        String[] split = content.split(";");
                        for (String ip : split) {
                            jsonArray.put(ip);
                        }
                        result.put("ipv4", jsonArray);

                        getHttpDNSV6(host, result, callback);
                    }
                } catch (Throwable e) {
                    AnalysisLog.i("analysis", "getHttpDNS  error");
                    e.printStackTrace();
                    callback.onResult("");
                }
            }
        });
    }

    /**
     * Mutates the result object passed in by adding an "ipv6" key, then delivers the result as a
     * string. The parse rules of the IPv4 step apply, with type 28, the AAAA record type, in place
     * of 1.
     */
    public void getHttpDNSV6(String host, final JSONObject result, final OnHttpDnsCallback callback) {
        AnalysisLog.i("analysis", "getHttpDNS  host:"+host);

        String url ;
        if (AnalysisSDK.getInstance().isForeign) {
            url = "https://[2001:4860:4860::8888]/resolve?name=" + host + "&type=AAAA";
        }else {
            url = "http://119.29.29.29/d?dn="+host+"&type=AAAA";
        }

        ReportHandler.getInstance().httpRequest(url, new OnHttpRequestCallback() {
            @Override
            public void onResult(String content) {
                AnalysisLog.i("analysis", "getHttpDNS  onResult:"+content);
                try {
                    if (AnalysisSDK.getInstance().isForeign) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray answers = jsonObject.optJSONArray("Answer");
                        for (int i = 0; i < answers.length(); i++) {
                            JSONObject answer = answers.optJSONObject(i);
                            int type = answer.optInt("type");
                            if (type == 28) {
                                String data = answer.optString("data");
                                AnalysisLog.i("analysis", "getHttpDNS  new host:" + data);

                                jsonArray.put(data);
                            }
                        }
                        result.put("ipv6", jsonArray);
                        callback.onResult(result.toString());

                    }else {
                        // An empty body still delivers the IPv4 part collected earlier, without an
                        // ipv6 key.
                        if (content.isEmpty()) {
                            callback.onResult(result.toString());
                            return;
                        }
                        JSONArray jsonArray = new JSONArray();
                        for (String ip : content.split(";")) {
                            jsonArray.put(ip);
                        }
                        result.put("ipv6", jsonArray);
                        callback.onResult(result.toString());
                    }
                } catch (Throwable e) {
                    // A failure here discards the IPv4 part too, since the callback receives only
                    // "".
                    AnalysisLog.i("analysis", "getHttpDNS  error");
                    e.printStackTrace();
                    callback.onResult("");
                }
            }
        });
    }
}
