/*
 * Login view with two modes selected by type value. Mode 2 shows emailLoginLayout and calls
 * model.startLogin(), whose result comes back through showQrCode/showLoading/showLoginError; login
 * polling runs only while the agreement box is checked. Mode 3 shows the code-login form, where
 * the user requests a verification code for an email, waits out a 60-second countdown and submits
 * account plus code. The model is created lazily and calls back through the mvp.LoginView2
 * methods, which turn service error codes into toasts or refresh prompts. A security-check dialog
 * can be raised mid-login; its verification calls back into the model, and showSuccess closes it.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellator.user.account.client.OsLoginModel;
import cn.mellator.user.util.AppInstallUtils;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NetworkUtil;
import com.quamedex.bases.utils.ToastUtil;
import com.quamedex.bases.utils.ViewUtil;

import com.quamedex.tpms.R;

public class OverseasLoginView extends BaseLoginView<mvp.LoginView2, OsLoginModel>
        implements mvp.LoginView2, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Only used for the bubble tip in mode 2; it is null for views inflated from XML.
     */
    public String account;
    public ImageView captchaImage;
    public TextView switchModeText;
    public TextView titleText;
    public ImageView qrCodeImage;
    public TextView subtitleText;
    public TextView loginHintText;
    public TextView errorText;
    public RelativeLayout emailLoginLayout;
    public RelativeLayout codeLoginLayout;
    public LinearLayout qrRefreshLayout;
    public ImageView qrFrameImage;
    public ProgressBar loadingBar;
    public CheckBox agreementCheckBox;
    public TextView sendCodeButton;
    public EditText accountInput;
    public EditText codeInput;
    public TextView registerHintText;
    public BubbleTipView bubbleTip;
    /**
     * Holds only the latest security-check dialog, which showSuccess dismisses.
     */
    public ContentDialog dialog;
    /**
     * No initializer on purpose of the language rule: it is first assigned during the base
     * constructor, and an initializer would clear it afterwards.
     */
    public OsLoginModel loginPresenter;

    public OverseasLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverseasLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The account is assigned after super() returns, so it is still null during
     * initViews/attachPresenter; the bubble tip can only show on a later mode change.
     */
    public OverseasLoginView(Context context, String account) {
        super(context);
        this.account = account;
    }

    /**
     * Lazy creation is needed because the base constructor calls this before this class's
     * constructor body runs.
     */
    @Override
    public OsLoginModel getModel() {
        if (loginPresenter == null) {
            loginPresenter = new OsLoginModel(getContext());
        }
        return loginPresenter;
    }

    @Override
    public void attachPresenter() {
        // The view must be set before loadAdvert so the model has a target for its callbacks.
        getModel().setView(this);
        getModel().loadAdvert();
    }

    @Override
    public void initViews() {
        // Inflates the layout into this view itself; every lookup below depends on these ids
        // existing in that layout.
        inflate(getContext(), R.layout.layout_overseas_login, this);
        captchaImage = findViewById(R.id.img_captcha);
        switchModeText = findViewById(R.id.btn_toggle_type);
        switchModeText.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        subtitleText = findViewById(R.id.tv_sub_title);
        qrCodeImage = findViewById(R.id.img_qr);
        agreementCheckBox = findViewById(R.id.cb_agree_privacy);
        agreementCheckBox.setOnCheckedChangeListener(this);
        loginHintText = findViewById(R.id.tv_login_hint);
        errorText = findViewById(R.id.tv_error);
        codeLoginLayout = findViewById(R.id.layout_code_login);
        sendCodeButton = findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(this);
        accountInput = findViewById(R.id.et_account);
        codeInput = findViewById(R.id.et_code);
        findViewById(R.id.btn_code_login).setOnClickListener(this);
        registerHintText = findViewById(R.id.tv_register_hint);
        emailLoginLayout = findViewById(R.id.layout_email_login);
        qrRefreshLayout = findViewById(R.id.layout_qr_refresh);
        qrFrameImage = findViewById(R.id.img_frame);
        loadingBar = findViewById(R.id.pb_qr);
        qrRefreshLayout.setOnClickListener(this);
        setPrivacyView(findViewById(R.id.tv_agreement));
    }

    @Override
    public void refreshLoginType() {
        setLoginType(getCurrentLoginType());
    }

    /**
     * Updates widgets and starts or stops model work for the given mode, but does not call
     * setCurrentLoginType itself. Values other than 2 and 3 only update the bubble tip.
     */
    private void setLoginType(int loginType) {
        showBubbleTip(loginType);
        int visibility = View.VISIBLE;
        if (loginType == 2) {
            ViewUtil.visible(emailLoginLayout, subtitleText);
            ViewUtil.gone(codeLoginLayout);
            titleText.setText(getContext().getString(R.string.account));
            switchModeText.setText(getContext().getString(R.string.sms_login));
            // INVISIBLE keeps the hint's space in the layout; the same rule is applied in
            // onCheckedChanged when the box is toggled.
            if (agreementCheckBox.isChecked()) visibility = View.INVISIBLE;
            loginHintText.setVisibility(visibility);
            getModel().startLogin();
        } else if (loginType == 3) {
            hideBubbleTip();
            ViewUtil.visible(codeLoginLayout);
            ViewUtil.gone(emailLoginLayout, subtitleText, qrRefreshLayout);
            accountInput.setText("");
            codeInput.setText("");
            sendCodeButton.setText(getContext().getString(R.string.get_captcha));
            sendCodeButton.setEnabled(true);
            titleText.setText(getContext().getString(R.string.sms_login));
            switchModeText.setText(getContext().getString(R.string.account));
            if (agreementCheckBox.isChecked()) visibility = View.INVISIBLE;
            registerHintText.setVisibility(visibility);
            getModel().logout();
        }
    }

    /**
     * Checks run in order (agreement, non-empty, email format); the first failure shows its toast
     * and nothing is sent.
     */
    private void getVerificationCode() {
        if (!agreementCheckBox.isChecked()) {
            ToastUtil.show(getContext().getString(R.string.agree_agreement));
            return;
        }
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getContext().getString(R.string.email_hint));
            return;
        }
        if (!AppInstallUtils.isEmail(account)) {
            ToastUtil.show(getContext().getString(R.string.email_hint_error));
            return;
        }
        getModel().sendSmsCode(account);
    }

    /**
     * Unlike getVerificationCode, the account is not checked for email format here, only for being
     * non-empty.
     */
    private void submitLogin() {
        if (!agreementCheckBox.isChecked()) {
            ToastUtil.show(getContext().getString(R.string.agree_agreement));
            return;
        }
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getContext().getString(R.string.email_hint));
            return;
        }
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getContext().getString(R.string.captcha_hint));
            return;
        }
        getModel().loginWithAccount(account, code);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down anywhere in the view, the keyboard is hidden if some child has
        // focus. The event is still dispatched normally, so the touched widget gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = findFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getPrivacyProxyUrl() {
        // The locale decides between the zh_CN and en_US page; every other locale gets the en_US
        // one.
        if ("zh_CN".equals(AppInstallUtils.getLocale(getContext()))) {
            return "http://web.company.example/zh_CN/privacy_device";
        }
        return "http://web.company.example/en_US/privacy_device";
    }

    @Override
    public String getUserAgreementProxyUrl() {
        if ("zh_CN".equals(AppInstallUtils.getLocale(getContext()))) {
            return "http://web.company.example/zh_CN/user_device";
        }
        return "http://web.company.example/en_US/user_device";
    }

    /**
     * Example: in mode 2, ticking the box makes the hint INVISIBLE and starts polling, and
     * unticking shows it and cancels polling. In mode 3, only the register hint changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (getCurrentLoginType() == 3) {
            int visibility = isChecked ? View.INVISIBLE : View.VISIBLE;
            registerHintText.setVisibility(visibility);
        } else if (getCurrentLoginType() == 2) {
            int visibility = isChecked ? View.INVISIBLE : View.VISIBLE;
            loginHintText.setVisibility(visibility);
            OsLoginModel model = getModel();
            if (isChecked) {
                model.startPolling();
            } else {
                model.cancelPolling();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_code) {
            getVerificationCode();
        } else if (v.getId() == R.id.btn_code_login) {
            submitLogin();
        } else if (v.getId() == R.id.btn_toggle_type) {
            toggleLoginType();
        } else if (v.getId() == R.id.layout_qr_refresh) {
            refreshQrCode();
        }
    }

    /**
     * 2 switches to 3, and any other current type switches to 2.
     */
    private void toggleLoginType() {
        int type = 2;
        if (getCurrentLoginType() == 2) {
            type = 3;
        }
        setLoginType(type);
    }

    /**
     * applyDimension multiplies by the screen density and the cast truncates; for example, 60 dp
     * at density 2.0 gives 120 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void adjustTopMargin(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            int targetMargin = dpToPx(60);
            // The margin is raised to at least 60 dp but never lowered. setLayoutParams is called
            // only when it changed, which triggers the relayout.
            if (marginParams.topMargin < targetMargin) {
                marginParams.topMargin = targetMargin;
                view.setLayoutParams(marginParams);
            }
        }
    }

    /**
     * Only mode 2 with a non-empty account shows the tip; every other case hides it. One
     * BubbleTipView is reused and re-attached after its first creation.
     */
    private void showBubbleTip(int loginType) {
        String account = null;
        if (loginType == 2) {
            account = this.account;
        }
        if (TextUtils.isEmpty(account)) {
            hideBubbleTip();
            return;
        }
        View targetView = findViewById(R.id.layout_email_login);
        if (targetView == null) {
            return;
        }
        adjustTopMargin(targetView);
        if (bubbleTip == null) {
            bubbleTip = BubbleTipView.create(this, targetView, account);
        } else {
            bubbleTip.setText(account);
            bubbleTip.attachTo(this, targetView);
        }
    }

    private void hideBubbleTip() {
        if (bubbleTip != null) {
            bubbleTip.hide();
        }
    }

    @Override
    public void showQrCode(int type, String url) {
        // The same dimension is used for width and height, so the code is square. A null result
        // means generation failed.
        Bitmap qrCode = AppInstallUtils.createQrCode(url, (int) getResources().getDimension(R.dimen.qr_code_width_omte_height), (int) getResources().getDimension(R.dimen.qr_code_width_omte_height), null);
        if (qrCode != null) {
            ViewUtil.visible(qrFrameImage, qrCodeImage);
            qrCodeImage.setImageBitmap(qrCode);
            // Polling starts only if the agreement is already accepted; otherwise onCheckedChanged
            // starts it later.
            if (agreementCheckBox.isChecked()) {
                getModel().startPolling();
            }
        } else {
            ViewUtil.hide(loadingBar);
            ViewUtil.visible(qrRefreshLayout);
        }
    }

    @Override
    public void showLoginError(String errorCode) {
        loadingBar.setVisibility(View.GONE);
        qrRefreshLayout.setVisibility(View.VISIBLE);
        // One specific error code selects the qr_refresh text; every other code shows
        // refresh_qr_code. Both paths reveal the tap-to-refresh layout.
        if ("CD007015".equals(errorCode)) {
            errorText.setText(getContext().getString(R.string.qr_refresh));
        } else {
            errorText.setText(getContext().getString(R.string.refresh_qr_code));
        }
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        qrCodeImage.setVisibility(View.GONE);
        qrFrameImage.setVisibility(View.GONE);
        qrRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Reached from a tap on the refresh layout and from the poll result that cancels polling; both
     * request a new code from the model.
     */
    private void refreshQrCode() {
        getModel().startLogin();
    }

    @Override
    public void handlePollResult(String result) {
        LogUtils.debug("OverseasLoginView", "onLoginPollResult %s", result);
        // Connectivity is checked before the result is interpreted: without a network, polling
        // stops and the refresh prompt is shown whatever the result says.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            LogUtils.error("OverseasLoginView", "无网络");
            qrRefreshLayout.setVisibility(View.VISIBLE);
            getModel().cancelPolling();
            errorText.setText(getContext().getString(R.string.refresh_qr_code));
            return;
        }
        // One code stops polling and fetches a new QR code, a second shows the timeout toast, and
        // anything else shows login_error followed by the raw result.
        if ("CD008034".equals(result)) {
            getModel().cancelPolling();
            refreshQrCode();
        } else if ("CD001014".equals(result)) {
            ToastUtil.show(getContext().getString(R.string.time_out));
        } else {
            ToastUtil.show(getContext().getString(R.string.login_error) + " " + result);
        }
    }

    @Override
    public void showError(String errorCode) {
        ToastUtil.show(getContext().getString(R.string.get_m_auth_error) + " " + errorCode);
    }

    @Override
    public void onCodeSent() {
        ToastUtil.show(getContext().getString(R.string.code_sent));
        // The model then drives updateCountdown, which disables the send button while the 60
        // seconds run.
        getModel().startCountdown(60);
    }

    @Override
    public void hideLoading() {
    }

    private static void showToast(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showMessage(final String message) {
        // On the main thread the toast is shown directly. From another thread it is posted through
        // runOnUiThread, but only when the context is an Activity; otherwise no toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtil.show(message);
        } else {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> showToast(message));
            }
        }
    }

    @Override
    public void showEmailCodeError(String errorCode) {
        LogUtils.error("OverseasLoginView", "get email verification code failure %s", errorCode);
        String error;
        // Three known codes map to specific messages; any other code is shown as the generic error
        // text, a dash and the code.
        if ("CD003005".equals(errorCode)) {
            error = getContext().getString(R.string.email_has_registered);
        } else if ("CD003003".equals(errorCode)) {
            error = getContext().getString(R.string.email_not_registered);
        } else if ("CD001004".equals(errorCode)) {
            error = getContext().getString(R.string.email_hint_error);
        } else {
            error = getContext().getString(R.string.get_email_captcha_error) + "-" + errorCode;
        }
        ToastUtil.show(error);
    }

    @Override
    public void showLoginLoading() {
    }

    @Override
    public void showSecurityDialog(boolean checkEnhanced) {
        showSecurityCheck(checkEnhanced);
    }

    @Override
    public void showCaptcha(Bitmap bitmap) {
        if (bitmap != null) captchaImage.setImageBitmap(bitmap);
    }

    /**
     * A new dialog is created on every call, and the field keeps only the latest one for
     * showSuccess.
     */
    private void showSecurityCheck(boolean checkEnhanced) {
        LogUtils.debug("OverseasLoginView", "是否限制登录 %s", checkEnhanced);
        // The check view doubles as the dialog's content listener; a successful device check calls
        // onDeviceVerified.
        AccountSecurityCheckView checkView = new AccountSecurityCheckView(getContext());
        checkView.setDeviceSecurityListener(this::onDeviceVerified);
        if (checkEnhanced) checkView.restrictLogin();
        dialog = new ContentDialog(getContext(), checkView);
        dialog.show();
    }

    private void onDeviceVerified() {
        ToastUtil.show(getContext().getString(R.string.device_verified));
        // The account is read from the input at verification time, so edits made while the dialog
        // was open are used.
        String account = accountInput.getText().toString();
        getModel().verifyCode(account);
    }

    @Override
    public void showSuccess() {
        ToastUtil.show(getContext().getString(R.string.login_succeed));
        // Only the most recently created security dialog is dismissed.
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void updateCountdown(boolean active, int progress) {
        // Example: with active false and progress 42, the button is disabled and reads "42s". With
        // active true, it is re-enabled with the get-captcha text.
        sendCodeButton.setEnabled(active);
        if (active) sendCodeButton.setText(getContext().getString(R.string.get_captcha));
        else sendCodeButton.setText(progress + "s");
    }
}
