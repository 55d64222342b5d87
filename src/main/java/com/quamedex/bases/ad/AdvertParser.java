/*
 * Turns a raw JSON response into an AdvertisingSpace. parseJson decodes the bytes using the
 * charset from the response headers, and parseAdvertingSpace reads the "body" object's space
 * settings. parseAdverts then filters each advert by device activation and by its start/end
 * window, and splits the rest into marketing and default lists sorted by weight. Every path of
 * parseAdvertingSpace returns a non-null space, falling back to an empty, disabled one, and stamps
 * it with the caller's source type.
 */
package com.quamedex.bases.ad;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.quamedex.bases.net.request.HttpHeaderUtils;
import com.quamedex.bases.utils.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告解析
 */
public class AdvertParser {
    public static JSONObject parseJson(byte[] data, Map<String, String> headers) {
        JSONObject jsonObject = null;
        if (data != null) {
            try {
                // The charset comes from the headers with UTF-8 as the default; an unsupported
                // charset or invalid JSON is caught and yields null.
                String charset = HttpHeaderUtils.parseCharset(headers, "UTF-8");
                jsonObject = new JSONObject(new String(data, charset));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Fourteen-digit timestamps from year down to second in the default locale; a new instance per
     * call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    }

    private static Pair<List<Advert>, List<Advert>> emptyAdverts() {
        // One immutable empty list serves as both halves, so the pair cannot be added to.
        List<Advert> empty = Collections.emptyList();
        return new Pair<>(empty, empty);
    }

    public static String formatNow() {
        return createDateFormat().format(new Date());
    }

    /**
     * 对广告数据封装处理
     *
     * @param adManager 管理对象
     * @param type      广告返回类型
     * @param resultList        广告数组
     * @return 一个指定的分组数据
     */
    public static Pair<List<Advert>, List<Advert>> parseAdverts(AdManager adManager, String type,
                                                                JSONArray resultList) {
        if (null == resultList) {
            return AdvertParser.emptyAdverts();
        }
        try {
            List<Advert> marketingAdverts = new ArrayList<>(5);
            List<Advert> defaultAdverts = new ArrayList<>(5);
            int length = resultList.length();
            for (int i = 0; i < length; i++) {
                Advert advert = Advert.parse(resultList.optJSONObject(i));
                if (null != advert) {
                    // Adverts whose actStt is "1" pass only once the config reports the device as
                    // activated; all others pass this check.
                    if (!advert.isActive() || adManager.getConfig().isActivated()) { // 广告无需激活 或者 设备已激活
                        Date time = new Date();
                        DateFormat dateFormat = createDateFormat();
                        // An empty start time always passes, otherwise now must be strictly after
                        // it; a malformed time throws ParseException into the outer catch, which
                        // empties the whole result rather than dropping one advert.
                        boolean okStart = TextUtils.isEmpty(advert
                                .getStartTime()) || time.after(dateFormat.parse(advert.getStartTime()));
                        boolean okEnd = TextUtils.isEmpty(advert.getEndTime()) || time
                                .before(dateFormat.parse(advert.getEndTime()));
                        if (okStart && okEnd) {
                            // Only the types "marketing" and "default" are kept; any other type is
                            // logged and dropped.
                            if (TextUtils.equals(advert.getType(), "marketing")) {
                                marketingAdverts.add(advert);
                            } else if (TextUtils.equals(advert.getType(), "default")) {
                                defaultAdverts.add(advert);
                            } else {
                                LogUtils.debug("未知类型广告 ：%s", advert);
                            }
                        } else {
                            LogUtils.error("当前广告过期失效:%s, startOk=%s, endOk=%s", advert, okStart, okEnd);
                        }
                    } else {
                        LogUtils.error("当前设备未激活  暂不展示广告:%s", advert);
                    }
                }
            }

            // Sorting uses Advert.compareTo, so each list ends up ordered by descending weight.
            if (marketingAdverts.size() > 1) {
                Collections.sort(marketingAdverts);
            }

            if (defaultAdverts.size() > 1) {
                Collections.sort(defaultAdverts);
            }

            return new Pair<>(marketingAdverts, defaultAdverts);
        } catch (Exception e) {
            e.printStackTrace();
            return AdvertParser.emptyAdverts();
        }
    }

    /**
     * 获取广告空间
     *
     * @param asId     request asId
     * @param sourceType 数据来源
     */
    public static AdvertisingSpace parseAdvertingSpace(AdManager adManager, String asId, String sourceType, @Nullable JSONObject jsonObject) {
        AdvertisingSpace space = null;
        try {
            JSONObject body = null;
            if (null != jsonObject) {
                body = jsonObject.optJSONObject("body");
            }
            // A missing body or stt false leaves space null for the fallback below; a missing or
            // non-boolean stt makes getBoolean throw, which also ends in that fallback.
            if (null != body && body.getBoolean("stt")) {
                String type = body.getString("type");
                String duration = body.getString("duration");
                String timeplug = body.optString("timeplug");
                String closeTime = body.optString("closeTime");
                boolean stt = body.getBoolean("stt");
                boolean closed = body.optBoolean("closed");
                boolean blankClosed = body.optBoolean("blankClosed");
                String dimension = body.optString("dimension");
                String position = body.optString("position");
                int number = body.optInt("number", 0);
                String timeStr = body.optString("time");
                long time;
                // "time" is converted to epoch milliseconds; an empty or malformed value gives 0,
                // which makes AdvertisingSpace skip day-based rotation.
                if (!TextUtils.isEmpty(timeStr)) {
                    try {
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss",
                                Locale.getDefault());
                        Date parse = format1.parse(timeStr);
                        time = parse.getTime();
                    } catch (Exception e) {
                        LogUtils.error("DataHandleUtil", e, "解析广告(%s)时间格式发生错误。", asId);
                        time = 0;
                    }
                } else {
                    time = 0;
                }
                Pair<List<Advert>, List<Advert>> listListPair;
                if (stt) {
                    listListPair = AdvertParser.parseAdverts(adManager, type, body.optJSONArray("resultList"));
                } else {
                    listListPair = AdvertParser.emptyAdverts();
                }

                // The constructor's parameters are ordered differently from the JSON keys: the
                // body's "type" fills the closeTime slot and the body's "closeTime" fills
                // closeTimeNumber.
                space = new AdvertisingSpace(asId, stt, closed, blankClosed, dimension, position, type, duration, timeplug, closeTime, number, time, listListPair.first, listListPair.second);
            }
        } catch (Exception e) {
            LogUtils.error("DataHandleUtil", e, "解析广告(%s)发生错误。", asId);
        }

        if (null == space) {
            LogUtils.warn("DataHandleUtil", "解析广告(%s) no response。", asId);
            Pair<List<Advert>, List<Advert>> listListPair = AdvertParser.emptyAdverts();
            space = new AdvertisingSpace(asId, false, false, false, null, null, null, null, null, null, 0, 0, listListPair.first, listListPair.second);
        }

        // Done on both paths, so the source type is recorded even for the empty fallback space.
        space.setSourceType(sourceType);
        return space;
    }
}
