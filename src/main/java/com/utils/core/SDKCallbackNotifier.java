package com.utils.core;

/**
 * 通知客户端回调的一组方法。
 */
public class SDKCallbackNotifier {
	
	/**
	 * While null, every notify method drops its event silently.
	 */
	static SDKCallbacker callbacker;
	
	/**
	 * Each event has its own fixed code. Payloads alone cannot tell events apart: notifyLoginFailed,
	 * notifyLogout and notifyLogoutFailed all send "{}", so codes must stay unique.
	 */
	static void notifyLoginFailed() {
		if (callbacker != null) {
			callbacker.finish(3, "{}");
		}
	}
	
	static void notifyLoginSuccess(String data) {
		if (callbacker != null) {
			callbacker.finish(2, data);
		}
	}
	
	static void notifyLogout() {
		if (callbacker != null) {
			callbacker.finish(5, "{}");
		}
	}
	
	/**
	 * Pay outcomes use 3001 to 3004; bind results use 3005 to 3007.
	 */
	static void notifyPayFailed(String data) {
		if (callbacker != null) {
			callbacker.finish(3001, data);
		}
	}
	
	static void notifyLogoutFailed() {
		if (callbacker != null) {
			callbacker.finish(6, "{}");
		}
	}

	static void notifyPayError(String data) {
		if (callbacker != null) {
			callbacker.finish(3002, data);
		}
	}
	
	/**
	 * Sent when the H5 view closes.
	 */
	static void notifyReady() {
		if (callbacker != null) {
			callbacker.finish(14, "{}");
		}
	}

	static void notifyBindFailed(String data) {
		if (callbacker != null) {
			callbacker.finish(3005, data);
		}
	}

	static void notifyBindPhoneResult() {
		if (callbacker != null) {
			callbacker.finish(3007, "{}");
		}
	}

	/**
	 * Real-name and anti-addiction (fcm) events use the 4000 range.
	 */
	static void notifyRealNameFailed() {
		if (callbacker != null) {
			callbacker.finish(4001, "{}");
		}
	}

	static void notifySessionEvent(String data) {
		if (callbacker != null) {
			callbacker.finish(4002, data);
		}
	}

	/**
	 * Product-info calls answer 17 (data) and 18 (the failure code); the forum 19 and 20.
	 */
	static void notifyProductsInfo(String data) {
		if (callbacker != null) {
			callbacker.finish(17, data);
		}
	}

	static void notifyProductsInfoFailed(String data) {
		if (callbacker != null) {
			callbacker.finish(18, data);
		}
	}

	static void notifyForumSuccess() {
		if (callbacker != null) {
			callbacker.finish(19, "{}");
		}
	}

	static void notifyForumError() {
		if (callbacker != null) {
			callbacker.finish(20, "{}");
		}
	}

	static void notifyBindResult(String data) {
		if (callbacker != null) {
			callbacker.finish(3006, data);
		}
	}

	static void notifyStoragePermissionGranted() {
		if (callbacker != null) {
			callbacker.finish(8001, "{}");
		}
	}

	static void notifyPayPending(String data) {
		if (callbacker != null) {
			callbacker.finish(3003, data);
		}
	}

	static void notifyStoragePermissionDenied() {
		if (callbacker != null) {
			callbacker.finish(8002, "{}");
		}
	}

	static void notifyPayUnknown(String data) {
		if (callbacker != null) {
			callbacker.finish(3004, data);
		}
	}

	/**
	 * The phone-binding state uses 3101 and 3102, a share's success 3103, the server list's
	 * failure 3104 and role failures 3111 to 3113, each sent with "{}" but the list failures
	 * (3104, 3113), which carry the failed answer.
	 */
	static void notifyPhoneBound() {
		if (callbacker != null) {
			callbacker.finish(3101, "{}");
		}
	}

	static void notifyShareCancelled(String data) {
		if (callbacker != null) {
			callbacker.finish(16, data);
		}
	}

	static void notifyPhoneNotBound() {
		if (callbacker != null) {
			callbacker.finish(3102, "{}");
		}
	}

	static void notifyShareFailed(String data) {
		if (callbacker != null) {
			callbacker.finish(15, data);
		}
	}

	static void notifyShareSuccess() {
		if (callbacker != null) {
			callbacker.finish(3103, "{}");
		}
	}

	static void notifyServerListFailed(String data) {
		if (callbacker != null) {
			callbacker.finish(3104, data);
		}
	}

	/**
	 * Server and role data use codes in the 9000 range.
	 */
	static void notifyServerList(String data) {
		if (callbacker != null) {
			callbacker.finish(9002, data);
		}
	}

	static void notifyRoleCancelled() {
		if (callbacker != null) {
			callbacker.finish(3111, "{}");
		}
	}

	static void notifyRoleList(String data) {
		if (callbacker != null) {
			callbacker.finish(9101, data);
		}
	}

	static void notifyRoleFailed() {
		if (callbacker != null) {
			callbacker.finish(3112, "{}");
		}
	}

	static void notifyRoleListFailed(String data) {
		if (callbacker != null) {
			callbacker.finish(3113, data);
		}
	}

	static void notifyRoleInfo(String data) {
		if (callbacker != null) {
			callbacker.finish(9102, data);
		}
	}

	static void notifyUnsupported() {
		if (callbacker != null) {
			callbacker.finish(9999, "{}");
		}
	}
	
}
