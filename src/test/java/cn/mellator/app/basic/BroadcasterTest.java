/*
 * Registers one receiver for two actions through Broadcaster and sends three broadcasts. It then
 * unregisters twice and checks that nothing more arrives.
 */
package cn.mellator.app.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.mellator.app.basic.extension.Broadcaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The receiver helpers the service and the client library listen with: one receiver for several
 * actions, and an unregister that may run twice.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcasterTest {

    @Test
    public void receiverGetsItsActionsUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        };
        Broadcaster.registerReceiverForActions(receiver, context, "test.NO_DATA", "test.LAUNCH");
        context.sendBroadcast(new Intent("test.NO_DATA"));
        // No filter names test.OTHER, so only the two registered actions are recorded, in the
        // order they were sent.
        context.sendBroadcast(new Intent("test.OTHER"));
        context.sendBroadcast(new Intent("test.LAUNCH"));
        // Broadcasts reach receivers on the main looper, so it must be idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("test.NO_DATA", "test.LAUNCH"), received);

        Broadcaster.unregisterReceiverSafely(receiver, context);
        // The second call must not throw, even though the receiver is already unregistered.
        Broadcaster.unregisterReceiverSafely(receiver, context);
        context.sendBroadcast(new Intent("test.NO_DATA"));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays 2, so the NO_DATA sent after unregistering was not delivered.
        assertEquals(2, received.size());
    }
}
