/*
 * Holds one advert parsed from a server JSON object, decides which handler shows it, and queues
 * statistics reports through AdManager. parse is the only builder shown: required keys are read
 * with getString and optional ones with optString, and the raw object is kept for getJson.
 * showAdvert first offers the advert to a caller-supplied AdProvider, filtered by that provider's
 * required permissions. If that provider does not show it, InternalAdvClickHandler gets it when
 * there is an interactive URL. Both handlers report back through a ResultCallback that feeds
 * sendReport. The drawable and cached image and video files are filled in later by package code,
 * and compareTo orders adverts by descending numeric weight.
 */
package com.quamedex.bases.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import org.json.JSONObject;

@SuppressWarnings("AliDeprecation")
public class Advert implements Comparable<Advert> {
    /**
     * 广告交互类型为图片
     */
    public static final String CONTENT_IMAGE = "image";
    /**
     * 广告交互类型为视频
     */
    public static final String CONTENT_MP4 = "mp4";
    /**
     * Values of contentType; isImage and isVideo compare against the same literals, and isImage
     * also accepts an empty contentType.
     */
    public static final String TYPE_IMG = "img";
    public static final String TYPE_MP4 = "mp4";

    private String content;
    private String endTime;
    private String name;
    private String startTime;
    private String type;
    private String updateTime;
    /**
     * Kept as a string and only parsed when compareTo runs, so a non-numeric weight is not
     * rejected at parse time.
     */
    private String weight;
    private String describe;
    private Drawable drawable;
    /**
     * 服务端返回的原始json对象
     */
    private JSONObject json;
    /**
     * Raw value of the "closeStt" key; nothing shown here interprets it.
     */
    private String closeState;
    /**
     * 广告id
     *
     * @see Advert#getAdId()
     */
    private String adId;
    /**
     * 广告内容类型 {@link Advert#TYPE_IMG} {@link Advert#TYPE_MP4}
     *
     * @see #getContentType()
     */
    private String contentType;
    /**
     * 广告空间id
     *
     * @see Advert#getAsId()
     */
    private String asId;
    /**
     * 跳转类型
     *
     * @see Advert#getInteractiveMode()
     */
    private String interactiveMode;
    /**
     * 跳转参数
     *
     * @see Advert#getInteractiveUrl()
     */
    private String interactiveUrl;

    /**
     * 视频文件
     */
    private File videoFile;
    /**
     * 图片文件
     */
    private File imageFile;

    /**
     * 跳过控制
     */
    private String skip;

    /**
     * 广告是否激活
     */
    private boolean active;
    /**
     * 伴音控制 0 or false 为无声
     */
    private String sound;

    /**
     * Returns null both for a null object and for any exception while reading, so callers must
     * null-check the result.
     */
    @SuppressWarnings("AliDeprecation")
    public static Advert parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            try {
                Advert advert = new Advert();
                // getString throws JSONException when a key is absent, so a missing asId, adId,
                // weight, skip, interactiveMode, type, content, interactiveUrl, updTime, name,
                // closeStt, startTime, endTime or describe discards the whole advert through the
                // catch below.
                advert.asId = jsonObject.getString("asId");
                advert.adId = jsonObject.getString("adId");
                advert.weight = jsonObject.getString("weight");
                advert.skip = jsonObject.getString("skip");
                advert.interactiveMode = jsonObject.getString("interactiveMode");
                advert.type = jsonObject.getString("type");
                advert.content = jsonObject.getString("content");
                advert.interactiveUrl = jsonObject.getString("interactiveUrl");
                advert.updateTime = jsonObject.getString("updTime");
                advert.name = jsonObject.getString("name");
                advert.closeState = jsonObject.getString("closeStt");
                advert.startTime = jsonObject.getString("startTime");
                advert.endTime = jsonObject.getString("endTime");
                advert.describe = jsonObject.getString("describe");
                // optString yields an empty string for an absent key, so active is true only when
                // actStt is exactly "1".
                advert.active = "1".equals(jsonObject.optString("actStt"));
                advert.sound = jsonObject.optString("sound");
                advert.contentType = jsonObject.optString("contentType");
                advert.json = jsonObject;
                return advert;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds one touch statistic: "00" when the handler reported the advert as shown, "01"
     * otherwise, with the handler's contentType as the jump value and latitude/longitude as x/y
     * GPS when a location is known.
     */
    private void sendReport(AdManager adManager, boolean shown, String contentType,
                            Location location) {
        if (null != adManager) {
            AdManager.StatisticsRequest.Builder builder = new AdManager.StatisticsRequest.Builder()
                    .setAdId(getAdId()).setAsId(getAsId())
                    .setChannelType(adManager.getConfig().getChannelType());
            if (shown) {
                builder.setTouch("00");
            } else {
                builder.setTouch("01");
            }
            builder.setJump(contentType);
            if (null != location) {
                builder.setXgps(String.valueOf(location.getLatitude()))
                        .setYgps(String.valueOf(location.getLongitude()));
            }
            adManager.enqueueStatistics(builder);
        }
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWeight() {
        return weight;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isImage() {
        // A null or empty contentType counts as an image; for example "gif" makes both isImage and
        // isVideo false.
        return TextUtils.isEmpty(contentType) || TextUtils.equals("img", contentType);
    }

    public boolean isInteractiveImage() {
        return TextUtils.equals("image", interactiveMode);
    }

    public boolean isVideo() {
        return TextUtils.equals("mp4", contentType);
    }

    public boolean isInteractiveVideo() {
        return TextUtils.equals("mp4", interactiveMode);
    }

    /**
     * 是否有伴音
     *
     * @see #sound
     */
    public boolean hasSound() {
        // Sound is on when sound is null or empty, off for exactly "0" or "false", and on for any
        // other value such as "1".
        return TextUtils.isEmpty(sound) || (!TextUtils.equals("0", sound) && !TextUtils.equals("false",
                sound));
    }

    /**
     * 演示广告 使用默认位置信息 报送展示情况 并跳转指定地址
     *
     * @param context   上下文
     * @param adManager AdManager
     * @return true 正常跳转
     */
    public boolean show(Context context, AdManager adManager) {
        // adManager must be non-null here, since getConfig is called before any null check; a
        // missing LocationProvider just means no GPS in the report.
        LocationProvider locationProvider = adManager.getConfig().getLocationProvider();
        return show(context, adManager, null != locationProvider ? locationProvider.getLocation() :
                null);
    }

    /**
     * 演示广告 报送展示情况 并跳转指定地址
     *
     * @param context   上下文
     * @param adManager AdManager
     * @param location  位置信息
     * @return true 正常跳转
     */
    public boolean show(Context context, AdManager adManager, Location location) {
        return show(context, adManager, location, null);
    }

    /**
     * 演示广告 展现此广告
     *
     * @param context        上下文
     * @param adManager      AdManager
     * @param location       位置信息
     * @param adEventHandler 自定义事件处理
     * @return true 正常跳转
     */
    public boolean show(Context context, AdManager adManager, Location location,
                        AdProvider adEventHandler) {
        return showAdvert(context, adManager, location, adEventHandler, null);
    }

    /**
     * 展示此广告的内容
     *
     * @param context 上下文
     * @param adManager AdManager
     * @param location 位置信息
     * @param adEventHandler 自定义事件处理
     * @param tempActivityOptions options
     * @return true 正常跳转
     */
    public boolean showAdvert(Context context, AdManager adManager, Location location,
                              AdProvider adEventHandler, TempActivityOptions tempActivityOptions) {
        // Captures adManager and location so whichever handler finishes later can report the
        // outcome without further arguments.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(boolean shown, String contentType) {

                sendReport(adManager, shown, contentType, location);
            }
        };

        boolean shown = false;
        boolean executed = false;
        boolean supportExit = false;
        // A provider takes part only when its required-permission list is null or contains this
        // advert's interactiveMode; for example {"mp4"} with interactiveMode "image" leaves
        // supportExit false and the provider is never asked to load.
        if (null != adEventHandler) {
            String[] requiredPermissions = adEventHandler.getRequiredPermissions();
            supportExit = true;
            if (null != requiredPermissions) {
                supportExit = false;
                for (String requiredPermission : requiredPermissions) {
                    if (TextUtils.equals(interactiveMode, requiredPermission)) {
                        supportExit = true;
                        break;
                    }
                }
            }
            if (supportExit) {
                shown = adEventHandler.load(context, adManager, this, resultCallback,
                        tempActivityOptions);
                executed = shown;

            }
        }
        // The internal handler runs when there is a URL and either no provider accepted the mode,
        // or the provider accepted it, did not show the advert and reports isReady; adEventHandler
        // is non-null whenever supportExit is true, so the isReady call only happens then.
        if (!TextUtils.isEmpty(interactiveUrl) && (!supportExit || (!shown &&
                adEventHandler.isReady()))) {
            // 有交互类型广告
            shown = new InternalAdvClickHandler().load(context, adManager, this, resultCallback,
                    tempActivityOptions);
            executed = shown;

        }
        // Mirrors the result of the last handler that ran, so it is false when neither ran or both
        // declined.
        return executed;
    }

    /**
     * Set by package code once the image is loaded; getDrawable hands out copies of it.
     */
    void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * 设置该图片磁盘缓存
     */
    void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    /**
     * 报送展示情况
     *
     * @param adManager AdManager
     * @param success   是否加载成功
     */
    public void reportState(AdManager adManager, boolean success) {
        // Same as reportStateWithLocation, with the location taken from the configured provider
        // when there is one.
        LocationProvider locationProvider = adManager.getConfig().getLocationProvider();
        reportStateWithLocation(adManager, success, null != locationProvider ?
                locationProvider.getLocation() : null);
    }

    public void reportStateWithLocation(AdManager adManager, boolean success, Location location) {
        if (null != adManager) {
            AdManager.StatisticsRequest.Builder builder = new AdManager.StatisticsRequest.Builder()
                    .setAdId(getAdId()).setAsId(getAsId())
                    .setChannelType(adManager.getConfig().getChannelType());
            // Show code "00" marks a successful load and "01" a failure; unlike sendReport, no
            // jump value is set.
            if (success) {
                builder.setShow("00");
            } else {
                builder.setShow("01");
            }
            if (null != location) {
                builder.setXgps(String.valueOf(location.getLatitude()))
                        .setYgps(String.valueOf(location.getLongitude()));
            }
            adManager.enqueueStatistics(builder);
        }
    }

    /**
     * 报送关闭 并记录关闭时间
     *
     * @param adManager AdManager
     */
    public void reportClose(AdManager adManager) {
        if (null != adManager) {
            AdManager.StatisticsRequest.Builder builder = new AdManager.StatisticsRequest.Builder()
                    .setAdId(getAdId()).setAsId(getAsId())
                    .setChannelType(adManager.getConfig().getChannelType());
            // Touch code "02" marks a user close, next to "00" and "01" used for shown and not
            // shown in sendReport.
            builder.setTouch("02");
            Location location = null;
            LocationProvider locationProvider = adManager.getConfig().getLocationProvider();
            if (null != locationProvider) {
                location = locationProvider.getLocation();
            }
            if (null != location) {
                builder.setXgps(String.valueOf(location.getLatitude()))
                        .setYgps(String.valueOf(location.getLongitude()));
            }
            adManager.enqueueStatistics(builder);
            // Runs after the close statistic is queued and records the close time per advertising
            // space id, not per advert.
            adManager.saveUserCloseTime(getAsId());
        }
    }

    @Override
    public int compareTo(Advert another) {
        try {
            // Subtracts this weight from the other's, so higher weights sort first: weights "10"
            // and "3" give 3 - 10 < 0 for the "10" advert, placing it ahead. Any unparsable weight
            // makes the pair compare as equal.
            return Integer.parseInt(another.weight)
                    - Integer.parseInt(this.weight);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取分离的drawable对象 避免状态冲突
     *
     * @return {@link Drawable.ConstantState#newDrawable()} 或 原对象（状态对象是null）
     */
    public Drawable getDrawable() {
        if (null != drawable) {
            // Returns a fresh instance from the constant state so callers can change bounds or
            // alpha without touching the stored drawable; without a constant state the stored
            // object itself is shared.
            Drawable.ConstantState constantState = drawable.getConstantState();
            if (null != constantState)
                return constantState.newDrawable();
            else
                return drawable;
        }
        return drawable;
    }

    /**
     * 广告id
     */
    public String getAdId() {
        return adId;
    }

    /**
     * 广告空间id
     */
    public String getAsId() {
        return asId;
    }

    /**
     * Declared as Object although the field holds the String read from "closeStt".
     */
    public Object getCloseState() {
        return closeState;
    }

    public String getContent() {
        return content;
    }

    public File getImageFile() {
        return imageFile;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDescribe() {
        return describe;
    }

    public String getEndTime() {
        return endTime;
    }

    public File getVideoFile() {
        return videoFile;
    }

    /**
     * 广告交互类型
     */
    public String getInteractiveMode() {
        return interactiveMode;
    }

    /**
     * 广告交互连接
     */
    public String getInteractiveUrl() {
        return interactiveUrl;
    }

    @Override
    @NonNull
    public String toString() {
        return "Advert{" +
                "asId='" + asId + '\'' +
                ", adId='" + adId + '\'' +
                ", contentType='" + contentType + '\'' +
                ", weight='" + weight + '\'' +
                ", interactiveMode='" + interactiveMode + '\'' +
                ", interactiveUrl='" + interactiveUrl + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }

    /**
     * 服务端返回的原始json对象
     */
    @Nullable
    public JSONObject getJson() {
        return json;
    }

    public String getName() {
        return name;
    }

    /**
     * 跳过控制
     *
     * @see #skip
     */
    public Object getSkip() {
        return skip;
    }

    /**
     * 伴音控制
     *
     * @see #sound
     */
    public String getSound() {
        return sound;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }
}
