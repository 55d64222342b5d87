/*
 * Fetches ad lists per ad space, preloads their media, and batches event reports to disk before
 * uploading them. Ad requests pass through a queue to a dedicated request thread, which signs the
 * parameters and posts them via RequestDispatcher. ResponseParser merges each reply with a file
 * cache keyed by appid and asId, then ResourcePreparer loads every advert's content and
 * interactive resources and posts the result to the caller on the main thread. Statistics go to a
 * second thread that appends JSON lines to .df files and uploads them in gzipped, signed batches.
 * The static init must run before any instance is built; release interrupts both threads, and
 * cancellation by tag reaches queued, active and dispatched requests.
 */
package com.quamedex.bases.ad;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.quamedex.bases.net.request.CachePolicy;
import com.quamedex.bases.net.request.JsonRequestBody;
import com.quamedex.bases.net.request.Request2;
import com.quamedex.bases.net.request.RequestDispatcher;
import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DeviceUtils;
import com.quamedex.bases.utils.DisplayUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NetworkUtil;
import com.quamedex.bases.utils.SpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理：广告请求、资源预加载与统计上报。
 */
public class AdManager {

    public static final String TAG = "AdMgr";

    /**
     * Builder.setTag and cancelRequestWithPolicy both prepend this, so they compare the same
     * prefixed string. cancelAllRequestsWithPolicy uses it to pick out ad requests among the
     * dispatcher's requests.
     */
    private static final String AD_REQUEST_PREFIX = "Advertisement_Request_";

    /**
     * 广告关闭时间的存储key前缀，后接asId。
     */
    private static final String USER_CLOSE_TIME_KEY = "userCloseTime";

    /**
     * 请求广告参数 标签
     */
    private static final String DEFAULT_TIME_KEY = "defaultTime";

    /**
     * Shared root for the default list and upload endpoints, which are used only when the config
     * returns an empty URL.
     */
    private static final String BASE_URL = "http://ad.service.example/";

    public static final String AD_LIST_URL = BASE_URL + "ad/getAdvertisementList";

    public static final String UPLOAD_LOG_URL = BASE_URL + "ad/uploadDateLogs";

    /**
     * 默认的签名参数
     */
    public static final String DEFAULT_APP_ID = "YOUR_APP_ID";
    /**
     * Together with DEFAULT_APP_ID, this pair is what DelegatingConfig.getAppSignature returns
     * when the wrapped config gives null.
     */
    public static final String DEFAULT_APP_SECRET = "YOUR_APP_SECRET";

    /**
     * A DelegatingConfig wrapping the caller's AdConfig, assigned only in the constructor. Both
     * worker threads and the main thread read it without locking.
     */
    private DelegatingConfig config;

    /**
     * Volatile so the worker threads see it after release(). They check it in their
     * InterruptedException handlers to tell a shutdown from a stray interrupt.
     */
    private volatile boolean released;//是否已经释放

    /**
     * Holds requests whose first result had no data or came only from cache or an unknown source
     * while waitForNetwork was set. dispatchResult fills it on the main thread, and
     * NetworkReceiver moves the entries back to requestQueue once connectivity returns.
     */
    private final List<AdRequest> pendingRequests = new ArrayList<AdRequest>(1);
    /**
     * Unbounded queue consumed by RequestThread through take(). The cancel methods remove entries
     * from it by iterator while the thread may be waiting on it.
     */
    private final LinkedBlockingQueue<AdRequest> requestQueue = new LinkedBlockingQueue<AdRequest>();
    /**
     * Filled by enqueueStatistics and drained by StatisticsThread, which writes each entry as one
     * line of the current record file.
     */
    private final LinkedBlockingQueue<StatisticsRequest> statisticsQueue = new LinkedBlockingQueue<StatisticsRequest>();
    /**
     * Requests handed to the network, keyed by prefixed tag and guarded by the map's own monitor.
     * A second request with the same tag replaces the first entry.
     */
    private final Map<String, AdRequest> activeRequests = new LinkedHashMap<String, AdRequest>();

    /**
     * Created in dispatchResult only when the field is null, and nulled by the receiver itself
     * once the network is back. A new receiver is therefore made only when none is registered.
     */
    private NetworkReceiver networkReceiver;//网络监听接收器，在网络异常时开启

    private RequestThread requestThread;

    private StatisticsThread statisticsThread;

    /**
     * 创建广告管理，需先调用init。
     *
     * @param adConfig 配置类
     */
    public AdManager(AdConfig adConfig) {
        // Construction depends on init having stored the Application. The request thread resolves
        // its cache directory through it as soon as it is created.
        if (application == null) { //应用未执行初始化，执行异常。
            throw new IllegalStateException("please call AdMgr.init(Application application) on app Application create.");
        }
        config = new DelegatingConfig(adConfig);
        // Each instance starts its own pair of worker threads, and they run until release().
        startThreads();
    }

    private void startThreads() {
        requestThread = new RequestThread(requestQueue);
        requestThread.start();

        statisticsThread = new StatisticsThread(statisticsQueue);
        statisticsThread.start();
    }

    /**
     * Untagged requests are never tracked. Once taken from the queue, they cannot be cancelled
     * through activeRequests.
     */
    private void addActiveRequest(AdRequest request) {
        if (request == null || TextUtils.isEmpty(request.tag)) {
            return;
        }
        synchronized (activeRequests) {
            activeRequests.put(request.tag, request);
        }
    }

    /**
     * Removes the entry only if it still maps to this exact instance. This way a finishing older
     * request does not evict a newer one submitted under the same tag.
     */
    private void removeActiveRequest(AdRequest request) {
        if (request == null || TextUtils.isEmpty(request.tag)) {
            return;
        }
        synchronized (activeRequests) {
            AdRequest currentRequest = activeRequests.get(request.tag);
            if (currentRequest == request) {
                activeRequests.remove(request.tag);
            }
        }
    }

    /**
     * Set while a statistics upload is in flight, written under the AdManager class lock.
     * writeRecord starts no new upload while it is true, so the same record files are not sent by
     * two uploads at once.
     */
    private boolean uploading = false;

    /**
     * 包装AdConfig，对非法的配置进行异常提示。
     */
    private static class DelegatingConfig extends AdConfig {

        /**
         * These three are cached from the wrapped config on first access. A null result is not
         * cached, so the wrapped getter is asked again on the next call.
         */
        private ResourceFilter resourceFilter;
        private ImageLoader imageLoader;

        private LocationProvider locationProvider;
        private ResourceLoader resourceLoader;
        /**
         * The caller's configuration. Getters needing validation or defaults apply them below; the
         * rest pass straight through.
         */
        private AdConfig config;

        @Override
        protected String getChannelType() {
            return config.getChannelType();
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        @NonNull
        protected String getDeviceId() {
            // Validated on every call. An empty id surfaces as IllegalArgumentException on the
            // request thread, where processRequest reads it.
            String deviceId = config.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                throw new IllegalArgumentException("AdMgr device unique id can not be empty.");
            }
            return deviceId;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        @NonNull
        protected String getOemId() {
            String oemId = config.getOemId();
            if (TextUtils.isEmpty(oemId)) {
                throw new IllegalArgumentException("AdMgr oemId id can not be empty.");
            }
            return oemId;
        }

        @NonNull
        @Override
        protected String getAdUrl() {
            // A null or empty URL falls back to the default list endpoint. When the wrapped getter
            // returns a value, it is called twice.
            return TextUtils.isEmpty(config.getAdUrl()) ? AD_LIST_URL : config.getAdUrl();
        }


        @SuppressWarnings("ConstantConditions")
        @NonNull
        @Override
        protected Pair<String, String> getAppSignature() {
            // Null means use the default id/secret pair, but a supplied pair with either half
            // empty throws. The result is not cached, so the check runs on every call, and both
            // getAppId and getAppSecret go through here.
            Pair<String, String> pair = config.getAppSignature();
            if (pair == null) {
                pair = new Pair<String, String>(DEFAULT_APP_ID, DEFAULT_APP_SECRET);
            } else {
                if (TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) {
                    throw new IllegalArgumentException("app sig info can not be null.");
                }
            }
            return pair;
        }

        @NonNull
        @Override
        protected ResourceLoader getResourceLoader() {
            // Unlike the other cached getters, this one never returns null. Without a configured
            // loader, one ResourceDownloader with its own two-thread pool is created and reused.
            if (resourceLoader == null) {
                resourceLoader = config.getResourceLoader();
                if (resourceLoader == null) {
                    resourceLoader = new ResourceDownloader();
                }
            }
            return resourceLoader;
        }

        @NonNull
        @Override
        protected String getUploadUrl() {
            // A null or empty URL falls back to the default upload endpoint.
            return TextUtils.isEmpty(config.getUploadUrl()) ? UPLOAD_LOG_URL : config.getUploadUrl();
        }

        @Override
        protected int getMaxStatisticsLines() {
            // StatisticsThread reads this after every written line to decide when to rotate the
            // record file and upload.
            return config.getMaxStatisticsLines();
        }

        @Override
        protected ResourceFilter getResourceFilter() {
            if (resourceFilter == null) {
                resourceFilter = config.getResourceFilter();
            }
            return resourceFilter;
        }

        @Override
        protected ImageLoader getImageLoader() {
            if (imageLoader == null) {
                imageLoader = config.getImageLoader();
            }
            return imageLoader;
        }

        @Override
        protected LocationProvider getLocationProvider() {
            if (locationProvider == null) {
                locationProvider = config.getLocationProvider();
            }
            return locationProvider;
        }

        @Override
        protected boolean isReportEnabled() {
            return config.isReportEnabled();
        }

        @Override
        protected boolean isActivated() {
            return config.isActivated();
        }

        @NonNull
        String getAppSecret() {
            //noinspection ConstantConditions
            return getAppSignature().second;
        }

        @NonNull
        String getAppId() {
            //noinspection ConstantConditions
            return getAppSignature().first;
        }

        /**
         * Only the AdManager constructor builds this wrapper, once per manager.
         */
        private DelegatingConfig(@NonNull AdConfig adConfig) {
            this.config = adConfig;
        }
    }

    /**
     * Builds a body of the form {logList:[...]}, gzips it to a string through AdUtils, and signs
     * appid plus dateLogs kept sorted by TreeMap. An empty array sends nothing and leaves
     * uploading unchanged. cacheFiles are the record files the array came from; null means the
     * records came straight from memory.
     */
    private void uploadStatistics(final List<File> cacheFiles, JSONArray statistics) throws JSONException, IOException {
        LogUtils.debug(TAG, "statistics report. found %s statistics records.", statistics.length());
        if (statistics.length() > 0) {
            JSONObject body = new JSONObject();
            body.put("logList", statistics);
            String dateLogs = AdUtils.gzipToString(body.toString());
            Map<String, Object> params = new TreeMap<String, Object>();
            params.put("appid", config.getAppId());
            params.put("dateLogs", dateLogs);
            String appSecret = config.getAppSecret();
            AdUtils.putSignature(params, appSecret);
            // The flag is raised before the request is built and lowered in both callbacks, so it
            // covers the whole round trip.
            synchronized (AdManager.class) {
                uploading = true;
            }

            // The request is not cached and failure deletes nothing. The record files stay on disk
            // for the startup scan or the next rotation to send again.
            Request2 request = new Request2.RequestFactory()
                    .setUrl(config.getUploadUrl())
                    .setShouldCache(false)
                    .setName("POST")
                    .setKeyGenerator(new JsonRequestBody(params))
                    .setRetryPolicy(new ResponseCallback<String>() {
                        @Override
                        public void onFailure(Exception error) {
                            error.printStackTrace();
                            LogUtils.debug(TAG, "上报统计错误" );
                            synchronized (AdManager.class) {
                                uploading = false;
                            }
                        }

                        @Override
                        public void onSuccess(String rep) {
                            LogUtils.debug(TAG, "上报统计结果返回 %s", rep);
                            try {
                                JSONObject response = new JSONObject(rep);
                                String resultCode = response.getString("code");
                                // Record files are deleted only when the reply's code field equals
                                // CD000001. Any other code, or a reply that fails to parse, keeps
                                // them.
                                if (TextUtils.equals(resultCode, "CD000001")) {
                                    if (cacheFiles != null) {
                                        for (File cacheFile : cacheFiles) {
                                            //noinspection ResultOfMethodCallIgnored
                                            cacheFile.delete();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            synchronized (AdManager.class) {
                                uploading = false;
                            }
                        }
                    })
                    .build();
            request.execute();
        }
    }

    /**
     * 网络状态监听器
     */
    private class NetworkReceiver extends BroadcastReceiver {

        /**
         * Registers itself in the constructor, so creating the object is what starts listening for
         * connectivity broadcasts.
         */
        public NetworkReceiver() {
            AppUtils.getApplication().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Broadcasts that report no network are ignored, and the receiver stays registered
                // until one reports an available network.
                boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
                if (networkAvailable) { // 网络可用
                    LogUtils.error(TAG, "network is connect. try ad request. list size = %s", pendingRequests.size());

                    // Clearing the field before unregistering lets dispatchResult create a fresh
                    // receiver if later requests need to wait again.
                    networkReceiver = null;
                    // 尝试重新请求广告
                    AppUtils.getApplication().unregisterReceiver(this);
                    // The list is copied and cleared before re-queuing, so requests parked again
                    // later land in an empty list. Re-queued requests keep their requestCount, so
                    // a second cache-only result does not park them again.
                    List<AdRequest> list = new ArrayList<AdRequest>(pendingRequests);
                    pendingRequests.clear();
                    requestQueue.addAll(list);
                }
            }
        }
    }

    /**
     * The request is built on the caller's thread and handed to RequestThread. Nothing is
     * validated here, and later builder changes do not affect this request.
     */
    public void enqueueRequest(AdRequest.Builder builder) {
        requestQueue.add(new AdRequest(builder));
    }

    public void enqueueStatistics(StatisticsRequest.Builder builder) {
        if (builder == null) {
            return;
        }
        // build returns null when any required field is empty, and the event is dropped with a
        // debug log. A built request is frozen, because build clears editable.
        StatisticsRequest request = builder.build(this);
        if (request != null) {
            statisticsQueue.add(request);
        } else {
            LogUtils.debug(TAG, "statistics request parameter illegal.");
        }
    }

    /**
     * 立即上报事件
     */
    public void reportStatisticsNow(StatisticsRequest.Builder builder) {
        // Bypasses the disk queue. The single event is uploaded at once with no record file, so
        // nothing remains on disk to resend if that upload fails.
        if (builder == null) {
            return;
        }
        StatisticsRequest request = builder.build(this);
        if (request != null) {
            JSONArray array = new JSONArray();
            array.put(request.toJson());
            try {
                uploadStatistics(null, array);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.debug(TAG, "statistics request parameter illegal.");
        }
    }

    /**
     * 记录当前广告关闭事件。
     */
    public void saveUserCloseTime(String asId) {
        // Stored per asId under the userCloseTime prefix, in epoch milliseconds. prepareAll
        // compares it with the space's close interval to hold back adverts until the interval has
        // passed.
        long time = System.currentTimeMillis();
        LogUtils.debug(TAG, "saveUserCloseTime关闭时间：%s", time);

        SpUtils.putLong(AppUtils.getApplication(), "userCloseTime" + asId,
                time
        );
    }

    /**
     * Returns the validating wrapper, not the AdConfig the caller passed in.
     */
    AdConfig getConfig() {
        return config;
    }

    /**
     * 广告请求线程
     */
    private class RequestThread extends Thread {
        private final BlockingQueue<AdRequest> requestQueue;

        /**
         * File cache of raw ad-list responses under the external cache directory's ad/data, keyed
         * by cacheKey. ResponseParser and the failure callback read it, and only ResponseParser
         * writes it.
         */
        private final AdCache resourceCache = new FileResponseCache(new File(AppUtils.getApplication().getExternalCacheDir(), "ad/data"));

        public RequestThread(BlockingQueue<AdRequest> queue) {
            super();
            setName("AdRequestThread");
            this.requestQueue = queue;
        }

        @Override
        public void run() {
            // Runs at background priority and flushes the cache once before the loop. The loop
            // exits only on an interrupt after release().
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            resourceCache.flush();
            while (true) {
                try {
                    processNext();
                } catch (InterruptedException e) {
                    // Interrupts without release are logged and the loop continues, so a stray
                    // interrupt does not stop request processing.
                    if (released) {
                        Thread.currentThread().interrupt();
                        break;
                    } else {
                        LogUtils.error(TAG, "Ignoring spurious interrupt of AdRequestDispatcher thread; use quit() to terminate it");
                    }
                }
            }
        }

        private void processNext() throws InterruptedException {
            // Blocks until a request is available. Requests are taken one at a time in queue
            // order.
            AdRequest request = requestQueue.take();
            processRequest(request);
        }

        void processRequest(final AdRequest request) {
            final DelegatingConfig cfg = config;
            // The cache key covers only appid and asId, so all requests for one ad space share a
            // cache entry whatever their extra parameters or device data.
            Map<String, Object> storageParams = new TreeMap<String, Object>();
            storageParams.put("appid", cfg.getAppId());
            storageParams.put("asId", request.asId);
            final String cacheKey = AdUtils.md5Upper(config.getAdUrl(), storageParams);
            AdCache.Entry cacheEntry = resourceCache.get(cacheKey);
            String defaultTime = null;
            // defaultTime is the timestamp header saved with the last cached response. It is null
            // when there is no entry or the header is absent.
            if (cacheEntry != null && cacheEntry.headers != null) {
                defaultTime = cacheEntry.headers.get(DEFAULT_TIME_KEY);
            }
            LogUtils.debug(TAG, "cacheIsNull = %s, cacheKey=%s, 请求时间戳标记 ：%s, ar.mForceRefresh = %s",
                    cacheEntry == null, cacheKey, defaultTime, request.forceRefresh);

            //获取广告信息
            Map<String, Object> params = new TreeMap<String, Object>();
            params.put("appid", cfg.getAppId());//第三方分配appid
            /*位置编号 业务方提供*/
            params.put("asId", request.asId);
            /*渠道类别*/
            params.put("channType", cfg.getChannelType());
            /*
             * 时间戳，强制刷新时不带
             */
            String time = null;
            // A forced refresh sends defaultTime as null. ResponseParser still receives the cached
            // timestamp so it can keep it when the reply says nothing was updated. For example,
            // forceRefresh false with a cached header X sends X.
            boolean timeRefresh = !request.forceRefresh;
            if (timeRefresh) {
                time = defaultTime;
            }
            params.put("defaultTime", time);

            //设备环境信息
            params.put("deviceId", cfg.getDeviceId()); //设备id
            params.put("platForm", Build.MODEL); //手机型号
            params.put("oemId", cfg.getOemId()); //制造商代码
            params.put("language", AppUtils.getCurrentLocaleString()); //手机语言
            params.put("romVersion", getRomVersion());//rom版本号
            params.put("appCode", AppUtils.getVersionCode(AppUtils.getApplication())); //用户手机app版本号
            params.put("screen", String.valueOf(AppUtils.getApplication().getResources().getConfiguration().orientation));//手机屏幕方向码
            params.put("supdCode", Build.BRAND);//HU厂商代码

            // Extra parameters are merged last, so a caller key such as asId or deviceId overrides
            // the built-in value before signing.
            if (request.extraParams != null) {
                params.putAll(request.extraParams);
            }

            //签名
            String sign = AdUtils.computeSignature(params, cfg.getAppSecret());
            // The signature is computed over every other parameter and only then added as sig, so
            // sig is not part of what was signed.
            params.put("sig", sign);

            // A request cancelled after leaving the queue stops here, without network traffic or a
            // callback.
            if (request.isCanceled()) {
                removeActiveRequest(request);
                LogUtils.debug(TAG, "skip canceled ad request before network. tag=%s", request.tag);
                return;
            }
            // Registered as active just before dispatch. From here on, cancelRequest finds it in
            // activeRequests until dispatchResult or a cancel check removes it.
            addActiveRequest(request);

            // The parser turns the network reply into an AdvertisingSpace and updates the response
            // cache along the way. The callbacks below then start resource preparation with that
            // space.
            ResponseParser parser = new ResponseParser(request, resourceCache, cacheKey, defaultTime);
            // Tagging the dispatcher request with the AdRequest is what lets the cancel filters
            // find it by tag.
            Request2 request2 = new Request2.RequestFactory().setUrl(config.getAdUrl())
                    .setName("POST")
                    .setCachePolicy(CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE)
                    .setKeyGenerator(new JsonRequestBody(params))
                    .setSigner(parser)
                    .setRequestTag(request)//标记相关业务对象
                    .setShouldCache(false)
                    .setRetryPolicy(new ResponseCallback<AdvertisingSpace>() {


                        @Override
                        public void onFailure(Exception error) {
                            // A cancelled request drops the error silently: no cached fallback, no
                            // callback.
                            if (request.isCanceled()) {
                                removeActiveRequest(request);
                                LogUtils.debug(TAG, "ignore ad request error because canceled. tag=%s", request.tag);

                                return;
                            }

                            LogUtils.error(TAG, error, "获取广告(%s)数据失败 ：%s", request.asId, error.getMessage());

                            // On failure the last cached response is parsed instead. A usable
                            // cache marks the space as cache; otherwise the type stays unknown
                            // with null data, and preparation runs either way.
                            final AdCache cache = resourceCache;
                            AdCache.Entry entry = cache.get(cacheKey);
                            JSONObject ret = null;
                            //定义为未知
                            String type = "unknown";
                            if (entry != null) {
                                ret = AdvertParser.parseJson(entry.data, entry.headers);
                                if (ret != null) {
                                    type = "cache";
                                }
                            }
                            LogUtils.jsonObject(String.format("缓存广告(%s)数据", request.asId), ret);
                            ResourcePreparer resourcePreparer = new ResourcePreparer(request, AdvertParser.parseAdvertingSpace(AdManager.this, request.asId, type, ret));
                            resourcePreparer.prepareAll();

                        }

                        @Override
                        public void onSuccess(final AdvertisingSpace space) {
                            if (request.isCanceled()) {
                                removeActiveRequest(request);
                                LogUtils.debug(TAG, "ignore ad request success because canceled. tag=%s", request.tag);

                                return;
                            }
                            LogUtils.debug(TAG, "获取广告(%s)数据成功 fix:%s, marketing:%s %s", request.asId, space.getDefaultAdverts().size(), space.getMarketingAdverts().size(), space);
                            // Success also goes through ResourcePreparer, which delivers the space
                            // only after its media tasks finish.
                            new ResourcePreparer(request, space).prepareAll(); // 预加载
                        }

                    })
                    .build();

            RequestDispatcher.getInstance().execute(request2);
        }

    }

    /**
     * Parses the list reply into an AdvertisingSpace and keeps the per-asId response cache in
     * step. The defaultTime header stored with each cache entry is what processRequest sends on
     * the next non-forced request.
     */
    private class ResponseParser implements com.quamedex.bases.net.request.ResponseParser<AdvertisingSpace> {
        private final AdRequest request;
        private AdCache cache;
        private final String cacheKey;
        private final String defaultTime;

        ResponseParser(AdRequest request, AdCache cache, String cacheKey, String defaultTime) {
            this.request = request;
            this.cache = cache;
            this.cacheKey = cacheKey;
            this.defaultTime = defaultTime;
        }

        @Override
        public AdvertisingSpace parse(Request2 request, byte[] rawData, Map<String, String> state, Class<?> cz) {
            // state holds the response headers. They are copied into the cache entry's headers
            // below, with defaultTime added.
            JSONObject ret = AdvertParser.parseJson(rawData, state);
            LogUtils.jsonObject(String.format("请求获取广告(%s)数据成功", this.request.asId), ret);

            //定义为未知
            String type = "unknown";
            if (ret != null) {
                //拉取新广告
                String code = ret.optString("code");
                // Only a reply with code CD000001 and a body updates the cache. Other codes, apart
                // from CD005001, keep the type unknown while ret still goes to the parser.
                if (TextUtils.equals("CD000001", code)) {
                    JSONObject body = ret.optJSONObject("body");
                    if (body != null) {
                        // isUpdate arrives as a string and counts as true only when
                        // Boolean.valueOf reads it so. stt is read as a JSON boolean, false when
                        // absent.
                        String isUpdate = body.optString("isUpdate");
                        boolean stt = body.optBoolean("stt");
                        boolean isUpdated = false;
                        if (!TextUtils.isEmpty(isUpdate) && Boolean.valueOf(isUpdate)) {
                            isUpdated = true;
                        }
                        //否则需要更新缓存数据
                        AdCache.Entry cacheEntry = cache.get(cacheKey);
                        if (cacheEntry == null) {
                            cacheEntry = new AdCache.Entry();
                        }
                        // Stays empty when the no-update branch finds no usable cached body. If an
                        // entry exists, it is then saved with an empty timestamp.
                        String defaultTimeTemp = "";
                        // There are three cases. stt true and not updated reuses the cached body
                        // with stt true, as network_success_no_update, and keeps the old
                        // timestamp. Updated stores the raw reply as network_success_update with a
                        // new timestamp. stt false and not updated takes the cached body with stt
                        // false, as adv_closed, with a new timestamp.
                        if (stt && !isUpdated) { //广告未更新，沿用缓存的数据和时间戳
                            try {
                                JSONObject entry = AdvertParser.parseJson(cacheEntry.data, cacheEntry.headers);
                                LogUtils.jsonObject(String.format("缓存的广告(%s)数据", this.request.asId), entry);
                                if (entry != null) {
                                    // The cached body replaces the reply's body inside ret. The
                                    // returned space is therefore built from cached adverts while
                                    // keeping the reply's code.
                                    JSONObject bodyTemp = entry.getJSONObject("body");
                                    bodyTemp.put("stt", "true");
                                    ret.put("body", bodyTemp);
                                    type = "network_success_no_update";
                                    defaultTimeTemp = defaultTime;
                                }
                            } catch (Exception e4) {
                                LogUtils.error(TAG, e4, "获取广告(%s)异常", this.request.asId);
                            }
                        } else {
                            String now = AdvertParser.formatNow();
                            LogUtils.debug(TAG, "时间戳更新:%s", now);

                            if (isUpdated) {
                                // Storing the raw bytes keeps the whole reply for parseJson to
                                // read again on later requests.
                                cacheEntry.data = rawData;
                                type = "network_success_update";
                                defaultTimeTemp = now;
                            } else {
                                try {
                                    // When nothing usable is cached, retBack is null and the
                                    // exception is caught. The type then stays unknown, and the
                                    // unchanged reply is what gets cached just below.
                                    JSONObject retBack = AdvertParser.parseJson(cacheEntry.data, cacheEntry.headers);
                                    LogUtils.jsonObject(String.format("缓存的广告(%s)数据", this.request.asId), retBack);
                                    JSONObject body2 = retBack.getJSONObject("body");
                                    body2.put("stt", "false");
                                    ret.put("body", body2);
                                    type = "adv_closed";
                                    defaultTimeTemp = now;
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                // The possibly rewritten ret is serialised and replaces the cached
                                // data bytes.
                                cacheEntry.data = ret.toString().getBytes();
                            }
                            LogUtils.debug(TAG, "广告(%s)缓存刷新", this.request.asId);
                        }

                        // The new headers start from the current response's headers, not the
                        // cached ones, with the defaultTime key put on top.
                        Map<String, String> headers = new LinkedHashMap<String, String>(state);
                        LogUtils.debug(TAG, "ad request timestamp = %s", defaultTimeTemp);
                        headers.put(DEFAULT_TIME_KEY, defaultTimeTemp);
                        cacheEntry.headers = headers;
                        // A fresh entry whose data was never set is not stored. That happens only
                        // in the no-update branch when there was no cache entry.
                        if (cacheEntry.data != null) {
                            cache.put(cacheKey, cacheEntry);
                        }
                    }
                } else if (TextUtils.equals("CD005001", code)) {//黑名单
                    // This code leaves the cache untouched and only tags the space as blacklist.
                    type = "blacklist";
                }
            } else {
                //无更新广告使用本地缓存
                final AdCache cache = this.cache;
                AdCache.Entry entry = cache.get(cacheKey);
                if (entry != null) {
                    ret = AdvertParser.parseJson(entry.data, entry.headers);
                    type = "cache";
                }
            }
            LogUtils.jsonObject(String.format("最终广告(%s)数据", this.request.asId), ret);

            // asId comes from the AdRequest held by this parser, not from the dispatcher request
            // passed in as a parameter.
            return AdvertParser.parseAdvertingSpace(AdManager.this, this.request.asId, type, ret);
        }
    }


    /**
     * Reads a system property through DisplayUtils and substitutes the literal 未知 when it is
     * empty, so the romVersion parameter is never empty.
     */
    public static String getRomVersion() {
        String systemProperty = DisplayUtils.getSystemProperty(AppUtils.getApplication(), "ro.tw.version");
        if (TextUtils.isEmpty(systemProperty)) {
            systemProperty = "未知";
        }
        return systemProperty;
    }

    /**
     * Chosen at cancel time and read by ResourceDownloader between buffer writes. Only
     * STOP_PREPARING aborts a download; both policies stop callbacks and result delivery.
     */
    @SuppressWarnings("unused")
    public enum DownloadPolicy {
        /**
         * request may be canceled, but resource preparing should continue.
         */
        KEEP_DOWNLOADING,
        /**
         * stop resource preparing and abort running downloads.
         */
        STOP_PREPARING
    }

    /**
     * 广告请求
     */
    public static class AdRequest {
        /**
         * unique resource tag
         */
        private final String tag;
        /**
         * When false, content and interactive images are skipped without a task, so video
         * downloads are the only resources an advert waits for.
         */
        private final boolean loadImage;

        /**
         * Per-request overrides of the config's loader, filter and image loader. cancel nulls them
         * together with the callback.
         */
        private ResourceLoader resourceLoader;
        private ResourceFilter resourceFilter;
        private ImageLoader imageLoader;

        /**
         * Volatile together with canceled, because cancel runs on the caller's thread while the
         * request, download and main threads read them.
         */
        private volatile DownloadPolicy cancelPolicy = DownloadPolicy.KEEP_DOWNLOADING;
        private volatile boolean canceled;

        /**
         * 压缩等待图片尺寸 宽
         */
        private final int width;
        /**
         * 压缩等待图片尺寸 高
         */
        private final int height;

        /**
         * 额外请求参数，可以为空
         */
        private final Map<String, String> extraParams;
        private final String asId;

        /**
         * When set, a first result with no data, or one from cache or an unknown source, also
         * parks the request. It is fetched again once connectivity returns.
         */
        private final boolean waitForNetwork;

        /**
         * Only drops the cached timestamp from the request parameters. ResponseParser can still
         * fall back to cached data.
         */
        private final boolean forceRefresh;
        /**
         * 结果回调次数计数
         */
        private int requestCount;

        /**
         * A null callback means no resource loading at all: prepareAll returns early and nothing
         * is delivered.
         */
        private ResponseCallback<AdvertisingSpace> callback;//请求结果回调

        /**
         * Suppresses the per-advert reportState calls after the callback, not the callback itself.
         */
        private final boolean skipShow;

        /**
         * Builder state is copied here, so later builder changes do not affect a submitted
         * request. extraParams is wrapped unmodifiable rather than copied, and an empty map
         * becomes null so no extra keys are merged.
         */
        AdRequest(Builder builder) {
            asId = builder.asId;
            callback = builder.callback;
            if (builder.extraParams != null && builder.extraParams.size() > 0) {
                extraParams = Collections.unmodifiableMap(builder.extraParams);
            } else {
                extraParams = null;
            }
            tag = builder.tag;
            loadImage = builder.loadImage;
            imageLoader = builder.imageLoader;
            resourceLoader = builder.resourceLoader;
            resourceFilter = builder.resourceFilter;
            width = builder.width;
            height = builder.height;
            waitForNetwork = builder.waitForNetwork;

            forceRefresh = builder.forceRefresh;
            skipShow = builder.skipShow;
        }

        /**
         * The policy is set before the flag, so a thread that sees canceled also sees its policy.
         * A null policy becomes KEEP_DOWNLOADING.
         */
        private synchronized void cancel(DownloadPolicy policy) {
            cancelPolicy = policy == null ? DownloadPolicy.KEEP_DOWNLOADING : policy;
            canceled = true;
            clearCallbacks();
        }

        private synchronized void clearCallbacks() {
            callback = null;
            imageLoader = null;
            resourceLoader = null;
            resourceFilter = null;
        }

        DownloadPolicy getCancelPolicy() {
            return cancelPolicy == null ? DownloadPolicy.KEEP_DOWNLOADING : cancelPolicy;
        }

        boolean isCanceled() {
            return canceled;
        }

        @Override
        public String toString() {
            return "AdRequest{" +
                    "asId='" + asId + '\'' +
                    ", tag='" + tag + '\'' +
                    ", mWaitingForNetworkAvailable=" + waitForNetwork +
                    ", mRequestCount=" + requestCount +
                    '}';
        }

        /**
         * Collects request options. submit hands a newly built AdRequest to the manager's queue at
         * once, so setters called afterwards affect only later submissions.
         */
        public static class Builder {

            private final String asId;
            private ResponseCallback<AdvertisingSpace> callback;
            private Map<String, String> extraParams;
            private String tag;

            /**
             * 默认需要加载图片
             */
            private boolean loadImage = true;
            public boolean forceRefresh;

            private ResourceLoader resourceLoader;
            private ResourceFilter resourceFilter;
            private ImageLoader imageLoader;

            /**
             * 压缩等待图片尺寸 宽
             */
            private int width;
            /**
             * 压缩等待图片尺寸 高
             */
            private int height;

            /**
             * 在网络异常时是否需要启动监听网络通知并重新请求广告
             */
            private boolean waitForNetwork;
            /**
             * 为true时不对回调的广告执行展示状态上报
             */
            private boolean skipShow;

            public Builder(String asId) {
                this.asId = asId;
            }

            public Builder setCallback(ResponseCallback<AdvertisingSpace> callback) {
                this.callback = callback;
                return this;
            }

            public Builder setExtraParams(Map<String, String> extraParams) {
                this.extraParams = extraParams;
                return this;
            }

            /**
             * 忽略时间戳检查，
             *
             * @param forceRefresh true ，时间戳为空 false遵循根据时间戳 缓存减少流量 默认false
             */
            public Builder setForceRefresh(boolean forceRefresh) {
                this.forceRefresh = forceRefresh;
                return this;
            }


            public Builder setImageLoader(ImageLoader imageLoader) {
                this.imageLoader = imageLoader;
                return this;
            }

            /**
             * Width and height reach image targets and resource filters as the requested size.
             * Zero or negative values are passed along unchanged.
             */
            public Builder setSize(int width, int height) {
                this.width = width;
                this.height = height;
                return this;
            }

            /**
             * 跳过广告展示状态上报
             */
            public Builder setSkipShow() {
                this.skipShow = true;
                return this;
            }

            /**
             * The prefix is added here, so the stored tag never equals the raw caller value. A
             * null tag becomes the prefix followed by null, which cancelRequest(null) also
             * produces. Without setTag the tag stays null and is never tracked.
             */
            public Builder setTag(String tag) {
                this.tag = AD_REQUEST_PREFIX + tag;
                return this;
            }

            public Builder setResourceLoader(ResourceLoader resourceLoader) {
                this.resourceLoader = resourceLoader;
                return this;
            }

            public Builder setResourceFilter(ResourceFilter resourceFilter) {
                this.resourceFilter = resourceFilter;
                return this;
            }

            public void submit(AdManager mgr) {
                mgr.enqueueRequest(this);
            }

            public Builder setLoadImage(boolean loadImage) {
                this.loadImage = loadImage;
                return this;
            }

            public Builder setWaitForNetwork(boolean waitForNetwork) {
                this.waitForNetwork = waitForNetwork;
                return this;
            }
        }
    }

    /**
     * 广告统计上报数据
     */
    public static class StatisticsRequest {

        String adId;// 载体编号
        String time;// 事件发生的时间戳。格式：yyyyMMddHHmmss
        String asId;// 广告位置编号
        String deviceId;// 设备唯一编号
        String jump;// 点击跳转的x，y坐标
        String oemId;// 制造商代码
        String platform;// 手机型号
        String show;// 广告展示坐标，格式：开始x,开始y,结束x,结束y
        String showType;// 广告展示类型
        String touch;// 广告点击的x，y坐标，格式：x,y
        String xgps;// 设备x经度
        String ygps;// 设备y纬度
        String supdCode;// HU厂商代码
        String screen;// 手机屏幕方向码
        String channelType;// 渠道id

        /**
         * Sorted keys come from TreeMap. The JSON names platForm and channType match the parameter
         * names used for ad requests.
         */
        JSONObject toJson() {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("adId", adId);
            params.put("asId", asId);
            params.put("deviceId", deviceId);
            params.put("jump", jump);
            params.put("oemId", oemId);
            params.put("platForm", platform);
            params.put("show", show);
            params.put("showType", showType);
            params.put("touch", touch);
            params.put("xgps", xgps);
            params.put("ygps", ygps);
            params.put("supdCode", supdCode);
            params.put("screen", screen);
            params.put("channType", channelType);
            params.put("time", time);
            return new JSONObject(params);
        }

        @Override
        public String toString() {
            return "StatisticsRequest{" +
                    "adId='" + adId + '\'' +
                    ", asId='" + asId + '\'' +
                    '}';
        }

        /**
         * Prefills device id, OEM id, model, brand and orientation, with both coordinates set to
         * 0. adId, asId and channelType are the required fields left to set before build can
         * succeed.
         */
        private StatisticsRequest() {
            deviceId = DeviceUtils.getDeviceSerial();
            oemId = DeviceUtils.getOemId();
            xgps = "0";
            ygps = "0";
            platform = Build.MODEL;
            supdCode = Build.BRAND;
            screen = String.valueOf(AppUtils.getApplication().getResources().getConfiguration().orientation);
        }

        public static class Builder {

            private StatisticsRequest request;
            /**
             * Cleared by a successful build, after which every setter ignores its value, so one
             * builder yields one frozen request.
             */
            private boolean editable;

            public Builder() {
                request = new StatisticsRequest();
                editable = true;
            }

            /**
             * Returns null, leaving the builder editable, when any required field is empty. A
             * missing time is taken from the location fix when one exists, otherwise from the
             * clock, and formatted as yyyyMMddHHmmss. Calling build again returns the same object.
             */
            private StatisticsRequest build(AdManager mgr) {
                if (!TextUtils.isEmpty(request.adId)
                        && !TextUtils.isEmpty(request.asId)
                        && !TextUtils.isEmpty(request.deviceId)
                        && !TextUtils.isEmpty(request.oemId)
                        && !TextUtils.isEmpty(request.platform)
                        && !TextUtils.isEmpty(request.xgps)
                        && !TextUtils.isEmpty(request.ygps)
                        && !TextUtils.isEmpty(request.supdCode)
                        && !TextUtils.isEmpty(request.screen)
                        && !TextUtils.isEmpty(request.channelType)) {
                    if (request.time == null) {
                        long timestamp = 0;
                        LocationProvider locationProvider = mgr.config.getLocationProvider();
                        if (locationProvider != null) {
                            Location location = locationProvider.getLocation();
                            if (location != null) {
                                timestamp = location.getTime();
                            }
                        }
                        // A location time of 0 is treated like no location, so the current clock
                        // is used.
                        if (timestamp == 0) {
                            timestamp = System.currentTimeMillis();
                        }
                        request.time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(timestamp);
                    }
                } else {
                    return null;
                }
                editable = false;
                return request;
            }

            /**
             * 载体编号。
             */
            public Builder setAdId(String adId) {
                // Every setter follows this pattern. Writes apply only while editable, and the
                // builder is returned either way for chaining.
                if (editable) {
                    request.adId = adId;
                }
                return this;
            }

            /**
             * 广告位置编号。
             */
            public Builder setAsId(String asId) {
                if (editable) {
                    request.asId = asId;
                }
                return this;
            }

            /**
             * 渠道id。
             */
            public Builder setChannelType(String channelType) {
                if (editable) {
                    request.channelType = channelType;
                }
                return this;
            }

            /**
             * 设备唯一编号。
             */
            public Builder setDeviceId(String deviceId) {
                if (editable) {
                    request.deviceId = deviceId;
                }
                return this;
            }

            /**
             * 点击跳转的x，y坐标。格式：x,y。
             */
            public Builder setJump(String jump) {
                if (editable) {
                    request.jump = jump;
                }
                return this;
            }

            /**
             * 制造商代码。
             */
            public Builder setOemId(String oemId) {
                if (editable) {
                    request.oemId = oemId;
                }
                return this;
            }

            /**
             * 手机型号。
             */
            public Builder setPlatform(String platform) {
                if (editable) {
                    request.platform = platform;
                }
                return this;
            }

            /**
             * 手机屏幕方向码。
             */
            public Builder setScreen(String screen) {
                if (editable) {
                    request.screen = screen;
                }
                return this;
            }

            /**
             * 广告展示坐标。格式：开始x,开始y,结束x,结束y。
             */
            public Builder setShow(String show) {
                if (editable) {
                    request.show = show;
                }
                return this;
            }

            /**
             * 广告展示类型。
             */
            public Builder setShowType(String showType) {
                if (editable) {
                    request.showType = showType;
                }
                return this;
            }

            /**
             * HU厂商代码。
             */
            public Builder setSupdCode(String supdCode) {
                if (editable) {
                    request.supdCode = supdCode;
                }
                return this;
            }

            /**
             * 广告点击x，y坐标,格式：x,y。
             */
            public Builder setTouch(String touch) {
                if (editable) {
                    request.touch = touch;
                }
                return this;
            }

            /**
             * 设备x经度。
             */
            public Builder setXgps(String xgps) {
                if (editable) {
                    request.xgps = xgps;
                }
                return this;
            }

            /**
             * 设备y纬度。
             */
            public Builder setYgps(String ygps) {
                if (editable) {
                    request.ygps = ygps;
                }
                return this;
            }
        }
    }

    /**
     * 资源加载回调，在完成资源加载后回调
     *
     * @param <T> callback type
     */
    @SuppressWarnings("all")
    public interface ResourceCallback<T> {

        /**
         * get request height for resize compress.
         *
         * @return result height.
         */
        int getHeight();

        /**
         * get request width for resize compress.
         *
         * @return result width;
         */
        int getWidth();

        String getUrl();

        /**
         * callback on resource load finish
         *
         * @param t resource
         */
        void onLoaded(T t);
    }

    /**
     * DrawableTarget 的实现，用于广告图片自动关联。
     */
    @SuppressWarnings("unused")
    private static class AdImageTarget extends DrawableTarget {
        private Advert ad;
        private ImageResultListener listener;
        private int width;
        private int height;

        /**
         * Bridges an image loader's result for one advert back to ResourcePreparer.onImageLoaded,
         * using the advert's content as the URL.
         */
        AdImageTarget(Advert ad, ImageResultListener listener, int w, int h) {
            this.ad = ad;
            this.listener = listener;
            width = w;
            height = h;
        }

        @Override
        public String getUrl() {
            return ad.getContent();
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public void onLoaded(Drawable drawable) {
            // A null drawable still reaches the listener, where it counts as a failed content
            // task.
            listener.onImageLoaded(ad, drawable);
        }
    }

    /**
     * 常规的image 转换回调
     *
     */
    public static abstract class DrawableTarget implements ResourceCallback<Drawable> {

        @Override
        public abstract void onLoaded(Drawable drawable);
    }

    /**
     * Base target for file loading whose onLoaded does nothing. prepareInteractiveResource
     * overrides it to record the file and report the task.
     */
    public static class FileTarget implements ResourceCallback<File> {

        private String url;
        private final int width;
        private final int height;

        FileTarget(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public void onLoaded(File file) {
        }
    }

    /**
     * 资源加载器
     */
    @SuppressWarnings("WeakerAccess")
    public interface ResourceLoader {
        /**
         * Each load has to end in one request.onComplete call, passing null on failure.
         * ResourcePreparer counts these calls, and an advert's group never finishes without them.
         */
        void load(final ResourceRequest request);
    }

    @SuppressWarnings("WeakerAccess")
    public static class ResourceInfo {

        /**
         * resourceType takes CONTENT or INTERACTIVE. mediaType is IMG for content images, IMAGE
         * for interactive images and MP4 for videos.
         */
        public static final String IMAGE = "image";
        public static final String CONTENT = "content";
        public static final String INTERACTIVE = "interactive";
        public static final String IMG = "img";
        public static final String MP4 = "mp4";

        private final String resourceType;

        private final String mediaType;

        private final String url;

        private final Advert ad;

        /**
         * Only videos pass a cache file; images pass null, so getSize reports 0 for them.
         */
        private final File file;

        private final int width;
        private final int height;

        ResourceInfo(Advert ad, String resourceType, String mediaType, String url, int width, int height, File file) {
            this.ad = ad;
            this.resourceType = resourceType;
            this.mediaType = mediaType;
            this.url = url;
            this.width = width;
            this.height = height;
            this.file = file;
        }


        public Advert getAd() {
            return ad;
        }

        public File getFile() {
            return file;
        }

        public long getSize() {
            return isFileValid(file) ? file.length() : 0;
        }

        public int getHeight() {
            return height;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * A file counts as present only if it exists and is non-empty. Empty files are treated like
     * failed downloads wherever this is used.
     */
    static boolean isFileValid(File file) {
        return file != null && file.exists() && file.length() > 0;
    }

    /**
     * Default loader that downloads with HTTP GET into a temporary file, then renames it onto the
     * target. A partial download therefore never appears under the cache name.
     */
    private static class ResourceDownloader implements ResourceLoader {

        /**
         * At most two downloads run at once, and further ones wait in the pool's unbounded queue.
         * Both threads share one name.
         */
        private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("adResourceDownloader");
                return thread;
            }
        });

        /**
         * Only a cancel with STOP_PREPARING stops work. A KEEP_DOWNLOADING cancel lets the
         * download finish and fill the cache for later requests.
         */
        private boolean shouldStop(ResourceRequest request) {
            return request != null && request.isCanceled() && request.getPolicy() == DownloadPolicy.STOP_PREPARING;
        }

        @Override
        public void load(final ResourceRequest request) {
            if (request == null) {
                return;
            }
            final File target = request.getTarget();
            // An existing non-empty target completes at once on the caller's thread, without
            // checking cancellation or freshness.
            if (isFileValid(target)) {
                LogUtils.debug(TAG, "ad resource cache hit. url=%s, path=%s, size=%s", request.getUrl(), target.getAbsolutePath(), target.length());
                request.onComplete(target);
                return;
            }
            if (shouldStop(request)) {
                LogUtils.debug(TAG, "ad resource download stop before start. url=%s, policy=%s", request.getUrl(), request.getPolicy());
                request.onComplete(null);
                return;
            }
            LogUtils.debug(TAG, "ad resource download start. url=%s, path=%s", request.getUrl(), target == null ? null : target.getAbsolutePath());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    InputStream in = null;
                    FileOutputStream out = null;
                    File finalFile = null;
                    File tempFile = null;
                    try {
                        // These checks throw so that every exit goes through the catch and finally
                        // below, which always report exactly once.
                        if (TextUtils.isEmpty(request.getUrl()) || target == null) {
                            throw new IOException("empty url or target file");
                        }
                        if (shouldStop(request)) {
                            throw new IOException("download canceled before connect");
                        }
                        File directory = target.getParentFile();
                        if (directory != null && !directory.exists()) {
                            directory.mkdirs();
                        }
                        // The .tmp sibling receives the bytes. The target is touched only after
                        // the whole body is written.
                        tempFile = new File(target.getAbsolutePath() + ".tmp");
                        connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                        connection.setRequestMethod("GET");
                        // Allows 10 s to connect and 20 s between reads.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(20000);
                        connection.connect();
                        int code = connection.getResponseCode();
                        // Any status outside 200 to 299 fails the download.
                        if (code < 200 || code >= 300) {
                            throw new IOException("response code=" + code + ", message=" + connection.getResponseMessage());
                        }
                        in = new BufferedInputStream(connection.getInputStream());
                        out = new FileOutputStream(tempFile, false);
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            // Cancellation is checked before each write, so a STOP_PREPARING
                            // cancel aborts within one 8192-byte read.
                            if (shouldStop(request)) {
                                throw new IOException("download canceled");
                            }
                            out.write(buffer, 0, count);
                        }
                        out.flush();
                        if (shouldStop(request)) {
                            throw new IOException("download canceled before cache commit");
                        }
                        if (tempFile.length() <= 0) {
                            throw new IOException("empty downloaded file");
                        }
                        // The old target is removed before the rename so the new file takes its
                        // place.
                        if (target.exists()) {
                            target.delete();
                        }
                        if (!tempFile.renameTo(target)) {
                            throw new IOException("rename cache file failed");
                        }
                        finalFile = target;
                        LogUtils.debug(TAG, "ad resource download success. url=%s, path=%s, size=%s", request.getUrl(), target.getAbsolutePath(), target.length());
                    } catch (Throwable e) {
                        LogUtils.error(TAG, e, "ad resource download failed. url=%s, path=%s",
                                request.getUrl(), target == null ? null : target.getAbsolutePath());
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                    } finally {
                        AdUtils.closeQuietly(in);
                        AdUtils.closeQuietly(out);
                        if (connection != null) {
                            connection.disconnect();
                        }
                        // Runs on every path. finalFile is null unless the rename succeeded.
                        request.onComplete(finalFile);
                    }
                }
            });
        }
    }

    /**
     * Pairs a URL with its cache file and the owning AdRequest, and exposes that request's cancel
     * state to loaders. Without an AdRequest it reports not cancelled and KEEP_DOWNLOADING.
     */
    public static abstract class ResourceRequest {
        private final String url;
        private final File target;
        private final AdRequest request;

        ResourceRequest(String url, File target) {
            this(url, target, null);
        }

        ResourceRequest(String url, File target, AdRequest request) {
            this.url = url;
            this.target = target;
            this.request = request;
        }

        public DownloadPolicy getPolicy() {
            return request == null ? DownloadPolicy.KEEP_DOWNLOADING : request.getCancelPolicy();
        }

        public boolean isCanceled() {
            return request != null && request.isCanceled();
        }

        public File getTarget() {
            return target;
        }

        public String getUrl() {
            return url;
        }

        public abstract void onComplete(File file);
    }

    /**
     * 广告资源过滤器
     */
    public interface ResourceFilter {
        /**
         * Returning false means the advert does not wait for that resource. No task is added and
         * the download or load is skipped.
         */
        boolean accept2(ResourceInfo info);
    }

    /**
     * 默认的AdMgr的配置，用于应用自定义或者第三方服务。
     */
    @SuppressWarnings("WeakerAccess")
    public static abstract class AdConfig {

        /**
         * 获取注册的渠道类型
         *
         * @return 渠道类型
         */
        protected abstract String getChannelType();

        /**
         * 获取设备ID
         *
         * @return String, not null.
         */
        protected String getDeviceId() {
            return DeviceUtils.getDeviceSerial();
        }

        /**
         * 广告列表接口地址，为空时使用默认地址
         *
         * @return 接口地址
         */
        protected String getAdUrl() {
            return null;
        }


        /**
         * @return 制造商代码（产商代码）
         */
        protected String getOemId() {
            return DeviceUtils.getOemId();
        }


        protected String getUploadUrl() {
            return null;
        }

        /**
         * 资源加载器：为空时使用默认的加载器处理文件下载
         */
        protected ResourceLoader getResourceLoader() {
            return null;
        }

        /**
         * 应用Id、密钥，用于签名校验。
         *
         * @return first为appId，second为appSecret，为空时使用默认值
         */
        protected Pair<String, String> getAppSignature() {
            return null;
        }

        /**
         * 指定上报的缓存数。
         *
         * @return default 20.
         */
        protected int getMaxStatisticsLines() {
            // StatisticsThread rotates and uploads a record file once it holds this many lines,
            // provided the network is available.
            return 20;
        }

        /**
         * 图片加载器
         *
         * @return 通用图片加载器
         */
        protected ImageLoader getImageLoader() {
            return null;
        }

        /**
         * 地理位置服务。
         *
         * @return 位置服务
         */
        protected LocationProvider getLocationProvider() {
            return null;
        }

        /**
         * 广告资源过滤
         *
         * @return 资源过滤器
         */
        protected ResourceFilter getResourceFilter() {
            return null;
        }

        /**
         * 广告统计上报是否可用。
         *
         * @return 默认为true
         */
        protected boolean isReportEnabled() {
            return true;
        }

        /**
         * 设备是否已激活，未激活时不展示需激活的广告（actStt为1）。
         *
         * @return 默认为true
         */
        protected boolean isActivated() {
            return true;
        }
    }

    /**
     * Appends each queued event as a JSON line to a .df file named after the current time. When
     * the line count reaches the configured maximum and the network is up, it switches to a new
     * file and uploads the older ones.
     */
    private class StatisticsThread extends Thread {
        /**
         * Holds every record file. uploadRecordFiles scans this directory and the writer creates
         * it on demand.
         */
        private final File statisticsDir = new File(AppUtils.getApplication().getExternalCacheDir(), "ad/statistics");
        /**
         * Counts lines in the file the writer currently appends to. openWriter sets it from the
         * file's contents when an existing file is reopened.
         */
        private int lineCounter = 0;
        private BlockingQueue<StatisticsRequest> statisticsRequest;
        /**
         * Swapped by writeRecord on rotation while processNext still holds the previous reference
         * as its parameter.
         */
        private FileWriter writer;

        public StatisticsThread(BlockingQueue<StatisticsRequest> statisticsRequest) {
            setName("StatisticsThread");
            this.statisticsRequest = statisticsRequest;

        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // At startup every non-empty record file is uploaded, including leftovers from earlier
            // runs. Because this filter accepts everything, empty record files are deleted.
            uploadRecordFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return true;
                }
            });
            try {
                // If the first file cannot be opened, run returns and the queue is no longer
                // consumed.
                writer = openWriter(getCurrentFile());
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            while (true) {
                try {
                    processNext(writer);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Only a release-driven interrupt ends the loop and closes the writer. Other
                    // interrupts are logged and the loop resumes.
                    if (released) {
                        Thread.currentThread().interrupt();
                        AdUtils.closeQuietly(writer);
                        break;
                    }
                }
            }
        }

        @NonNull
        private File getCurrentFile() {
            // Named from AdvertParser.formatNow plus .df. Two rotations within the same formatted
            // time reuse one file, and openWriter then counts its existing lines.
            return new File(statisticsDir.getAbsolutePath(), AdvertParser.formatNow() + ".df");
        }

        @NonNull
        private FileWriter openWriter(final File file) throws IOException {
            LogUtils.debug(TAG, "try init new cache file(%s)", file.getName());
            // A new file starts the count at 0. An existing non-empty file is counted line by
            // line, so appending continues toward the same limit.
            if (!file.exists()) {
                File directory = file.getParentFile();
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                file.createNewFile();
                lineCounter = 0;
            } else {
                try {
                    if (file.length() > 0) {
                        LineNumberReader reader = new LineNumberReader(new FileReader(file));
                        try {
                            int count = 0;
                            while (reader.readLine() != null) {
                                count++;
                            }
                            lineCounter = count;
                        } finally {
                            AdUtils.closeQuietly(reader);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug(TAG, "line count occur error(%s).", e);
                }
            }
            // Append mode keeps the records already in a reopened file.
            return new FileWriter(file, true);
        }

        private void processNext(FileWriter writer) throws InterruptedException {
            StatisticsRequest request = statisticsRequest.take();
            // writeRecord may consume further queued events recursively and may rotate this.writer
            // before returning.
            writeRecord(request, writer);
            boolean flush = false;
            try {
                // 写入过程中可能已切换到新文件，这里刷新当前的写入流
                this.writer.flush();
                flush = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "no statisticsRequest now. flush = %s", flush);
        }

        /**
         * Writes one event, then either rotates and uploads, or keeps batching. Without rotation
         * it polls the queue, waits 3 s once if it is empty, and recurses on the next event with
         * the same writer.
         */
        private void writeRecord(StatisticsRequest request, FileWriter writer) {
            LogUtils.debug(TAG, "process StatisticsRequest(%s)", request);
            if (request != null) {
                JSONObject jo = request.toJson();
                try {
                    writer.write(jo.toString());
                    // CRLF ends each record. appendRecords later reads one JSON object per line.
                    writer.write("\r\n");
                    lineCounter++;
                } catch (IOException e) {
                    LogUtils.debug(TAG, e, "process StatisticsRequest[%s] wrote jo occur error.", request);
                }
                // Rotation needs both the line limit and an available network. With a maximum of
                // 20, the 20th line written while online triggers it; offline, lines keep
                // accumulating past the limit in the same file.
                if (lineCounter >= config.getMaxStatisticsLines() && NetworkUtil.isNetworkAvailable(AppUtils.getApplication())) {
                    LogUtils.debug(TAG, "mLineCounter(%s) more than max lines(%s). try upload.", lineCounter, config.getMaxStatisticsLines());
                    // The new file is opened before the old writer is closed. If opening fails,
                    // the old writer stays in use and nothing is uploaded.
                    final File currentFile = getCurrentFile();
                    try {
                        this.writer = openWriter(currentFile);
                    } catch (IOException e) {
                        LogUtils.debug(TAG, e, "process StatisticsRequest[%s] init writer occur error.", request);
                        this.writer = writer;
                        return;
                    }
                    try {
                        writer.flush();
                    } catch (IOException e) {
                        LogUtils.debug(TAG, e, "process StatisticsRequest[%s] flush writer occur error.", request);
                    }
                    boolean b = AdUtils.closeQuietly(writer);
                    if (!b) {
                        LogUtils.debug(TAG, "关闭上一个流发生错误");
                    }
                    // Uploads every non-empty record file except the new current one, so the file
                    // just closed goes together with any leftovers.
                    if (!uploading) {
                        uploadRecordFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return !currentFile.equals(pathname);
                            }
                        });
                    }
                } else {
                    // Polling again after the pause lets a burst of events be written before
                    // processNext flushes.
                    StatisticsRequest nextRequest = statisticsRequest.poll();
                    if (nextRequest == null) {
                        try {
                            LogUtils.debug(TAG, "statistics thread waiting 3s. %s lines.", lineCounter);
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // The interrupt flag is restored, so the next take() in processNext
                            // throws and the run loop decides whether to stop.
                            Thread.currentThread().interrupt();
                        }
                        nextRequest = statisticsRequest.poll();
                    }
                    if (nextRequest != null) {
                        LogUtils.debug(TAG, "continue process statisticsRequest(%s).", nextRequest);
                        writeRecord(nextRequest, writer);
                    }
                }
            }
        }

        /**
         * Collects only .df files with content. Empty ones accepted by extraFilter are deleted
         * along the way, and the possibly empty result goes to reportStatisticsFiles.
         */
        private void uploadRecordFiles(FileFilter extraFilter) {
            List<File> recordFiles;
            File[] files = statisticsDir.listFiles(new FileFilter() { // 过滤出可用的文件
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getName().endsWith(".df")) {
                        if (pathname.length() > 0) {
                            return true;
                        } else if (extraFilter != null && extraFilter.accept(pathname)) { // 没有数据的旧文件，顺手删除
                            boolean b = pathname.delete();
                            LogUtils.debug(TAG, "clear invalid record file. fileName = %s, deleteResult = %s",
                                    pathname.getName(), b);
                        }
                    }
                    return false;
                }
            });
            // listFiles returns null when the directory is missing or cannot be read, which is
            // handled like finding no files.
            if (files != null && files.length > 0) {
                LogUtils.debug(TAG, "found %s statistics records.", files.length);
                recordFiles = Arrays.asList(files);
            } else {
                LogUtils.debug(TAG, "not found statistics record.");
                recordFiles = Collections.emptyList();
            }
            reportStatisticsFiles(recordFiles);
        }
    }

    /**
     * Merges files in order into one JSON array. Once it exceeds MAX_LIMIT_NUM records and files
     * remain, the rest are reported first by a recursive call, and this batch is uploaded
     * afterwards. With three files of 600 records, the array holds 1200 after file two, so file
     * three goes alone, then files one and two together.
     */
    private void reportStatisticsFiles(@NonNull List<File> localStatisticsFiles) {
        try {
            LogUtils.debug(TAG, "report %s record files.", localStatisticsFiles.size());
            JSONArray statistics = new JSONArray();
            List<File> cacheFiles = new ArrayList<File>();
            int total = localStatisticsFiles.size();
            for (int i = 0; i < total; i++) {
                final File localStatisticsFile = localStatisticsFiles.get(i);
                appendRecords(statistics, localStatisticsFile);
                cacheFiles.add(localStatisticsFile);
                // The limit is checked only after a whole file is added, so a batch can exceed it
                // by up to one file's records, and the last file never splits off.
                if (statistics.length() > MAX_LIMIT_NUM && i < total - 1) {//遍历累加已满足，并且后面还有文件,数据太大,分开上报
                    LogUtils.debug(TAG, "统计数量达到上限 分开上报 当前第 %s 个文件。", i);
                    reportStatisticsFiles(localStatisticsFiles.subList(i + 1, localStatisticsFiles.size()));
                    break;
                }
            }
            // The file list goes along so that exactly these files are deleted after a successful
            // upload.
            uploadStatistics(cacheFiles, statistics); // 广告日志中数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int MAX_LIMIT_NUM = 1000;

    /**
     * Lines that are not valid JSON objects are skipped one by one, so a bad line does not drop
     * the rest of the file. Those lines are still removed with the file after a successful upload.
     */
    private void appendRecords(JSONArray statistics, @NonNull final File localStatisticsFile) {
        BufferedReader reader = null;
        @SuppressWarnings("UnusedAssignment") String line = null;
        try {
            reader = new BufferedReader(new FileReader(localStatisticsFile));
            while ((line = reader.readLine()) != null) {
                try {
                    JSONObject jo = new JSONObject(line);
                    statistics.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AdUtils.closeQuietly(reader);
        }
    }

    /**
     * @return 当前处于前台的Activity
     */
    public static Activity getCurrentActivity() {
        // Set on every resume and cleared only when that activity is destroyed, so it can still
        // point at a paused or stopped activity.
        return currentActivity;
    }

    /**
     * Written by ActivityTracker from lifecycle callbacks on the main thread.
     */
    static Activity currentActivity;

    @SuppressWarnings("unused")
    public static interface ActivityListener {
        /**
         * 目标activity
         *
         * @return 返回类名
         */
        String target();

        void onActivityReady(Activity activity);
    }

    /**
     * Fires at most once. ActivityTracker clears it on the next activity creation even when the
     * class name did not match.
     */
    static ActivityListener pendingActivityListener;

    /**
     * 添加activity生命周期监听，用于应用启动后第一时间回调listener方法。
     *
     * @param listener 监听。
     */
    public static void setPendingActivityListener(ActivityListener listener) {
        pendingActivityListener = listener;
    }

    /**
     * A single tracker shared by every manager, registered once by init.
     */
    private static final Application.ActivityLifecycleCallbacks activityCallbacks = new ActivityTracker();


    /**
     * 初始化广告管理
     *
     * @param application apps application
     */
    public static void init(@NonNull Application application) {
        // Must run exactly once before any AdManager is constructed; a second call throws.
        // Activity tracking starts from this point.
        if (AdManager.application != null) {
            throw new IllegalStateException("Please do not re-initialize.");
        }
        AdManager.application = application;
        AppUtils.setApplication(application);
        AdManager.application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    private static Application application;

    /**
     * release the resource.
     */
    @SuppressWarnings("unused")
    public void release() {
        // released is set before the interrupts so each thread's handler sees it and exits.
        // Requests already with the dispatcher and running downloads are not touched.
        released = true;
        requestThread.interrupt();
        statisticsThread.interrupt();
        if (networkReceiver != null) {
            AppUtils.getApplication().unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 取消对应的业务请求
     */
    public void cancelRequest(String tag) {
        cancelRequestWithPolicy(tag, DownloadPolicy.KEEP_DOWNLOADING);
    }

    /**
     * Cancels in three places, all matched by the prefixed tag. Queued requests are cancelled and
     * removed, the active entry is cancelled and dropped, and dispatcher requests carrying a
     * matching AdRequest are cancelled through the filter.
     */
    public void cancelRequestWithPolicy(String tag, @NonNull DownloadPolicy policy) {
        final String finalTag = AD_REQUEST_PREFIX + tag;

        //移除队列中已有的请求
        for (Iterator<AdRequest> queueIter = requestQueue.iterator(); queueIter.hasNext(); ) {
            AdRequest request = queueIter.next();
            if (TextUtils.equals(finalTag, request.tag)) {
                request.cancel(policy);
                queueIter.remove();
                LogUtils.debug(TAG, "cancel queued ad request(%s), policy=%s", finalTag, request.getCancelPolicy());
            }
        }

        // 取消正在执行的request
        AdRequest activeRequest;
        synchronized (activeRequests) {
            activeRequest = activeRequests.get(finalTag);
        }
        if (activeRequest != null) {
            activeRequest.cancel(policy);
            removeActiveRequest(activeRequest);
            LogUtils.debug(TAG, "cancel active ad request(%s), policy=%s", finalTag, activeRequest.getCancelPolicy());
        }

        //移除此刻匹配到的异步请求
        RequestDispatcher.getInstance().cancel(new Request2.Filter() {
            @Override
            public boolean accept(Request2 input) {
                // A matching AdRequest is cancelled here as well, so its late callbacks ignore the
                // result whatever the dispatcher then does with the call.
                if (input.getTag() instanceof AdRequest && TextUtils.equals(((AdRequest) input.getTag()).tag, finalTag)) {
                    ((AdRequest) input.getTag()).cancel(policy);
                    LogUtils.debug(TAG, "cancel network ad request(%s) success, policy=%s",
                            ((AdRequest) input.getTag()).tag, ((AdRequest) input.getTag()).getCancelPolicy());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 取消已进入队列之中的所有广告相关的请求
     */
    public void cancelAllRequests() {
        cancelAllRequestsWithPolicy(DownloadPolicy.KEEP_DOWNLOADING);
    }

    /**
     * Unlike cancelRequest, queued requests are cancelled whatever their tag. Dispatcher requests
     * match only when their AdRequest tag carries the prefix.
     */
    public void cancelAllRequestsWithPolicy(@NonNull DownloadPolicy policy) {
        //清空未执行队列中的全部广告相关请求
        for (Iterator<AdRequest> queueIter = requestQueue.iterator(); queueIter.hasNext(); ) {
            AdRequest request = queueIter.next();
            request.cancel(policy);
            queueIter.remove();
            LogUtils.debug(TAG, "cancel queued ad request(%s), policy=%s", request.tag, request.getCancelPolicy());
        }

        // 取消已启动的全部请求
        synchronized (activeRequests) {
            for (AdRequest request : activeRequests.values()) {
                request.cancel(policy);
                LogUtils.debug(TAG, "cancel active ad request(%s), policy=%s", request.tag, request.getCancelPolicy());
            }
            // The map is cleared under its lock, so later removeActiveRequest calls for these
            // requests find nothing.
            activeRequests.clear();
        }

        //移除此刻匹配到的异步请求
        RequestDispatcher.getInstance().cancel(new Request2.Filter() {
            @Override
            public boolean accept(Request2 input) {
                if (input.getTag() instanceof AdRequest && ((AdRequest) input.getTag()).tag != null
                        && ((AdRequest) input.getTag()).tag.startsWith(AD_REQUEST_PREFIX)) {
                    ((AdRequest) input.getTag()).cancel(policy);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 广告信息获取完成后，预加载其中的图片和视频资源
     */
    class ResourcePreparer implements ImageResultListener {
        /**
         * Counts groups finished in the current round. It is reset when prepareAll starts over and
         * when a fallback round begins.
         */
        private int completed; // 当前完成请求数量
        private final AdRequest request;
        private final AdvertisingSpace response;
        /**
         * Adverts whose resource group finished with no failed task; these become the delivered
         * advert list.
         */
        private final List<Advert> readyAds = new ArrayList<Advert>();
        /**
         * One ResourceGroup per advert of the current round, keyed by the Advert object itself.
         */
        private final Map<Advert, ResourceGroup> groups = new LinkedHashMap<Advert, ResourceGroup>();
        /**
         * Position in the fallback order for fixed spaces. It persists across rounds, so each
         * failure moves on to the next candidate.
         */
        private int fallbackIndex = 0;

        public ResourcePreparer(@NonNull AdRequest request, AdvertisingSpace response) {
            this.request = request;
            this.response = response;

        }

        private void downloadResource(final Advert ad, final String resourceType, final String url, File cacheFile, final FileCallback callback) {
            // The request's own loader wins over the config's. A completion that arrives after a
            // cancel is dropped, so that group never finishes and no result is sent.
            ResourceLoader loader = request.resourceLoader == null ? config.getResourceLoader() : request.resourceLoader;
            loader.load(new ResourceRequest(url, cacheFile, request) {
                @Override
                public void onComplete(final File file) {
                    LogUtils.debug(TAG, "ad resource download finish. asId=%s, adId=%s, resource=%s, success=%s, url=%s, path=%s, size=%s",
                            ad.getAsId(), ad.getAdId(), resourceType, isFileValid(file), url,
                            file == null ? null : file.getAbsolutePath(), file == null ? 0 : file.length());
                    if (request.isCanceled()) {
                        LogUtils.debug(TAG, "ignore ad resource download finish because request canceled. tag=%s, policy=%s, asId=%s, adId=%s, resource=%s",
                                request.tag, request.getCancelPolicy(), ad.getAsId(), ad.getAdId(), resourceType);
                        return;
                    }
                    callback.onFileReady(file);
                }
            });
        }

        /**
         * Synchronized on the preparer, because download threads, image loaders and the main
         * thread report here. Reports for adverts without a group in the current round are
         * ignored; otherwise the group finishes once it is sealed and every task has reported.
         */
        final synchronized void notifyResource(@NonNull final Advert advert, String type, boolean success) {
            if (request.isCanceled()) {
                LogUtils.debug(TAG, "ignore resource notify because request canceled. tag=%s, asId=%s, adId=%s, resource=%s",
                        request.tag, advert.getAsId(), advert.getAdId(), type);
                return;
            }
            ResourceGroup group = groups.get(advert);
            if (group == null) {
                return;
            }
            group.onTaskFinished(type, success);
            if (!group.isAllFinished()) {
                return;
            }
            onGroupFinished(advert, group);
        }

        /**
         * 在主线程回调请求结果。
         *
         * @param request 广告请求
         * @param ad      广告数据
         * @param hasAds  是否回调广告数据
         */
        private void dispatchResult(AdRequest request, final AdvertisingSpace ad, final boolean hasAds) {
            // The count is raised under the preparer lock before posting. Without a callback, or
            // once cancelled, the request is only removed from the active map.
            synchronized (ResourcePreparer.this) {
                if (request == null || request.isCanceled() || request.callback == null) {
                    removeActiveRequest(request);
                    return;
                }
                request.requestCount++;
            }
            final AdRequest req = request;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (req.isCanceled() || req.callback == null) {
                        removeActiveRequest(req);
                        LogUtils.debug(TAG, "skip post result because request canceled. tag=%s", req.tag);
                        return;
                    }
                    // Parks the request for a network retry only on its first delivered result,
                    // and only if that result has no data or came from cache or an unknown source.
                    // A first cached result makes requestCount 1, so it is parked; the retried
                    // result makes it 2, so it is not.
                    if (hasAds && req.waitForNetwork && req.requestCount < 2
                            && (ad == null
                            || TextUtils.equals(ad.getSourceType(), "cache")
                            || TextUtils.equals(ad.getSourceType(), "unknown"))) {
                        LogUtils.debug(TAG, "add ad request(%s) in network listen.", req);
                        pendingRequests.add(req);
                        if (networkReceiver == null) {
                            networkReceiver = new NetworkReceiver();
                        }
                    }
                    // The caller still gets the current result now. A parked request's retry later
                    // produces another onSuccess on the same callback.
                    boolean report = req.callback != null;
                    if (report) {
                        if (hasAds) {
                            req.callback.onSuccess(ad);
                        } else {
                            // During the close interval the callback receives null, while each
                            // advert is still reported with hasAds false.
                            req.callback.onSuccess(null);
                        }
                    }
                    if (ad != null) {
                        for (Advert advert : ad.getAdverts()) {
                            if (report && !req.skipShow) {
                                advert.reportState(AdManager.this, hasAds);
                            }
                        }
                    }
                    removeActiveRequest(req);
                }
            };
            // Runs inline when already on the main thread, so callbacks can happen before
            // dispatchResult returns.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
        }

        /**
         * Counts each advert's group once. When all adverts of the round are done, it delivers the
         * ready ones; if none succeeded, it picks a fallback and starts a new round.
         */
        private void onGroupFinished(@NonNull final Advert ad, final ResourceGroup group) {
            if (request.isCanceled()) {
                LogUtils.debug(TAG, "ignore resource group finish because request canceled. tag=%s, asId=%s, adId=%s",
                        request.tag, ad.getAsId(), ad.getAdId());
                return;
            }
            // Guards against counting a group twice when seal and a later notifyResource both
            // reach this point.
            if (group.isProcessed()) { // 该广告已经处理完毕过
                return;
            }
            group.markProcessed();
            completed++;

            boolean success = group.isSuccess();
            if (success) {
                readyAds.add(ad);
            }
            LogUtils.debug(TAG, "ad resource group finish. asId=%s, adId=%s, success=%s, done=%s/%s",
                    ad.getAsId(), ad.getAdId(), group.isSuccess(), completed, response.getAdverts().size());

            // completed is compared with the current advert list, which fallback rounds shrink to
            // at most one entry.
            if (completed == response.getAdverts().size()) {
                // 已加载数目和总的广告数目一致，触发监听
                if (readyAds.size() == 0) { // 资源全部预加载失败，尝试备选广告
                    completed = 0;
                    boolean isMarketingAd = TextUtils.equals(ad.getType(), "marketing");
                    // For a fixed space the failed round is replaced by one next candidate, chosen
                    // by the type of the advert that finished last. Marketing adverts advance by
                    // fallbackIndex. Default adverts move to the entry after the failed one,
                    // wrapping to 0, while fallbackIndex counts the tries.
                    if (response.isFixed()) {
                        Advert nextFallbackAd = null;
                        if (isMarketingAd) {
                            // With three marketing adverts and fallbackIndex 0, failures try index
                            // 1, then 2. At index 2 the index resets to 0 and the first default
                            // advert is tried, if any exists.
                            if (fallbackIndex != response.getMarketingAdverts().size() - 1) {
                                nextFallbackAd = response.getMarketingAdverts().get(++fallbackIndex);
                            } else {
                                fallbackIndex = 0;
                                if (response.getDefaultAdverts().size() > 0) {
                                    nextFallbackAd = response.getDefaultAdverts().get(0);
                                }
                            }
                        } else {
                            // Default fallback stops once fallbackIndex reaches the last default
                            // index. With three defaults, at most two further candidates are
                            // tried, after which the list becomes empty.
                            if (fallbackIndex < response.getDefaultAdverts().size() - 1) {
                                int idx = response.getDefaultAdverts().indexOf(ad);
                                if (idx == response.getDefaultAdverts().size() - 1) {
                                    idx = 0;
                                } else {
                                    idx += 1;
                                }
                                LogUtils.debug(TAG, "基础 && 固定 当前获取失败广告 index = %s, 下个尝试获取广告 index = %s", response.getDefaultAdverts().indexOf(ad), idx);
                                nextFallbackAd = response.getDefaultAdverts().get(idx);
                                ++fallbackIndex;
                            }
                        }
                        List<Advert> list = new ArrayList<Advert>();
                        if (nextFallbackAd != null) {
                            list.add(nextFallbackAd);
                        }
                        LogUtils.debug(TAG, "fixed ad resource prepare fail. try load next available ad(%s, %s).", fallbackIndex, nextFallbackAd);
                        // An empty list makes the next prepareAll deliver the space with no
                        // adverts, unless the close interval applies first.
                        response.setAdverts(list);
                        prepareAll(); // 尝试重新预加载
                        return;
                    } else {
                        // A non-fixed space falls back once, from a failed marketing advert to all
                        // default adverts. If the advert that finished last is a default one, the
                        // empty ready list is delivered.
                        if (isMarketingAd) { // 营销失败，默认兜底
                            completed = 0;
                            response.setAdverts(new ArrayList<Advert>(response.getDefaultAdverts()));
                            prepareAll();
                            LogUtils.debug(TAG, "marketing ad resource prepare fail. try load default ad.");
                            return;
                        }
                    }
                }
                // Only adverts whose resources all loaded remain in the delivered space.
                response.setAdverts(readyAds);
                dispatchResult(request, response, true);
            }

        }

        /**
         * Tracks one advert's pending resource tasks. Tasks are added during prepareAdvert and the
         * group is sealed afterwards, so early completions cannot finish it before all tasks are
         * known.
         */
        class ResourceGroup {
            private final List<String> tasks = new ArrayList<String>();
            private boolean sealed;// 待加载任务添加完毕
            private int finishedCount;
            private boolean failed;
            private final Advert ad;
            private boolean processed;

            ResourceGroup(Advert ad) {
                this.ad = ad;
            }

            void addTask(String task) {
                tasks.add(task);
                LogUtils.debug(TAG, "ad resource task add. asId=%s, adId=%s, resource=%s, taskCount=%s",
                        ad.getAsId(), ad.getAdId(), task, tasks.size());
            }

            /**
             * A single failed task marks the whole advert as failed.
             */
            void onTaskFinished(String task, boolean success) {
                finishedCount++;
                if (!success) {
                    failed = true;
                }
                LogUtils.debug(TAG, "ad resource task finish. asId=%s, adId=%s, resource=%s, success=%s, progress=%s/%s",
                        ad.getAsId(), ad.getAdId(), task, success, finishedCount, tasks.size());
            }

            boolean isProcessed() {
                return processed;
            }

            boolean isAllFinished() {
                // Uses >= so that extra reports beyond the task count still read as finished.
                return sealed && finishedCount >= tasks.size();
            }

            boolean isSuccess() {
                return !failed;
            }

            void markProcessed() {
                processed = true;
            }

            /**
             * A group with no tasks completes through notifyResource with a synthetic none task,
             * which counts as success. Otherwise it finishes here only if every task reported
             * before sealing.
             */
            void seal() {
                synchronized (ResourcePreparer.this) {
                    sealed = true;
                    if (tasks.size() == 0) {
                        notifyResource(ad, "none", true);
                    } else if (isAllFinished()) {
                        onGroupFinished(ad, this);
                    }
                }
            }

            int getTaskCount() {
                return tasks.size();
            }
        }

        /**
         * 文件资源就绪回调
         */
        abstract class FileCallback {

            abstract void onFileReady(File file);
        }

        /**
         * 处理广告内容图片的加载结果。
         */
        @Override
        public final synchronized void onImageLoaded(@NonNull final Advert ad, Drawable drawable) { // 保存加载后的drawable
            // A loaded drawable is stored on the advert; a null one fails the content task.
            if (request.isCanceled()) {
                LogUtils.debug(TAG, "ignore content image prepare because request canceled. tag=%s, asId=%s, adId=%s",
                        request.tag, ad.getAsId(), ad.getAdId());
                return;
            }
            if (drawable != null) {
                ad.setDrawable(drawable);
            }
            notifyResource(ad, "content", drawable != null);
        }

        /**
         * Starts a round. With no callback nothing is loaded or delivered, and a null response is
         * delivered as null. Within the close interval the space is delivered with hasAds false
         * without loading; otherwise every advert gets a group and its tasks, and the groups are
         * sealed afterwards.
         */
        void prepareAll() {
            if (request.isCanceled()) {  //移除被取消了的请求
                removeActiveRequest(request);
                LogUtils.debug(TAG, "skip resource prepare because request canceled. tag=%s", request.tag);
                return;
            }
            //无回调时不需要加载广告资源
            if (request.callback != null) {
                if (response == null) {
                    dispatchResult(request, null, true);
                    return;
                }
                //获取广告关闭的时间。时间未到广告不拉起
                int closeTime = response.getCloseTime();
                // Stored close time in epoch milliseconds. It is 0 when the ad space was never
                // closed, which disables the check.
                long userCloseTime = SpUtils.getLong(AppUtils.getApplication(), "userCloseTime" + response.getAsId(), 0);
                String dateTime = "0";
                if (userCloseTime > 0) {
                    dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(userCloseTime);
                }
                LogUtils.info(TAG, "%s 关闭间隔：%ss，上次关闭时间：%s %s", response.getAsId(), closeTime, userCloseTime, dateTime);

                // closeTime is in seconds. With closeTime 60 and a close 30000 ms ago, 30000 <
                // 60000, so adverts stay held back. Math.abs also counts a stored time in the
                // future.
                if (closeTime > 0 && userCloseTime > 0 && Math.abs(System.currentTimeMillis() - userCloseTime) < closeTime * 1000L) {
                    dispatchResult(request, response, false);
                    LogUtils.debug(TAG, "未达到关闭时间");
                    return;
                }

                final List<Advert> ads = response.getAdverts();
                if (!ads.isEmpty()) {
                    // Reset before building new groups, so fallback rounds start from clean
                    // counts.
                    groups.clear();
                    completed = 0;
                    readyAds.clear();
                    for (Advert ad : ads) {
                        ResourceGroup group = new ResourceGroup(ad);
                        groups.put(ad, group);
                        prepareAdvert(ad, group);
                    }
                    // Sealing starts only after every advert has been set up. A group with no
                    // tasks, or with all tasks already reported, completes during its seal call.
                    for (ResourceGroup group : groups.values()) {
                        group.seal();
                    }
                } else { // 广告为空，直接提交
                    dispatchResult(request, response, true);
                }
            }
        }

        private void prepareAdvert(Advert ad, ResourceGroup group) {
            if (request.isCanceled()) {
                LogUtils.debug(TAG, "skip advert resource prepare because request canceled. tag=%s", request.tag);
                return;
            }
            prepareContentResource(ad, group);
            prepareInteractiveResource(ad, group);
            LogUtils.debug(TAG, "ad resource tasks ready. asId=%s, adId=%s, contentType=%s, interactiveMode=%s, waitTaskCount=%s",
                    ad.getAsId(), ad.getAdId(), ad.getContentType(), ad.getInteractiveMode(), group.getTaskCount());
        }

        /**
         * Video content is downloaded into the per-asId resource cache, and image content goes
         * through the image loader. When images are disabled or no loader exists, the content is
         * skipped without a task, so the advert can still succeed without its image.
         */
        private void prepareContentResource(final Advert ad, ResourceGroup group) {
            if (TextUtils.isEmpty(ad.getContent())) {
                return;
            }
            if (ad.isVideo()) {
                File cacheFile = getGroupResourceFile(ad.getAsId(), ad.getContent());
                if (!shouldWaitForResource(ad, ResourceInfo.CONTENT, ResourceInfo.MP4, ad.getContent(), cacheFile)) {
                    return;
                }
                group.addTask(ResourceInfo.CONTENT);
                downloadResource(ad, ResourceInfo.CONTENT, ad.getContent(), cacheFile, new FileCallback() {
                    @Override
                    public void onFileReady(File file) {
                        if (isFileValid(file)) {
                            ad.setImageFile(file);
                        }
                        notifyResource(ad, ResourceInfo.CONTENT, isFileValid(file));
                    }
                });
            } else {
                // The request's image loader wins over the config's, and a null loader from both
                // means no image task.
                ImageLoader loader = request.imageLoader == null ? config.getImageLoader() : request.imageLoader;
                if (request.loadImage && loader != null) {
                    if (!shouldWaitForResource(ad, ResourceInfo.CONTENT, ResourceInfo.IMG, ad.getContent(), null)) {
                        return;
                    }
                    group.addTask(ResourceInfo.CONTENT);
                    //ad 完成加载后提醒onImageLoaded
                    loader.loadDrawable(new AdImageTarget(ad, this, request.width, request.height));
                } else {
                    LogUtils.debug(TAG, "skip content image prepare because image loader unavailable. asId=%s, adId=%s",
                            ad.getAsId(), ad.getAdId());
                }
            }
        }

        /**
         * Interactive video is downloaded like content video, while an interactive image is
         * fetched as a file through loadFile. Either kind is stored on the advert with
         * setVideoFile.
         */
        private void prepareInteractiveResource(final Advert ad, ResourceGroup group) {
            String interactiveUrl = ad.getInteractiveUrl();
            if (TextUtils.isEmpty(interactiveUrl)) {
                return;
            }
            if (ad.isInteractiveVideo()) {
                File cacheFile = getGroupResourceFile(ad.getAsId(), interactiveUrl);
                if (!shouldWaitForResource(ad, ResourceInfo.INTERACTIVE, ResourceInfo.MP4, interactiveUrl, cacheFile)) {
                    return;
                }
                group.addTask(ResourceInfo.INTERACTIVE);
                downloadResource(ad, ResourceInfo.INTERACTIVE, interactiveUrl, cacheFile, new FileCallback() {
                    @Override
                    public void onFileReady(File file) {
                        if (isFileValid(file)) {
                            ad.setVideoFile(file);
                        }
                        notifyResource(ad, ResourceInfo.INTERACTIVE, isFileValid(file));
                    }
                });
            } else if (ad.isInteractiveImage()) {
                ImageLoader loader = request.imageLoader == null ? config.getImageLoader() : request.imageLoader;
                if (request.loadImage && loader != null) {
                    if (!shouldWaitForResource(ad, ResourceInfo.INTERACTIVE, ResourceInfo.IMAGE, interactiveUrl, null)) {
                        return;
                    }
                    group.addTask(ResourceInfo.INTERACTIVE);
                    FileTarget target = new FileTarget(interactiveUrl, request.width, request.height) {
                        @Override
                        public void onLoaded(File file) {
                            if (request.isCanceled()) {
                                LogUtils.debug(TAG, "ignore interactive image prepare finish because request canceled. tag=%s, policy=%s, asId=%s, adId=%s",
                                        request.tag, request.getCancelPolicy(), ad.getAsId(), ad.getAdId());
                                return;
                            }
                            if (isFileValid(file)) {
                                ad.setVideoFile(file);
                            }
                            LogUtils.debug(TAG, "interactive image prepare finish. asId=%s, adId=%s, success=%s, path=%s, size=%s",
                                    ad.getAsId(), ad.getAdId(), isFileValid(file),
                                    file == null ? null : file.getAbsolutePath(), file == null ? 0 : file.length());
                            notifyResource(ad, ResourceInfo.INTERACTIVE, isFileValid(file));
                        }
                    };
                    loader.loadFile(target);
                } else {
                    LogUtils.debug(TAG, "skip interactive image prepare because image loader unavailable. asId=%s, adId=%s",
                            ad.getAsId(), ad.getAdId());
                }
            }
        }

        /**
         * Without a filter, every resource is waited for. The filter sees a cache file only for
         * videos, so for images the size in the info is 0.
         */
        private boolean shouldWaitForResource(Advert ad, String resourceType, String mediaType, String url, File cacheFile) {
            ResourceInfo info = new ResourceInfo(ad, resourceType, mediaType, url, request.width, request.height, cacheFile);
            ResourceFilter filter = request.resourceFilter == null ? config.getResourceFilter() : request.resourceFilter;
            boolean wait = filter == null || filter.accept2(info);
            LogUtils.debug(TAG, "ad resource prepare decision. asId=%s, adId=%s, resource=%s, media=%s, wait=%s, url=%s, cache=%s, size=%s",
                    ad.getAsId(), ad.getAdId(), resourceType, mediaType, wait, url,
                    cacheFile == null ? null : cacheFile.getAbsolutePath(), info.getSize());
            return wait;
        }

    }

    /**
     * 资源的存储和获取相关方法
     *
     * @param resUrl 图片的url 属于图片的唯一标记
     * @return 缓存资源的file
     */
    static File getResourceFile(String resUrl) {
        // Resources not tied to an ad space go under the common directory.
        return getGroupResourceFile(null, resUrl);
    }

    /**
     * The path is the cache directory, then ad/resource, then the asId group, then
     * AdUtils.md5Upper of the URL. Internal cache is used when external cache is unavailable, and
     * the directory is created on each call if missing.
     */
    static File getGroupResourceFile(String asId, String resUrl) {
        File baseDir = AppUtils.getApplication().getExternalCacheDir();
        if (baseDir == null) {
            baseDir = AppUtils.getApplication().getCacheDir();
        }
        File resourceRoot = new File(baseDir, "ad/resource");
        String group = toSafeDirName(asId);
        File resourceDir = new File(resourceRoot, group);
        if (!resourceDir.exists()) {
            resourceDir.mkdirs();
        }
        return new File(resourceDir, AdUtils.md5Upper(resUrl, null));
    }

    private static String toSafeDirName(String asId) {
        if (TextUtils.isEmpty(asId)) {
            return "common";
        }
        // Every character other than letters, digits, dot, underscore and hyphen becomes an
        // underscore. For example, the asId a/b c gives a_b_c.
        return asId.replaceAll("[^a-zA-Z0-9._-]", "_");
    }


}
