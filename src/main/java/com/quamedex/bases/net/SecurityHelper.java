/*
 * Builds the encryption, decryption, signature and credential settings for HTTP requests and
 * applies them to request and response bodies. resolveCipherConfig merges per-request RequestFlags
 * with the global NetConfig held by ComponentHolder into one Transport. encryptRequestBody and
 * encryptPostBody use that Transport's body codec to wrap outgoing payloads. decryptResponseBody
 * uses its verifier, field codec and mode to check and unwrap responses. It falls back to
 * buildFailureBody when verification fails. Every method is static and keeps no state of its own.
 */
package com.quamedex.bases.net;

import android.text.TextUtils;

import com.quamedex.bases.ComponentHolder;
import com.quamedex.bases.net.request.HeaderSource;
import com.quamedex.bases.net.request.RequestFlags;
import com.quamedex.bases.security.Codec;
import com.quamedex.bases.security.SignatureVerifier;
import com.quamedex.bases.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encrypt/decrypt helper.
 */
public final class SecurityHelper {

    private static final String TAG = "SecurityHelper";

    /**
     * Marker that is written into a JSONObject and then replaced in the serialized text, so raw
     * text can be spliced in without org.json escaping it.
     */
    private static final String PLACEHOLDER = "*_*#\u2014##decrypt##\u2014#_#";
    /**
     * The quoted form matches the marker together with its JSON string quotes, so the spliced text
     * becomes a bare JSON value rather than a string.
     */
    private static final String QUOTED_PLACEHOLDER = "\"" + PLACEHOLDER + "\"";

    public static byte[] encryptRequestBody(String encryptTag, RequestFlags requestFlags,
                                            byte[] body, Charset charset) {
        if (body == null) {
            return null;
        }
        // Body encryption follows the same flag and config resolution as decryption, so both sides
        // agree on the codec.
        Transport transport = resolveCipherConfig(requestFlags);
        return encryptPostBody(encryptTag, transport, body, charset);
    }

    public static RequestSigner createCredentials(RequestFlags requestFlags) {
        NetConfig netConfig = ComponentHolder.getInstance().builder.netConfig;

        // An explicit per-request setting wins. If the flags enable credentials, signing proceeds.
        // If the flags explicitly disable them, the result is null. If the flags are absent or
        // unset, the global credentialsEnabled switch decides.
        if ((requestFlags == null || !requestFlags.isCredentials())
                && ((requestFlags != null && requestFlags.isCredentialsSet())
                || (netConfig == null || !netConfig.credentialsEnabled))) {
            return null;
        }

        String appId = null;
        String appSecret = null;

        if (requestFlags != null && requestFlags.securityFilter != null) {
            appId = requestFlags.securityFilter.getFirst();
            appSecret = requestFlags.securityFilter.getSecond();
        }

        // Defaults fill each value on its own, so a request may override only the appId and still
        // use the global secret.
        if (netConfig != null && netConfig.defaultCredentials != null) {
            if (TextUtils.isEmpty(appId)) {
                appId = netConfig.defaultCredentials.getFirst();
            }
            if (TextUtils.isEmpty(appSecret)) {
                appSecret = netConfig.defaultCredentials.getSecond();
            }
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            LogUtils.warn(TAG, "appId=" + appId + ", appSecret="
                    + (TextUtils.isEmpty(appSecret) ? appSecret : "***") + " 为空。");
            return null;
        }
        return new RequestSigner(appId, appSecret);
    }


    public static void attachRequestConfig(Request.Builder requestBuilder, RequestFlags
            requestFlags) {
        if (requestFlags != null) {
            // The flags are stored under their class key on the OkHttp request, so later code can
            // read them back with request.tag(RequestFlags.class).
            requestBuilder.tag(RequestFlags.class, requestFlags);
        }
    }

    public static byte[] decryptResponseBody(String decryptTag, HeaderSource headerSource,
                                             Transport transport, byte[] responseBody,
                                             Charset charsetEncoding) throws IOException {
        if (responseBody == null) {
            return null;
        }

        if (transport == null) {
            LogUtils.warn(TAG, decryptTag + " 没有找到解密ResponseBody data算法！");
            return null;
        }

        SignatureVerifier verifier = transport.getVerifier();
        DecryptState decryptState = new DecryptState();

        String verifyType = null;

        byte[] data = null;
        // The whole-body decrypter is tried first; a non-null result is returned without looking
        // at the JSON envelope.
        if (verifier instanceof BodyDecrypter) {
            data = ((BodyDecrypter) verifier).decryptBody(headerSource, responseBody, decryptState);
            verifyType = "body";
        }

        if (data != null) {
            return data;
        }


        // A per-transport callback overrides the global default callback; either one only supplies
        // the envelope key names and the success code.
        ResultCallback callback = transport.getCallback();

        if (callback == null) {
            NetConfig netConfig = ComponentHolder.getInstance().builder.netConfig;
            callback = netConfig != null ? netConfig.defaultCallback : null;
        }

        String dataKey = null;
        String codeKey = null;
        String successCode = null;

        if (callback != null) {
            dataKey = callback.dataKey;
            successCode = callback.successCode;
            codeKey = callback.codeKey;
        }

        // Without a callback the envelope defaults to {"code":"0","data":...}.
        if (dataKey == null) {
            dataKey = "data";
        }

        if (successCode == null) {
            successCode = "0";
        }

        if (codeKey == null) {
            codeKey = "code";
        }

        // A BodyDecrypter that returned null may have flagged the state invalid; that case is
        // reported here with verifyType "body".
        if (!decryptState.isValid()) {
            return buildFailureBody(decryptTag, responseBody, charsetEncoding, codeKey, dataKey, verifyType);
        }

        Codec dataCodec = transport.getFieldCodec();
        if (dataCodec == null) {
            return null;
        }

        // mode 1: encrypted field inside a JSON envelope, mode 0: whole body encrypted
        if (transport.getMode() == 1) {
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody,
                        charsetEncoding));

                // Only successful envelopes are decrypted; a mismatched code or an empty data
                // field falls through to return null.
                if (successCode.equals(jsonObject.optString(codeKey))) {
                    String encryptData = jsonObject.optString(dataKey);
                    if (!TextUtils.isEmpty(encryptData)) {

                        byte[] bytesData;

                        boolean decoded = false;

                        if (verifier instanceof JsonDataCipher) {
                            byte[] fieldData;
                            // When the field is marked encrypted, it is decoded before the cipher
                            // sees it, and decoded stays true so the codec is not applied twice.
                            // Otherwise the cipher gets the raw text encoded with the platform
                            // default charset.
                            if (((JsonDataCipher) verifier).isEncryptedField()) {
                                fieldData = dataCodec.decodeToBytes(encryptData);
                                bytesData = fieldData;
                                decoded = true;
                            } else {
                                fieldData = encryptData.getBytes();
                                bytesData = null;
                            }

                            byte[] verified = ((JsonDataCipher) verifier).decryptJsonBody(jsonObject, headerSource, fieldData, decryptState);
                            if (verified != null) {
                                return verified;
                            }

                            verifyType = "data";

                        } else if (verifier != null && !(verifier instanceof BodyDecrypter)) {
                            // 基于签名验证的方式
                            String signature = jsonObject.optString("signature");
                            if (!TextUtils.isEmpty(signature)) {
                                // The signature is checked against the still-encoded field text,
                                // not the decoded bytes.
                                boolean signatureValid = verifier.verifyTextWithBase64Signature(encryptData, signature);
                                verifyType = "default";
                                decryptState.setValid(signatureValid);
                            } else {
                                verifyType = "default";
                                decryptState.setValid(false);
                            }

                            bytesData = null;
                        } else {
                            bytesData = null;
                        }

                        if (!decryptState.isValid()) {
                            return buildFailureBody(decryptTag, responseBody, charsetEncoding, codeKey, dataKey, verifyType);
                        }

                        // A JsonDataCipher that returned null without failing, or a verifier that
                        // passed, leaves the field to be decoded here with the field codec.
                        if (bytesData == null && !decoded) {
                            bytesData = dataCodec.decodeToBytes(encryptData);
                        }

                        if (bytesData != null) {
                            jsonObject.put(dataKey, PLACEHOLDER);
                            // Splicing example: {"code":"0","data":"XYZ"} whose field decodes to
                            // {"a":1} becomes {"code":"0","data":{"a":1}} (key order as JSONObject
                            // writes it). The decoded text is embedded as raw JSON, not as a
                            // quoted string.
                            String bodyData = jsonObject.toString().replace(QUOTED_PLACEHOLDER, new String(bytesData, charsetEncoding));
                            bytesData = bodyData.getBytes(charsetEncoding);
                            return bytesData;
                        }

                    }
                }
                return null;
            } catch (JSONException e) {
                // A parse or put failure is only logged; control reaches the final return null.
                LogUtils.error(TAG, e, decryptTag + " decrypt data error!");
            }
        } else if (transport.getMode() == 0) {
            // Mode 0 hands the whole response to the field codec with no JSON parsing and no
            // signature check.
            return dataCodec.decryptBytes(responseBody);
        }

        return null;
    }

    private static byte[] buildFailureBody(String decryptTag, byte[] responseBody, Charset charset, String codeKey, String dataKey, String verifyType) {
        try {
            // Failure body: codeKey set to "20001", "_data" holding the original response text
            // spliced in unquoted, and verifyType. A null verifyType makes org.json drop that key.
            JSONObject jsonObject = new JSONObject().put(codeKey, "20001")
                    .put("_data", PLACEHOLDER)
                    .put("verifyType", verifyType);

            String bodyData = jsonObject.toString().replace(QUOTED_PLACEHOLDER, new String(responseBody, charset));
            return bodyData.getBytes(charset);
        } catch (Exception cause) {
            LogUtils.error(TAG, cause, decryptTag + "decrypt illegal data error!");
            // Fallback used when building the failure body throws. It is a fixed JSON string with
            // a message and a null data field, encoded with the platform default charset.
            return ("{\"" + codeKey + "\":\"20001\",\"msg\":\"Data signature verification failed.\",\"" + dataKey + "\":null}").getBytes();
        }
    }


    public static byte[] encryptPostBody(String tag, Transport transport, byte[] body, Charset charset) {

        // A null transport or a missing body codec sends the body unencrypted rather than failing
        // the request.
        if (transport == null) {
            return body;
        }

        Codec codec = transport.getBodyCodec();

        if (codec == null) {
            LogUtils.warn(TAG, tag + " 没有找到Body加密算法！！！");
            return body;
        }

        String oriData = new String(body);

        LogUtils.debug(TAG, codec + " encryptPostRequestBody body=" + oriData);

        // A codec that returns null also leaves the body unencrypted.
        String encrypt = codec.encodeToText(body);

        if (encrypt == null) {
            return body;
        }

        try {

            if (charset == null) {
                charset = Charset.defaultCharset();
            }

            JSONObject jsonObject = new JSONObject().put("data", PLACEHOLDER);
            // Unlike the decrypt path, the unquoted marker is replaced here, so the cipher text
            // stays inside the JSON quotes: {"data":"<cipher text>"}.
            String data = jsonObject.toString().replace(PLACEHOLDER, encrypt);
            body = data.getBytes(charset);

            LogUtils.debug(TAG, codec + " encryptPostRequestBody encrypt body=" + new String(body));

        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to keep the method signature
            // free of it.
            throw new RuntimeException(e);
        }
        return body;
    }

    /**
     * Three independent switches decide which parts are filled: body encryption, field encryption
     * and verification. For each one, an explicitly set request flag wins over the matching
     * NetConfig switch. Each lookup tries, in order, the request's own transport, then the
     * transport named by the request codec, then a codec or verifier looked up by name, then the
     * default transport.
     */
    public static Transport resolveCipherConfig(final RequestFlags requestFlags) {
        NetConfig netConfig = ComponentHolder.getInstance().builder.netConfig;

        boolean needEncryptBody;
        if (requestFlags != null) {
            needEncryptBody = requestFlags.isBodyEncrypt() || (!requestFlags.isBodyEncryptSet() && (netConfig != null && netConfig.bodyEncryptEnabled));
        } else {
            needEncryptBody = netConfig != null && netConfig.bodyEncryptEnabled;
        }

        Codec bodyCodec = null;
        if (needEncryptBody) {
            if (requestFlags != null && requestFlags.transport != null) {
                bodyCodec = requestFlags.transport.getBodyCodec();
            }

            if (bodyCodec == null && netConfig != null) {

                if (requestFlags != null && requestFlags.codec != null) {
                    Transport transport = netConfig.transports.findTransport(requestFlags.codec.getTransportName());
                    if (transport != null) {
                        bodyCodec = transport.getBodyCodec();
                    }

                    if (bodyCodec == null) {
                        bodyCodec = netConfig.getCodec(requestFlags.codec.getBodyCodecName());
                    }
                }

                if (bodyCodec == null && netConfig.defaultTransport != null) {
                    bodyCodec = netConfig.defaultTransport.getBodyCodec();
                }

            }
        }

        Codec dataCodec = null;
        // -1 means no mode is known yet; the first source that provides one fixes it.
        int transportMode = -1;

        boolean needCipherData;
        if (requestFlags != null) {
            needCipherData = requestFlags.isFieldEncrypt()
                    || (!requestFlags.isFieldEncryptSet() && (netConfig != null && netConfig.fieldEncryptEnabled));
        } else {
            needCipherData = netConfig != null && netConfig.fieldEncryptEnabled;
        }

        if (needCipherData) {
            if (requestFlags != null && requestFlags.transport != null) {
                dataCodec = requestFlags.transport.getFieldCodec();
                transportMode = requestFlags.transport.getMode();
            }

            if (dataCodec == null && requestFlags != null && requestFlags.codec != null) {

                // The request's transport mode has priority, then the request codec's type. The
                // default transport's mode is used only when both are missing.
                if (transportMode == -1) {
                    transportMode = requestFlags.codec.getCodecType();
                }

                if (netConfig != null) {
                    Transport transport = netConfig.transports.findTransport(requestFlags.codec.getTransportName());

                    if (transport != null) {
                        dataCodec = transport.getFieldCodec();
                    }

                    if (dataCodec == null) {
                        dataCodec = netConfig.getCodec(requestFlags.codec.getFieldCodecName());
                    }
                }
            }

            if (dataCodec == null && netConfig != null && netConfig.defaultTransport != null) {
                dataCodec = netConfig.defaultTransport.getFieldCodec();

                if (transportMode == -1) {
                    transportMode = netConfig.defaultTransport.getMode();
                }
            }
        }

        boolean requiredVerify;
        if (requestFlags != null) {
            requiredVerify = requestFlags.isVerify()
                    || (!requestFlags.isVerifySet() && (netConfig != null && netConfig.verifierEnabled));
        } else {
            requiredVerify = netConfig != null && netConfig.verifierEnabled;
        }

        SignatureVerifier verifier = null;

        if (requiredVerify) {

            if (requestFlags != null && requestFlags.transport != null) {
                verifier = requestFlags.transport.getVerifier();
            }

            if (verifier == null && netConfig != null) {
                if (requestFlags != null && requestFlags.codec != null) {

                    Transport transport = netConfig.transports.findTransport(requestFlags.codec
                            .getTransportName());

                    if (transport != null) {
                        verifier = transport.getVerifier();
                    }

                    if (verifier == null) {
                        verifier = netConfig.getVerifier(requestFlags.codec.getVerifierName());
                    }
                }

                if (verifier == null && netConfig.defaultTransport != null) {
                    verifier = netConfig.defaultTransport.getVerifier();
                }
            }

        }

        // A verifier alone does not yield a Transport: a body codec, or a field codec with a known
        // mode, is required. For example, with no flags, body encryption enabled globally and a
        // default transport that has a body codec, the result is Transport(bodyCodec, -1, null,
        // verifier, null).
        if (bodyCodec != null || (dataCodec != null && transportMode != -1)) {
            return new Transport(bodyCodec, transportMode, dataCodec, verifier, requestFlags != null ? requestFlags.callback : null);
        }

        return null;
    }

}
