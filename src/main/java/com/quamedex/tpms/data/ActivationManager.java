package com.quamedex.tpms.data;

import android.os.Bundle;

import cn.mellator.app.basic.util.task.WorkerThreadExecutor;

/**
 * Device activation: asks the licence server whether this device is activated and sends it an
 * activation code. Each answer reaches the listener on the worker thread as STATE_ACTIVATION with
 * "value" (and "msg" when an activation fails) in the Bundle.
 */
public class ActivationManager {
    public static final int STATE_ACTIVATION = 0x80004;
    public static final int VALUE_ACTIVATED = 0x80100;
    public static final int VALUE_NOT_ACTIVATED = 0x80101;
    public static final int VALUE_ACTIVATION_FAILED = 0x80102;

    public interface ActivationListener {
        void onActivationResult(int state, Bundle info);
    }

    private final ActivationServer server = new ActivationServer();
    /**
     * Null after release, so answers that arrive later are dropped.
     */
    private volatile ActivationListener listener;

    public ActivationManager(ActivationListener listener) {
        this.listener = listener;
    }

    public void checkActivation() {
        WorkerThreadExecutor.INSTANCE.execute(() ->
                report(server.isActivated() ? VALUE_ACTIVATED : VALUE_NOT_ACTIVATED, null));
    }

    public void activate(final String code) {
        WorkerThreadExecutor.INSTANCE.execute(() -> {
            String refusal = server.activate(code);
            report(refusal == null ? VALUE_ACTIVATED : VALUE_ACTIVATION_FAILED, refusal);
        });
    }

    public void release() {
        listener = null;
    }

    private void report(int value, String msg) {
        ActivationListener l = listener;
        if (l == null) {
            return;
        }
        Bundle info = new Bundle();
        info.putInt("value", value);
        if (msg != null) {
            info.putString("msg", msg);
        }
        l.onActivationResult(STATE_ACTIVATION, info);
    }
}
