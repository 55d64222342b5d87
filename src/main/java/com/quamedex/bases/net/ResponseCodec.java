package com.quamedex.bases.net;

/**
 * Names, in NetConfig, the transport, codecs and verifier that one request uses, and the mode of
 * its reply (0 whole body, 1 JSON field, -1 none).
 */
public interface ResponseCodec {
    String getTransportName();

    String getBodyCodecName();

    String getFieldCodecName();

    String getVerifierName();

    int getCodecType();
}
