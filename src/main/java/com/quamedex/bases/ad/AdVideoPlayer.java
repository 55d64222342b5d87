/*
 * Plays an ad video file in a loop on a TextureView added to a container, and sizes the view to
 * the video's aspect ratio. createPlayer wires three callbacks to one PlayerController. The
 * surface callback attaches a Surface and starts asynchronous preparation of the file. The
 * prepared callback sets volume, audio focus and size. Both paths call startIfReady, which plays
 * only once the player is prepared, a surface exists and nothing has been released. The
 * controller's flags carry this state between callbacks, and release stops the player, frees the
 * surface, gives up audio focus and removes the view, taking effect once.
 */
package com.quamedex.bases.ad;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quamedex.bases.utils.LogUtils;

import java.io.File;
import java.io.IOException;

class AdVideoPlayer {
    static final String TAG = "AdVideoPlayer";

    /**
     * Reports preparation with the chosen display size, and reports errors; failures thrown while
     * attaching or preparing are passed on with what and extra both -1.
     */
    interface PlayerListener {
        void onPrepared2(PlayerController controller, int videoWidth, int videoHeight, int displayWidth, int displayHeight);

        void onError2(PlayerController controller, int what, int extra);
    }

    /**
     * Owns the MediaPlayer, its Surface and the TextureView for one ad; once released it ignores
     * later attach, prepare and start calls.
     */
    static class PlayerController {
        private final ViewGroup container;
        private final TextureView textureView;
        private final MediaPlayer mediaPlayer;
        private final AudioManager audioManager;

        /**
         * surface is recreated for each SurfaceTexture, and the flags record progress so playback
         * starts only after both preparation and a surface are in place.
         */
        private Surface surface;
        private boolean prepared;
        private boolean surfaceReady;
        private boolean dataSourceSet;
        private boolean released;
        private boolean hasAudioFocus;

        PlayerController(ViewGroup container, TextureView textureView, MediaPlayer mediaPlayer, AudioManager audioManager) {
            this.container = container;
            this.textureView = textureView;
            this.mediaPlayer = mediaPlayer;
            this.audioManager = audioManager;
        }

        private void releaseSurface() {
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }

        /**
         * Replaces any previous Surface with one wrapping the new texture and points the player at
         * it; after release it returns false and changes nothing.
         */
        boolean attachSurface(SurfaceTexture surfaceTexture) {
            if (released) {
                return false;
            }
            releaseSurface();
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            surfaceReady = true;
            return true;
        }

        /**
         * Pauses a playing, prepared player and detaches its output before freeing the Surface,
         * since the texture behind it is going away; exceptions from a player in the wrong state
         * are ignored.
         */
        void onSurfaceDestroyed() {
            surfaceReady = false;
            try {
                if (prepared && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception ignored) {
            }
            try {
                mediaPlayer.setSurface(null);
            } catch (Exception ignored) {
            }
            releaseSurface();
        }

        TextureView getTextureView() {
            return textureView;
        }

        void markPrepared() {
            prepared = true;
        }

        /**
         * The first call sets the data source and starts asynchronous preparation, returning false
         * because the player is not ready yet. Later calls return true, so a re-attached surface
         * can restart playback. Returns false after release.
         */
        boolean prepareSource(File file) throws IOException {
            if (released) {
                return false;
            }
            if (!dataSourceSet) {
                mediaPlayer.setDataSource(file.getAbsolutePath());
                dataSourceSet = true;
                mediaPlayer.prepareAsync();
                return false;
            }
            return true;
        }

        void release() {
            releasePlayer(true);
        }

        /**
         * Only the first call has any effect, because the released flag makes later calls return
         * at once; shouldRemoveView decides whether the TextureView is also taken out of the
         * container.
         */
        void releasePlayer(boolean shouldRemoveView) {
            if (released) {
                return;
            }
            released = true;
            surfaceReady = false;
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            releaseSurface();
            // Focus is abandoned only if the prepared callback was granted it.
            if (hasAudioFocus && audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
            if (shouldRemoveView && textureView.getParent() == container) {
                container.removeView(textureView);
            }
        }

        void startIfReady() {
            // Called from both the prepared and surface callbacks; whichever of them runs when all
            // three conditions hold actually starts playback.
            if (released || !prepared || !surfaceReady) {
                return;
            }
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                LogUtils.error(TAG, e, "ad video start failed.");
            }
        }
    }

    /**
     * Centers the view in a FrameLayout or RelativeLayout; other container types get plain params
     * with no centering.
     */
    static ViewGroup.LayoutParams createLayoutParams(ViewGroup container, int width, int height) {
        if (container instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        }
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            return params;
        }
        return new ViewGroup.LayoutParams(width, height);
    }

    /**
     * Scales by the smaller of the two ratios so the video fits inside the box keeping its aspect
     * ratio, rounding to nearest and never below 1. Example: 1280x720 in 800x800 gives scales
     * 0.625 and 1.111, so 0.625 yields 800x450. An unknown video size returns the box size.
     */
    static int[] computeFitSize(int videoWidth, int videoHeight, int containerWidth, int containerHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new int[]{containerWidth, containerHeight};
        }
        float widthScale = containerWidth * 1.0f / videoWidth;
        float heightScale = containerHeight * 1.0f / videoHeight;
        float scale = Math.min(widthScale, heightScale);
        int fitWidth = Math.max(1, (int) (videoWidth * scale + 0.5f));
        int fitHeight = Math.max(1, (int) (videoHeight * scale + 0.5f));
        return new int[]{fitWidth, fitHeight};
    }

    /**
     * The MediaPlayer gets its file only once the TextureView's surface is available, so nothing
     * is read before the view is attached.
     */
    static PlayerController createPlayer(Context context, Advert advert, File sourceFile, ViewGroup container
            , ViewGroup.LayoutParams playerLayoutParams
            , int horizontalPadding, int verticalPadding, View.OnClickListener clickListener, PlayerListener playerListener) {
        TextureView textureView = new TextureView(context);
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Ads without sound play muted and do not request audio focus.
        boolean soundEnabled = advert.hasSound();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        PlayerController controller = new PlayerController(container, textureView, mediaPlayer, audioManager);

        textureView.setClickable(true);
        textureView.setOnClickListener(clickListener);
        ViewGroup.LayoutParams layoutParams = playerLayoutParams;
        if (layoutParams == null) {
            layoutParams = createLayoutParams(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        container.addView(textureView, layoutParams);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Looping keeps the ad repeating until the controller is released.
                player.setLooping(true);
                player.setVolume(soundEnabled ? 1.0f : 0.0f, soundEnabled ? 1.0f : 0.0f);
                if (soundEnabled && audioManager != null) {
                    // Transient focus is requested on the music stream; hasAudioFocus records
                    // whether it was granted, so release abandons only focus it holds.
                    controller.hasAudioFocus = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                }

                int videoWidth = player.getVideoWidth();
                int videoHeight = player.getVideoHeight();
                // Padding is taken off both sides of each axis; Math.max keeps the box at least 1
                // pixel, for example when the container has not been laid out and reports width 0.
                int fitWidth = Math.max(1, container.getWidth() - horizontalPadding * 2);
                int fitHeight = Math.max(1, container.getHeight() - verticalPadding * 2);
                int[] fitSize = computeFitSize(videoWidth, videoHeight, fitWidth, fitHeight);

                textureView.setLayoutParams(createLayoutParams(container, fitSize[0], fitSize[1]));
                LogUtils.debug(TAG,
                        "ad video prepared. asId=%s, adId=%s, sound=%s, soundEnable=%s, focus=%s, video=%sx%s, container=%sx%s, display=%sx%s, file=%s",
                        advert.getAsId(),
                        advert.getAdId(),
                        advert.getSound(),
                        soundEnabled,
                        controller.hasAudioFocus,
                        videoWidth,
                        videoHeight,
                        container.getWidth(),
                        container.getHeight(),
                        fitSize[0],
                        fitSize[1],
                        sourceFile.getAbsolutePath()
                );

                // markPrepared must come before startIfReady, which otherwise returns without
                // starting.
                controller.markPrepared();
                if (playerListener != null) {
                    playerListener.onPrepared2(controller, videoWidth, videoHeight, fitSize[0], fitSize[1]);
                }

                controller.startIfReady();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.debug(TAG,
                        "ad video error. asId=%s, adId=%s, what=%s, extra=%s, file=%s",
                        advert.getAsId(),
                        advert.getAdId(),
                        what,
                        extra,
                        sourceFile.getAbsolutePath()
                );
                if (playerListener != null) {
                    playerListener.onError2(controller, what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // an OnCompletionListener.
                return true;
            }
        });

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtils.debug(TAG,
                        "ad video surface available. asId=%s, adId=%s, view=%sx%s, file=%s",
                        advert.getAsId(),
                        advert.getAdId(),
                        width,
                        height,
                        sourceFile.getAbsolutePath()
                );
                try {
                    // After release, a late surface is ignored.
                    if (!controller.attachSurface(surface)) {
                        return;
                    }

                    // prepareSource returns true only when the source was set earlier, that is
                    // when the surface came back after being destroyed; on the first surface the
                    // prepared callback starts playback instead.
                    if (controller.prepareSource(sourceFile)) {
                        controller.startIfReady();
                    }
                } catch (Exception e) {
                    LogUtils.error(TAG, e,
                            "ad video prepare failed. asId=%s, adId=%s, file=%s",
                            advert.getAsId(),
                            advert.getAdId(),
                            sourceFile.getAbsolutePath()
                    );
                    if (playerListener != null) {
                        playerListener.onError2(controller, -1, -1);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                controller.onSurfaceDestroyed();
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        return controller;
    }

}
