/*
 * Callback that receives a success flag and a string result.
 */
package com.quamedex.bases.ad;

public interface ResultCallback {
    void onResult(boolean ok, String r);
}
