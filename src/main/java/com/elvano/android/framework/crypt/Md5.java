/*
 * Returns the MD5 digest of text as hex digits, computed by EncryptUtils.
 */
package com.elvano.android.framework.crypt;

import com.elvano.bcore.utils.EncryptUtils;

public class Md5 {
    /** 32 lowercase hex digits. */
    public static String getMD5(String text) {
        return EncryptUtils.MD5(text);
    }
}
