/*
 * Chainable holder that a decryptor fills in while it handles one response. It starts valid with
 * no message, and every setter returns the same instance.
 */
package com.quamedex.bases.net;

/**
 * 解密状态跟踪状态。
 */
public final class DecryptState {

    private boolean valid = true;
    private String message = null;

    public DecryptState() {
    }

    /**
     * Once this is false, SecurityHelper answers with a failure body instead of decrypted data.
     */
    public DecryptState invalidate() {
        this.valid = false;
        return this;
    }

    public DecryptState setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public DecryptState setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public boolean isValid() {
        return valid;
    }

    public DecryptState validate() {
        this.valid = true;
        return this;
    }
}
