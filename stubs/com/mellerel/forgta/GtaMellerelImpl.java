/*
 * Stand-in for the sign-in service's login plug-in (the class named by
 * com.mellerel.forgta.Constants.JARNAME), not the real service: it signs in a local guest made
 * from the device id and hands the guest's data to the project's own login verify path
 * (MelleRelComImpl.loginVerify), whose answer (user_id, osdk_ticket) is the login result.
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

    @Override
    public void init(Activity activity) {
        PlatformCallback.getInstance().initResult("init success", 1);
    }

    @Override
    public void login() {
        signIn(false);
    }

    public void GuestLogin(Map<String, Object> map) {
        signIn(true);
    }

    @Override
    public void otherFunction(String functionName, String functionParam) {
        if ("GuestLogin".equals(functionName)) {
            signIn(true);
        }
    }

    private void signIn(final boolean asGuestLogin) {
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
                mGuest = 1 == status;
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
        PlatformCallback.getInstance().logoutResult("logout success", 1, getLogoutType());
    }

    /**
     * The service has no exit dialog of its own (105): the game shows its own.
     */
    @Override
    public void exit() {
        PlatformCallback.getInstance().exitResult("", 105);
    }
}
