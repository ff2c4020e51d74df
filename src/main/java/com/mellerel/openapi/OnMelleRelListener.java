package com.mellerel.openapi;

/**
 * The game's side of MelleRel: every module answer, as the module's name, the function's name and
 * the answer's JSON text.
 */
public interface OnMelleRelListener {

    void onMelleRel(String moduleName, String funcName, String result);
}
