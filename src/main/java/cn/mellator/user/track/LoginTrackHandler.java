package cn.mellator.user.track;

/**
 * 登录埋点处理类
 */
public abstract class LoginTrackHandler implements Runnable {
    
    /**
     * 登录页面表现形式埋点上报
     * @param loginType 默认登录方式
     */
    public abstract void onLoginPage(int loginType);
    
    /**
     * 登录页面销毁埋点上报
     */
    public abstract void onLoginPageFinish();
    
    /**
     * 登录成功埋点上报
     * @param loginType 实际登录方式
     */
    public abstract void onLoginSuccess(int loginType);
}
