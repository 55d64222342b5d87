/*
 * Shows tire warnings in an overlay window and plays a matching alarm sound, with pushes spaced at
 * least 16 seconds apart. pushMessage filters each reading and turns it into a Message. That
 * Message is either shown at once through the main-thread handler or appended to pendingMessages.
 * The handler's check message then shows one queued item every 16 seconds until the queue is
 * empty, and then clears pushing. MuteReceiver pauses this cycle on a mute broadcast and resumes
 * it on unmute, keeping the spacing from lastPushTime. start must run before pushMessage or stop,
 * and onDestroy unregisters the receiver that start registered.
 */
package com.quamedex.tpms.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;

import com.quamedex.aios.voice.PushMessageBean;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.R;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.activity.MainActivity;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.bean.TireStateSet;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.ui.view.MessagePushWindowView;
import com.quamedex.tpms.utils.BroadcastHelper;

import java.util.Vector;

/**
 * 在没有安装语音apk的情况下，胎压自己推送显示和语音播放胎压异常警告 。
 */
public class OneselfPusher implements PushMessageHandler, MessagePushWindowView.PendingExitListener {

    private static final String TAG = "OneselfPusher";
    /**
     * Broadcast actions MuteReceiver listens for: mute pauses pushing and unmute resumes the
     * queue.
     */
    private static final String UNISOUND_INTENT_ACTION_DO_MUTE = "com.unisound.intent.action.DO_MUTE";
    private static final String UNISOUND_INTENT_ACTION_DO_UNMUTE = "com.unisound.intent.action.DO_UNMUTE";
    /**
     * 推送间隔
     */
    private static final long PUSH_DELAY_MS = 16 * 1000;
    /**
     * Set in start. Every method that uses it, or pendingMessages, needs start to have run
     * first.
     */
    private Context appContext;
    /**
     * 标志是否正在推送
     */
    private volatile boolean pushing = false;
    /**
     * 上次推送时间
     */
    private volatile long lastPushTime = 0;
    /**
     * Created and registered in start; onDestroy unregisters it only when it is non-null.
     */
    private BroadcastReceiver muteReceiver;

    /**
     * 轮胎漏气推送间隔相对长，单独记录
     */
    private long lastAirLeakPushTime = 0;
    /**
     * First-in, first-out list of Messages that wait while a push is on screen; the head is shown
     * first and removed after it is shown. Null until start runs.
     */
    private Vector<Message> pendingMessages;
    /**
     * Minimum gap between air leak pushes, 5 × 60 × 1000 = 300000 ms, measured with
     * SystemClock.uptimeMillis and shared by all tires.
     */
    private static final long AIR_LEAK_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * Warning flags for each tire, keyed by getLocTireValue; hasSentWarning creates them on first
     * use and stop clears them.
     */
    private final SparseArrayCompat<TireStateSet> tireStates = new SparseArrayCompat<>();
    private MessagePushWindowView pushWindow;
    /**
     * Bound to the main looper, so windows and the player are handled on the main thread. what 0
     * checks the queue and reschedules itself every PUSH_DELAY_MS while items remain; what 1 shows
     * its own Message at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //检查消息推送集合
                case 0:
                    LogUtils.log("检查推送消息集合");
                    if (null != pendingMessages) {
                        if (pendingMessages.size() > 0) {
                            //从消息集合头部拿到数据
                            Message first = pendingMessages.get(0);
                            // The head is shown before it is removed, and the next check is
                            // scheduled only when something was shown, so an empty queue ends the
                            // cycle. Example: warnings at 0, 1 and 2 s show at 0, 16 and 32 s, and
                            // the check at 48 s sets pushing to false.
                            showPushWindow(first);
                            //处理元素后，从集合中移除
                            pendingMessages.remove(0);
                            sendEmptyMessageDelayed(0, PUSH_DELAY_MS);
                        } else {
                            pushing = false;
                        }
                    }
                    break;
                case 1:
                    showPushWindow(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On API 23 and above this asks the system whether overlay permission is granted; below that
     * it returns true without asking.
     */
    private boolean canDrawOverlays() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(TPMSApplication.getAppContext());
            LogUtils.debug(TAG, "overlay : " + result);
        }
        return result;
    }

    /**
     * Returns true when any queued Message carries this tire's location in arg1, which is where
     * pushMessage stores it. Needs the pendingMessages created by start.
     */
    private boolean isAlreadyQueued(TirePressureBean bean) {
        for (Message message : pendingMessages) {
            if (message.arg1 == bean.getLocTireValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据传进来的信息,检查是否已经推送过,如果有,本次不推送,没有就通知推送
     *
     * @param what 警告标志
     * @param bean 胎压数据
     * @return true 推送过 , false 没有推送过
     */
    private boolean hasSentWarning(int what, TirePressureBean bean) {
        // The flag is checked before it is added, so the first call for a given tire and what
        // returns false and records the flag. Repeat calls return true until stop calls
        // resetFlags.
        TireStateSet tireState = tireStates.get(bean.getLocTireValue());
        if (tireState == null) {
            tireState = new TireStateSet();
            tireStates.put(bean.getLocTireValue(), tireState);
        }
        if (tireState.isWaring(what)) {
            return true;
        }
        tireState.addWaringFlag(what);
        return false;
    }

    private void showPushWindow(Message msg) {

        // With warnings turned off, nothing is shown or played and lastPushTime is left unchanged;
        // pushing keeps whatever value it had.
        if (null == msg || !UserSettings.getInstance().isWarningActive()) {
            LogUtils.debug(TAG, "警告关闭  忽略警告");
            return;
        }

        pushing = true;
        PushMessageBean pushMessageBean = (PushMessageBean) msg.obj;
        if (null != pushMessageBean) {
            if (canDrawOverlays()) {
                // Each push builds a new window, and any window still showing is dismissed first,
                // so only the latest one stays on screen.
                MessagePushWindowView pw = pushWindow;
                if (null != pw) {
                    pw.dismiss();
                }
                pushWindow = new MessagePushWindowView(TPMSApplication.getAppContext());
                pushMessageBean.setMessageKeyWord(appContext.getResources().getString(R.string.push_item_btn));
                pushWindow.setMessage(pushMessageBean);
                pushWindow.setOnPendingExitListener(this);
                pushWindow.show();
            } else {
                // Without overlay permission the main screen is opened instead;
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
                // context.
                Intent intent = new Intent(appContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }

            // arg2 holds a raw sound resource id, or -1 when pushMessage matched no warning type;
            // in that case the push is silent.
            if (msg.arg2 != -1) {
                //本地播放语音
                playWarningVoice(msg.arg2);
            }
        }

        // Recorded even when obj is null; MuteReceiver uses it to keep the 16 s spacing after an
        // unmute.
        lastPushTime = SystemClock.uptimeMillis();
    }

    private MediaPlayer mediaPlayer;

    /**
     * msg is a raw resource id. The sound plays on the alarm stream after a synchronous prepare,
     * and the descriptor is closed as soon as setDataSource returns.
     */
    private void playWarningVoice(int msg) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            AssetFileDescriptor fileDescriptor = TPMSApplication.getAppContext().getResources().openRawResourceFd(msg);
            try {
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
            mediaPlayer.prepare();

            // Both listeners send the unmute broadcast and release the player, which ends the mute
            // sent just before start.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    releaseVoice("mediaPlayer onError()");
                    return false;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releaseVoice("mediaPlayer onCompletion()");
                }
            });

            // The mute broadcast goes out before playback starts. Completion, error and exception
            // each lead to an unmute broadcast.
            BroadcastHelper.sendMuteBroadcast("OneselfPusher playVoice()");
            mediaPlayer.start();
            LogUtils.debug(TAG, "播放警告声音");
        } catch (Exception e) {
            LogUtils.error(TAG, e, "播放警告声音");
            BroadcastHelper.sendUnmuteBroadcast("mediaPlayer playVoice()  Exception");
        }
    }

    private void releaseVoice(String reason) {
        // The unmute broadcast is sent on every call, even when the player is already gone.
        BroadcastHelper.sendUnmuteBroadcast(reason);
        // onError 返回 false 后还会回调 onCompletion，此时播放器可能已释放
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void dismissPushWindow() {
        // The field is cleared before the window is dismissed and the listener is detached
        // afterwards, so neither a later show nor onPendingExit acts on this window.
        MessagePushWindowView pw = pushWindow;
        pushWindow = null;
        if (null != pw) {
            pw.dismiss();
            pw.setOnPendingExitListener(null);
        }
    }

    private void stopVoice() {
        if (null != mediaPlayer) {
            // stop runs only when a player exists; releaseVoice then unmutes and drops the player.
            mediaPlayer.stop();
            releaseVoice("stopVoice");
        }
    }

    @Override
    public void onPendingExit() {
        // Called by the window as it exits, so the pusher no longer holds a window that is
        // closing.
        pushWindow = null;
    }

    private class MuteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On mute, pushing is forced to true so new warnings queue instead of showing. Every
            // scheduled check and pending show is removed, and the window is dismissed while its
            // reference is kept.
            if (UNISOUND_INTENT_ACTION_DO_MUTE.equals(intent.getAction())) {
                pushing = true;
                handler.removeCallbacksAndMessages(null);
                MessagePushWindowView pw = pushWindow;
                if (null != pw) {
                    pw.dismiss();
                }
            } else if (UNISOUND_INTENT_ACTION_DO_UNMUTE.equals(intent.getAction())) {
                // Resumes only when items are waiting and no check is already scheduled, keeping
                // 16 s after the last push. Example: a last push at uptime 50000 ms and an unmute
                // at 60000 ms give 10000 ms elapsed, so the check runs at 66000 ms.
                if (null != pendingMessages && pendingMessages.size() > 0 && !handler.hasMessages(0)) {
                    long elapsedTime = SystemClock.uptimeMillis() - lastPushTime;
                    if (elapsedTime > PUSH_DELAY_MS) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessageAtTime(0, lastPushTime + PUSH_DELAY_MS);
                    }
                } else {
                    // Reached when nothing is queued or a check is already scheduled; pushing is
                    // cleared so the next warning shows at once.
                    pushing = false;
                }
            }
        }
    }

    @Override
    public void stop() {
        //停止后 清理记录数据
        for (int i = 0, len = tireStates.size(); i < len; i++) {
            TireStateSet tireWarningState = tireStates.valueAt(i);
            if (null != tireWarningState) {
                tireWarningState.resetFlags();
            }
        }

        // Clearing the air leak time lets the next leak push at once.
        lastAirLeakPushTime = 0;
        pushing = false;
        // This needs the Vector created in start. Queued warnings are dropped, not shown.
        pendingMessages.clear();
        // Removing all handler messages cancels the scheduled queue check and any show not yet
        // run; then the sound and the window are ended.
        handler.removeCallbacksAndMessages(null);
        stopVoice();
        dismissPushWindow();
    }

    @Override
    public void start() {
        appContext = TPMSApplication.getAppContext();
        // The Vector is created here, so pushMessage and stop rely on start having run.
        pendingMessages = new Vector<>(3);
        muteReceiver = new MuteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UNISOUND_INTENT_ACTION_DO_MUTE);
        filter.addAction(UNISOUND_INTENT_ACTION_DO_UNMUTE);
        // The receiver is unregistered in onDestroy, so this pusher must be destroyed before being
        // dropped.
        // The voice side's broadcasts come from another app: Android 14 wants the receiver exported.
        ContextCompat.registerReceiver(appContext, muteReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void pushMessage(TirePressureBean bean, final PushMessageBean push) {
        // Stays -1 when bean is null or no warning type matches; showPushWindow then shows the
        // text without sound.
        int speakText = -1;
        if (null != bean) {
            // Only the first matching condition counts, in this order: air leak, low pressure,
            // high temperature, high pressure, low battery, lost signal. Air leak uses a time
            // window instead of a flag. A leak at uptime 100000 ms and another at 200000 ms are
            // 100000 ms apart, under 300000, so the second returns early. The window is shared by
            // all tires.
            if (bean.isAirLeakage()) {//如果是漏气状态,5分钟内只推一次
                if (lastAirLeakPushTime != 0
                        && (SystemClock.uptimeMillis() - lastAirLeakPushTime) < AIR_LEAK_INTERVAL_MS) {
                    //在一次推送时间间隔内,不进行推送
                    LogUtils.debug(TAG, "已经推送过漏气警告, 5 分钟后再推");
                    return;
                } else {
                    // The time is recorded before the push is shown or queued.
                    lastAirLeakPushTime = SystemClock.uptimeMillis();
                    speakText = R.raw.remind_air_leak;
                }
            } else if (bean.isLowPressure()) {
                //低压轮胎警告
                if (hasSentWarning(4, bean)) {
                    //同类型的警告,一次事件周期内只推一次
                    LogUtils.debug(TAG, "胎压低警告已经推送过  本次不推");
                    return;
                }
                speakText = R.raw.remind_air_low;
            } else if (bean.isHighTemperature()) {
                //高温
                if (hasSentWarning(8, bean)) {
                    LogUtils.debug(TAG, "温度高警告已经推送过  本次不推");
                    return;
                }
                speakText = R.raw.remind_high_temperature;
            } else if (bean.isHighPressure()) {
                //高压
                if (hasSentWarning(16, bean)) {
                    LogUtils.debug(TAG, "胎压高警告已经推送过  本次不推");
                    return;
                }
                speakText = R.raw.remind_air_high;
            } else if (bean.isBatLow()) {
                //电量低
                if (hasSentWarning(32, bean)) {
                    LogUtils.debug(TAG, "电量低警告已经推送过  本次不推");
                    return;
                }
                speakText = R.raw.remind_low_power;
            } else if (bean.isSignalLost()) {
                //信号低
                if (hasSentWarning(1, bean)) {
                    LogUtils.debug(TAG, "信号低警告已经推送过  本次不推");
                    return;
                }
                speakText = R.raw.remind_device_no_signal;
            }
        }

        // A plain Message targeted at the handler: what 1 means show now, arg1 is the tire
        // location (0 when bean is null), arg2 is the sound id and obj is the PushMessageBean.
        Message msg = new Message();
        msg.setTarget(handler);
        msg.what = 1;
        if (null != bean) {
            msg.arg1 = bean.getLocTireValue();
        }
        msg.arg2 = speakText;
        msg.obj = push;
        // When idle, the message is shown through the main queue and the first queue check is set
        // 16 s later. Otherwise it waits in pendingMessages.
        if (!pushing) {
            //如果没有在推送 立即推送
            pushing = true;
            //处理流程 和 main messageQueue 中执行 一样
            msg.sendToTarget();
            handler.sendEmptyMessageDelayed(0, PUSH_DELAY_MS);
            LogUtils.debug(TAG, "立即 push mesage");
        } else {
            //如果在推送,就延迟推送
            pendingMessages.add(msg);
            LogUtils.debug(TAG, "延时 push mesage");
        }
    }

    @Override
    public void onDestroy() {
        // muteReceiver is non-null only after start, which also set appContext for the unregister
        // call.
        dismissPushWindow();
        stopVoice();
        if (null != muteReceiver) {
            appContext.unregisterReceiver(muteReceiver);
        }
    }
}
