package com.quamedex.bases.net;

/**
 * Where a reply envelope keeps its data and code, and which code means success: what
 * SecurityHelper needs to find the encrypted field of a reply. Null keys fall back to "data",
 * "code" and "0" there.
 */
public class ResultCallback {
    public final String dataKey;
    public final String codeKey;
    public final String successCode;

    public ResultCallback(String dataKey, String codeKey, String successCode) {
        this.dataKey = dataKey;
        this.codeKey = codeKey;
        this.successCode = successCode;
    }
}
