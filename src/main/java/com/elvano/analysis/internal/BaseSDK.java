package com.elvano.analysis.internal;

/**
 * Type of the optional SDK classes that Tools.classLoading loads by name through their static
 * getInstance().
 */
public interface BaseSDK {
}
