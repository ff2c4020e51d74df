/*
 * Loads an RSA public key from PEM text and encrypts short byte arrays with it; loadPublicKey must
 * run first, to make the key that encryptData takes.
 */
package com.elvano.h5sdklib.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the upload server's public key (PEM, PKCS#1 v1.5 padding).
 */
public class RSAUtils {

    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder key = new StringBuilder();
        for (String line; (line = reader.readLine()) != null; ) {
            // Armor lines such as the BEGIN and END markers are skipped, and the remaining lines
            // are joined into one Base64 string.
            if (!line.startsWith("-----")) {
                key.append(line.trim());
            }
        }
        reader.close();
        byte[] der = Base64.decode(key.toString(), Base64.DEFAULT);
        // X509EncodedKeySpec expects a SubjectPublicKeyInfo body, so a key given only in the
        // PKCS#1 RSA form fails here.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key encrypts at most 256 - 11 = 245 bytes,
     * and longer data throws.
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
