/*
 * Records one login-page visit as a map of strings and reports it to the report endpoint, keeping
 * undelivered records as files so that run() can resend them later. onLoginPage starts the record
 * with loginStatus "0", onLoginSuccess marks it "1" with the actual way, and onLoginPageFinish
 * wraps it in a {"list": [...]} object and posts it through realReport. If the post fails, or the
 * server answers with a code other than "0", the record is written to the track directory. run()
 * reads every file there, posts them as one list and deletes them only on code "0". The shared
 * lock serialises the writes, reads and deletes in that directory.
 */
package cn.mellator.user.track;

import android.app.Application;
import android.util.Pair;

import cn.mellator.user.request.HttpRequest;
import cn.mellator.user.request.RequestExecutor;
import cn.mellator.user.util.AccountPaths;
import cn.mellator.user.util.AppInstallUtils;
import cn.mellator.user.util.DateUtil;
import cn.mellator.user.util.FileUtils;

import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.account.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v1.AccountConfig;

public class LoginTrack extends LoginTrackHandler {
    public final AccountPaths accountPaths;
    public final Application application;
    public final String packageName;
    /**
     * Guards the track directory; onLoginPageFinish, both kinds of callback and run() take it
     * before touching files.
     */
    public final Object lock = new Object();
    /**
     * The record of the current login page; it stays null until onLoginPage runs with a report URL
     * set, and onLoginPageFinish logs and stops while it is null.
     */
    public HashMap<String, String> paramMap;

    /**
     * overseas picks the storage subfolder through AccountPaths; true, for example, puts cached
     * records under .cardoor/ostrack instead of .cardoor/track.
     */
    public LoginTrack(Application application, String packageName, boolean overseas) {
        this.application = application;
        this.packageName = packageName;
        accountPaths = new AccountPaths(overseas);
    }

    @Override
    public void onLoginPage(int defaultLoginWay) {
        // With no report URL, no record is started, so paramMap keeps whatever value it had
        // before.
        if (ApiConfig.reportUrl == null) {
            return;
        }
        // A fresh map on each visit, so no values carry over from an earlier page; "0" for both
        // status and actual way means not yet logged in.
        paramMap = new HashMap<String, String>();
        paramMap.put("loginStatus", "0");
        paramMap.put("packageName", packageName);
        paramMap.put("defaultLoginWay", String.valueOf(defaultLoginWay));
        paramMap.put("actualLoginWay", "0");
        // time holds local date-time text in the pattern yyyy-MM-dd HH:mm:ss, and this same text
        // later becomes the cache file name.
        paramMap.put("time", DateUtil.formatDateWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        LogUtils.debug("LoginTrack", "onLoginPage %s", paramMap);
    }

    @Override
    public void onLoginPageFinish() {
        synchronized (lock) {
            if (paramMap == null) {
                LogUtils.error("LoginTrack", "paramMap is null");
                return;
            }
            // Kept as a list so that the callbacks write each entry to its own file, one JSON
            // object per file, which is the shape run() reads back.
            List<JSONObject> entries = new ArrayList<>();
            final JSONObject jsonObject = new JSONObject(paramMap);
            entries.add(jsonObject);
            JSONObject object = new JSONObject();
            try {
                // Uses the same {"list": [...]} body that run() sends, so live and cached records
                // reach the endpoint in one format.
                object.put("list", new JSONArray(entries));
                LogUtils.debug("LoginTrack", "onLoginPageFinish %s", object.toString());
                realReport(object, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.debug("LoginTrack", "online report onSuccess %s", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.optString("code");
                            // Any code other than "0", including a missing one (optString then
                            // gives ""), counts as not stored, so the record is cached to disk.
                            if (!"0".equals(code)) {
                                synchronized (lock) {
                                    for (JSONObject object : entries) {
                                        // The file is named after the record's time text, with the
                                        // current millisecond count as the fallback; writeFile
                                        // with false replaces a file of the same name, so two
                                        // records from the same second keep only the last.
                                        String time = object.optString("time", String.valueOf(System.currentTimeMillis()));
                                        LogUtils.debug("LoginTrack", "write file %s", object.toString());
                                        FileUtils.writeFile(accountPaths.getTrackDir(application).getAbsolutePath() + "/" + time, object.toString(), false);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.error("LoginTrack", e, "onLoginPageFinish onSuccess");
                            // An unreadable answer is treated like a failure, and the record is
                            // kept on disk for the next run().
                            synchronized (lock) {
                                for (JSONObject object : entries) {
                                    LogUtils.debug("LoginTrack", "write file %s", object.toString());
                                    FileUtils.writeFile(accountPaths.getTrackDir(application).getAbsolutePath() + "/" + System.currentTimeMillis(), object.toString(), false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.error("LoginTrack", e, "online report onError");
                        synchronized (lock) {
                            for (JSONObject object : entries) {
                                LogUtils.debug("LoginTrack", "write file %s", object.toString());
                                // A failed request names the file by the current millisecond count
                                // instead of the time field.
                                FileUtils.writeFile(accountPaths.getTrackDir(application).getAbsolutePath() + "/" + System.currentTimeMillis(), object.toString(), false);
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoginSuccess(int actualLoginWay) {
        if (ApiConfig.reportUrl == null) {
            return;
        }
        // Only updates a record that has already been started; time is refreshed to the moment of
        // success.
        if (paramMap != null) {
            paramMap.put("actualLoginWay", String.valueOf(actualLoginWay));
            paramMap.put("time", DateUtil.formatDateWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            paramMap.put("loginStatus", "1");
            LogUtils.debug("LoginTrack", "onLoginSuccess %s", actualLoginWay);
        }
    }

    /**
     * Adds cid to the given object in place, compresses its JSON text with
     * AppInstallUtils.compress into zipStr, and enqueues a POST of {"zipStr": ...} to the report
     * URL. If any step throws, the error is only logged and the callback is never called, so
     * nothing is written to the track directory.
     */
    private void realReport(JSONObject object, ResponseCallback<String> responseCallback) {
        try {
            object.put("cid", AccountConfig.instance.getCid());
            LogUtils.debug("LoginTrack", "realReport %s", object.toString());
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("zipStr", AppInstallUtils.compress(object.toString()));
            HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                    .setMethod("POST")
                    .setUrl(ApiConfig.reportUrl)
                    .setJsonBody(new JSONObject(postParams))
                    .setCallback(responseCallback)
                    .build();
            RequestExecutor.getInstance().enqueue(httpRequest);
        } catch (Exception e) {
            LogUtils.error("LoginTrack", e, "realReport");
        }
    }

    @Override
    public void run() {
        // The lock is held for the whole scan, so no callback can write or delete a file while the
        // directory is being read.
        synchronized (lock) {
            List<Pair<File, JSONObject>> entries = new ArrayList<>();
            File trackDir = accountPaths.getTrackDir(application);
            LogUtils.debug("LoginTrack", "begin upload cache track");
            if (trackDir.exists() && trackDir.isDirectory()) {
                File[] files = trackDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String readFile = FileUtils.readFile(file.getAbsolutePath());
                        // readFile returns "" rather than null for missing or empty files; such
                        // text fails JSON parsing, so the file is skipped and left in place.
                        if (readFile != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(readFile);
                                LogUtils.debug("LoginTrack", "track cache data %s", jsonObject);
                                entries.add(new Pair<>(file, jsonObject));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // With no cached records, no request is sent.
            if (entries.size() > 0) {
                JSONObject object = new JSONObject();
                JSONArray array;
                try {
                    array = new JSONArray();
                    for (Pair<File, JSONObject> pair : entries) {
                        array.put(pair.second);
                    }
                    object.put("list", array);
                    realReport(object, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            synchronized (lock) {
                                try {
                                    LogUtils.debug("LoginTrack", "offline report onSuccess %s", s);
                                    JSONObject jsonObject = new JSONObject(s);
                                    String code = jsonObject.optString("code");
                                    // Deletes only the files that were sent; any file written
                                    // after the scan is not in entries and stays for the next
                                    // run().
                                    if ("0".equals(code)) {
                                        for (Pair<File, JSONObject> pair : entries) {
                                            boolean delete = pair.first.delete();
                                            LogUtils.debug("LoginTrack", "%s %s", pair.first.getPath(), delete);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            synchronized (lock) {
                                LogUtils.error("LoginTrack", e, "offline report onError");
                            }
                        }
                    });
                } catch (JSONException e) {
                    LogUtils.error("LoginTrack", e, "offline report onError");
                }
            }
        }
    }
}
