/*
 * Runs a ViewPager carousel over a shared page list: bindAdGroup turns each advert into a
 * SingleAdLayout page and starts a main-thread handler rotation that moves to the next page after
 * a delay taken from the ad group, or 15 seconds without one. Touches pause and resume that
 * rotation, and attaching or detaching starts or clears the timer and the close receiver. A close,
 * from a page's listener callback or from a local broadcast carrying this banner's id, strips the
 * ad pages and, if none remain, removes the banner from its parent.
 */
package com.quamedex.tpms.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quamedex.bases.ad.Advert;
import com.quamedex.bases.ad.AdvertisingSpace;
import com.quamedex.bases.ad.TempActivityOptions;
import com.quamedex.bases.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 底部插件轮播组件，未绑定广告位时每页默认停留15秒
 */
@SuppressLint("ViewConstructor")
public class AdBanner extends ViewPager implements SingleAdLayout.AdEventListener {

    /**
     * Set as the what of every rotation message so hasMessages and removeMessages can find a
     * pending rotation.
     */
    private final static int MSG_AUTO_SCROLL = 888;
    private final static int MSG_RESUME = 8888;
    /**
     * Backing list for the adapter; removeAdLayouts drops only the SingleAdLayout entries and
     * keeps any other page.
     */
    public List<View> pages;
    /**
     * Supplies per-page display seconds to postRotation; null means the 15 second default.
     */
    private AdvertisingSpace adGroup;
    /**
     * Set when bindAdGroup adds ad pages and cleared by removeAdLayouts; startRotation does
     * nothing while it is false.
     */
    private boolean hasAd;
    private boolean paused;
    private boolean forward = true;
    /**
     * Runs on the main looper, so rotation runnables touch the pager on the UI thread; a
     * MSG_RESUME message clears paused.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESUME) {
                paused = false;
            }
        }
    };
    private BroadcastReceiver globalCloseReceiver;
    /**
     * 本地广播接收，接收插件关闭通知
     */
    private BroadcastReceiver localCloseReceiver;
    private OnCloseListener closeListener;
    /**
     * 插件是否已关闭
     */
    private boolean stopped = false;
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view serves as its own adapter key.
            return view == object;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            // The position tag lets postRotation find the current page with findViewWithTag.
            view.setTag(position);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes notifyDataSetChanged rebuild all pages, so
            // removed ad pages disappear at once.
            return POSITION_NONE;
        }
    };

    private final Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // With one page or none, the runnable returns without reposting, which ends the
            // rotation loop.
            if (adapter.getCount() <= 1) {
                unregisterGlobalCloseReceiver();
                return;
            }
            int index = 0;
            if (!paused) {
                index = getCurrentItem();
                if (TextUtils.equals("restart", "restart")) {
                    //无限循环
                    ++index;
                    // Advances one page and wraps: with 3 pages, index 2 becomes 3 and is reset to
                    // 0.
                    if (index == adapter.getCount()) {
                        index = 0;
                    }
                } else {
                    if (!forward) {
                        if (getCurrentItem() == 0) {
                            index++;
                            forward = true;
                        } else {
                            index--;
                        }
                    } else {
                        if (index == adapter.getCount() - 1) {
                            index--;
                            forward = false;
                        } else {
                            index++;
                        }
                    }
                }
            }
            // Skips setCurrentItem when the index is unchanged, then always schedules the next
            // step.
            if (getCurrentItem() != index) {
                setCurrentItem(index);
            }
            postRotation();
        }
    };

    /**
     * 点击广告时使用的跳转参数
     */
    private final TempActivityOptions jumpOptions;

    private String asId;

    public AdBanner(@NonNull Context context, String asId) {
        this(context, asId, null);
    }


    /**
     * 删除已关闭的插件
     */
    private void removeClosedAds() {
        if (removeAdLayouts()) {
            // When no page is left the banner detaches itself from its parent instead of showing
            // an empty pager.
            if (pages.size() == 0) {
                ((ViewGroup) getParent()).removeView(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 删除广告布局
     *
     */
    private boolean removeAdLayouts() {
        // Returns whether any ad page was removed, which tells the caller a notifyDataSetChanged
        // is needed; hasAd is cleared either way.
        boolean removed = false;
        Iterator<View> iterator = pages.iterator();
        while (iterator.hasNext()) {
            View page = iterator.next();
            if (page instanceof SingleAdLayout) {
                iterator.remove();
                removed = true;
            }
        }
        hasAd = false;
        return removed;
    }

    private void initPages() {
        // The list must exist before setAdapter, because getCount reads it.
        pages = new ArrayList<>(3);
        setAdapter(adapter);
        setOffscreenPageLimit(pages.size());
    }

    /**
     * 注册本地广播
     */
    private void registerLocalCloseReceiver() {
        // Registers at most once, and never after this banner has been closed.
        if (localCloseReceiver == null && !stopped) {
            localCloseReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String asId = intent.getStringExtra(SingleAdLayout.EXTRA_AS_ID);
                    //当前插件关闭
                    if (TextUtils.equals(asId, AdBanner.this.asId)) {
                        stopped = true;
                        removeClosedAds();
                        unregisterLocalCloseReceiver();
                    }
                }
            };
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(localCloseReceiver, new IntentFilter(SingleAdLayout.ACTION_AS_CLOSE));
        }
    }


    /**
     * 延迟执行轮播子页面
     */
    private void postRotation() {
        // The runnable rides inside a message so it carries the MSG_AUTO_SCROLL tag checked by
        // startRotation.
        final Message message = Message.obtain(handler, rotateRunnable);
        message.what = MSG_AUTO_SCROLL;
        int duration = 15000;
        if (adGroup != null) {
            boolean isAdPage = findViewWithTag(getCurrentItem()) instanceof SingleAdLayout;
            // Ad pages use getDuration and other pages getTimeplug, both in seconds: a duration of
            // 5 gives a 5000 ms delay.
            duration = isAdPage ?
                    adGroup.getDuration() * 1000 :
                    adGroup.getTimeplug() * 1000;
        }

        handler.sendMessageDelayed(message, duration);
    }

    /**
     * 开始轮播
     */
    private void startRotation() {
        // The pending-message check keeps repeated attaches or finger lifts from stacking parallel
        // timers.
        boolean send = hasAd && adapter.getCount() > 1 && !handler.hasMessages(MSG_AUTO_SCROLL);
        if (send) {
            postRotation();
        }
        LogUtils.debug("AdBanner", "开启插件轮播 mHasAd = %s, sendMessage = %s, 插件页数 = %s"
                , hasAd, send, adapter.getCount());
    }

    /**
     * 结束轮播，用户手指点击控件时调用
     */
    private void stopRotation() {
        handler.removeMessages(MSG_AUTO_SCROLL);
        LogUtils.debug("AdBanner", "停止插件轮播");
    }

    private void unregisterLocalCloseReceiver() {
        if (localCloseReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localCloseReceiver);
            localCloseReceiver = null;
        }
    }

    private void unregisterGlobalCloseReceiver() {
        if (globalCloseReceiver != null) {
            getContext().unregisterReceiver(globalCloseReceiver);
            globalCloseReceiver = null;
        }
    }

    @Override
    public void onAdClosed(boolean auto) {
        // Clearing adGroup sends later delays back to the 15 second default, and stopped blocks
        // receiver registration on reattach.
        adGroup = null;
        stopped = true;
        removeClosedAds();
        if (closeListener != null) {
            // auto is passed through unchanged; SingleAdLayout's close button reports false.
            closeListener.onClose(auto);
        }
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down halts rotation and lifting or cancelling restarts it; the event still
        // reaches the pager so manual swiping works.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopRotation();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startRotation();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerLocalCloseReceiver();
        startRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops both receivers and every pending message and runnable so nothing fires after the
        // view leaves the window.
        super.onDetachedFromWindow();
        unregisterGlobalCloseReceiver();
        unregisterLocalCloseReceiver();
        handler.removeCallbacksAndMessages(null);
        stopRotation();
        handler.removeCallbacks(rotateRunnable);
    }

    /**
     * 广告组件绑定数据
     *
     */
    public void bindAdGroup(AdvertisingSpace adGroup) {
        // Old ad pages are removed first, so binding again replaces ads rather than appending to
        // them.
        boolean changed = removeAdLayouts();
        this.adGroup = adGroup;
        if (adGroup != null) {
            List<Advert> adverts = adGroup.getAdverts();
            if (adverts.size() > 0) {
                // The group's isClosed flag decides whether each page gets a close button.
                boolean canClose = adGroup.isClosed();
                for (Advert advert : adverts) {
                    SingleAdLayout adLayout = new SingleAdLayout(getContext(), canClose, advert, jumpOptions);
                    adLayout.setAdEventListener(this);
                    pages.add(adLayout);
                }
                // Forced true so the adapter refreshes even when no old ad page was removed.
                hasAd = changed = true;
                startRotation();
            }
        }
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setASId(String mASId) {
        asId = mASId;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public String toString() {
        // Shows the identity hash in hex so two instances can be told apart in logs.
        return "BottomPluginSupervisor = {" + Integer.toHexString(System.identityHashCode(this)) + "}";
    }

    /**
     * Inflated from layout with no jump options; asId stays null until setASId is called.
     */
    public AdBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.jumpOptions = null;
        initPages();
    }

    /**
     * jumpOptions is passed on to every SingleAdLayout created by bindAdGroup.
     */
    public AdBanner(@NonNull Context context, String asId, TempActivityOptions options) {
        super(context, null);
        this.asId = asId;
        this.jumpOptions = options;
        initPages();
    }

    /**
     * Told when an ad page closes this banner.
     */
    public interface OnCloseListener {
        /**
         * 关闭插件回调
         *
         * @param auto 是否为自动删除
         */
        void onClose(boolean auto);
    }
}
