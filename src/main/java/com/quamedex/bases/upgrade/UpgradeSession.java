/*
 * Binds the checker, downloader, file checker, notifier, interceptor and check listener into one
 * upgrade run, assembled through SessionBuilder, and tracks its progress as a string state. The
 * state moves from idle to start (start), to upgrade_check_start (the checker's startCheck), to
 * upgrade_check_finish (transmitResult), and finally to finish (onSessionFinish2). Finishing
 * detaches the downloader and notifier, so later download events and dialog dismissals no longer
 * reach it. stop closes the run from any state except idle and finish.
 */
package com.quamedex.bases.upgrade;

import android.text.TextUtils;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.Preconditions;

/**
 * 更新会话，提供更新的整个生命周期中所关联的组件，如更新检测器{@link UpgradeChecker}、
 * 下载器{@link UpgradeDownloader}、更新包校验器{@link FileChecker}、更新通知器
 * {@link UpgradeNotifier}。
 */
public final class UpgradeSession implements SessionListener {
    /**
     * State values are compared with TextUtils.equals, so only the text matters, not the string
     * identity.
     */
    private static final String IDLE_STATE = "idle";
    private static final String START_STATE = "start";
    private static final String FINISH_STATE = "finish";
    private static final String CHECK_START_STATE = "upgrade_check_start";
    private static final String CHECK_FINISH_STATE = "upgrade_check_finish";
    private UpgradeChecker checker;
    private UpgradeDownloader downloader;
    private FileChecker fileChecker;
    private UpgradeNotifier notifier;
    private UpgradeInterceptor interceptor;
    private UpgradeCheckListener checkListener;
    /**
     * Only start moves the state out of idle. Calling stop while idle calls the checker's stop and
     * changes nothing else.
     */
    private String state = IDLE_STATE;
    /**
     * The flag is stored and exposed through isSilent; nothing in this class reads it.
     */
    private boolean silent = false;
    private UpgradeConfig config;
    private Object owner;

    UpgradeSession(UpgradeConfig config) {
        this.config = config;
    }

    private synchronized void setState(String state) {
        this.state = state;
    }

    @Override
    public void onCheckFinish() {
        LogUtils.debug("onUpgradeCheckFinish()");
        setState(CHECK_FINISH_STATE);
        if (checkListener != null) {
            checkListener.onCheckFinish();
        }

    }

    @Override
    public void onCheckStart() {
        LogUtils.debug("onUpgradeCheckStart()");
        setState(CHECK_START_STATE);
        if (checkListener != null) {
            checkListener.onCheckStart();
        }
    }

    @Override
    public void onSessionStart2() {
        LogUtils.debug("onSessionStart()");
        setState(START_STATE);
    }

    @Override
    public void onSessionFinish2(String msg) {
        LogUtils.debug(msg + " onSessionFinish() 111");
        // This guard makes finishing happen only once. For example, a dismissal or stop that
        // arrives after transmitResult has already finished the session skips the detaching a
        // second time.
        if (!TextUtils.equals(state, FINISH_STATE)) {
            setState(FINISH_STATE);
            // Detaching makes queued download events and the notifier's onDismiss find no session,
            // so they do nothing.
            if (downloader != null) {
                downloader.attachSession(null);
            }
            if (notifier != null) {
                notifier.attachSession(null);
                notifier.setResultListener(null);
            }
        }
    }

    public UpgradeNotifier getNotifier() {
        return notifier;
    }


    /**
     * If no downloader was set, the first call creates and attaches a NetUpgradeDownloader. An
     * existing downloader is returned as it is, so after the session finishes it stays detached.
     */
    public UpgradeDownloader getDownloader() {
        if (downloader == null) {
            //默认提供文件下载器
            downloader = new NetUpgradeDownloader();
            downloader.attachSession(this);
        }
        return downloader;
    }

    public FileChecker getFileChecker() {
        return fileChecker;
    }

    public UpgradeConfig getConfig() {
        return config;
    }

    public boolean isSilent() {
        return silent;
    }


    /**
     * The session must have been built, because build guarantees a non-null checker that is
     * attached to this session.
     */
    void start() {
        onSessionStart2();
        checker.startCheck();
    }

    public UpgradeInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * The checker's stop runs first, in every state, and then the run is closed according to the
     * current state.
     */
    void stop() {
        checker.stop();
        if (TextUtils.equals(state, START_STATE)) {
            onSessionFinish2("stop-" + state);
        } else if (TextUtils.equals(state, CHECK_START_STATE)) {
            onCheckFinish();
            onSessionFinish2("stop-" + state);
        } else if (TextUtils.equals(state, CHECK_FINISH_STATE)) {
            onSessionFinish2("stop-" + state);
        }
    }

    /**
     * 获取升级会话的所有者，即会话是由谁创建的。
     *
     * @return 升级会话的所有者。
     */
    public Object getOwner() {
        return owner;
    }

    /**
     * 升级检测监听器。
     */
    public interface UpgradeCheckListener {
        /**
         * 更新检测开始时回调
         */
        void onCheckStart();

        /**
         * 更新检测结束时回调
         */
        void onCheckFinish();
    }

    public interface ValidityChecker {
        /**
         * 校验当前会话所有者是否还处于有效状态。
         *
         * @param owner 所有者。
         * @return {@code true}：有效；{@code false}：无效
         */
        boolean isValid(Object owner);
    }

    /**
     * 使用构造器创建升级对话。
     */
    public static class SessionBuilder {
        /**
         * Setters write the session's private fields directly, and build returns this same object.
         * So a setter called on the builder after build still changes the built session.
         */
        private UpgradeSession session;

        public SessionBuilder(UpgradeConfig config) {
            this.session = new UpgradeSession(config);
        }

        public SessionBuilder setFileChecker(FileChecker fileChecker) {
            session.fileChecker = fileChecker;
            return this;
        }


        /**
         * 创建升级会话。
         *
         * @return 升级会话。
         */
        public UpgradeSession build() {
            // The checker and notifier are required, and they are attached only here. If either is
            // null, build fails at this point, either inside checkNotNull or on the attachSession
            // call.
            Preconditions.checkNotNull(session.checker, "upgradeChecker == null.").attachSession(session);
            Preconditions.checkNotNull(session.notifier, "upgradeCheckNotifier == null.").attachSession(session);
            return session;
        }

        /**
         * 设置静默升级标志，表示当前会话是否静默。
         *
         * @param isSilent 是否静默标志，{@code true}代表静默。
         * @return 升级会话builder。
         */
        public SessionBuilder setSilent(boolean isSilent) {
            session.silent = isSilent;
            return this;
        }

        /**
         * 设置文件下载器，用于控制升级包文件的下载逻辑。
         *
         * @param downloader 文件下载器。
         * @return 升级会话builder。
         */
        public SessionBuilder setDownloader(UpgradeDownloader downloader) {
            // Unlike the checker and notifier, the downloader is attached immediately. Passing
            // null leaves getDownloader to supply the default downloader.
            session.downloader = downloader;
            if (session.downloader != null) {
                session.downloader.attachSession(session);
            }
            return this;
        }

        public SessionBuilder setInterceptor(UpgradeInterceptor interceptor) {
            // With a null interceptor, transmitResult always attempts to show the dialog.
            session.interceptor = interceptor;
            return this;
        }

        /**
         * 设置升级会话的所有者，使用升级模块可以外部传入一个Object作为创建升级会话的
         * 所有者。开发者可依据需要通过{@link #getOwner()}获取创建升级会话的所有者。
         *
         * @param owner 升级会话的所有者。
         * @return 升级会话builder。
         */
        public SessionBuilder setOwner(Object owner) {
            session.owner = owner;
            return this;
        }

        /**
         * 设置升级会话监听器
         *
         * @param listener 监听器。
         * @return 升级会话Builder。
         */
        public SessionBuilder setCheckListener(UpgradeCheckListener listener) {
            session.checkListener = listener;
            return this;
        }

        /**
         * 设置通知器，用于提供UI层的接口，主要用于展现升级结果至用户。可通过
         * {@link UpgradeNotifier#setResultListener(UpgradeResultListener)}
         * 接收{@link UpgradeResult}。
         *
         * @param notifier 升级通知器。
         * @return 升级会话builder。
         */
        public SessionBuilder setNotifier(UpgradeNotifier notifier) {
            session.notifier = notifier;
            return this;
        }

        /**
         * 设置检测器，用于提供升级检测的策略。
         *
         * @param checker 升级检测器。
         * @return 升级会话builder。
         */
        public SessionBuilder setChecker(UpgradeChecker checker) {
            session.checker = checker;
            return this;
        }
    }
}
