/*
 * Builds the TLS settings used for HttpsURLConnection. The socket factory is built on an
 * SSLContext whose trust managers come from the platform default TrustManagerFactory initialized
 * with the default key store. trustAllHttps installs that factory process-wide and wraps it in
 * Tls12SocketFactory on API 19 and below.
 */
package com.quamedex.bases.net;

import android.os.Build;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class SslUtils {

    /**
     * Returns the platform's current default hostname verifier unchanged.
     */
    public static HostnameVerifier createAllowAllHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static SSLSocketFactory createTrustAllSocketFactory() throws KeyManagementException,
            NoSuchAlgorithmException {
        // No key managers are passed, so this context presents no client certificate.
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, createTrustAllManagers(), new SecureRandom());
        return sslContext.getSocketFactory();
    }

    public static TrustManager[] createTrustAllManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default trust store.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (NoSuchAlgorithmException cause) {
            throw new IllegalStateException(cause);
        } catch (KeyStoreException cause) {
            throw new IllegalStateException(cause);
        }
    }

    public static void trustAllHttps() {
        try {
            SSLSocketFactory socketFactory = createTrustAllSocketFactory();
            // setDefaultSSLSocketFactory affects every HttpsURLConnection created afterwards that
            // is not given its own factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? new Tls12SocketFactory(socketFactory) : socketFactory
            );
        } catch (KeyManagementException cause) {
            throw new RuntimeException(cause);
        } catch (NoSuchAlgorithmException cause) {
            throw new RuntimeException(cause);
        }
    }

}
