/*
 * Contract for a verifier that checks or decrypts the data field of an already parsed JSON
 * response envelope.
 */
package com.quamedex.bases.net;

import com.quamedex.bases.net.request.HeaderSource;

import org.json.JSONObject;

public interface JsonDataCipher extends ResponseCipher {

    boolean isEncryptedField();

    byte[] decryptJsonBody(JSONObject jsonObject, HeaderSource headerSource, byte[] fieldData, DecryptState decryptSate);
}
