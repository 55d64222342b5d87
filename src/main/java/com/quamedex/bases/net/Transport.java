package com.quamedex.bases.net;

import com.quamedex.bases.security.Codec;
import com.quamedex.bases.security.SignatureVerifier;

/**
 * The ciphers of one request: the body codec encrypts what is sent, the field codec (in the given
 * mode: 0 whole body, 1 JSON field, -1 none) and the verifier decrypt and check what comes back.
 */
public final class Transport {
    private final Codec bodyCodec;
    private final int mode;
    private final Codec fieldCodec;
    private final SignatureVerifier verifier;
    private final ResultCallback callback;

    public Transport(Codec bodyCodec, int mode, Codec fieldCodec, SignatureVerifier verifier, ResultCallback callback) {
        this.bodyCodec = bodyCodec;
        this.mode = mode;
        this.fieldCodec = fieldCodec;
        this.verifier = verifier;
        this.callback = callback;
    }

    public Codec getBodyCodec() {
        return bodyCodec;
    }

    public int getMode() {
        return mode;
    }

    public Codec getFieldCodec() {
        return fieldCodec;
    }

    public SignatureVerifier getVerifier() {
        return verifier;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    /**
     * What works on the reply: the field codec, else the verifier; null when the reply is left as
     * it comes.
     */
    public Object getResponseCipher() {
        return fieldCodec != null ? fieldCodec : verifier;
    }
}
