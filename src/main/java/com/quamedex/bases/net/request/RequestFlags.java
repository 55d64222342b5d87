/*
 * Immutable per-request security and transport settings: four boolean features are packed into one
 * int, each with a value bit and a set bit recording whether the builder setter was called,
 * alongside a transport, codec, security filter and optional callback. Instances are created only
 * through Builder, whose copy lets variants be derived without altering the original.
 */
package com.quamedex.bases.net.request;

import org.jetbrains.annotations.Nullable;
import com.quamedex.bases.net.ResponseCodec;
import com.quamedex.bases.net.ResultCallback;
import com.quamedex.bases.net.Transport;
import com.quamedex.bases.security.StringPair;

public class RequestFlags {
    /**
     * Packed bits, fixed at construction and read only through the is* methods.
     */
    private final int flags;

    public final Transport transport;
    public final ResponseCodec codec;

    public final boolean isCredentials() {
        // (flags | F) == flags holds exactly when bit F is already on. Example: flags 0x05 gives
        // 0x05 | 0x01 = 0x05, true; isVerify gives 0x05 | 0x40 = 0x45, false.
        return (flags | FLAG_CREDENTIALS) == flags;
    }

    /**
     * Bits used: credentials 0, credentialsSet 1, bodyEncrypt 2, bodyEncryptSet 3, fieldEncrypt 4,
     * fieldEncryptSet 5, verify 6, verifySet 7. All fit in one byte, so credentials plus
     * bodyEncrypt is 0x05.
     */
    public final static  int FLAG_CREDENTIALS = 0x01;

    public final boolean isBodyEncrypt() {
        return (flags | FLAG_BODY_ENCRYPT) == flags;
    }

    public final static int FLAG_BODY_ENCRYPT = 0x01<<2;

    public final boolean isFieldEncrypt() {
        return (flags | FLAG_FIELD_ENCRYPT) == flags;
    }

    public final static int FLAG_FIELD_ENCRYPT = 0x01<<4;

    public final boolean isVerify() {
        return (flags | FLAG_VERIFY) == flags;
    }

    public final static int FLAG_VERIFY = 0x01<<6;


    public final boolean isCredentialsSet() {
        // Set bits separate an explicit false from never configured: after setCredentials(false),
        // isCredentials is false but isCredentialsSet is true; with no call both are false.
        return (flags | FLAG_CREDENTIALS_SET) == flags;
    }

    public final static int FLAG_CREDENTIALS_SET = 0x01<<1;

    public final boolean isBodyEncryptSet() {
        return (flags | FLAG_BODY_ENCRYPT_SET) == flags;
    }

    public final static  int FLAG_BODY_ENCRYPT_SET = 0x01<<3;

    public final boolean isFieldEncryptSet() {
        return (flags | FLAG_FIELD_ENCRYPT_SET) == flags;
    }

    public final static int FLAG_FIELD_ENCRYPT_SET = 0x01<<5;


    public final boolean isVerifySet() {
        return (flags | FLAG_VERIFY_SET) == flags;
    }

    public final static int FLAG_VERIFY_SET = 0x01<<7;


    /**
     * Stored unchanged; null when the builder never set it.
     */
    public final StringPair securityFilter;
    @Nullable
    public final ResultCallback callback;

    /**
     * Each true argument sets its own bit; for example, credentials and fieldEncryptSet give
     * 0x01 | 0x20 = 0x21.
     */
    private RequestFlags(Transport transport, ResponseCodec codec, boolean credentials, boolean credentialsSet, boolean bodyEncrypt, boolean bodyEncryptSet, boolean fieldEncrypt, boolean fieldEncryptSet, boolean verify, boolean verifySet, StringPair securityFilter, @Nullable ResultCallback callback) {
        int v = 0;
        //credentials
        if (credentials) {
            v |= FLAG_CREDENTIALS;
        }
        this.transport = transport;
        this.codec = codec;

        if (credentialsSet) {
            v |= FLAG_CREDENTIALS_SET;
        }
        if (bodyEncrypt) {
            v |= FLAG_BODY_ENCRYPT;
        }
        if (bodyEncryptSet) {
            v |= FLAG_BODY_ENCRYPT_SET;
        }
        if (fieldEncrypt) {
            v |= FLAG_FIELD_ENCRYPT;
        }
        if (fieldEncryptSet) {
            v |= FLAG_FIELD_ENCRYPT_SET;
        }
        if (verify) {
            v |= FLAG_VERIFY;
        }
        if (verifySet) {
            v |= FLAG_VERIFY_SET;
        }

        this.securityFilter = securityFilter;
        this.callback = callback;
        this.flags = v;
    }





    public static class Builder {
        /**
         * All booleans start false and object fields null, so build() on a fresh builder gives
         * flags 0 and null transport, codec, filter and callback.
         */
        private boolean bodyEncrypt;
        private boolean bodyEncryptSet;
        private boolean fieldEncrypt;
        private boolean fieldEncryptSet;
        private boolean verify;
        private boolean verifySet;
        private boolean credentials;
        private boolean credentialsSet;


        private Transport transport;
        private ResponseCodec codec;

        private Builder() {

        }

        public static Builder newBuilder() {
            return new Builder();
        }

        private StringPair securityFilter;
        private ResultCallback callback;

        public RequestFlags.Builder setSecurityFilter(StringPair securityFilter) {
            this.securityFilter = securityFilter;
            return this;
        }

        /**
         * Each call makes a new RequestFlags from the current fields, so a builder can keep
         * producing instances after further changes.
         */
        public RequestFlags build() {
            return new RequestFlags(
                    transport,
                    codec,
                    credentials,
                    credentialsSet,
                    bodyEncrypt,
                    bodyEncryptSet,
                    fieldEncrypt,
                    fieldEncryptSet,
                    verify,
                    verifySet,
                    securityFilter,
                    callback
            );
        }


        /**
         * Each boolean setter also marks its set bit, even when passed false, and no method clears
         * a set bit once marked.
         */
        public Builder setCredentials(boolean credentials) {
            this.credentials = credentials;
            this.credentialsSet = true;
            return this;
        }



        public Builder setBodyEncrypt(boolean bodyEncrypt) {
            this.bodyEncrypt = bodyEncrypt;
            this.bodyEncryptSet = true;
            return this;
        }

        public Builder setFieldEncrypt(boolean fieldEncrypt) {
            this.fieldEncrypt = fieldEncrypt;
            this.fieldEncryptSet = true;
            return this;
        }

        public Builder setVerify(boolean verify) {
            this.verify = verify;
            this.verifySet = true;
            return this;
        }

        /**
         * Transport and codec have no set bits; null simply means not set.
         */
        public Builder setTransport(Transport transport) {
            this.transport = transport;
            return this;
        }

        public Builder setCodec(ResponseCodec codec) {
            this.codec = codec;
            return this;
        }

        public Builder copy() {
            // Copies every field, including set bits, security filter and callback, into a
            // separate builder; the shared objects are referenced, not cloned.
            Builder newBuilder = RequestFlags.Builder.newBuilder();
            newBuilder.transport = this.transport;
            newBuilder.codec = this.codec;
            newBuilder.credentials = this.credentials;
            newBuilder.credentialsSet = this.credentialsSet;
            newBuilder.bodyEncrypt = this.bodyEncrypt;
            newBuilder.bodyEncryptSet = this.bodyEncryptSet;
            newBuilder.fieldEncrypt = this.fieldEncrypt;
            newBuilder.fieldEncryptSet = this.fieldEncryptSet;
            newBuilder.verify = this.verify;
            newBuilder.verifySet = this.verifySet;
            newBuilder.securityFilter = this.securityFilter;
            newBuilder.callback = this.callback;
            return newBuilder;
        }

        public RequestFlags.Builder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }

    }

}
