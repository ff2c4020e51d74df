/*
 * Plugs the share feature into the BCore module framework. It initializes MobSDK when the app is
 * created, passes named function calls with their parameters to the MobShareHandler singleton, and
 * forwards activity results to it, which lets the storage permission round trip complete.
 */
package com.elvano.bcore.module.mobshare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mob.MobSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

public class MobShareModule extends BCoreModule {

    private static class InstanceImpl {
        private static final MobShareModule mInstance = new MobShareModule();
    }

    public static final MobShareModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        BCoreLog.d("attachBaseContext");
    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.d("appOnCreate");
        // 初始化MobSDK并提交隐私协议授权结果
        MobSDK.init(context);
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /**
     * 内部回调业务方 传入业务参数
     */

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("MobShareModule:callFunction|方法名为：" + funcName);
        // Hands the handler singleton, this module's name, the function name and the parameters to
        // ClassUtils.invoke, and returns whatever that call returns.
        return ClassUtils.invoke(MobShareHandler.getInstance(), getModuleName(), funcName, params);
    }

    @Override
    public String getModuleName() {
        // The same string the handler uses as the module name when it calls listener.onModule.
        return "mobsharesdk";
    }

    /**
     * 此Module的版本信息
     */
    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }

    /**
     * ActivityResult的回调方法
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needed so that the handler sees the 5917 reply from PermissionActivity and can go on to
        // show the share screen.
        MobShareHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
