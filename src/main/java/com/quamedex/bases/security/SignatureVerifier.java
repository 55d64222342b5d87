/*
 * Contract for checking a signature against data given as text or bytes, with the signature passed
 * either raw or Base64-encoded.
 */
package com.quamedex.bases.security;

public interface SignatureVerifier {
    boolean verifyText(String data, byte[] signature);
    boolean verifyTextWithBase64Signature(String data, String signatureBase64);
    boolean verify(byte[] data, byte[] signature);
    boolean verifyWithBase64Signature(byte[] data, String signatureBase64);
}
