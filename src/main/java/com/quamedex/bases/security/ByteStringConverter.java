/*
 * Turns byte arrays into strings through a Codec.BytesDecoder and keeps a shared UTF-8 decoder as
 * the fallback.
 */
package com.quamedex.bases.security;

import kotlin.text.Charsets;

public class ByteStringConverter {
    static final Codec.BytesDecoder DEFAULT_DECODER = new Utf8Decoder();

    private static class Utf8Decoder implements Codec.BytesDecoder {

        @Override
        public String decode(byte[] bytes) {
            return new String(bytes, Charsets.UTF_8);
        }
    }

    static String decode(byte[] bytes, Codec.BytesDecoder decoder) {
        // A null decoder selects DEFAULT_DECODER, so callers may pass null to get UTF-8 decoding.
        return (decoder == null ? DEFAULT_DECODER:decoder).decode(bytes);
    }
}
