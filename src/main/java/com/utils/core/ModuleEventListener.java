/*
 * Routes each module result to a static handler in SDKUtils, chosen by module name and function
 * name, and passes the result string on unchanged. The branches are tested in order and the first
 * match wins. Pairs with no matching branch are only logged when the module itself is not handled;
 * a handled module with an unknown function does nothing.
 */
package com.utils.core;

import android.util.Log;

import com.mellerel.openapi.OnMelleRelListener;
import com.elvano.bcore.module.mobpush.BcorePushConst;

class ModuleEventListener implements OnMelleRelListener {
    final SDKUtils utils;

    ModuleEventListener(SDKUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onMelleRel(String moduleName, String funcName, String result) {
        Log.d(SDKUtils.tag, "moduleName：" + moduleName + "\nfuncName：" + funcName);

        // Specific "platform" pairs come first, so each is handled here and never reaches the
        // general "platform" branch further down.
        if ("platform".equals(moduleName) && "init".equals(funcName)) {
            SDKUtils.handleInitResult(result);
        } else if ("platform".equals(moduleName) && "login".equals(funcName)) {
            SDKUtils.handleLoginResult(result);
        } else if ("platform".equals(moduleName) && "otherFunction".equals(funcName)) {
            SDKUtils.handleOtherFunctionResult(result);
        } else if ("platform".equals(moduleName) && "logout".equals(funcName)) {
            SDKUtils.superLogout(result);
        } else if ("platform".equals(moduleName) && "pay".equals(funcName)) {
            SDKUtils.superPay(result);
        } else if ("platform".equals(moduleName) && "payOrderId".equals(funcName)) {
            SDKUtils.handlePayOrderResult(result);
        } else if ("platform".equals(moduleName) && "exit".equals(funcName)) {
            SDKUtils.superExit(result);
        } else if ("platform".equals(moduleName) && "isBindPhone".equals(funcName)) {
            SDKUtils.superIsBindPhone(result);
        } else if ("platform".equals(moduleName) && "bindPhone".equals(funcName)) {
            SDKUtils.superBindPhone(result);
        } else if ("tools".equals(moduleName) && "alert".equals(funcName)) {
            SDKUtils.handleAlertResult(result);
        } else if ("tools".equals(moduleName) && "getClientIPInfo".equals(funcName)) {
            SDKUtils.handleClientIPInfoResult(result);
        } else if ("xsdk".equals(moduleName) && "queryServers".equals(funcName)) {
            SDKUtils.handleServerListResult(result);
        } else if ("xsdk".equals(moduleName) && "queryRoles".equals(funcName)) {
            SDKUtils.handleRoleInfoResult(result);
        } else if ("xsdk".equals(moduleName) && "queryLastRole".equals(funcName)) {
            SDKUtils.handleLastRoleResult(result);
        } else if (BcorePushConst.MODULE_NAME.equals(moduleName)) {
            if (BcorePushConst.BINDUSER.equals(funcName)) {
                SDKUtils.handleDataLog(result);
            } else if (BcorePushConst.GETREGISTRATIONID.equals(funcName)) {
                SDKUtils.handleDataResult(result);
            } else if (BcorePushConst.GETBINDUSER.equals(funcName)) {
                SDKUtils.handleDataResult(result);
            }
        } else if ("platform".equals(moduleName) && "getProductsInfoJson".equals(funcName)) {
            SDKUtils.handleProductsInfoResult(result);
        } else if ("h5sdk".equals(moduleName)) {
            if ("H5ViewDidClose".equals(funcName)) {
                SDKUtils.notifyReady();
            }
        } else if ("mobsharesdk".equals(moduleName)) {
            if ("mobShare".equals(funcName)) {
                SDKUtils.handleShareResult(result);
            }
        } else if ("social".equals(moduleName)) {
            if ("openGameIntro".equals(funcName)) {
                SDKUtils.handleForumResult(result);
            }
        } else if ("platform".equals(moduleName)) {
            if ("fcmStatistics".equals(funcName)) {
                SDKUtils.handleSessionEvent(result);
            } else if ("accountInfo".equals(funcName)) {
                SDKUtils.handleAccountInfoResult(result);
            } else if ("showAccountLink".equals(funcName)) {
                SDKUtils.handleAccountLinkResult(result);
            }
        } else {
            //其他模块方法的监听结果
            Log.d("athena", "其他模块方法的监听结果");
        }
    }
}
