/*
 * Validates TLS certificates by delegating to the platform's default trust manager built over the
 * given keystore. For server chains it first requires a non-empty chain and auth type. Client
 * checks and accepted issuers go straight to that delegate.
 */
package com.elvano.android.framework.http.client.util;

import android.util.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书管理器
 */
public class EasyX509TrustManager implements X509TrustManager {

    /**
     * 信任管理器
     */
    private X509TrustManager standardTrustManager = null;

    /**
     * 构造器
     *
     * @param keystore 信任证书
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     */
    public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
        super();
        // A null keystore makes the factory fall back to the platform's default trusted
        // certificates.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keystore);
        TrustManager[] trustManagers = factory.getTrustManagers();
        if (trustManagers.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        // Only the first manager returned is kept. The cast throws ClassCastException if that
        // manager is not an X509TrustManager.
        this.standardTrustManager = (X509TrustManager) trustManagers[0];
    }

    /**
     * 检查客户端证书
     */
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        standardTrustManager.checkClientTrusted(certificates, authType);
    }

    /**
     * 检查服务器证书
     */
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

        Exception exception = null;

        // These pre-checks log the chain length on success and turn an empty chain or an empty
        // auth type into a CertificateException before the delegate sees them.
        if (certificates != null && certificates.length != 0) {
            if (authType != null && authType.length() != 0) {
                Log.i("efun", "Chain includes " + certificates.length + " certificates.");
            } else {
                exception = new CertificateException("Authentication type is invalid.");
            }
        } else {
            exception = new CertificateException("Certificate chain is invalid.");
        }

        if (exception != null) {
            // 服务器证书验证不通过, 抛出异常
            Log.e("efun", "Certificate error", exception);
            // The pre-check error becomes the cause of a new CertificateException, so callers see
            // one exception type for both failures.
            throw new CertificateException(exception);
        }

        // 交由系统信任管理器校验证书链
        standardTrustManager.checkServerTrusted(certificates, authType);

        // 服务器证书验证通过
    }

    /**
     * 获取接受的授权证书
     */
    public X509Certificate[] getAcceptedIssuers() {
        return this.standardTrustManager.getAcceptedIssuers();
    }

}
