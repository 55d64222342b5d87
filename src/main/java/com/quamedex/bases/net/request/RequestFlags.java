package com.quamedex.bases.net.request;

import org.jetbrains.annotations.Nullable;
import com.quamedex.bases.net.ResponseCodec;
import com.quamedex.bases.net.ResultCallback;
import com.quamedex.bases.net.Transport;
import com.quamedex.bases.security.StringPair;

/**
 * Immutable bit set of per-request switches, plus transport, codec, filter and callback.
 */
public class RequestFlags {
    private final int flags;

    public final Transport transport;
    public final ResponseCodec codec;

    /**
     * (flags | F) == flags holds exactly when bit F is already set, the same as (flags & F) != 0.
     */
    public final boolean isCache() {
        return (flags | FLAG_CACHE) == flags;
    }

    /**
     * Bits used: cache 0, retry 1, gzip 2, log 3, auth 4, sign 5, encrypt 6, compress 7. All fit
     * in one byte, so cache plus gzip is 0x05.
     */
    public final static  int FLAG_CACHE = 0x01;

    public final boolean isGzip() {
        return (flags | FLAG_GZIP) == flags;
    }

    public final static int FLAG_GZIP = 0x01<<2;

    public final boolean isAuth() {
        return (flags | FLAG_AUTH) == flags;
    }

    public final static int FLAG_AUTH = 0x01<<4;

    public final boolean isEncrypt() {
        return (flags | FLAG_ENCRYPT) == flags;
    }

    public final static int FLAG_ENCRYPT = 0x01<<6;


    public final boolean isRetry() {
        return (flags | FLAG_RETRY) == flags;
    }

    public final static int FLAG_RETRY = 0x01<<1;

    public final boolean isLog() {
        return (flags | FLAG_LOG) == flags;
    }

    public final static  int FLAG_LOG = 0x01<<3;

    public final boolean isSign() {
        return (flags | FLAG_SIGN) == flags;
    }

    public final static int FLAG_SIGN = 0x01<<5;


    public final boolean isCompress() {
        return (flags | FLAG_COMPRESS) == flags;
    }

    public final static int FLAG_COMPRESS = 0x01<<7;


    public final StringPair securityFilter;
    @Nullable
    public final ResultCallback callback;

    /**
     * Each true argument sets its own bit; for example, cache and sign give 0x01 | 0x20 = 0x21.
     */
    private RequestFlags(Transport transport, ResponseCodec codec, boolean cache, boolean retry, boolean gzip, boolean log, boolean auth, boolean sign, boolean encrypt, boolean compress, StringPair securityFilter, @Nullable ResultCallback callback) {
        int v = 0;
        //cache
        if (cache) {
            v |= FLAG_CACHE;
        }
        this.transport = transport;
        this.codec = codec;

        if (retry) {
            v |= FLAG_RETRY;
        }
        if (gzip) {
            v |= FLAG_GZIP;
        }
        if (log) {
            v |= FLAG_LOG;
        }
        if (auth) {
            v |= FLAG_AUTH;
        }
        if (sign) {
            v |= FLAG_SIGN;
        }
        if (encrypt) {
            v |= FLAG_ENCRYPT;
        }
        if (compress) {
            v |= FLAG_COMPRESS;
        }

        this.securityFilter = securityFilter;
        this.callback = callback;
        this.flags = v;
    }





    /**
     * Each setter also records in a matching *Set field that the value was chosen explicitly;
     * copy() carries both over.
     */
    public static class Builder {
        private boolean retry;
        private boolean retrySet;
        private boolean sign;
        private boolean signSet;
        private boolean compress;
        private boolean compressSet;
        private boolean gzip;
        private boolean gzipSet;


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

        public RequestFlags build() {
            return new RequestFlags(
                    transport,
                    codec,
                    gzip,
                    gzipSet,
                    retry,
                    retrySet,
                    sign,
                    signSet,
                    compress,
                    compressSet,
                    securityFilter,
                    callback
            );
        }


        public Builder setGzip(boolean gzip) {
            this.gzip = gzip;
            this.gzipSet = true;
            return this;
        }



        public Builder setRetry(boolean isRetry) {
            this.retry = isRetry;
            this.retrySet = true;
            return this;
        }

        public Builder setSign(boolean sign) {
            this.sign = sign;
            this.signSet = true;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            this.compressSet = true;
            return this;
        }

        public Builder setTransport(Transport transport) {
            this.transport = transport;
            return this;
        }

        public Builder setCodec(ResponseCodec codec) {
            this.codec = codec;
            return this;
        }

        /**
         * Shallow copy: transport, codec, filter and callback objects are shared with the source
         * builder.
         */
        public Builder copy() {
            Builder newBuilder = RequestFlags.Builder.newBuilder();
            newBuilder.transport = this.transport;
            newBuilder.codec = this.codec;
            newBuilder.gzip = this.gzip;
            newBuilder.gzipSet = this.gzipSet;
            newBuilder.retry = this.retry;
            newBuilder.retrySet = this.retrySet;
            newBuilder.sign = this.sign;
            newBuilder.signSet = this.signSet;
            newBuilder.compress = this.compress;
            newBuilder.compressSet = this.compressSet;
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
