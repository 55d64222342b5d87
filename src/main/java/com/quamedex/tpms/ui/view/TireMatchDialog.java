/*
 * Shows a pairing popup with a progress ring and a seconds countdown, and tells a listener when
 * the user quits. beginPopupView builds the view, starts a timer ticking each second on a
 * background thread, and posts each tick to mHandler. Cancel views and the back key stop the
 * timer, close the dialog and call onQuitMatch; an expired countdown only closes it.
 */
package com.quamedex.tpms.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamedex.tpms.R;
import com.quamedex.tpms.utils.LogUtils;
import com.quamedex.tpms.utils.StatisticUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮胎配对的窗口
 */

public class TireMatchDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "TireMatchDialog";

    private OnTireMatchListener mTireMatchListener;
    private View mPopView;
    /**
     * The Timer and its single TimerTask can each be scheduled only once, so beginPopupView can
     * run only once per instance.
     */
    private Timer timer = new Timer();
    /**
     * Bound to the thread that constructs the dialog, which then runs each countdown tick so the
     * views are touched on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds remaining; the first tick shows 119s.
     */
    private int time = 120;
    private TextView tireMatchCancelTextview;
    private ImageView tireMatchCancelImageview;
    private TextView tireMatchTimeTextview;
    private ProgressView loadView;

    public TireMatchDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public void setOnTireMatchListener(OnTireMatchListener tireMatchListener) {
        this.mTireMatchListener = tireMatchListener;
    }

    public void beginPopupView() {
        mPopView = View.inflate(getContext(), R.layout.popup_tire_match_view, null);
        tireMatchCancelTextview = (TextView) mPopView.findViewById(R.id.tire_match_cancel);
        tireMatchCancelImageview = (ImageView) mPopView.findViewById(R.id.img_tire_match_cancel);
        tireMatchTimeTextview = (TextView) mPopView.findViewById(R.id.tire_match_time_textview);
        loadView = (ProgressView) mPopView.findViewById(R.id.load_view);
        // Max and current count are equal, so the ring is drawn full while the loading animation
        // runs on it.
        loadView.setMaxCount(100);
        loadView.setCurrentCountWithAnimation(100);
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.repeat_loading);
        loadView.startAnimation(animation);
        int[] color = new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#4D92DF"), Color.parseColor("#4D92DF")};
        loadView.setSECTION_COLORS(color);
        //开始倒计时
        timer.schedule(downCountTask, 1000, 1000);
        tireMatchCancelTextview.setOnClickListener(this);
        tireMatchCancelImageview.setOnClickListener(this);
        setContentView(mPopView);
        setCanceledOnTouchOutside(false);
        show();
        LogUtils.e("beginPopupView", "beginPopupView");
    }

    private void setLayoutInsetDecor(boolean b) {
        try {
            Method setLayoutInsetDecor = this.getClass().getDeclaredMethod("setLayoutInsetDecor", Boolean.class);
            setLayoutInsetDecor.invoke(this, b);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Dialog
     */
    public void dismissView(int x) {
        // Cancelling stops further ticks, but a tick already posted to the handler can still run
        // after dismissal.
        timer.cancel();
        dismiss();
        LogUtils.e(TAG, "关闭popWindow");
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown before the default back handling closes the dialog, then notifies
        // the listener.
        timer.cancel();
        super.onBackPressed();
        if (mTireMatchListener != null) {
            mTireMatchListener.onQuitMatch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_tire_match_cancel:
            case R.id.tire_match_cancel:
                // Both the cancel text and the cancel image close the dialog, notify the listener
                // and record a statistics event.
                dismissView(0);
                if (mTireMatchListener != null) {
                    mTireMatchListener.onQuitMatch();
                }
                StatisticUtils.statistic("配对界面关闭/取消按钮", "关闭/取消配对");
                break;
            default:
                break;
        }
    }

    //退出配对按钮回调
    public interface OnTireMatchListener {
        void onQuitMatch();
    }

    //每秒倒计时，结束后关闭窗口
    TimerTask downCountTask = new TimerTask() {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Decrement comes before display: after 120 ticks the text reads 0s, and the
                    // 121st tick sets -1s and closes the dialog without calling onQuitMatch.
                    time--;
                    //设置展示数值
                    tireMatchTimeTextview.setText(time + "s");
                    if (time < 0) {
                        dismissView(0);
                    }
                }
            });
        }
    };
}
