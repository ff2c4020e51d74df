/*
 * Stand-in for the sign-in service's login plug-in (the class named by
 * com.mellerel.forgta.Constants.JARNAME), not the real service: it signs in a local guest made
 * from the device id and hands the guest's data to the project's own login verify path
 * (MelleRelComImpl.loginVerify), whose answer (user_id, osdk_ticket) is the login result. Its
 * account functions (accountInfo, showAccountLink, bindPhone, isBindPhone, openPlatform,
 * guestUpgrade) answer from the signed-in account it keeps.
 */
package com.mellerel.forgta;

import android.app.Activity;

import com.elvano.bcore.utils.DeviceUtil;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.PlatformTmp;
import com.mellerel.framework.platform.IVerifyCallBack;
import com.mellerel.framework.platform.MelleRelComImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class GtaMellerelImpl extends PlatformTmp {
    private boolean mGuest = false;
    /** The signed-in account, null when nobody is signed in. */
    private String mUserId = null;
    private boolean mPhoneBound = false;

    @Override
    public void init(Activity activity) {
        PlatformCallback.getInstance().initResult("init success", 1);
    }

    @Override
    public void login() {
        signIn(false, true);
    }

    public void GuestLogin(Map<String, Object> map) {
        signIn(true, true);
    }

    /** The guest becomes a full account through the same login verify as its login. */
    @Override
    public void guestUpgrade() {
        signIn(false, false);
    }

    @Override
    public void otherFunction(String functionName, String functionParam) {
        if ("GuestLogin".equals(functionName)) {
            signIn(true, true);
        }
    }

    private void signIn(final boolean asGuestLogin, final boolean staysGuest) {
        String deviceId = DeviceUtil.getDeviceId(mActivity);
        String guestId = "guest_" + deviceId;
        JSONObject guest = new JSONObject();
        try {
            guest.put("guest_id", guestId);
            guest.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MelleRelComImpl.loginVerify(guestId, MelleRelComImpl.generateTokenEx(guest.toString()), new IVerifyCallBack() {
            @Override
            public void callBack(int status, String msg) {
                mUserId = 1 == status ? guestId : null;
                mGuest = staysGuest && null != mUserId;
                if (asGuestLogin) {
                    PlatformCallback.getInstance().guestLoginResult(msg, status);
                } else {
                    PlatformCallback.getInstance().loginResult(msg, status);
                }
            }
        });
    }

    @Override
    public boolean isGuest() {
        return mGuest;
    }

    /**
     * 113: the handler asks the user to confirm before logging out.
     */
    @Override
    public int getLogoutType() {
        return 113;
    }

    @Override
    public void logout() {
        mGuest = false;
        mUserId = null;
        PlatformCallback.getInstance().logoutResult("logout success", 1, getLogoutType());
    }

    /**
     * The service has no exit dialog of its own (105): the game shows its own.
     */
    @Override
    public void exit() {
        PlatformCallback.getInstance().exitResult("", 105);
    }

    public void accountInfo(Map<String, Object> map) {
        if (null == mUserId) {
            PlatformCallback.getInstance().extraResult("accountInfo", 0, "not signed in", null);
            return;
        }
        JSONObject account = new JSONObject();
        try {
            account.put("user_id", mUserId);
            account.put("is_guest", mGuest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformCallback.getInstance().extraResult("accountInfo", 1, "", account.toString());
    }

    /** Links the signed-in guest account, which is then no longer a guest. */
    public void showAccountLink(Map<String, Object> map) {
        if (null == mUserId) {
            PlatformCallback.getInstance().extraResult("showAccountLink", 0, "not signed in", null);
            return;
        }
        mGuest = false;
        PlatformCallback.getInstance().extraResult("showAccountLink", 1, "", mUserId);
    }

    public void bindPhone(Map<String, Object> map) {
        mPhoneBound = true;
        PlatformCallback.getInstance().extraResult("bindPhone", 1, "", null);
    }

    public void isBindPhone(Map<String, Object> map) {
        PlatformCallback.getInstance().extraResult("isBindPhone", mPhoneBound ? 1 : 0, mPhoneBound ? "" : "not bound", null);
    }

    /** The service has no user centre of its own: the call is taken. */
    public void openPlatform(Map<String, Object> map) {
        PlatformCallback.getInstance().extraResult("openPlatform", 1, "", null);
    }
}
