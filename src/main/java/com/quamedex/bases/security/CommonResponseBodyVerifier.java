/*
 * Implements BodyDecrypter so that every verify method returns false, and decryptBody only logs
 * two request headers and returns null.
 */
package com.quamedex.bases.security;

import com.quamedex.bases.net.BodyDecrypter;
import com.quamedex.bases.net.DecryptState;
import com.quamedex.bases.net.request.HeaderSource;
import com.quamedex.bases.utils.LogUtils;

public class CommonResponseBodyVerifier implements BodyDecrypter {

    private static final String TAG = "CommonResponseBodyVerifier";

    @Override
    public boolean verifyText(String data, byte[] signature) {
        // Returns false whatever the data and signature hold, so no signature passes here.
        return false;
    }

    @Override
    public boolean verifyTextWithBase64Signature(String data, String signatureBase64) {
        return false;
    }

    @Override
    public byte[] decryptBody(HeaderSource headerSource, byte[] body, DecryptState decryptState) {
        // Logs the Accept-Encoding and D-S-F header values at debug level; body and decryptState
        // are not read, and callers receive null rather than decrypted bytes.
        LogUtils.debug(TAG, "bodyVerify 1:" + headerSource.getHeader("Accept-Encoding"));
        LogUtils.debug(TAG, "bodyVerify 2:" + headerSource.getHeader("D-S-F"));
        return null;
    }

    @Override
    public boolean verify(byte[] data, byte[] signature) {
        return false;
    }

    @Override
    public boolean verifyWithBase64Signature(byte[] data, String signatureBase64) {
        return false;
    }
}
