/*
 * Serves as the content of a ControllerDialog: createView inflates a titled layout into this frame
 * and loads url in a WebView with a progress bar and an error view. WebViewClient callbacks move
 * between loading, shown and failed states through loadFailed; a failure blanks the page and makes
 * the error view a retry button. The close icon dismisses the dialog, onDismiss destroys the
 * WebView, and onShow applies a rounded white background.
 */
package com.quamedex.tpms.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamedex.tpms.R;
import com.quamedex.tpms.ui.view.ControllerDialog;
import com.quamedex.tpms.utils.ViewUtils;

/**
 * html显示控件
 *
 */
@SuppressLint("ViewConstructor")
public class HtmlShowView extends FrameLayout
        implements ControllerDialog.DialogController, View.OnClickListener {

    private static final String TAG = "HtmlShowView";
    /**
     * Kept from createView so the close icon can dismiss the dialog.
     */
    private DialogInterface dialog;
    private final String url;
    private WebView webView;
    private final String title;
    private ProgressBar progressBar;
    private FrameLayout errorView;
    /**
     * Set on a load error and cleared when a real page starts loading; onPageFinished reads it to
     * keep a failed page hidden.
     */
    private boolean loadFailed = false;

    public HtmlShowView(Context context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
    }

    @Override
    public View createView(Context context, DialogInterface dialog) {
        this.dialog = dialog;

        // Inflating with attachToRoot true adds the layout to this frame, so the lookups below and
        // the returned view are this.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dialog_html_statement, this, true);

        View ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // A null or empty title hides the title view instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setText(title);
        }
        progressBar = view.findViewById(R.id.pb);
        errorView = view.findViewById(R.id.fl_error);
        webView = view.findViewById(R.id.wv_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the page fetch images over the network.
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Text renders at 150 percent of its normal size.
        settings.setTextZoom(150);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // After an error, about:blank loads with loadFailed still true, so this keeps the
                // WebView hidden behind the error view.
                webView.setVisibility(loadFailed ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Loading about:blank after an error must not reset the failure state, or the
                // error view would vanish.
                if ("about:blank".equals(url)) {
                    return;
                }
                // Every new load other than the blank page clears the failure state and shows the progress bar.
                loadFailed = false;
                errorView.setVisibility(GONE);
                webView.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                progressBar.setVisibility(GONE);
                // Replaces the failed page so its content is not shown.
                webView.loadUrl("about:blank");
                webView.setVisibility(INVISIBLE);
                errorView.setVisibility(VISIBLE);
                errorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // url here is the field, so a retry reloads the original address rather
                        // than failingUrl; onPageStarted then clears the error view.
                        webView.loadUrl(url);
                    }
                });
            }
        });
        return this;
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view given this listener in createView.
        if (v.getId() == R.id.iv_close) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The WebView is destroyed on dismiss, so this view cannot be shown again.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The background is replaced in onShow, once the dialog shows its content, using the white
        // color resource and a radius argument of 15.
        ViewUtils.clearBackgroundRecursive(this);
        setBackground(ViewUtils.createRoundedBackground(android.R.color.white, 15));
    }
}
