/*
 * Receives the finished video download started by showVideoInteractive and hands the file, with
 * the click's activity, advert and finish flag, to DownloadFinishedTask.
 */
package com.quamedex.bases.ad;

import android.app.Activity;

import java.io.File;

class DownloadCallback extends AdManager.ResourceRequest {
    final InternalAdvClickHandler handler;
    final Activity activity;

    final Advert advert;
    final boolean finishOnDismiss;
    final String logUrl;

    DownloadCallback(final InternalAdvClickHandler handler, final String resource, final File originFile, final Activity activity, final Advert advert, final boolean finishOnDismiss, final String logUrl) {
        super(resource, originFile);
        this.handler = handler;
        this.activity = activity;
        this.advert = advert;
        this.finishOnDismiss = finishOnDismiss;
        this.logUrl = logUrl;
    }

    @Override
    public void onComplete(final File file) {
        // Posting to the activity's decor view runs that task on the UI thread, whatever thread
        // delivers onComplete.
        activity.getWindow()
                .getDecorView()
                .post(new DownloadFinishedTask(this, file));
    }
}
