/*
 * Provides static listener registration entry points that ignore every argument and return false,
 * so a caller always sees the registration as not made; neither method keeps or invokes the
 * listener it is given.
 */
package com.quamedex.tpms.service;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.quamedex.tpms.TpmsListener;

/**
 * 监听器注册的默认实现，均返回 false。
 */
public final class ListenerRegistryHelper {

    public static boolean addListener(TPMSService.BroadcastAction broadcastAction, TpmsListener listener) throws RemoteException {
        return false;
    }

    public static boolean addListenerWithIdentity(TPMSService.BroadcastAction broadcastAction,String packageName, @NonNull TpmsListener listener, @NonNull TPMSService.RequestType requestType) throws RemoteException {
        return false;
    }
}
