/*
 * Routes every call of the "config" module to the method of the same name on the ConfigHandler
 * singleton through ClassUtils.invoke and returns that method's result. The module itself holds no
 * state.
 */
package com.elvano.bcore.module.config;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * Module registered as "config": answers the general keys of the config asset (getValue).
 */
public class ConfigModule extends BCoreModule {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ConfigModule mInstance = new ConfigModule();

    public static ConfigModule getInstance() {
        return mInstance;
    }

    @Override
    public Object callFunction(String funcName, Map<String, Object> params) {
        BCoreLog.d("ConfigModule:callFunction " + funcName);
        // A funcName with no public one-Map method on the handler yields null and a warning log.
        // An exception thrown inside the handler's method reaches the caller unwrapped.
        return ClassUtils.invoke(ConfigHandler.getInstance(), getModuleName(), funcName, params);
    }

    @Override
    public String getModuleName() {
        return "config";
    }

    @Override
    public String getModuleVersion() {
        return "1.0.0";
    }
}
