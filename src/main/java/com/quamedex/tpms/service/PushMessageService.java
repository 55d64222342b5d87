/*
 * Turns each tire reading into pushes, at most one per warning type and event cycle, and hands
 * them to whichever pusher fits the installed apps. The constructor loads the push rules,
 * registers a receiver for package add and remove events, and picks the pusher through
 * switchPusher; the receiver swaps pushers when either voice package changes. onTirePressureData
 * runs six checks that share stateCache: five set a flag for the tire before pushing, while
 * leakage waits pushIntervalMinutes between pushes for each tire. reset clears that state and
 * stops the pusher, and destroy releases the pusher and the receiver.
 */
package com.quamedex.tpms.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.collection.SparseArrayCompat;

import com.quamedex.aios.voice.PushMessageBean;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.R;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.bean.TPMSMessagePushRuleBean;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.bean.TireStateSet;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.utils.LocalizedResources;
import com.quamedex.tpms.utils.MessagePushConfig;

import java.util.List;
import java.util.Locale;

/**
 * 胎压推送，加载配置文件的推送规则 ,也更新胎压报警的图标颜色
 * 推送信息内容
 */
public class PushMessageService {
    /**
     * Type names compared with each loaded rule's getMessageTypeName. Rules with any other name
     * are ignored, and a later rule with the same name replaces an earlier one.
     */
    private static final String kTirePressureWarningLeakage = "tire_leakage";
    private static final String kTirePressureWarningLowPressure = "tire_lowPressure";
    private static final String kTirePressureWarningHighTemperature = "tire_highTemperature";
    private static final String kTirePressureWarningHighPressure = "tire_highPressure";
    private static final String kTirePressureWarningBatteryLow = "tire_battery";
    private static final String kTirePressureWarningLostSignal = "tire_signal";

    private String TAG = "PushMessageService";
    /**
     * Defaults used when the config has no rule of that type; sendPush reads these fields
     * directly.
     */
    private TPMSMessagePushRuleBean leakageRule = new TPMSMessagePushRuleBean();      // 轮胎漏气
    private TPMSMessagePushRuleBean lowPressureRule = new TPMSMessagePushRuleBean();       // 胎压低
    private TPMSMessagePushRuleBean highTemperatureRule = new TPMSMessagePushRuleBean();       // 温度高
    private TPMSMessagePushRuleBean highPressureRule = new TPMSMessagePushRuleBean();                                                // 胎压高
    private TPMSMessagePushRuleBean batteryLowRule = new TPMSMessagePushRuleBean();     // 电量低
    private TPMSMessagePushRuleBean signalLostRule = new TPMSMessagePushRuleBean();       // 设备信号低
    /**
     * Replaced by the leakage rule's push frequency when the config has one; checkAirLeakage
     * multiplies it by 60 × 1000 to get milliseconds.
     */
    private long pushIntervalMinutes = 5; // 漏气提醒推送间隔分钟数

    private final TireStateCache stateCache = new TireStateCache();

    /**
     * 管理轮胎警告状态的记录
     * <p>
     * IMPORTANT 所有的操作都要保证在在同一线程里进行.
     */
    private static class TireStateCache {
        /**
         * 胎压-警告状态事件周期记录
         */
        private final SparseArrayCompat<TireTimedState> states = new SparseArrayCompat<>();

        /**
         * 重置所有轮胎的状态
         */
        void resetAll() {
            // Zeroing lastPushTime makes the next leak on that tire push at once, because now
            // minus 0 exceeds any interval.
            for (int i = 0, len = states.size(); i < len; i++) {
                TireTimedState timedState = states.valueAt(i);
                timedState.stateSet.resetFlags();
                timedState.lastPushTime = 0;
            }
        }

        /**
         * 获取或者创建轮胎的状态
         *
         * @param tirePressureBean 传感器返回的某轮胎数据
         * @return 胎压-警告状态事件周期记录
         */
        TireTimedState getOrCreateState(TirePressureBean tirePressureBean) {
            // Keyed by getLocTireValue. An entry is created on first use and kept, so later
            // readings of the same tire share it.
            TireTimedState timedState = states.get(tirePressureBean.getLocTireValue());
            if (timedState == null) {
                timedState = new TireTimedState();
                states.put(tirePressureBean.getLocTireValue(), timedState);
            }
            return timedState;
        }

        /**
         * 获取某个轮胎的状态
         *
         * @param tirePressureBean 传感器返回的某轮胎数据
         * @see TireTimedState
         */
        TireStateSet getStateSet(TirePressureBean tirePressureBean) {
            TireTimedState timedState = getOrCreateState(tirePressureBean);
            return timedState.stateSet;
        }
    }

    /**
     * 保存轮胎某警告事件 -推送间隔时间/此事件是否通知
     */
    private static class TireTimedState {
        /**
         * Flags used by the once-per-cycle checks. lastPushTime is the System.currentTimeMillis
         * stamp of this tire's last leakage push, where 0 means none yet.
         */
        final TireStateSet stateSet = new TireStateSet();
        //上次推送的时间
        long lastPushTime;
    }




    public PushMessageService() {
        // A null or empty list keeps the default rule objects. Leakage, low pressure, high
        // temperature and high pressure register their text with true; battery and signal register
        // theirs with false.
        List<TPMSMessagePushRuleBean> pushRuleBeanList = MessagePushConfig.loadDefaultConfig();
        if (pushRuleBeanList != null && pushRuleBeanList.size() > 0) {
            for (int i = 0; i < pushRuleBeanList.size(); i++) {
                if (pushRuleBeanList.get(i).getMessageTypeName().equals(kTirePressureWarningLeakage)) {
                    leakageRule = pushRuleBeanList.get(i);
                    leakageRule.setWarningTextResId(R.string.tpms_warning_leakage, true);
                    // This frequency becomes the leakage interval, counted in minutes by
                    // checkAirLeakage.
                    pushIntervalMinutes = leakageRule.getPushFrequency();
                } else if (pushRuleBeanList.get(i).getMessageTypeName().equals(kTirePressureWarningLowPressure)) {
                    lowPressureRule = pushRuleBeanList.get(i);
                    lowPressureRule.setWarningTextResId(R.string.tpms_warning_low_pressure, true);
                } else if (pushRuleBeanList.get(i).getMessageTypeName().equals(kTirePressureWarningHighTemperature)) {
                    highTemperatureRule = pushRuleBeanList.get(i);
                    highTemperatureRule.setWarningTextResId(R.string.tpms_warning_high_temp, true);
                } else if (pushRuleBeanList.get(i).getMessageTypeName().equals(kTirePressureWarningHighPressure)) {
                    highPressureRule = pushRuleBeanList.get(i);
                    highPressureRule.setWarningTextResId(R.string.tpms_warning_high_pressure, true);
                } else if (pushRuleBeanList.get(i).getMessageTypeName().equals(kTirePressureWarningBatteryLow)) {
                    batteryLowRule = pushRuleBeanList.get(i);
                    batteryLowRule.setWarningTextResId(R.string.tpms_warning_battery_low, false);
                } else if (pushRuleBeanList.get(i).getMessageTypeName().equals(kTirePressureWarningLostSignal)) {
                    signalLostRule = pushRuleBeanList.get(i);
                    signalLostRule.setWarningTextResId(R.string.tpms_warning_no_signal, false);
                }
            }
        }

        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For package broadcasts, the package name is the scheme-specific part of the
                // package: data URI.
                String packageName = intent.getData().getSchemeSpecificPart();
                if ((VOICE_APK.equals(packageName) || VOICE_APK_AIOS.equals(packageName))) {
                    LogUtils.debug(TAG,"onReceive: 语音apk发生变化 " + packageName + " - " + intent.getAction());
                    // Rechecks what is installed instead of relying on the action. The pusher is
                    // replaced only when its type must change, and the old one is destroyed before
                    // the new one starts.
                    if (isVoiceAppInstalled()) {
                        if (!(currentPusher instanceof MessagePushService)) {
                            // 已安装语音APK  切换到apk推送
                            if (null != currentPusher) {
                                currentPusher.onDestroy();
                            }
                            currentPusher = new MessagePushService();
                            currentPusher.start();
                            LogUtils.debug(TAG,"onReceive: 初始化语音推送");
                        }
                    } else {
                        if (!(currentPusher instanceof OneselfPusher)) {
                            // 未安装语音APK  切换成胎压自己推送
                            if (null != currentPusher) {
                                currentPusher.onDestroy();
                            }
                            currentPusher = new OneselfPusher();
                            currentPusher.start();
                            LogUtils.debug(TAG,"onReceive: 初始化胎压推送");
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");

        TPMSApplication.getAppContext().registerReceiver(packageReceiver, filter);

        // Runs after the rules and the receiver are set up, while currentPusher is still null.
        switchPusher();
    }


    /**
     * 语音APK包名
     */
    private static final String VOICE_APK = "com.quamedex.aios.voice";
    private static final String VOICE_APK_AIOS = "com.aispeech.aios";

    /**
     * 检测用户是否已安装语音APK
     */
    public static boolean isVoiceAppInstalled() {

        // getPackageInfo throws when a package is missing, and the catch returns false, so true
        // comes back only when both voice packages are installed.
        try {
            PackageManager pkManager = TPMSApplication.getAppContext().getPackageManager();
            PackageInfo pInfo =
                    pkManager.getPackageInfo(VOICE_APK, PackageManager.GET_ACTIVITIES);
            if (pInfo == null) {
                return false;
            } else {
                PackageInfo pInfoOther =
                        pkManager.getPackageInfo(VOICE_APK_AIOS, PackageManager.GET_ACTIVITIES);
                if (pInfoOther == null) {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 切换推送方式
     * 1.如果安装的语音apk，走语音泡泡推送提示接口
     * 2.如果未安装的语音apk，走系统弹窗提示接口
     */
    private void switchPusher() {
        // Same order as in the receiver: destroy, replace, then start.
        if (null != currentPusher) {
            currentPusher.onDestroy();
        }
        if (isVoiceAppInstalled()) {
            currentPusher = new MessagePushService();
        } else {
            currentPusher = new OneselfPusher();
        }
        currentPusher.start();
    }

    /**
     * 检测电量低 状态
     */
    private void checkBatteryLow(TirePressureBean tirePressureBean) {
        // Battery warnings are skipped while the signal is lost. The flag stays clear then, so low
        // battery can still push once the signal returns.
        if (tirePressureBean.isSignalLost()) {
            return;
        }
        if (tirePressureBean.isBatLow()) {
            TireStateSet stateSet = stateCache.getStateSet(tirePressureBean);
            // The flag is set before sendPush, so the warning counts as sent until reset even when
            // the rule or the user setting blocks the push.
            if (!stateSet.isBatLow()) {
                stateSet.setBatLow(true);
                LogUtils.debug(TAG,"-------推送消息-----低电量警告通知---");
                sendPush(tirePressureBean, batteryLowRule);
            }
        }
    }

    private void sendPush(final TirePressureBean bean, final TPMSMessagePushRuleBean rule) {
        PushMessageBean push = new PushMessageBean();
        push.setMessageTypeName(rule.getMessageTypeName());
        push.setIfPushMessage(rule.isIfPushMessage());
        push.setShowAtTravelService(rule.isShowAtTravelService());
        push.setEmergencyLevel(rule.getEmergencyLevel());
        push.setNormalMessageBootPushCount(rule.getNormalMessageBootPushCount());
        push.setPushPriority(rule.getPushPriority());
        push.setPushFrequency(rule.getPushFrequency());
        push.setHeadState("sad6");
        push.setMessageKeyWord("胎压监测");

        // Text is set only when the rule has a resource id.
        if (rule.getWarningTextResId() != 0) {
            int warningText = rule.getWarningTextResId();
            String warningTypeZh = "";
            if (rule.isFormatTire()) {
                warningTypeZh = bean.getLocalizedTireName();
            }

            // The voice app gets Chinese text, and the built-in pusher uses the device's current
            // locale. The tire name is passed for formatting only when the rule's isFormatTire is
            // true.
            String text = LocalizedResources.getStringWithLocale(TPMSApplication.getAppContext(), warningText, (currentPusher instanceof MessagePushService) ? Locale.CHINA : TPMSApplication.getAppContext().getResources().getConfiguration().locale, rule.isFormatTire(), warningTypeZh);
            LogUtils.info(TAG, "textContent:" + text + ", ruleBean:" + rule.getMessageTypeName());
            push.setTextContent(text);
        }

        // Both the rule's ifPushMessage and the user's warning switch must be on; OneselfPusher
        // checks the switch again when it shows the push.
        if (rule.isIfPushMessage() && UserSettings.getInstance().isWarningActive()) {
            if (null != currentPusher) {
                currentPusher.pushMessage(bean, push);
            }
        }
    }

    private PushMessageHandler currentPusher;
    private BroadcastReceiver packageReceiver;

    private void checkSignalLost(TirePressureBean bean) {
        // The one check not skipped when the signal is lost; it follows the same once-per-cycle
        // flag.
        if (bean.isSignalLost()) {
            TireStateSet stateSet = stateCache.getStateSet(bean);
            if (!stateSet.isSignalLost()) {
                stateSet.setSignalLost(true);
                LogUtils.debug(TAG,"-------推送消息-----传感器信号---");
                sendPush(bean, signalLostRule);
            }
        }
    }

    private void checkHighTemperature(TirePressureBean bean) {
        if (bean.isSignalLost()) {
            return;
        }

        if (bean.isHighTemperature()) {
            TireStateSet stateSet = stateCache.getStateSet(bean);
            if (!stateSet.isHighTemperature()) {
                stateSet.setHighTemperature(true);
                LogUtils.debug(TAG,"-------推送消息-----温度警告通知---");
                sendPush(bean, highTemperatureRule);
            }
        }
    }

    // 检测轮胎 漏气状态
    private void checkAirLeakage(TirePressureBean bean) {
        // Unlike the other checks, leakage can push again on the same tire once
        // pushIntervalMinutes have passed. Example: 5 minutes gives 300000 ms, so a leak 200000 ms
        // after the last push is dropped and one at 300000 ms is pushed. When OneselfPusher is
        // current, its own air leak window applies on top of this.
        boolean isAirLeakage = bean.isAirLeakage();
        if (bean.isSignalLost()) {
            return;
        }

        //如果此轮胎的漏气警告在推送间隔内已经推送过 ，就不继续了
        if (isAirLeakage) {
            TireTimedState stateSet = stateCache.getOrCreateState(bean);
            long now = System.currentTimeMillis();
            if (now - stateSet.lastPushTime >= pushIntervalMinutes * 60 * 1000) {
                //如果间隔超过推送间隔，就通知
                LogUtils.debug(TAG,"-------推送消息-----左前轮胎漏气---");
                sendPush(bean, leakageRule);
                // Stored after sendPush, even when the rule or the user setting blocked the push.
                stateSet.lastPushTime = now;
            }
        }
    }

    // 检测高压胎 状态语音播报
    private void checkHighPressure(TirePressureBean bean) {
        if (bean.isSignalLost()) {
            return;
        }

        if (bean.isHighPressure()) {
            TireStateSet stateSet = stateCache.getStateSet(bean);
            if (!stateSet.isHighPressure()) {
                stateSet.setHighPressure(true);
                LogUtils.debug(TAG,"-------推送消息-----高压胎压警告通知---");
                sendPush(bean, highPressureRule);
            }
        }
    }

    // 检测低压胎 状态语音播报
    private void checkLowPressure(TirePressureBean bean) {
        if (bean.isSignalLost()) {
            return;
        }

        if (bean.isLowPressure()) {
            TireStateSet stateSet = stateCache.getStateSet(bean);
            if (!stateSet.isLowPressure()) {
                stateSet.setLowPressure(true);
                LogUtils.debug(TAG,"-------推送消息-----低压胎压警告通知---");
                sendPush(bean, lowPressureRule);
            }
        }
    }

    /**
     * 各轮的状态重置
     */
    public void reset() {
        // IMPORTANT 所有的操作都要保证在在同一线程里进行.
        stateCache.resetAll();
        if (null != currentPusher) {
            currentPusher.stop();
        }
    }

    /**
     * Package-private teardown that destroys the pusher and unregisters the package receiver
     * registered in the constructor.
     */
    void destroy() {
        if (null != currentPusher) {
            currentPusher.onDestroy();
        }

        if (null != packageReceiver) {
            TPMSApplication.getAppContext().unregisterReceiver(packageReceiver);
        }
    }

    public void onTirePressureData(TirePressureBean tireData) {
        // Readings with an unknown location (-1) or with no device are dropped before any state is
        // touched.
        if (tireData.getLocTireValue() == -1) {
            Log.e(TAG, "出现未知轮胎数据 ----");
            return;
        }
        if (tireData.isNullDevice()) {
            return;
        }
        // The checks are independent, so one reading can send several pushes, such as leakage and
        // low battery; OneselfPusher may then queue the later ones.
        checkAirLeakage(tireData);
        checkLowPressure(tireData);
        checkHighTemperature(tireData);
        checkHighPressure(tireData);
        checkBatteryLow(tireData);
        checkSignalLost(tireData);
    }


}
