/*
 * A QR-code login view for two login types, 0 and 1, with an optional bubble tip above an anchor.
 * A LoginModel drives it: attachPresenter binds and starts the model, refreshLoginType applies the
 * current type and requests a code, and the model reports back through showLoading, showQrCode,
 * showLoginError, handlePollResult and showCaptcha. The agreement checkbox gates periodic refresh:
 * unchecking cancels it, and checking it, or receiving a code while it is checked, schedules it.
 * Switching between types is possible only when SystemDelegate.isTwPlatform() is true; otherwise
 * the type is forced to 0.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamedex.tpms.R;

import cn.mellator.user.account.client.LoginModel;
import cn.mellator.user.util.AppInstallUtils;

import com.quamedex.bases.system.SystemDelegate;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NetworkUtil;
import com.quamedex.bases.utils.ToastUtil;
import com.quamedex.bases.utils.ViewUtil;

import mvp.LoginView;

public class MainlandLoginView extends BaseLoginView<LoginView, LoginModel> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, LoginView {

    /**
     * Tip text shown for type 1.
     */
    public String accountTip;

    /**
     * Tip text shown for type 0.
     */
    public String fallbackTip;

    public LoginModel model;

    public TextView hintText;

    public TextView switchButton;

    public TextView titleText;

    public ImageView qrCode;

    public CheckBox agreeCheckBox;

    public TextView agreementWarning;

    public LinearLayout errorLayout;

    public TextView errorText;

    public ImageView previewImage;

    public ProgressBar loadingBar;

    public ImageView logo;

    public BubbleTipView tipView;

    public MainlandLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainlandLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LoginModel getModel() {
        // Created lazily once and reused, so every caller talks to the same model.
        if (model == null) {
            model = new LoginModel(getContext());
        }
        return model;
    }

    public MainlandLoginView(Context context, String accountTip, String fallbackTip) {
        super(context);
        this.accountTip = accountTip;
        this.fallbackTip = fallbackTip;
    }

    private void hideTip() {
        if (tipView != null) {
            tipView.hide();
        }
    }

    private static void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Types other than 0 or 1 give a null message, which hides the tip, as an empty message does.
     * A missing anchor leaves any existing tip untouched.
     */
    private void showTip(int type) {
        String message = null;
        if (type == 1) {
            message = accountTip;
        } else if (type == 0) {
            message = fallbackTip;
        }

        if (TextUtils.isEmpty(message)) {
            hideTip();
            return;
        }

        View anchor = findViewById(R.id.tip_anchor);
        if (anchor == null) {
            return;
        }

        // The anchor is pushed down before the tip is positioned.
        ensureTopMargin(anchor);

        if (tipView == null) {
            // This view is the container, so the tip becomes a child of it.
            tipView = BubbleTipView.create(this, anchor, message);
        } else {
            tipView.setText(message);
            // attachTo re-posts layout so the reused tip follows the anchor with its new text.
            tipView.attachTo(this, anchor);
        }

    }

    private void requestQrCode() {
        // Uses the stored current type, which is always 0 when switching is disabled.
        getModel().requestQrCode(getCurrentLoginType());
    }

    // Leaves room above the anchor for the bubble tip
    private void ensureTopMargin(View anchor) {
        // Only margin params are adjusted. The 60 is in pixels, and the margin is raised to it but
        // never lowered.
        ViewGroup.LayoutParams layoutParams = anchor.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginLayoutParams.topMargin < 60) {
                marginLayoutParams.topMargin = 60;
                anchor.setLayoutParams(marginLayoutParams);
            }
        }
    }

    @Override
    public String getPrivacyProxyUrl() {
        return "http://h5.web.example/h5/protocol/user_usePrivacy.html";
    }

    @Override
    public String getUserAgreementProxyUrl() {
        return "http://h5.web.example/h5/protocol/useragreement.html";
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The warning is shown exactly while the box is unchecked.
        agreementWarning.setVisibility(isChecked ? View.GONE : View.VISIBLE);

        LoginModel model = getModel();
        if (!isChecked) {
            model.cancelRefresh();
        } else {
            model.scheduleRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The error layout and the switch both fall through to requestQrCode; any other id returns
        // without a request.
        if (id == R.id.layout_error) {
            // 刷新
        } else if (id == R.id.tv_switch_login) {
            // Toggles 0↔1; any current type other than 0 becomes 0.
            setLoginType(getCurrentLoginType() == 0 ? 1 : 0);
        } else {
            return;
        }
        requestQrCode();
    }

    private void setLoginType(int loginType) {
        // When switching is disabled, the type is forced to 0 and the switch control is hidden.
        if (!SystemDelegate.isTwPlatform()) {
            setCurrentLoginType(0);
            ViewUtil.setHidden(switchButton);
        } else {
            setCurrentLoginType(loginType);
            ViewUtil.setVisible(switchButton);
        }
        // showTip receives the requested loginType, which can differ from the effective type set
        // above; e.g. requesting 1 where switching is disabled gives type 0 but the type-1 tip.
        showTip(loginType);
        // Title, switch label and hint follow the effective type; the switch label always names
        // the other method.
        if (getCurrentLoginType() == 0) {
            titleText.setText(getContext().getString(R.string.login_method_default));
            switchButton.setText(getContext().getString(R.string.login_method_alternate));
            hintText.setText(getContext().getString(R.string.login_hint_default));
        } else {
            titleText.setText(getContext().getString(R.string.login_method_alternate));
            switchButton.setText(getContext().getString(R.string.login_method_default));
            hintText.setText(getContext().getString(R.string.login_hint_alternate));
        }
    }

    @Override
    public void attachPresenter() {
        // The view is bound before onCreate and loadAdvert so their callbacks reach this view.
        getModel().setView(this);
        getModel().onCreate();
        getModel().loadAdvert();
    }

    @Override
    public void initViews() {
        // Inflates into this view, so the finds below search its new children.
        inflate(getContext(), R.layout.view_mainland_login, this);

        switchButton = findViewById(R.id.tv_switch_login);
        titleText = findViewById(R.id.tv_title);
        hintText = findViewById(R.id.tv_hint);
        qrCode = findViewById(R.id.iv_qr_code);
        agreeCheckBox = findViewById(R.id.cb_agree);
        agreementWarning = findViewById(R.id.tv_agreement_warning);
        errorLayout = findViewById(R.id.layout_error);
        errorText = findViewById(R.id.tv_error);
        TextView privacyView = findViewById(R.id.tv_privacy);
        setPrivacyView(privacyView);
        previewImage = findViewById(R.id.iv_preview);
        loadingBar = findViewById(R.id.pb_loading);
        logo = findViewById(R.id.iv_logo);

        agreeCheckBox.setOnCheckedChangeListener(this);
        switchButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        // Syncs the warning with the initial checkbox state, because onCheckedChanged fires only
        // on change.
        agreementWarning.setVisibility(agreeCheckBox.isChecked() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshLoginType() {
        // Reapplies the stored type, refreshing texts and the tip, then fetches a code for it.
        setLoginType(getCurrentLoginType());
        requestQrCode();
    }

    @Override
    public void showQrCode(int type, String content) {
        loadingBar.setVisibility(View.GONE);
        Bitmap qrCodeBmp = null;
        LogUtils.debug("MlLoginView", "onGetQrCode %s", content);
        // Both types render a code of the same size and differ only in the logo; any other type
        // leaves the bitmap null and shows the error layout.
        if (type == 0) {
            qrCodeBmp = AppInstallUtils.createQrCode(content, (int) getResources().getDimension(R.dimen.qr_code_size), (int) getResources().getDimension(R.dimen.qr_code_size), null);
            logo.setImageDrawable(getResources().getDrawable(R.drawable.qr_logo_default));
        } else if (type == 1) {
            qrCodeBmp = AppInstallUtils.createQrCode(content, (int) getResources().getDimension(R.dimen.qr_code_size), (int) getResources().getDimension(R.dimen.qr_code_size), null);
            logo.setImageDrawable(getResources().getDrawable(R.drawable.qr_logo_alternate));
        }
        if (qrCodeBmp != null) {
            qrCode.setVisibility(View.VISIBLE);
            logo.setVisibility(View.VISIBLE);
            qrCode.setImageBitmap(qrCodeBmp);
            // A refresh is scheduled only when the agreement is checked, as in onCheckedChanged.
            if (agreeCheckBox.isChecked()) {
                getModel().scheduleRefresh();
            }
        } else {
            loadingBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void showLoginError(String errorCode) {
        loadingBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // This code maps to the QR-unavailable text; any other code, including null, shows the
        // network text.
        if ("CD007015".equals(errorCode)) {
            errorText.setText(getContext().getString(R.string.qr_code_unavailable));
        } else {
            errorText.setText(getContext().getString(R.string.network_unavailable));
        }
    }

    @Override
    public void showLoading() {
        // Shows only the spinner; showQrCode or showLoginError later replaces it.
        loadingBar.setVisibility(View.VISIBLE);
        qrCode.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void handlePollResult(String pollResutl) {
        LogUtils.debug("MlLoginView", "onLoginPollResult %s", pollResutl);
        // When offline, polling stops and the error layout shows the network message.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            LogUtils.error("MlLoginView", "无网络");
            errorLayout.setVisibility(View.VISIBLE);
            getModel().cancelRefresh();
            errorText.setText(getContext().getString(R.string.network_unavailable));
        } else {
            // This result cancels refresh and fetches a new code; other results are ignored.
            if ("CD008034".equals(pollResutl)) {
                getModel().cancelRefresh();
                requestQrCode();
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // Off the main thread, the toast is posted to the UI thread when the context is an
        // Activity; otherwise nothing is shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtil.show(msg);
        } else {
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(() -> showToast(msg));
            }
        }
    }

    @Override
    public void showCaptcha(Bitmap bitmap) {
        // A null bitmap keeps the previous preview.
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        }
    }

}
