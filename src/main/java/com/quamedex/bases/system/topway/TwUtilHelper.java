package com.quamedex.bases.system.topway;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.quamedex.bases.ComponentHolder;
import com.quamedex.bases.SystemProvider;
import com.quamedex.bases.utils.LogUtils;

import command.CommandType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper for interacting with {@link TwUtil}.
 *
 * <p>
 * Responsibilities:
 * <ul>
 * <li>Open/close the underlying {@link TwUtil} and manage reference counts</li>
 * <li>Register/unregister event listeners per command id and deliver received messages to
 * them</li>
 * <li>Expose convenience helpers for sending commands such as volume and source changes</li>
 * </ul>
 * <p>
 * Threading notes:
 * <ul>
 * <li>Native messages arrive on {@link #handler}; listeners registered with a dispatch handler
 * receive a copy posted to {@link #dispatchHandler}</li>
 * <li>Handler registration and listener registration are synchronized where necessary</li>
 * </ul>
 */
public class TwUtilHelper {
    // Shared instance; an outer SystemProvider may supply its own.
    private static volatile TwUtilHelper instance;
    /**
     * Wrapper around the native TW utility used for running commands.
     */
    protected final TwUtilWrapper twUtilWrapper;
    /**
     * Count of active users of the helper (used to manage open/close lifecycle).
     */
    private final AtomicInteger refCount;
    /**
     * Map of command id -> list of listeners interested in that command id.
     */
    private final ConcurrentHashMap<Integer, List<ListenerEntry>> listenersByCommand;
    /**
     * Handler used as the native message loop for TW messages.
     */
    private final Handler handler;
    /**
     * Handler used to deliver messages to listeners (possibly on the main looper).
     */
    private final Handler dispatchHandler;

    public TwUtilHelper() {
        this(Looper.getMainLooper());
    }

    /**
     * Check whether a listener is already registered in the provided list.
     */
    private boolean containsListener(List<ListenerEntry> list, TwEventListener listener) {
        for (ListenerEntry listenerEntry : list) {
            if (listenerEntry.listener == listener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the short ids of all {@link TwEventType} values.
     */
    private short[] getAllCommandIds() {
        TwEventType[] values = TwEventType.values();
        short[] shorts = new short[values.length];
        int i = 0;
        for (int length = values.length; i < length; i++) {
            shorts[i] = values[i].shortCode;
        }
        return shorts;
    }

    /**
     * Every call increments refCount, so each getInstance must be paired with one release. Only
     * the 0→1 step opens the native utility. A helper supplied by SystemProvider is used as is,
     * and this constructor is skipped.
     */
    public static TwUtilHelper getInstance() {
        // Initialize provider-specific instance only if one hasn't been set yet.
        if (instance == null) {
            synchronized (TwUtilHelper.class) {
                if (instance == null) {
                    SystemProvider systemProvider = ComponentHolder.getInstance().builder.provider;
                    TwUtilHelper stateHolder = null;
                    if (systemProvider != null) {
                        stateHolder = systemProvider.getState();
                    }
                    LogUtils.debug("TwUtilHelper", "outer create TwUtilHelper:" + stateHolder);
                    instance = stateHolder == null ? new TwUtilHelper() : stateHolder;
                }
            }
        }
        TwUtilHelper helper = instance;
        // The first user opens the native utility.
        synchronized (helper) {
            if (helper.refCount.getAndIncrement() == 0) {
                // On open failure registerHandler decrements the count back, so the next getInstance
                // tries to open again.
                helper.registerHandler();
            }
        }
        return helper;
    }

    /**
     * Add or create the listener list for the given command id and append the listener entry. The
     * method deduplicates listeners attached to a command.
     */
    private void addListenerInternal(TwEventListener listener, Handler handler2, int... commands) {
        // One entry is shared across all the given commands. Duplicates are matched by listener
        // identity, so a second add with a different handler keeps the first entry's handler.
        ListenerEntry listenerEntry = new ListenerEntry(listener, handler2);
        // The lock stops two callers that both find no list for a command from each putting a list
        // and losing the other's entry.
        synchronized (listenersByCommand) {
            for (int command : commands) {
                List<ListenerEntry> list = listenersByCommand.get(command);
                if (list == null) {
                    // CopyOnWriteArrayList lets handleMessage iterate while listeners are added or
                    // removed on other threads.
                    List<ListenerEntry> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
                    copyOnWriteArrayList.add(listenerEntry);
                    listenersByCommand.put(command, copyOnWriteArrayList);
                } else if (!containsListener(list, listener)) {
                    list.add(listenerEntry);
                }
            }
        }
    }

    /**
     * Open the underlying TW utility using the combination of platform commands and extra
     * command ids. Returns the native open result, which is zero on success.
     */
    public int openWithCommands() {
        // Null means every TwEventType short id. Example: with getExtraCommandIds returning
        // {0x10A}, the 8 defaults are followed by 0x10A, giving 9 ids.
        short[] allCommandIds = getCommandIds();
        if (allCommandIds == null) {
            allCommandIds = getAllCommandIds();
        }
        short[] extraCommandIds = getExtraCommandIds();
        if (extraCommandIds != null) {
            short[] shorts = new short[(allCommandIds.length + extraCommandIds.length)];
            for (int i = 0; i < shorts.length; i++) {
                if (i < allCommandIds.length) {
                    shorts[i] = allCommandIds[i];
                } else {
                    shorts[i] = extraCommandIds[i - allCommandIds.length];
                }
            }
            allCommandIds = shorts;
        }
        LogUtils.info("TwUtilHelper", "open ids:" + Arrays.toString(allCommandIds));
        return twUtilWrapper.open(allCommandIds);
    }

    /**
     * Register the internal handler for native callbacks and open the TW utility. If opening fails
     * the increased reference count is rolled back.
     */
    private void registerHandler() {
        // The native side is opened before the handler is attached. On failure the count from
        // getInstance is rolled back.
        if (openWithCommands() != 0) {
            refCount.decrementAndGet();
            return;
        }
        String simpleName = TwUtilHelper.class.getSimpleName();
        synchronized (TwUtilHelper.class) {
            // Removing by name first keeps a reopen after release from adding this handler a
            // second time.
            twUtilWrapper.removeHandler(simpleName);
            twUtilWrapper.addHandler(simpleName, this.handler);
        }
    }

    /**
     * Remove the given listener from the supplied list of entries.
     */
    private void removeListenerFromList(List<ListenerEntry> list, TwEventListener listener) {
        // Removing during for-each is allowed here because the CopyOnWriteArrayList iterator walks
        // a snapshot. Every entry for the listener is removed.
        for (ListenerEntry listenerEntry : list) {
            if (listenerEntry.listener == listener) {
                list.remove(listenerEntry);
            }
        }
    }

    /**
     * Write a command with full payload (two ints + two objects).
     */
    public int writeWithPayload(int i, int i2, int i3, Object obj, Object obj2) {
        // Returns ERROR_VALUE when the wrapper is not available.
        return twUtilWrapper.write(i, i2, i3, obj, obj2);
    }

    /**
     * Decrement the internal reference count. When the count reaches zero the underlying TW utility
     * is stopped and closed.
     */
    public void release() {
        // Releasing at zero does nothing, so extra release calls cannot drive the count negative.
        if (refCount.get() <= 0 || refCount.decrementAndGet() != 0) {
            return;
        }
        // Stops first, then closes, once the last user has released.
        twUtilWrapper.stop();
        twUtilWrapper.close();
    }

    /**
     * Optional list of extra command ids appended to the opened ids. Subclasses can override this.
     */
    public short[] getExtraCommandIds() {
        return null;
    }

    /**
     * Hook for subclasses. This class itself reads its config from ComponentHolder.
     */
    public TwConfig getConfig() {
        return null;
    }

    /**
     * Optional list of command ids to open. If {@code null} the helper will use a default set of
     * ids.
     */
    public short[] getCommandIds() {
        return null;
    }

    /**
     * Post a runnable to the message handler (executed on the helper's handler thread).
     */
    public void post(Runnable runnable) {
        // Runs on the looper given to the constructor, which is the main looper by default.
        this.handler.post(runnable);
    }

    /**
     * Post a runnable to the message handler after a delay.
     */
    public void postDelayed(long j, Runnable runnable) {
        this.handler.postDelayed(runnable, j);
    }

    /**
     * Add a listener for the provided command ids. Messages are delivered to the listener directly
     * on the message handler's thread.
     */
    public void addListener(TwEventListener listener, int... commands) {
        addListenerInternal(listener, null, commands);
    }

    /**
     * Convenience overload accepting event types instead of raw integers.
     */
    public void addListener(TwEventListener listener, CommandType... twEventTypes) {
        int[] ids = new int[twEventTypes.length];
        for (int i = 0; i < twEventTypes.length; i++) {
            // Registers under getId(), not shortCode. For MediaInfo that is 40704 rather than
            // -24832, and it must match message.what.
            ids[i] = twEventTypes[i].getId();
        }
        addListener(listener, ids);
    }

    /**
     * Add a listener that receives messages on the main thread (or the configured dispatch handler).
     */
    public void addDispatchListener(TwEventListener listener, int... commands) {
        Handler handler2 = this.dispatchHandler;
        // If dispatch handler equals the message loop, no need to specify a separate handler.
        if (handler2 == this.handler) {
            // With no separate handler, the listener is called directly and the message is not
            // copied.
            handler2 = null;
        }
        addListenerInternal(listener, handler2, commands);
    }

    /**
     * Convenience overload for dispatch listeners accepting event types.
     */
    public void addDispatchListener(TwEventListener listener, CommandType... twEventTypes) {
        int[] ids = new int[twEventTypes.length];
        for (int i = 0; i < twEventTypes.length; i++) {
            ids[i] = twEventTypes[i].getId();
        }
        addDispatchListener(listener, ids);
    }

    /**
     * Set the volume via the native wrapper.
     */
    public void setVolume(int i) {
        twUtilWrapper.setVolume(i);
    }

    public void setVolume(TwSourceType twSourceType) {
        // Example: Bluetooth_A2DP writes (0x9E11, 0xC0, 8).
        twUtilWrapper.setVolume(twSourceType.code);
    }

    /**
     * Remove a listener for a single command id.
     */
    public void removeListener(int i, TwEventListener listener) {
        // Does nothing when no list exists. An emptied list stays in the map, and handleMessage
        // treats it as having no listeners.
        List<ListenerEntry> list = listenersByCommand.get(i);
        if (list == null) {
            return;
        }
        removeListenerFromList(list, listener);

    }

    /**
     * Remove a listener from all command lists.
     */
    public void removeListenerFromAll(TwEventListener listener) {
        for (List<ListenerEntry> entries : listenersByCommand.values()) {
            removeListenerFromList(entries, listener);
        }
    }

    /**
     * Write a single int command to the native layer.
     */
    public int write(int i) {
        // Returns ERROR_VALUE (Integer.MIN_VALUE) when the wrapper is not available.
        return twUtilWrapper.write(i);
    }

    /**
     * Write a two-int command.
     */
    public int write(int i, int i2) {
        return twUtilWrapper.write(i, i2);
    }

    /**
     * Write a three-int command.
     */
    public int write(int i, int i2, int i3) {
        return twUtilWrapper.write(i, i2, i3);
    }

    /**
     * Write a command with a single object payload.
     */
    public int write(int i, int i2, int i3, Object obj) {
        return twUtilWrapper.write(i, i2, i3, obj);
    }

    public TwUtilHelper(Looper looper) {
        this.refCount = new AtomicInteger();
        this.listenersByCommand = new ConcurrentHashMap<>();
        this.twUtilWrapper = new TwUtilWrapper();

        // Read once here, so later config changes do not affect logging.
        TwConfig twConfig = ComponentHolder.getInstance().builder.systemProvider;
        boolean logEnabled = twConfig != null && twConfig.logEnabled;

        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message message) {
                // Looked up by message.what, which must equal the int ids used at registration.
                List<ListenerEntry> list = listenersByCommand.get(message.what);
                if (logEnabled) {
                    LogUtils.debug("TwUtilHelper", "tw cmd Handler receive:0x" + Integer.toHexString(message.what));
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (ListenerEntry entry : list) {
                    entry.dispatch(message);
                }
            }
        };
        // Listeners added through addDispatchListener run on the main looper. When this helper
        // already runs there, both fields share one handler.
        this.dispatchHandler = looper != Looper.getMainLooper() ? new Handler(Looper.getMainLooper()) : this.handler;
    }

    /**
     * Simple callback used for receiving TW event callbacks.
     */
    public interface TwEventListener {
        /**
         * A message passed directly is valid only during the call.
         */
        void onMessage(Message message);
    }

    /**
     * Internal holder associating a listener with an optional target handler for dispatch.
     */
    private static class ListenerEntry {
        private final Handler handler;
        private final TwEventListener listener;

        private ListenerEntry(TwEventListener listener, Handler handler2) {
            this.listener = listener;
            this.handler = handler2;
        }

        private void dispatch(final Message message) {
            Handler handler2 = this.handler;
            if (handler2 == null) {
                this.listener.onMessage(message);
            } else {
                // The copy is needed because the original Message is recycled once handleMessage
                // returns, and the posted runnable runs later.
                final Message copy = Message.obtain(message);
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(copy);
                    }
                });
            }
        }
    }
}
