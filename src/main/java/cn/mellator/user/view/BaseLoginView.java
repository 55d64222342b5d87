/*
 * Abstract RelativeLayout base for login screens that serves as both the view and the lifecycle
 * receiver of an MVP pair. Every lifecycle call, and the login-type getter and setter, are
 * forwarded to the model from getModel(). Construction runs initViews() and then
 * attachPresenter(), so subclasses build their widgets before binding the model. Switching modes
 * stores the type in the model and then asks the subclass to redraw. The class also turns a
 * marked-up agreement string into two clickable links that open AgreementActivity with
 * subclass-supplied URLs. On login success it shows a welcome dialog that finishes the host
 * Activity when dismissed.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellator.user.account.client.BaseLoginModel;
import cn.mellator.user.bean.Token;

import com.quamedex.bases.utils.LogUtils;

import com.quamedex.tpms.R;

abstract class BaseLoginView<T extends mvp.LoginView, O extends BaseLoginModel<T>>
        extends RelativeLayout implements mvp.LoginView, mvp.BasePresenter {

    public BaseLoginView(Context context) {
        this(context, null);
    }

    public BaseLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both hooks run inside the superclass constructor chain, before any subclass field
     * initializers or constructor bodies run. A subclass field with an explicit initializer would
     * be reset after these calls, and values assigned in a subclass constructor body are not yet
     * set while they run.
     */
    public BaseLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        attachPresenter();
    }

    public int getCurrentLoginType() {
        return getModel().getLoginType();
    }

    public void setCurrentLoginType(int loginType) {
        getModel().setLoginType(loginType);
    }

    public abstract void initViews();

    public abstract void attachPresenter();

    public abstract void refreshLoginType();

    /**
     * 获取隐私协议的代理URL
     */
    public abstract String getPrivacyProxyUrl();

    /**
     * 获取用户协议的代理URL
     */
    public abstract String getUserAgreementProxyUrl();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public abstract O getModel();

    /**
     * The lifecycle callbacks below only forward to the model, so getModel() must return a
     * non-null model whenever the host invokes them.
     */
    @Override
    public void onStart() {
        getModel().onStart();
    }

    @Override
    public void onStop() {
        getModel().onStop();
    }

    @Override
    public void onPause() {
        getModel().onPause();
    }

    @Override
    public void onResume() {
        getModel().onResume();
    }

    @Override
    public void onCreate() {
        getModel().onCreate();
    }

    @Override
    public void onDestroy() {
        getModel().onDestroy();
    }

    /**
     * Wraps a LoginSuccessView in a ContentDialog. When the dialog is dismissed, the Activity is
     * finished only if the context obtained there is an Activity; otherwise the screen stays open.
     */
    @Override
    public void onLoginSuccess(Token token) {
        ContentDialog dialog = new ContentDialog(getContext(),
                new LoginSuccessView(getContext(),
                        getContext().getString(R.string.welcome)) {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        super.onDismiss(dialogInterface);
                        Context context = getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * The order matters: the type is stored first because subclasses read it back through
     * getCurrentLoginType() inside refreshLoginType().
     */
    public void switchLoginType(int loginType) {
        setCurrentLoginType(loginType);
        refreshLoginType();
    }

    public void setPrivacyView(TextView agreementTextView) {
        // 文案中用 @...# 标出用户协议和隐私协议两段可点击文字，设置链接后删去这些标记
        String agreement = getContext().getString(R.string.agreement);
        String agreementText = getContext().getString(R.string.agreement);
        SpannableStringBuilder spanString = new SpannableStringBuilder(agreementText);
        // The first @ and first # bound the user-agreement link; adding one to the # index puts
        // the marker itself inside the span.
        int userAgreementStart = agreement.indexOf("@");
        int userAgreementEnd = agreement.indexOf("#");
        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LogUtils.debug("BaseLoginView", "onClick service");
                Intent intent = new Intent(getContext(), AgreementActivity.class);
                intent.putExtra("url", getUserAgreementProxyUrl());
                intent.putExtra("title", getContext().getString(R.string.user_agreement));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1E84E4"));
                ds.setUnderlineText(false);
            }
        };
        // Spans are attached before any marker is removed. SpannableStringBuilder shifts span
        // bounds on each delete, so the links end up over the words alone.
        spanString.setSpan(userAgreement, userAgreementStart, userAgreementEnd + 1, 0);
        // The last @ and last # bound the privacy link; if the text had only one pair, both links
        // would cover the same words.
        int privacyStart = agreement.lastIndexOf("@");
        int privacyEnd = agreement.lastIndexOf("#");
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LogUtils.debug("BaseLoginView", "onClick privacy");
                Intent intent = new Intent(getContext(), AgreementActivity.class);
                intent.putExtra("url", getPrivacyProxyUrl());
                intent.putExtra("title", getContext().getString(R.string.privacy_agreement));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1E84E4"));
                ds.setUnderlineText(false);
            }
        };
        spanString.setSpan(privacy, privacyStart, privacyEnd + 1, 0);
        // Each index is taken from agreement after the same markers have been stripped from it, so
        // it matches spanString's current positions at every step.
        spanString.delete(userAgreementStart, userAgreementStart + 1);
        agreement = agreement.replaceFirst("@", "");
        int privacyTipIndex = agreement.indexOf("#");
        spanString.delete(privacyTipIndex, privacyTipIndex + 1);
        agreement = agreement.replaceFirst("#", "");
        int privacyStartIndex = agreement.lastIndexOf("@");
        spanString.delete(privacyStartIndex, privacyStartIndex + 1);
        agreement = agreement.replace("@", "");
        int privacyStopIndex = agreement.lastIndexOf("#");
        spanString.replace(privacyStopIndex, privacyStopIndex + 1, "");
        agreement.replace("#", "");
        // Without LinkMovementMethod, the ClickableSpans would be drawn but would not receive
        // taps.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTextView.setText(spanString, TextView.BufferType.SPANNABLE);
    }
}
