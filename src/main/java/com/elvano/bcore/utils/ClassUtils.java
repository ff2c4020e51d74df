package com.elvano.bcore.utils;

import com.elvano.bcore.base.BCoreLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reflection helpers: create a class named in the config, and call a module function by name.
 */
public class ClassUtils {

    /** True when className names a class that is (or extends) type. */
    public static boolean checkClass(String className, Class<?> type) {
        try {
            return type.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * The instance of className through its static getInstance(), else its no-argument
     * constructor; null (and a log) when neither works or it is no type.
     */
    public static <T> T getInstance(String className, Class<T> type) {
        try {
            Class<?> clazz = Class.forName(className);
            Object obj;
            try {
                Method getInstance = clazz.getMethod("getInstance");
                getInstance.setAccessible(true);
                obj = getInstance.invoke(null);
            } catch (NoSuchMethodException e) {
                java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                obj = constructor.newInstance();
            }
            if (type.isInstance(obj)) {
                return type.cast(obj);
            }
            BCoreLog.e(className + " is no " + type.getName());
        } catch (Exception | LinkageError e) {
            BCoreLog.e("can not create " + className + ": " + e);
        }
        return null;
    }

    /**
     * Calls target's public method funcName(Map) with params and answers its result; null (and a
     * log) when target is null or has no such method. An exception of the method itself goes on
     * to the caller.
     */
    public static Object invoke(Object target, String moduleName, String funcName, Map<String, Object> params) {
        if (target == null) {
            BCoreLog.w(moduleName + " module has nothing to run " + funcName);
            return null;
        }
        for (Method method : target.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(funcName) && types.length == 1 && types[0] == Map.class) {
                try {
                    method.setAccessible(true);
                    return method.invoke(target, params);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        BCoreLog.w(moduleName + " module has no function " + funcName);
        return null;
    }
}
