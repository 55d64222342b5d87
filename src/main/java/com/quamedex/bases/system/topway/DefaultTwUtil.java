/*
 * Implements every TwUtil method by forwarding to the matching TwUtil.DefaultImpls static with
 * this instance as receiver; it keeps no state of its own, so any state lives in those defaults.
 * TwUtilWrapper uses it whenever TwUtilImpl cannot be constructed or the device check fails.
 */
package com.quamedex.bases.system.topway;

import android.os.Handler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TwUtilWrapper falls back to this when TwUtilImpl cannot be used. Every call forwards to
 * TwUtil.DefaultImpls with this instance, so behaviour is whatever those defaults define.
 */
public final class DefaultTwUtil implements TwUtil {

    @Override
    public void addHandler(@NotNull String name, @NotNull Handler handler) {
        // Handler registration is forwarded unchanged; TwUtilWrapper only reaches this after a
        // successful open.
        TwUtil.DefaultImpls.addHandler(this, name, handler);
    }

    @Override
    public int open(@Nullable short[] eventTypes, int eventType) {
        // Overload taking an extra eventType; TwUtilWrapper calls only the single-array open.
        return TwUtil.DefaultImpls.open(this, eventTypes, eventType);
    }

    @Override
    public int open(@Nullable short[] eventTypes) {
        // Whatever DefaultImpls returns becomes TwUtilWrapper's stored open result, and only 0
        // makes the wrapper treat the utility as available and call start.
        return TwUtil.DefaultImpls.open(this, eventTypes);
    }

    @Override
    public void close() {
        // TwUtilWrapper calls close and stop without checking availability, so these run even when
        // open failed.
        TwUtil.DefaultImpls.close(this);
    }

    @Override
    @Nullable
    public Handler getHandler(@Nullable String name) {
        // May return null, which TwUtilWrapper passes back to its caller.
        return TwUtil.DefaultImpls.getHandler(this, name);
    }

    @Override
    public void pollEventFromNative(int arg0, int arg1, int arg2, @Nullable Object arg3, @Nullable Object arg4) {
        // Forwards all five native event arguments unchanged.
        TwUtil.DefaultImpls.pollEventFromNative(this, arg0, arg1, arg2, arg3, arg4);
    }

    @Override
    public void removeHandler(@NotNull String name) {
        TwUtil.DefaultImpls.removeHandler(this, name);
    }

    @Override
    public void sendHandler(@Nullable String name, int what, int arg1, int arg2, @Nullable Object obj) {
        // The sendHandler overloads differ only in how many arguments they pass through; each
        // forwards to the DefaultImpls overload with the same parameters.
        TwUtil.DefaultImpls.sendHandler(this, name, what, arg1, arg2, obj);
    }

    @Override
    public void sendHandler(@Nullable String name, int what, int arg1, int arg2) {
        TwUtil.DefaultImpls.sendHandler(this, name, what, arg1, arg2);
    }

    @Override
    public void sendHandler(@Nullable String name, int what, int arg1) {
        TwUtil.DefaultImpls.sendHandler(this, name, what, arg1);
    }

    @Override
    public void sendHandler(@Nullable String name, int tag) {
        TwUtil.DefaultImpls.sendHandler(this, name, tag);
    }

    @Override
    public void start() {
        // TwUtilWrapper calls start directly after a successful open.
        TwUtil.DefaultImpls.start(this);
    }

    @Override
    public void stop() {
        TwUtil.DefaultImpls.stop(this);
    }

    @Override
    public int write(int what, int arg1, int arg2, @Nullable Object obj) {
        // The result is returned as DefaultImpls produced it; TwUtilWrapper returns it to callers
        // such as TwUtilHelper.write.
        int result = TwUtil.DefaultImpls.write(this, what, arg1, arg2, obj);
        return result;
    }

    @Override
    public int write(int what, int arg1, int arg2, @Nullable Object obj1, @Nullable Object obj2) {
        int result = TwUtil.DefaultImpls.write(this, what, arg1, arg2, obj1, obj2);
        return result;
    }

    @Override
    public int write(int what) {
        // Single-int form, reached through TwUtilWrapper.write(int) when the utility is available.
        int result = TwUtil.DefaultImpls.write(this, what);
        return result;
    }

    @Override
    public int write(int what, int arg1, int arg2) {
        int result = TwUtil.DefaultImpls.write(this, what, arg1, arg2);
        return result;
    }

    @Override
    public int write(int what, int arg1) {
        int result = TwUtil.DefaultImpls.write(this, what, arg1);
        return result;
    }
}
