/*
 * Parses a JSON array of ping results into a list of StractInfo, copying each element's host into
 * Domain and data into AddtionalInfo, and hands the list to the subclass. A string that is not a
 * valid array goes to onFailed with the exception message under "error" instead.
 */
package com.elvano.analysis;

import com.elvano.analysis.callback.OnNewNetConfigCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnNewNetConfigCallback that getNewNetWorkConfig takes, with its ping result
 * ([{"host":..,"data":..}]) turned into one StractInfo per probed host.
 */
public abstract class GetNewNetWorkConfigCallBack implements OnNewNetConfigCallback {

    public abstract void onGetNewNetWorkConfigResponse(List<StractInfo> list);

    public abstract void onFailed(HashMap<String, String> errorMap);

    @Override
    public void onResult(String pingInfo) {
        List<StractInfo> list = new ArrayList<StractInfo>();
        try {
            JSONArray array = new JSONArray(pingInfo);
            for (int i = 0; i < array.length(); i++) {
                StractInfo info = new StractInfo();
                // optString gives "" for a missing key, but an element that is not an object
                // throws and fails the whole parse.
                info.Domain = array.getJSONObject(i).optString("host");
                info.AddtionalInfo = array.getJSONObject(i).optString("data");
                list.add(info);
            }
        } catch (JSONException e) {
            HashMap<String, String> error = new HashMap<String, String>();
            error.put("error", String.valueOf(e.getMessage()));
            onFailed(error);
            // Returning here keeps the success callback from firing after a failure; an empty
            // array still succeeds with an empty list.
            return;
        }
        onGetNewNetWorkConfigResponse(list);
    }
}
