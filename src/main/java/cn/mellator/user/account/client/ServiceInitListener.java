/*
 * Callback that receives the SERVICE_INIT intent passed on by ServiceInitBroadcaster.
 */
package cn.mellator.user.account.client;

import android.content.Intent;

interface ServiceInitListener {

    void onServiceInit(Intent intent);
}
