/*
 * Holds one advertising space's settings together with its advert lists, and picks the adverts
 * currently to show. The constructor parses the "width|height" dimension and the numeric strings,
 * wraps both lists as unmodifiable views, and chooses the current list. Marketing adverts win, cut
 * to the first one in fixed mode. Otherwise default adverts are used, and in fixed mode one of
 * them is picked by rotating through them by days elapsed since time. getAdverts returns a copy of
 * that choice, and sourceType is set afterwards by the parser.
 */
package com.quamedex.bases.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NumberUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表示一个广告空间对象
 */
@SuppressWarnings("AliDeprecation")
public class AdvertisingSpace {

    /**
     * 广告空间状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpaceStatus {
        /**
         * 成功更新
         */
        String UPDATE_SUCCESS = "network_success_update";
        /**
         * 成功未更新
         */
        String UPDATE_NO_CHANGE = "network_success_no_update";
        /**
         * 广告已关闭
         */
        String ADV_CLOSED = "adv_closed";
        /**
         * 读取缓存
         */
        String CACHE = "cache";
        /**
         * 未知失败
         */
        String UNKNOWN = "unknown";
        /**
         * 由于黑名单
         */
        String BLACKLIST = "blacklist";
    }

    public static final String TAG = "AdSpace";
    /**
     * 只返回一个广告
     *
     * @see #isFixed()
     */
    private static final String TYPE_FIXED = "fixed";
    /**
     * Receives the constructor's closeTime argument; getType returns it and isFixed compares it
     * with TYPE_FIXED.
     */
    private final String closeTime;
    /**
     * 广告空间id
     *
     * @see #getAsId()
     */
    private final String asId;
    private final boolean blankClosed;
    /**
     * 黑名单标记
     */
    private final boolean closed;
    /**
     * -1 when the duration string is empty, otherwise NumberUtils.parseInt with 5 as its second
     * argument; getDuration raises it to at least 3.
     */
    private final int duration;
    /**
     * Epoch milliseconds that start the rotation count; 0 when unknown.
     */
    private final long time;
    private final int timeplug;
    /**
     * 关闭控制 展示
     *
     * @see #getCloseTime()
     */
    private final int number;
    /**
     * 固定模式下每个默认广告连续展示的天数 与 {@link #time} 一起用于轮播计算
     */
    private final int number2;
    private final String position;
    private final boolean stt;
    /**
     * 广告空间尺寸
     */
    public final String dimension;
    /**
     * 宽度 存在解析失败 默认0
     */
    public final int width;
    /**
     * 高度 存在解析失败 默认0
     */
    public final int height;
    private final List<Advert> marketingAdverts;
    private final List<Advert> defaultAdverts;
    /**
     * 当前匹配的广告列表
     */
    private List<Advert> adverts;
    /**
     * 此广告数据来源
     */
    private String sourceType = SpaceStatus.UNKNOWN;

    /**
     * @param closed 黑名单标记
     */
    AdvertisingSpace(String asId, boolean stt, boolean closed, boolean blankClosed, String dimension,
                     String position, String closeTime,
                     String duration, String timeplug, String closeTimeNumber, int number,
                     long time, List<Advert> marketingAdverts, List<Advert> defaultAdverts) {
        this.asId = asId;
        this.stt = stt;
        this.closed = closed;
        this.blankClosed = blankClosed;
        this.dimension = dimension;
        // "640|960" gives width 640 and height 960. A null dimension, a non-number or a missing
        // second part throws, and width is reset to 0. For example, with "640" the width parses
        // first, then split[1] fails, so both end up 0.
        int width = 0, height = 0;
        try {
            String[] split = dimension.split("\\|");
            width = Integer.parseInt(split[0]);
            height = Integer.parseInt(split[1]);
        } catch (Exception ignore) {
            width = 0;
        }
        this.width = width;
        this.height = height;
        this.position = position;
        this.closeTime = closeTime;
        this.duration = !TextUtils.isEmpty(duration) ? NumberUtils.parseInt(duration, 5) : -1;
        // -1 when empty, otherwise NumberUtils.parseInt with 0 as its second argument.
        this.timeplug = !TextUtils.isEmpty(timeplug) ? NumberUtils.parseInt(timeplug, 0) : -1;
        // The value of the JSON "closeTime" key, returned by getCloseTime, and 0 when empty.
        this.number = !TextUtils.isEmpty(closeTimeNumber) ? NumberUtils.parseInt(closeTimeNumber, 0) : 0;
        this.number2 = number;
        this.time = time;
        // Unmodifiable views over the caller's lists, so later in-place sorts of those lists show
        // through them.
        this.marketingAdverts = Collections.unmodifiableList(marketingAdverts);
        this.defaultAdverts = Collections.unmodifiableList(defaultAdverts);

        // Marketing adverts take priority; when both lists are empty, adverts stays null and
        // getAdverts returns an empty list.
        if (!marketingAdverts.isEmpty()) {
            setAdverts(limitToFirst(marketingAdverts));
        } else if (!defaultAdverts.isEmpty()) {
            setAdverts(selectRotating(defaultAdverts));
        }
    }

    private List<Advert> copyList(List<Advert> list) {
        if (null != list && !list.isEmpty()) {
            return new ArrayList<>(list);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Outside fixed mode the whole list is returned. With number2 2, three adverts and time 4.5
     * days ago: days = ceil(4.5) = 5, sumDay = 6, residue 5, and findRotationIndex gives index 2.
     * At 6 days the residue is 0, which maps to the last index, 2.
     */
    private List<Advert> selectRotating(@NonNull List<Advert> defaultAdverts) {
        List<Advert> result = defaultAdverts;
        if (isFixed()) { // 返回单广告
            // Without a day count, without a start time, or with a start time in the future, the
            // first default advert is used.
            if (number2 != 0 && time > 0 && System.currentTimeMillis() - time >= 0) {
                int days = (int) Math.ceil((System.currentTimeMillis() - time) * 1f / (1000 * 60 *
                        60 * 24));
                int sumDay = number2 * defaultAdverts.size();
                int residue = days % sumDay;
                int index = residue != 0 ? findRotationIndex(defaultAdverts.size(), number2,
                        residue) : defaultAdverts.size() - 1;
                LogUtils.debug(TAG, "mNumber = %s, days = %s, residue = %s, index = %s",
                        number2, days, residue, index);
                // A one-element view of the given list, not a copy.
                result = defaultAdverts.subList(index, index + 1);
            } else {
                LogUtils.debug(TAG, "mNumber = %s, mTime = %s", number2, time);
                result = defaultAdverts.subList(0, 1);
            }
        }
        return result;
    }

    /**
     * Only fixed spaces are cut to their first advert; others keep every advert.
     */
    private List<Advert> limitToFirst(@NonNull List<Advert> adverts) {
        List<Advert> result = adverts;
        if (isFixed()) { // 限制单广告
            result = adverts.subList(0, 1);
        }
        return result;
    }

    /**
     * 返回 residue 所在展示区间对应的广告索引 未找到返回 -1
     */
    private int findRotationIndex(int advSize, int adbShowDays, int residue) {
        int circleLength = adbShowDays;
        for (int i = 0; i < advSize; i++) {
            int max = i * circleLength + circleLength;
            int min = max - (circleLength - 1);
            if (LogUtils.debugEnabled) {
                LogUtils.debug(TAG, "advSize = %s, adbShowDays =%s, residue = %s, min = %s, max = %s, " +
                        "i = %s", advSize, adbShowDays, residue, min, max, i);
            }
            if (residue >= min && residue <= max) { // 找到点播区间 返回点播广告索引
                return i;
            }
        }
        return -1;
    }

    public String getPosition() {
        return position;
    }

    /**
     * 返回当前设备所符合条件的广告列表
     */
    public List<Advert> getAdverts() {
        // Returns a new list each call, so callers cannot alter the chosen adverts; it is empty
        // when nothing was chosen.
        return copyList(adverts);
    }

    public String getAsId() {
        return asId;
    }

    public int getTimeplug() {
        return timeplug;
    }

    public int getCloseTime() {
        // Returns the number parsed from the JSON "closeTime" value, not a time of day.
        return number;
    }

    /**
     * 不可修改的列表
     */
    @NonNull
    public List<Advert> getDefaultAdverts() {
        return defaultAdverts;
    }

    /**
     * 广告空间开机闪屏展示最短显示时间 最小 3s
     */
    public int getDuration() {
        return Math.max(duration, 3);
    }

    /**
     * 不可修改的列表
     */
    @NonNull
    public List<Advert> getMarketingAdverts() {
        return marketingAdverts;
    }

    /**
     * 此广告数据来源
     *
     * @see SpaceStatus
     */
    public String getSourceType() {
        return sourceType;
    }

    public String getType() {
        return closeTime;
    }

    /**
     * 此广告空间是否可以关闭
     */
    public boolean isBlankClosed() {
        return blankClosed;
    }

    /**
     * 是否受黑名单影响
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * 是否仅展示一个广告
     */
    public boolean isFixed() {
        return TextUtils.equals(TYPE_FIXED, closeTime);
    }

    /**
     * 该广告空间是否被开启展示
     */
    public boolean isStt() {
        return stt;
    }

    /**
     * Sorts the given list in place by descending weight. For the non-fixed case this is the
     * caller's list, the same list behind the unmodifiable views.
     */
    void setAdverts(List<Advert> adverts) {
        this.adverts = adverts;
        if (null != adverts && adverts.size() > 1) {
            Collections.sort(adverts);
        }
    }

    void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public @NonNull String toString() {
        return "AdvertisingSpace{" +
                "mAsId='" + asId + '\'' +
                ", mStt=" + stt +
                ", mMarketingAdverts=" + marketingAdverts +
                ", mDefaultAdverts=" + defaultAdverts +
                ", mAdverts=" + adverts +
                ", mSourceType='" + sourceType + '\'' +
                '}';
    }
}
