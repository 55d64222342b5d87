package com.quamedex.bases.net;

import com.quamedex.bases.security.SignatureVerifier;

/**
 * A verifier that also decrypts replies (BodyDecrypter, JsonDataCipher).
 */
public interface ResponseCipher extends SignatureVerifier {
}
