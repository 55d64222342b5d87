/*
 * Turns an advert server response into an AdvertisingSpace. genResponseJSONObject decodes the
 * response bytes to JSON using the charset from the headers. parseResponseJSONObject reads the
 * "body" fields and hands "resultList" to parseAdvertsJSONArray, which drops adverts that need
 * activation or are outside their time window, then splits the rest into sorted marketing and
 * default lists. Any parse failure yields a disabled space with empty lists, so
 * parseResponseJSONObject never returns null. All times use the yyyyMMddHHmmss pattern from
 * getDateFormat.
 */
package com.quamedex.bases.ad;

import android.text.TextUtils;
import android.util.Pair;

import com.quamedex.bases.net.request.HttpHeaderParser;
import com.quamedex.bases.utils.DFLog;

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
 * 广告数据解析工具
 */
public class DataHandleUtil {

    /**
     * 解析返回的广告JSON对象
     *
     * @param adMgr      广告管理器
     * @param asId       ID
     * @param sourceType 广告源（广告集合）类型
     * @param json       JSON对象
     * @return 广告位
     */
    public static AdvertisingSpace parseResponseJSONObject(AdMgr adMgr, String asId, @AdvertisingSpace.SourceType String sourceType, JSONObject json) {

        AdvertisingSpace advertisingSpace;

        try {

            /************************广告位数据解析 start*******************************/
            JSONObject body = json.optJSONObject("body"); // "body":{}

            // If "body" is missing, body is null and this throws a NullPointerException. getString
            // and getBoolean throw when type, duration or stt is absent, while the opt calls fall
            // back to an empty string, false or 0. Either failure goes to the catch below.
            String type = body.getString("type");
            String duration = body.getString("duration"); // 展示时长
            String bannerDuration = body.optString("timeplug"); // 广告位空白时间
            String closeDuration = body.optString("closeTime"); // 广告允许关闭时间
            boolean stt = body.getBoolean("stt"); // 广告位状态
            boolean closed = body.optBoolean("closed"); // 关闭状态标记位
            boolean blankClosed = body.optBoolean("blankClosed"); // 当广告空白时，是否关闭广告位
            String adv_wh = body.optString("dimension"); // 广告位宽高数据
            String adv_position = body.optString("position"); // 广告位置数据
            int number = body.optInt("number", 0); // fixed 展示的天数，默认为0
            String timeStr = body.optString("time");
            // time stays 0 when "time" is empty or fails to parse; a parse error is only logged
            // and does not stop the rest of the parsing.
            long time = 0;
            if (!TextUtils.isEmpty(timeStr)) {
                SimpleDateFormat sdf = getDateFormat();
                try {
                    time = sdf.parse(timeStr).getTime();
                } catch (Exception e) {
                    DFLog.e("DataHandleUtil",
                            e, "解析广告(%s)时间格式发生错误。", asId);
                }
            }

            /************************广告位数据解析 end*******************************/

            Pair<List<Advert>, List<Advert>> pair;
            List<Advert> marketingAdverts;
            List<Advert> defaultAdverts;

			/* 解析并筛选有效的营销广告和默认广告 */
            if (stt) { // 广告可用
                // Adverts are parsed only when the space is enabled; when stt is false, resultList
                // is ignored and both lists are empty.
                pair = parseAdvertsJSONArray(adMgr, type, body.optJSONArray("resultList"));
            } else {
                pair = getEmptyAdverts();
            }

            marketingAdverts = pair.first;
            defaultAdverts = pair.second;

            advertisingSpace = new AdvertisingSpace(asId, stt,
                    closed, blankClosed, adv_wh, adv_position, type, duration,
                    bannerDuration, closeDuration, number, time,
                    marketingAdverts, defaultAdverts);

        } catch (Exception e) {
            // Clearing the result routes this failure to the fallback space built below.
            advertisingSpace = null;
            DFLog.e("DataHandleUtil",
                    e, "解析广告(%s)发生错误。", asId);
        }

        if (advertisingSpace == null) {
            Pair<List<Advert>, List<Advert>> defaultPair = getEmptyAdverts();
            // Fallback space: disabled and not closed, every string field null, number and time 0,
            // both advert lists empty.
            advertisingSpace = new AdvertisingSpace(asId, false, false, false, null, null, null, null, null, null, 0, 0,
                    defaultPair.first, defaultPair.second);
        }

        // sourceType is set on both the parsed space and the fallback space.
        advertisingSpace.setSourceType(sourceType);

        return advertisingSpace;
    }

    private static Pair<List<Advert>, List<Advert>> getEmptyAdverts() {
        // Collections.emptyList is immutable, so callers must not add to the lists returned here.
        List<Advert> marketingAdverts = Collections.emptyList();
        List<Advert> defaultAdverts = Collections.emptyList();
        return new Pair<>(marketingAdverts, defaultAdverts);
    }

    /**
     * 解析返回的广告JSON数组
     *
     * @param adMgr    广告管理器
     * @param advType  广告位类型
     * @param jsonArry JSON数组
     * @return 广告数组
     */
    public static Pair<List<Advert>, List<Advert>> parseAdvertsJSONArray(AdMgr adMgr, String advType, JSONArray jsonArry) {
        if (jsonArry == null) {
            // A missing resultList gives two empty lists rather than null.
            return getEmptyAdverts();
        }

        try {
            List<Advert> marketingAdverts = new ArrayList<>();
            List<Advert> defaultAdverts = new ArrayList<>();
            int size = jsonArry.length();

            for (int i = 0; i < size; i++) {
                // optJSONObject returns null for entries that are not objects; any entry for which
                // parseFromJson returns null is skipped.
                Advert advert = Advert.parseFromJson(jsonArry.optJSONObject(i));
                if (advert != null) {

                  /* 需要激活的广告，设备未激活时不展示 */
                    if (advert.isActStt() && !adMgr.getConfig().isActive()) {
                        DFLog.e("当前设备未激活  暂不展示广告:%s", advert);
                        continue;
                    }

                    // Each advert is checked against the current time, taken again on each pass
                    // through the loop.
                    Date date = new Date();
                    SimpleDateFormat df = getDateFormat();
                    // An empty start or end time means no bound on that side; both checks are
                    // strict, so an advert is not valid at exactly its start or end instant. A
                    // malformed time makes parse throw, and the outer catch then discards every
                    // advert, not only this one.
                    boolean startOk = TextUtils.isEmpty(advert.getStartTime()) || date.after(df.parse(advert.getStartTime()));
                    boolean endOk = TextUtils.isEmpty(advert.getEndTime()) || date.before(df.parse(advert.getEndTime()));

                    boolean stillValid = startOk && endOk; // 时间有效性

                    if (stillValid) { // 该广告时间在有效期内
                        // Only the exact types "marketing" and "default" are kept; any other type
                        // is logged and dropped.
                        if (TextUtils.equals(advert.getType(), "marketing")) {
                            marketingAdverts.add(advert);
                        } else if (TextUtils.equals(advert.getType(), "default")) {
                            defaultAdverts.add(advert);
                        } else {
                            DFLog.d("未知类型广告 ：%s", advert);
                        }

                    } else {
                        DFLog.e("当前广告过期失效:%s, startOk=%s, endOk=%s", advert, startOk, endOk);
                    }
                }

            }

            if (marketingAdverts.size() > 1) {
                // The order comes from Advert's own compareTo; lists with zero or one element are
                // left as they are.
                Collections.sort(marketingAdverts);
            }

            if (defaultAdverts.size() > 1) {
                Collections.sort(defaultAdverts);
            }

            return new Pair<>(marketingAdverts, defaultAdverts);

        } catch (Exception e) {
            // Any exception drops the adverts collected so far and returns two empty lists.
            e.printStackTrace();
            return getEmptyAdverts();
        }
    }

    public static JSONObject genResponseJSONObject(byte[] array, Map<String, String> headers) {
        // Returns null for null bytes, and also when decoding or JSON parsing fails.
        if (array == null) {
            return null;
        }

        JSONObject jsonObject = null;

        try {
            // parseCharset takes the charset from the headers and falls back to UTF-8.
            jsonObject = new JSONObject(new String(array, HttpHeaderParser.parseCharset(headers, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static String getTimestamp() {
        // Formats the current time with the same pattern that is used to parse advert times.
        return getDateFormat().format(new Date());
    }

    public static SimpleDateFormat getDateFormat() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; the device's default locale is used.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    }
}
