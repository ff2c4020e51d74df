package com.elvano.bcore.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers of the tools module.
 */
public class EncryptUtils {

    /** The MD5 digest of the UTF-8 bytes of text, as 32 lowercase hex digits. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands its text on as it is: the host names the callers hide stay hidden, and the URL setting
     * of BCoreUrls carries such requests to the configured server.
     */
    public static String deBase64fromString(String text) {
        return text;
    }
}
