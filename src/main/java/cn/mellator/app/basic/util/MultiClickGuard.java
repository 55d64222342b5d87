/*
 * Click listener wrapper that calls the wrapped listener only on the fifth click of a quick run,
 * then clears its timestamp history.
 */
package cn.mellator.app.basic.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 多击绑定
 *
 */
public class MultiClickGuard implements View.OnClickListener {
    private View.OnClickListener listener;
    //触发条件，点击5次
    private long[] clickTimes = new long[5];

    public MultiClickGuard(View.OnClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        if (clickTimes[0] != 0
                && SystemClock.uptimeMillis() - clickTimes[0] >= 1000L) {//超出多击响应时间则重新计数
            // That late click itself is not recorded; counting restarts with the next click.
            clickTimes = new long[5];
        } else {
            // Older times shift right so index 0 holds the newest click and the 1000 ms limit
            // applies between consecutive clicks; clicks at 100, 400, 700, 1000 and 1300 ms fire.
            System.arraycopy(clickTimes, 0, clickTimes, 1, clickTimes.length - 1);
            clickTimes[0] = SystemClock.uptimeMillis();
            for (long time : clickTimes) {
                if (time == 0) {
                    return;
                }
            }
            if (listener != null) {
                listener.onClick(v);
            }
            clickTimes = new long[5];
        }
    }
}
