/*
 * Fetches the products configured for a scheme by posting a signed request to endpoints derived
 * from the "other" URL list. The raw reply JSON is passed unchanged to the caller's callback.
 */
package com.elvano.su.platform.utils;

import com.mellerel.framework.IHttpRequestJsonCallBack;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelUrlManager;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.android.framework.CryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestUtils {

	public static void getProductId(String schemeId, final IProductCallback callback) {
		MelleRelLog.d("RequestUtils", "getProductId-" + schemeId);
		String[] otherUrls = MelleRelUrlManager.getInstance().getOtherUrls();
		// Rewrites every element of the returned array in place. For example, a URL ending
		// "/Other" becomes one ending "/Api/getProductsByScheme"; each occurrence of "Other" in a
		// URL is replaced.
		for (int i = 0; i < otherUrls.length; i++) {
			otherUrls[i] = otherUrls[i].replace("Other", "Api/getProductsByScheme");
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("scheme_id", schemeId);
		// The sign is the MD5 of the scheme id followed by a fixed suffix, so it changes with
		// every scheme id.
		map.put("sign", CryptUtils.getMD5(schemeId + "YOUR_SIGN_SALT"));
		new MelleRelHttpApi().send(MelleRelHttpApi.MelleRelHttpMethod.POST, otherUrls, map, new IHttpRequestJsonCallBack() {
			@Override
			public void callBack(JSONObject json) {
				// No status check happens here; the callback gets whatever JSON the HTTP layer
				// delivered.
				callback.onFinish(json);
			}
		});
	}

	public interface IProductCallback {
		void onFinish(JSONObject json);
	}
}
