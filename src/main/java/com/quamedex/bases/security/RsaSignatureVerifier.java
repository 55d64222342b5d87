package com.quamedex.bases.security;

import android.util.Base64;

import com.quamedex.bases.utils.LogUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA signature verifier.
 *
 * <p>Implements the {@link SignatureVerifier} interface using RSA public key verification.
 * The Base64 encoded X.509 public key and the signature algorithm are provided at
 * construction time.</p>
 *
 * <p>Any failure during verification is logged and reported as {@code false}.</p>
 */
public class RsaSignatureVerifier implements SignatureVerifier {
    private final String publicKeyBase64;
    private final String signatureAlgorithm;

    /**
     * Both values are stored as given; the key is decoded and parsed only when verify runs.
     */
    public RsaSignatureVerifier(String publicKeyBase64, String signatureAlgorithm) {
        this.publicKeyBase64 = publicKeyBase64;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    @Override
    public boolean verifyText(String data, byte[] signature) {
        // getBytes() uses the platform default charset (UTF-8 on Android), so the signer must
        // encode the text the same way.
        return verify(data.getBytes(), signature);
    }

    @Override
    public boolean verifyTextWithBase64Signature(String data, String signatureBase64) {
        // Base64.decode throws IllegalArgumentException on malformed input, and that happens
        // outside verify's catch, so it does not turn into false.
        return verify(data.getBytes(), Base64.decode(signatureBase64, Base64.DEFAULT));
    }

    /**
     * Verify signature of a raw byte array.
     *
     * @param data the signed data bytes
     * @param signature the signature bytes
     * @return true if signature is valid, false otherwise
     */
    @Override
    public boolean verify(byte[] data, byte[] signature) {
        try {
            // The key is rebuilt on every call. A bad key, an unknown algorithm or a malformed
            // signature all end in the catch below.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] publicKeyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            Signature verification = Signature.getInstance(signatureAlgorithm);
            verification.initVerify(publicKey);
            verification.update(data);
            return verification.verify(signature);
        } catch (Exception e) {
            // The log message includes the full data and signature bytes.
            LogUtils.error("RSASignatureVerifier", e, "verify(byte[],byte[]) error. data=" + new String(data) + ", signature=" + new String(signature));
        }
        return false;
    }

    @Override
    public boolean verifyWithBase64Signature(byte[] data, String signatureBase64) {
        return verify(data, Base64.decode(signatureBase64, Base64.DEFAULT));
    }
}
