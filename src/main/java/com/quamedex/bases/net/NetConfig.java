package com.quamedex.bases.net;

import com.quamedex.bases.security.Codec;
import com.quamedex.bases.security.SignatureVerifier;
import com.quamedex.bases.security.StringPair;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's gateway settings (ComponentBuilder.netConfig): which protections are on by default,
 * the default credentials and transport, and the ciphers that requests name. All off by default.
 */
public class NetConfig {
    public boolean credentialsEnabled;
    public boolean bodyEncryptEnabled;
    public boolean fieldEncryptEnabled;
    public boolean verifierEnabled;
    public StringPair defaultCredentials;
    public ResultCallback defaultCallback;
    public Transport defaultTransport;
    public final Transports transports = new Transports();
    public final Map<String, Codec> codecs = new HashMap<>();
    public final Map<String, SignatureVerifier> verifiers = new HashMap<>();

    public Codec getCodec(String name) {
        return name == null ? null : codecs.get(name);
    }

    public SignatureVerifier getVerifier(String name) {
        return name == null ? null : verifiers.get(name);
    }

    /** Transports by name. */
    public static final class Transports {
        public final Map<String, Transport> byName = new HashMap<>();

        public Transport findTransport(String name) {
            return name == null ? null : byName.get(name);
        }
    }
}
