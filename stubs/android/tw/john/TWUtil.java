// Stand-in for the head unit's firmware class android.tw.john.TWUtil (in no registry): there only on a head unit; events to handlers.
package android.tw.john;

import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The firmware has this class only on a head unit, which sets the system property ro.tw.version:
 * elsewhere the class fails to load, as a missing class does. Events of the opened ids that the
 * device raises ({@link #pollEventFromNative}) reach every added handler once started; a write is
 * accepted (0) once open. The stand-in has no MCU behind it, so a write raises no event.
 */
public class TWUtil {
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private short[] openIds;
    private boolean started;

    static {
        if (SystemProperties.get("ro.tw.version", "").isEmpty()) {
            throw new NoClassDefFoundError("android/tw/john/TWUtil: not a head unit");
        }
    }

    public TWUtil() {
    }

    public TWUtil(int type) {
    }

    public int open(short[] ids) {
        openIds = ids == null ? new short[0] : ids.clone();
        return 0;
    }

    public int open(short[] ids, int type) {
        return open(ids);
    }

    public void start() {
        started = openIds != null;
    }

    public void stop() {
        started = false;
    }

    public void close() {
        started = false;
        openIds = null;
        handlers.clear();
    }

    public synchronized void addHandler(String name, Handler handler) {
        handlers.put(name, handler);
    }

    public synchronized void removeHandler(String name) {
        handlers.remove(name);
    }

    public synchronized Handler getHandler(String name) {
        return handlers.get(name);
    }

    public void sendHandler(String name, int what) {
        sendHandler(name, what, 0, 0, null);
    }

    public void sendHandler(String name, int what, int arg1) {
        sendHandler(name, what, arg1, 0, null);
    }

    public void sendHandler(String name, int what, int arg1, int arg2) {
        sendHandler(name, what, arg1, arg2, null);
    }

    public void sendHandler(String name, int what, int arg1, int arg2, Object obj) {
        Handler handler = getHandler(name);
        if (handler != null) {
            Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
        }
    }

    /** An event of the device: goes to every handler when its id was opened and the util started. */
    public void pollEventFromNative(int what, int arg1, int arg2, Object obj, Object obj2) {
        if (!started || !isOpened(what)) {
            return;
        }
        List<Handler> targets;
        synchronized (this) {
            targets = new ArrayList<>(handlers.values());
        }
        for (Handler handler : targets) {
            Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
        }
    }

    private boolean isOpened(int what) {
        for (short id : openIds) {
            if ((id & 0xFFFF) == (what & 0xFFFF)) {
                return true;
            }
        }
        return false;
    }

    public int write(int what) {
        return write(what, 0, 0, null, null);
    }

    public int write(int what, int arg1) {
        return write(what, arg1, 0, null, null);
    }

    public int write(int what, int arg1, int arg2) {
        return write(what, arg1, arg2, null, null);
    }

    public int write(int what, int arg1, int arg2, Object obj) {
        return write(what, arg1, arg2, obj, null);
    }

    public int write(int what, int arg1, int arg2, Object obj, Object obj2) {
        return openIds == null ? -1 : 0;
    }
}
