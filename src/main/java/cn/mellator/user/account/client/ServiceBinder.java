/*
 * Keeps one binding to an AccountManager2 service and picks the target through ServiceRule,
 * skipping packages in abnormalPackages. run calls bindNewService, which binds the first allowed
 * intent and arms a 3 s timeout on a dedicated HandlerThread. onServiceConnected cancels that
 * timeout, stores the interface, links a death recipient and reports onBound. A timeout or a
 * binder death leads to a fresh bindNewService call. A package that is rebound too quickly too
 * often is skipped until a reset message, sent 60 s after a successful connection, empties the
 * list.
 */
package cn.mellator.user.account.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.mellator.user.AccountManager2;
import com.quamedex.bases.utils.LogUtils;

import java.util.ArrayList;

class ServiceBinder implements Runnable {
    private final static String TAG = "ServiceConnectTask";

    /**
     * Message codes handled by handler; the timeout message carries the package name of the
     * attempt that timed out.
     */
    private static final int BIND_SERVICE_TIME_OUT = 34;
    private static final int RESET_ABNORMAL_BIND_PACKAGE = 51;

    public interface BindListener {
        void onBound(ComponentName componentName, IBinder binder, AccountManager2 service);

        void onBinderDied();

        void onBindStateChanged(boolean binding);

        void onServiceDisconnected(ComponentName name);
    }

    public final Context context;

    public final ServiceRule intentProvider;

    /**
     * State for recordBindAttempt: the package of the previous attempt, how many quick repeats of
     * it have come in a row, and when it was tried.
     */
    public String lastPackageName;
    public int abnormalCount = 0;
    public long lastBindTime = 0;
    /**
     * Passed to ServiceRule.setBlacklist so the next pick skips these packages. Timeouts and rapid
     * rebinds add to it, and the reset message empties it.
     */
    public final ArrayList<String> abnormalPackages = new ArrayList<>();

    public String boundPackageName;
    public AccountManager2 service;
    public final Object lock = new Object();
    public final Handler handler;
    public final BindListener listener;
    /**
     * Set from the result of bindService. unbindService calls context.unbindService only while it
     * is true.
     */
    public boolean bound;
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            synchronized (lock) {
                // delete bind service time out message
                handler.removeMessages(BIND_SERVICE_TIME_OUT);
                // Any pending reset is cancelled as well, so the 60 s clear restarts from this
                // connection.
                handler.removeMessages(RESET_ABNORMAL_BIND_PACKAGE);
                LogUtils.debug(TAG, "remove BIND_SERVICE_TIME_OUT message %s", handler);
                boundPackageName = name.getPackageName();
                LogUtils.debug(TAG, "onServiceConnected %s", boundPackageName);

                service = AccountManager2.Stub.asInterface(iBinder);
                try {
                    // If the remote process dies, deathRecipient runs and triggers a rebind. If
                    // linking fails, the failure is only logged.
                    iBinder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, e, "linkToDeath");
                }
                if (listener != null) {
                    listener.onBound(name, iBinder, service);
                }
            }
            // Posted outside the lock: 60 s after the latest connection the blacklist is emptied,
            // so skipped packages can be chosen again.
            handler.sendEmptyMessageDelayed(RESET_ABNORMAL_BIND_PACKAGE, 60000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.warn(TAG, "onServiceDisconnected %s", name.getPackageName());
            // Only forwards the event to the listener; service, boundPackageName and bound are
            // left as they are.
            synchronized (lock) {
                if (listener != null) {
                    listener.onServiceDisconnected(name);
                }
            }
        }
    };
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.warn(TAG, "binderDied");
            synchronized (lock) {
                // The service and package must be cleared before rebinding. Otherwise
                // bindNewService would see the dead package as still bound and return early.
                // The bound flag stays so that the old connection is still unbound.
                service = null;
                boundPackageName = null;
                if (listener != null) {
                    listener.onBinderDied();
                }
            }

            bindNewService();
        }
    };

    public ServiceBinder(Context context, ServiceRule intentProvider, BindListener listener) {
        this.context = context;
        this.intentProvider = intentProvider;
        this.listener = listener;

        // A dedicated looper thread, so timeout and reset messages, and the rebinds they trigger,
        // run off the caller's thread.
        final HandlerThread thread = new HandlerThread("connect_thread");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == BIND_SERVICE_TIME_OUT) {
                    LogUtils.debug(TAG, "BIND_SERVICE_TIME_OUT bind service time out");
                    // The timed-out package is excluded only for this one choice and is removed
                    // from the list right after.
                    String packageName = (String) msg.obj;
                    abnormalPackages.add(packageName);
                    bindNewService();
                    abnormalPackages.remove(packageName);
                } else if (msg.what == RESET_ABNORMAL_BIND_PACKAGE) {
                    if (LogUtils.enabled) {
                        LogUtils.debug(TAG, "clear abnormal package list size %s", abnormalPackages.size());
                        for (String abnormalPackageName : abnormalPackages) {
                            LogUtils.debug(TAG, "abnormalPackageName %s", abnormalPackageName);
                        }
                    }
                    abnormalPackages.clear();
                }
            }
        };
    }

    @Override
    public void run() {
        // A ServiceRule is required; without one, run throws before any binding is attempted.
        if (intentProvider == null) {
            throw new IllegalStateException("service bind need rule");
        }
        bindNewService();
    }

    /**
     * Counts binds of the same package that come within 4 s of the previous one. For example,
     * binding one package six times 1 s apart raises abnormalCount to 5 on the sixth call, adds
     * the package to abnormalPackages and resets the count. A gap over 4 s, or a different
     * package, sets the count back to 0.
     */
    private void recordBindAttempt(ComponentName componentName) {
        LogUtils.warn(TAG, "last check service %s，" +
                " current want to bind service %s", lastPackageName, componentName.getPackageName());
        if (TextUtils.equals(componentName.getPackageName(), lastPackageName)) {
            LogUtils.warn(TAG, "同个服务时间差 %s", System.currentTimeMillis() - lastBindTime);
            if (System.currentTimeMillis() - lastBindTime <= 4000) {
                abnormalCount++;
                Log.e(TAG, "bind service abnormal " + abnormalCount + " times");
                if (abnormalCount >= 5) {
                    Log.e(TAG, "4s bind service 5 times !!!");
                    abnormalPackages.add(componentName.getPackageName());
                    abnormalCount = 0;
                }
            } else {
                LogUtils.debug(TAG, "normal bind");
                abnormalCount = 0;
            }
        } else {
            LogUtils.debug(TAG, "normal bind");
            abnormalCount = 0;
        }
        lastPackageName = componentName.getPackageName();
        lastBindTime = System.currentTimeMillis();
    }

    private void bindNewService() {
        synchronized (lock) {
            // Cancels any earlier timeout, so only the attempt made here can time out.
            handler.removeMessages(BIND_SERVICE_TIME_OUT);
            LogUtils.debug(TAG, "remove BIND_SERVICE_TIME_OUT message %s", handler);
            Intent intent = intentProvider.setBlacklist(abnormalPackages).
                    getFirstServiceIntent(context);
            LogUtils.debug(TAG, "want to bind intent %s", intent);
            LogUtils.debug(TAG, "mConnectBindPackageName %s", boundPackageName);
            if (intent != null && intent.getComponent() != null) {
                recordBindAttempt(intent.getComponent());
                // Already connected to the chosen package: nothing is unbound or rebound and no
                // timeout is armed, though the attempt was still recorded above.
                if (TextUtils.equals(boundPackageName, intent.getComponent().getPackageName())) {
                    LogUtils.debug(TAG, "target service == current service");
                    return;
                }
                // Drops the previous connection first, which also reports onBinderDied to the
                // listener.
                unbindService();
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                LogUtils.debug(TAG, "bind new service %s", bound);
                if (!bound) {
                    // 连接失败
                    bindNewService();
                }
                // If onServiceConnected does not arrive within 3 s, the timeout message rebinds
                // with this package excluded.
                Message message = Message.obtain();
                message.what = BIND_SERVICE_TIME_OUT;
                message.obj = intent.getComponent().getPackageName();
                handler.sendMessageDelayed(message, 3000);
                LogUtils.debug(TAG, "send BIND_SERVICE_TIME_OUT message %s", handler);
            } else {
                // No allowed service is available: the listener is told binding is off and no
                // timeout is armed.
                if (listener != null) {
                    listener.onBindStateChanged(false);
                }
            }
        }
    }

    private void clearState() {
        service = null;
        boundPackageName = null;
        bound = false;
    }

    /**
     * Unlinks the death recipient from the current binder so it no longer triggers a rebind, then
     * unbinds if a bind was made. In every case, state is cleared and the listener gets
     * onBinderDied.
     */
    public void unbindService() {
        LogUtils.debug(TAG, "unBindService %s bind state %s", boundPackageName, bound);
        synchronized (lock) {
            if (bound) {
                if (service != null) {
                    service.asBinder().unlinkToDeath(deathRecipient, 0);
                }

                context.unbindService(connection);
            }

            clearState();

            if (listener != null) {
                listener.onBinderDied();
            }
        }
    }

}
