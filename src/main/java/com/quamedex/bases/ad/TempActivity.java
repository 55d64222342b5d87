/*
 * Declares an Activity subclass that adds nothing beyond the platform's default creation.
 */
package com.quamedex.bases.ad;

import android.app.Activity;
import android.os.Bundle;

/**
 * <p><b>广告页面</b></p>
 * 无前台Activity时承载广告交互弹窗的透明页面，弹窗关闭时结束。
 */
public class TempActivity extends Activity {
    /**
     * No content view is set here, so the activity draws nothing of its own.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
