package cn.mellator.app.basic.util.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main-thread executor the data repository hands its work to: on the main thread a task runs
 * at once, a delayed one waits for its time, and a removed one never runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainThreadExecutorTest {

    @Test
    public void runsAtOnceOnMainAndDropsRemovedTasks() {
        List<String> ran = new ArrayList<>();
        Runnable delayed = () -> ran.add("delayed");
        Runnable removed = () -> ran.add("removed");
        MainThreadExecutor.INSTANCE.postDelayed(100, delayed);
        MainThreadExecutor.INSTANCE.postDelayed(100, removed);
        MainThreadExecutor.INSTANCE.execute(() -> ran.add("now"));
        MainThreadExecutor.INSTANCE.remove(removed);
        assertEquals(List.of("now"), ran);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("now", "delayed"), ran);
    }
}
