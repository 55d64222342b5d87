/*
 * Shows one advert as a full-size image page, adding a close icon at the end edge when allowed.
 * Tapping the page opens the advert with the stored jump options and tells the listener. Tapping
 * the close icon reports the close, sends the local ACTION_AS_CLOSE broadcast carrying the
 * advert's id that AdBanner instances listen for, then tells the listener with auto set to false.
 */
package com.quamedex.tpms.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quamedex.bases.ad.Advert;
import com.quamedex.bases.ad.AdUtils;
import com.quamedex.bases.ad.TempActivityOptions;
import com.quamedex.tpms.R;
import com.quamedex.tpms.utils.AdManager;
import com.quamedex.tpms.utils.ViewUtils;

/**
 * 单个广告布局
 *
 */
public class SingleAdLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Extra key for the closed advert's id; AdBanner reads it to decide whether the close is its
     * own.
     */
    public static final String EXTRA_AS_ID = "as_id";
    /**
     * Local broadcast action sent when a user closes an advert; AdBanner registers for it.
     */
    public static final String ACTION_AS_CLOSE = "quamedex.intent.action.AS_CLOSE";
    private Advert advert;
    private AdEventListener eventListener;
    /**
     * 点击广告时使用的跳转参数
     */
    private TempActivityOptions jumpOptions;

    /**
     * Like the attribute constructors, this never calls setupLayout, so the view gets no image and
     * no click listener.
     */
    public SingleAdLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 根据广告信息来生成布局
     *
     */
    private void setupLayout(boolean canClose, Advert advert) {
        ImageView image = new ImageView(getContext());
        AdUtils.showImage(AdManager.getInstance().getAdManager(), advert, image);
        // -1 is MATCH_PARENT, so the image fills the page; -2 below is WRAP_CONTENT for the icon.
        LayoutParams params = new LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        addView(image, params);

        if (canClose) {
            ImageView ivClose = new ImageView(getContext());
            // The shared id is how onClick tells the close icon from the page itself.
            ivClose.setId(R.id.iv_close);
            ivClose.setImageResource(R.drawable.adv_close);
            LayoutParams params2 = new LayoutParams(-2, -2);
            params2.gravity = Gravity.END;
            addView(ivClose, params2);
            // Passes 20 to ViewUtils.expandTouchArea for the small icon.
            ViewUtils.expandTouchArea(ivClose, 20);
            ivClose.setOnClickListener(this);
            // The advert tag gives the click handler the advert to report and its id for the
            // broadcast.
            ivClose.setTag(advert);
        }
        // The whole page opens the advert; the close icon has its own listener, so tapping it does
        // not open the advert.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // Opens the advert through the shared AdManager, passing the options given at
            // construction.
            advert.showAdvert(getContext(), AdManager.getInstance().getAdManager(),null, null, jumpOptions);
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        } else if (v.getId() == R.id.iv_close) {
            // Reporting and broadcasting happen only when the tag holds an Advert; the listener is
            // told either way.
            if (v.getTag() instanceof Advert) {
                Advert advert = (Advert) v.getTag();
                advert.reportClose(AdManager.getInstance().getAdManager());
                LocalBroadcastManager.getInstance(getContext())
                        .sendBroadcast(new Intent(SingleAdLayout.ACTION_AS_CLOSE)
                                .putExtra(EXTRA_AS_ID, advert.getAsId()));
            }
            if (eventListener != null) {
                // false marks a close made by the user rather than an automatic one.
                eventListener.onAdClosed(false);
            }
        }
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.eventListener = adEventListener;
    }

    public SingleAdLayout(@NonNull Context context,
                          boolean canClose,
                          Advert advert,
                          TempActivityOptions options) {
        super(context);
        this.advert = advert;
        this.jumpOptions = options;
        setupLayout(canClose, advert);
    }

    public SingleAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * AdBanner implements this to receive page clicks and closes.
     */
    public interface AdEventListener {

        /**
         * 广告点击事件
         */
        void onAdClicked();

        /**
         * 插件关闭事件
         *
         * @param auto 是否为自动关闭
         */
        void onAdClosed(boolean auto);
    }
}
