/*
 * Declares a contract for encrypting and decrypting text and bytes and for converting between
 * bytes and text; every argument and result may be null, and the decrypt and decode methods may
 * throw IOException.
 */
package com.quamedex.bases.security;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;

public interface Codec {
    String getKeyName();
    @Nullable
    String encryptText(@Nullable String plainText);
    @Nullable
    byte[] encryptBytes(@Nullable byte[] bytes);
    @Nullable
    String decryptText(@Nullable String encryptedText) throws IOException;
    @Nullable
    byte[] decryptBytes(@Nullable byte[] bytes) throws IOException;
    @Nullable
    String encodeToText(@Nullable byte[] bytes);
    @Nullable
    byte[] decodeToBytes(@Nullable String text)throws IOException;
    @Nullable
    String decodeToText(@Nullable byte[] bytes) throws IOException;

    /**
     * Pluggable byte-to-string step, which ByteStringConverter uses with a UTF-8 default.
     */
    interface BytesDecoder {
        String decode(byte[] bytes);
    }
}
