/*
 * Thin encoding helpers: Base64 on a single line with no breaks, and an MD5 digest computed by
 * EncryptUtils.
 */
package com.elvano.android.framework;

import android.util.Base64;

import com.elvano.bcore.utils.EncryptUtils;

public class CryptUtils {
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String getMD5(String text) {
        return EncryptUtils.MD5(text);
    }
}
