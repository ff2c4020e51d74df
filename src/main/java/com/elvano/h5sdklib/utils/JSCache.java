package com.elvano.h5sdklib.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * What the page's JavaScript refers to by key: the local path of each picture it chose.
 */
public class JSCache {
    public static Map<String, String> imagePathMap = new HashMap<String, String>();
}
