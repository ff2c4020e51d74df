package com.elvano.bcore.base;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The modules MelleRel created, by name, in config order. A forbidden module stays registered
 * but answers no call and gets no lifecycle hook.
 */
public class BCoreModuleManager {

    private static final BCoreModuleManager mInstance = new BCoreModuleManager();

    private final Map<String, BCoreModule> mModules = new LinkedHashMap<String, BCoreModule>();

    private final Set<String> mForbidden = new HashSet<String>();

    public static BCoreModuleManager getInstance() {
        return mInstance;
    }

    public void addModule(String name, BCoreModule module) {
        mModules.put(name, module);
    }

    public BCoreModule getModule(String name) {
        return mModules.get(name);
    }

    public void setModuleForbid(String name) {
        BCoreLog.w("module " + name + " forbidden");
        mForbidden.add(name);
    }

    public boolean isModuleForbid(String name) {
        return mForbidden.contains(name);
    }

    /** The registered modules that are not forbidden. */
    public List<BCoreModule> getActiveModules() {
        List<BCoreModule> result = new ArrayList<BCoreModule>();
        for (Map.Entry<String, BCoreModule> entry : mModules.entrySet()) {
            if (!mForbidden.contains(entry.getKey())) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    /** Forgets every module and every forbid (a new MelleRel.init starts from the config). */
    public void clear() {
        mModules.clear();
        mForbidden.clear();
    }
}
