/*
 * Full-screen activity that shows a web page in a WebView under a title, both taken from the
 * launching intent's "url" and "title" extras. The back and close controls share one click handler
 * that finishes the activity.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.mellator.user.util.AppManager;

import com.quamedex.tpms.R;

public class AgreementActivity extends Activity implements View.OnClickListener{

    public TextView titleView;
    public WebView webView;

    private void initViews() {
        final String url = getIntent().getStringExtra("url");
        final String title = getIntent().getStringExtra("title");
        titleView = findViewById(R.id.agreement_title);
        // A missing or empty title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        webView = findViewById(R.id.agreement_web_view);
        // Without a url nothing is loaded, but the page still opens with its title and close
        // controls.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // Colour 0 plus a zero-alpha background makes the WebView transparent, so the activity's
        // own layout shows behind the page.
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each link in this same WebView and returning true keeps navigation
                // inside the activity instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        findViewById(R.id.agreement_back).setOnClickListener(this);
        findViewById(R.id.agreement_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.agreement_back || v.getId() == R.id.agreement_close) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_agreement);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView is torn down together with the
        // activity.
        webView.removeAllViews();
        webView.destroy();
    }
}
