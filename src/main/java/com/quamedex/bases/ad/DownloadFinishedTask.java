/*
 * Decides on the UI thread what follows a video download. A usable file is saved on the advert and
 * shown in the video dialog; otherwise the failure is logged.
 */
package com.quamedex.bases.ad;

import com.quamedex.bases.utils.LogUtils;

import java.io.File;

class DownloadFinishedTask implements Runnable {
    final DownloadCallback request;
    final File file;

    DownloadFinishedTask(final DownloadCallback request, final File file) {
        this.request = request;
        this.file = file;
    }

    @Override
    public void run() {
        if (this.request.handler.isFileReady(file)) {
            // Storing the file lets a later click find it through getVideoFile and skip the
            // download.
            this.request.advert.setVideoFile(file);
            request.handler.showVideoDialog(request.advert, file, request.activity, request.finishOnDismiss);
        } else {
            LogUtils.info("InternalAdvClickHandler", "ad video interactive download failed on click. asId=%s, adId=%s, url=%s"
                    , request.advert.getAsId(), request.advert.getAdId(), request.logUrl);
            // With no dialog to dismiss, a temporary activity opened for this click is finished
            // here instead.
            if (this.request.finishOnDismiss) {
                this.request.activity.finish();
            }
        }
    }
}
