package com.quamedex.bases.ad;

import android.os.Bundle;

/**
 * <p><b>广告页面</b></p>
 */
public class Interactive extends i {
    /**
     * Only delegates to the superclass; this class adds no setup here.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
