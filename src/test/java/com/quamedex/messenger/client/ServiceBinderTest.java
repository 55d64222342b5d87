/*
 * Checks that ServiceBinder delivers messages to the core MessageService. This includes a callback
 * queued by a second bind call made before the first connection completed.
 */
package com.quamedex.messenger.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.tw.core.model.MessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceBinderTest {
    private static final String ACTION = "com.tw.core.model.MessageService";

    private static Message tokenMessage(int what, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("data", token);
        return Message.obtain(null, what, bundle);
    }

    /** Both tokens arrive, the second sent through a bind made while the first was still pending. */
    @Test
    public void tokenReachesCoreServiceAlsoWhileBindPending() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName core = new ComponentName("com.tw.core", MessageService.class.getName());
        // The package manager must know the core service and its action filter; otherwise binding
        // by action resolves nothing. The shadow app then hands this real service's binder to that
        // bind.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(core);
        shadowOf(app.getPackageManager()).addIntentFilterForService(core, new IntentFilter(ACTION));
        MessageService service = Robolectric.setupService(MessageService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(core, service.onBind(new Intent(ACTION)));

        ServiceBinder binder = ServiceBinder.getInstance();
        assertTrue(binder.bindMessageService(app, c -> c.sendMessage(tokenMessage(1002, "t1"), null)));
        assertTrue(binder.bindMessageService(app, c -> c.sendMessage(tokenMessage(1003, "t2"), null)));
        // Connections are delivered on the main looper, so both callbacks run only here, after
        // both bind calls have returned true.
        shadowOf(Looper.getMainLooper()).idle();

        // Each token is stored under its own what code, so reading both codes shows both sends
        // arrived.
        assertEquals("t1", service.getToken(1002).getString("data"));
        assertEquals("t2", service.getToken(1003).getString("data"));
        // Unbinding the singleton keeps its connection from leaking into later tests.
        binder.unbindMessageService(app);
    }
}
