/*
 * Checks that the activation screen refuses a typed code once the device check reports that a
 * device exists. Work passes between the main looper and WorkerThreadExecutor's looper, so settle
 * drains both after each step.
 */
package com.quamedex.tpms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quamedex.tpms.R;
import com.quamedex.tpms.utils.LocalBroadcastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.mellator.app.basic.util.task.WorkerThreadExecutor;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivationActivityTest {

    /**
     * Main, worker, then main again: a main task may post to the worker, whose result is posted
     * back to main. One pass each way covers that round trip; a longer chain of hand-offs would
     * need more passes.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(WorkerThreadExecutor.INSTANCE.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A found device is not activated; the code typed in is refused and the screen stays. */
    @Test
    public void codeIsRefused() {
        DeviceActivationActivity activity = Robolectric.setupActivity(DeviceActivationActivity.class);
        // Sent before settling, so the screen's receiver handles it as the device check's result
        // with device_exist set to true.
        LocalBroadcastHelper.getInstance().sendBroadcast(
                new Intent("tpms.intent.action.CHECK_TPMS_DEVICE_RESULT").putExtra("device_exist", true));
        settle();

        ((EditText) activity.findViewById(R.id.et_code)).setText("AB12CD34");
        // The refusal is only checked after settle has run the confirm step through both loopers.
        activity.findViewById(R.id.bt_confirm).performClick();
        settle();

        TextView error = activity.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Activation code refused", error.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
