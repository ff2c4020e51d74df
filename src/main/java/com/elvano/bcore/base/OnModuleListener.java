package com.elvano.bcore.base;

/**
 * How a module hands its answers back. MelleRel makes the one object every module gets in init
 * and turns each answer into OnMelleRelListener.onMelleRel(module, func, resultJson).
 */
public interface OnModuleListener {

    /** result is the answer's JSON text as the game gets it. */
    void onModule(String moduleName, String funcName, String result);

    /** Sent on as {"code":code,"msg":..,"data":data}. */
    void onModule(String moduleName, String funcName, int code, Object data);

    /** The platform module's form: its answer's JSON text, for the module named "platform". */
    void callback(String funcName, String result);
}
