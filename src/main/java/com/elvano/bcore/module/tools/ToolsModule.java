/*
 * Exposes the "tools" module: each call is dispatched through ClassUtils.invoke to the
 * ToolsHandler method whose name matches the function name, and that method's return value goes
 * back to the caller.
 */
package com.elvano.bcore.module.tools;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * Module registered as "tools". The ToolsHandler singleton does the work of each call.
 */
public class ToolsModule extends BCoreModule {

    /**
     * The holder class defers creating the module until the first getInstance call.
     */
    private static class InstanceImpl {
        private static final ToolsModule mInstance = new ToolsModule();
    }

    public static final ToolsModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("ToolsModule:callFunction|" + funcName);
        // An unknown function name gives null with a warning log, not an exception.
        return ClassUtils.invoke(ToolsHandler.getInstance(), getModuleName(), funcName, params);
    }

    @Override
    public String getModuleName() {
        return "tools";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
