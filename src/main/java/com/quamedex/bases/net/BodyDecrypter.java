/*
 * Contract for a verifier that can also decrypt a whole raw response body.
 */
package com.quamedex.bases.net;

import com.quamedex.bases.net.request.HeaderSource;

public interface BodyDecrypter extends ResponseCipher {

    byte[] decryptBody(HeaderSource headerSource, byte[] rawBody, DecryptState decryptState);

}
