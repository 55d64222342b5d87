/*
 * Shows a push message as an overlay window pinned to the top of the screen. show() adds this view
 * to the WindowManager, and attaching starts a 15-second countdown that fills the progress of the
 * type label while, after the first layout pass, a SlideAnimator slides the content down by
 * shrinking a negative top padding. dismiss() is reached by an upward fling, a tap on the type
 * label or the countdown ending. It resets the countdown, fires the pending-exit listener once and
 * starts the slide-out, whose last tick removes the view from the WindowManager. setMessage
 * supplies the keyword that each countdown tick passes to the label.
 */
package com.quamedex.tpms.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.aios.voice.PushMessageBean;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.R;
import com.quamedex.tpms.activity.MainActivity;

public class MessagePushWindowView extends RelativeLayout {

    private static final String TAG = MessagePushWindowView.class.getSimpleName();
    private Context context;
    private WindowManager windowManager;
    private TextView contentView;
    private AnimProgressTextView pushTypeView;
    private CountDownTimer countDownTimer;
    private GestureDetector gestureDetector;
    /**
     * Keyword from the last setMessage; it is handed to updateProgress on every tick and stays
     * null until a message is set.
     */
    private String keyWord = null;
    private RelativeLayout messageLayout;
    /**
     * Created inside the runnable posted from onAttachedToWindow, so a dismiss() before that runs
     * resets the countdown but neither slides out nor removes the window.
     */
    private SlideAnimator slideAnimator;
    /**
     * Cleared right after it fires in dismiss(), so repeated dismiss calls notify it only once.
     */
    private PendingExitListener pendingExitListener;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set on the first show() and never cleared here, so one instance is added to the
     * WindowManager at most once.
     */
    private boolean attached;


    public MessagePushWindowView(Context context) {
        super(context);
        // Only onFling acts; every other callback returns false or does nothing, so taps and
        // scrolls are left to normal handling.
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

//手势监听

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Compares raw screen y values: a fling ending more than 40 px above its start
                // dismisses (start 300, end 250 gives 50). Downward or shorter flings are still
                // reported as consumed.
                if (e1.getRawY() - e2.getRawY() > 40) {
                    dismiss();
                }
                return true;
            }
        });
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    /**
     * Builds the params on the first call and caches them, so every later call returns the same
     * object.
     */
    private WindowManager.LayoutParams getGlobalMessagePushLayoutParams() {
        if (layoutParams == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Android 8+ refuses system window types to apps: overlays take TYPE_APPLICATION_OVERLAY.
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            //flags 依次为：嵌入装饰，屏幕内布局，不可聚焦，无模态，监听模态外触摸
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            // Full screen width with the window's height following the content, centred
            // horizontally at the top.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Starts the window just below the status bar.
            params.y = getStatusBarHeight(getContext());
            layoutParams = params;
        }
        return layoutParams;
    }

    /**
     * Returns the label to state 0 with its progress reset; the cancelled timer stays in the field
     * until startCountdown replaces it.
     */
    private void resetCountdown() {
        pushTypeView.setState(0);
        pushTypeView.resetProgress();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    /**
     * Looks up the platform "status_bar_height" dimension by name at run time and returns it in
     * pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Inflates into this view, so this layout itself is the root added to the window.
        LayoutInflater.from(context).inflate(R.layout.message_push_window_view, this);
        messageLayout = (RelativeLayout) findViewById(R.id.message_push_layout);
        contentView = (TextView) findViewById(R.id.tv_message_view_content);
        pushTypeView = (AnimProgressTextView) findViewById(R.id.tv_push_type);
        // A tap dismisses and then opens MainActivity; NEW_TASK is needed because starting an
        // activity from a non-activity context requires it.
        pushTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Routes touches on the message area into the gesture detector so a fling there can
        // dismiss.
        messageLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Stays hidden until SlideAnimator's first tick, by which time the negative padding has
        // moved the content above the window, so it never shows at its resting place first.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels any earlier timer first, so only one countdown drives the label.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs 15 000 ms in total and ticks every 100 ms.
        countDownTimer = new CountDownTimer(15000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                pushTypeView.setState(1);
                // Elapsed share as a percentage: with 12 000 ms left, (1 - 12000/15000) * 100 =
                // 20.
                float progress = (1.0f - millisUntilFinished * 1.0f / (15 * 1000)) * 100f;
                pushTypeView.updateProgress(keyWord, progress);
            }

            @Override
            public void onFinish() {
                // Timing out takes the same exit path as a swipe.
                dismiss();
            }
        }.start();
    }

    /**
     * Stops the countdown before anything else so no late tick redraws the progress during the
     * slide-out.
     */
    public void dismiss() {
        resetCountdown();
        if (pendingExitListener != null) {
            pendingExitListener.onPendingExit();
            pendingExitListener = null;
        }
        if (slideAnimator != null) {
            slideAnimator.slideOut();
        }
    }

    /**
     * Both the flag and the parent check keep a second call from adding a view the WindowManager
     * already holds, which it would refuse.
     */
    public void show() {
        if (!attached && getParent() == null) {
            attached = true;
            windowManager.addView(this, getGlobalMessagePushLayoutParams());
        }
    }

    /**
     * A null bean is ignored and the previous text and keyword remain.
     */
    public void setMessage(PushMessageBean messageBean) {
        if (messageBean != null) {
            keyWord = messageBean.getMessageKeyWord();
            contentView.setText(messageBean.getTextContent());
            pushTypeView.setText(messageBean.getMessageKeyWord());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The countdown begins when the window is attached, not when the message is set.
        startCountdown();
        // Posted so the view has been laid out and getHeight() is real. With a 24 px status bar
        // and a 120 px view, the distance is 144, and a padding of -144 places the content fully
        // above the window.
        post(new Runnable() {
            @Override
            public void run() {
                final int slideDistance = getStatusBarHeight(getContext()) + getHeight();
                setPadding(0, -slideDistance, 0, 0);
                LogUtils.debug(TAG, "onAttachedToWindow -total = %s", -slideDistance);
                slideAnimator = new SlideAnimator(slideDistance).slideIn();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so the handler stops changing padding on a detached view.
        if (slideAnimator != null) {
            slideAnimator.stopSlide();
        }
    }

    /**
     * Returns true only once the detector reports a fling, so taps still reach children such as
     * the type label while a fling across them still dismisses.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN keeps the later move and up events of the gesture coming here,
        // where the detector can recognise a fling.
        boolean handled = gestureDetector.onTouchEvent(event);
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @SuppressLint("HandlerLeak")
    private class SlideAnimator extends Handler implements Runnable {
        private boolean reversed;
        private long startTime;
        private long durationMillis;
        private final int slideDistance;

        public SlideAnimator(int total) {
            // Each direction takes 1500 ms.
            this.durationMillis = 1500;
            this.reversed = false;
            this.slideDistance = total;
        }

        /**
         * Cancels pending ticks, including an unfinished slide-in, and restarts timing with the
         * out direction, beginning at offset 0.
         */
        public void slideOut() {
            cancelTicks();
            reversed = false;
            scheduleTick();
        }

        /**
         * reversed maps factor to 1 - factor. With slideDistance 144 and factor 0.25, sliding out
         * gives padding -36 and sliding in gives -108.
         */
        private void applyOffset(float factor) {
            float distance = -(reversed ? 1 - factor : factor) * slideDistance;
            MessagePushWindowView.this.setPadding(0, (int) distance, 0, 0);
        }

        /**
         * Applies the fully hidden offset at once, before the first tick, so the content starts
         * out of sight.
         */
        public SlideAnimator slideIn() {
            cancelTicks();
            reversed = true;
            applyOffset(1);
            scheduleTick();
            return this;
        }

        /**
         * Timing restarts on every schedule, so each slide lasts the full duration from this
         * moment.
         */
        private void scheduleTick() {
            startTime = AnimationUtils.currentAnimationTimeMillis();
            post(this);
        }

        public void stopSlide() {
            cancelTicks();
        }

        private void cancelTicks() {
            removeCallbacks(this);
        }


        @Override
        public void run() {
            long offset = AnimationUtils.currentAnimationTimeMillis() - startTime;
            // The first tick reveals the view, after the starting offset is already applied.
            if (MessagePushWindowView.this.getVisibility() != View.VISIBLE) {
                MessagePushWindowView.this.setVisibility(View.VISIBLE);
            }
            // Once time is up, a slide-in settles exactly at padding 0 and a slide-out removes the
            // view from the WindowManager.
            if (offset > durationMillis) {
                if (reversed) {
                    applyOffset(1);
                } else {
                    windowManager.removeView(MessagePushWindowView.this);
                }
                removeCallbacks(this);
            } else {
                // Linear factor from 0 to 1 over the duration. The repost delay 1000 / 60 is
                // integer division, giving 16 ms.
                float factor = offset * 1.0f / durationMillis;
                applyOffset(factor);
                postDelayed(this, 1000 / 60);
            }
        }
    }

    /**
     * The listener is called on the next dismiss() only.
     */
    public void setOnPendingExitListener(PendingExitListener listener) {
        this.pendingExitListener = listener;
    }

    public interface PendingExitListener {
        void onPendingExit();
    }
}
