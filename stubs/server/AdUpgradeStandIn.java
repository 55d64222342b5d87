// Stand-in for the ad host (the ad list of a space, statistics upload) and the upgrade host (version check, APK download, result report): part of the stand-in server, loopback only.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Ads: {@link #putAd} adds an ad to its space (by its "asId"); POST {@link #AD_LIST} with {asId,
 * defaultTime?, sig} answers the space's ads, with isUpdate "false" when defaultTime is the space's
 * last change. POST {@link #AD_STATISTICS} with {dateLogs: gzip of {"logList":[...]}, read as
 * ISO-8859-1} keeps every record. Upgrades: {@link #publish} puts an APK of a strategy; GET
 * {@link #UPGRADE_INFO}?strategyId&flag answers it only when its version code is above flag; POST
 * {@link #UPGRADE_RESULT} keeps each report.
 */
public class AdUpgradeStandIn {
    public static final String AD_LIST = "/ad/getAdvertisementList";
    public static final String AD_STATISTICS = "/ad/uploadDateLogs";
    public static final String UPGRADE_INFO = "/dsps/upgradeauto/upinfo";
    public static final String UPGRADE_RESULT = "/dsps/upgradeauto/upresult";

    private final StandInServer server;
    private final Map<String, Map<String, JsonObject>> spaces = new ConcurrentHashMap<>();
    private final Map<String, String> spaceTimes = new ConcurrentHashMap<>();
    private final List<JsonObject> adRecords = new ArrayList<>();
    private final Map<String, JsonObject> releases = new ConcurrentHashMap<>();
    private final List<JsonObject> upgradeReports = new ArrayList<>();
    private final List<String> upgradeQueries = new ArrayList<>();

    AdUpgradeStandIn(StandInServer server) {
        this.server = server;
        server.handle(AD_LIST, this::adList);
        server.handle(AD_STATISTICS, this::adStatistics);
        server.handle(UPGRADE_INFO, this::upgradeInfo);
        server.handle(UPGRADE_RESULT, this::upgradeResult);
    }

    /** Adds (or replaces, by "adId") an ad of the space named by its "asId". */
    public void putAd(JsonObject ad) {
        String asId = ad.get("asId").getAsString();
        spaces.computeIfAbsent(asId, k -> new LinkedHashMap<>()).put(ad.get("adId").getAsString(), ad);
        spaceTimes.put(asId, new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
    }

    /** Serves a file at {@code path} on this server and returns its URL. */
    public String putFile(String path, String contentType, byte[] bytes) {
        server.handleBytes(path, contentType, bytes);
        return server.baseUrl() + path;
    }

    public synchronized List<JsonObject> adRecords() {
        return new ArrayList<>(adRecords);
    }

    /** Publishes an APK as the newest release of a strategy. */
    public void publish(String strategyId, int versionCode, String versionName, byte[] apk, boolean force) {
        String url = putFile("/apk/" + strategyId + "-" + versionCode + ".apk", "application/vnd.android.package-archive", apk);
        JsonObject release = new JsonObject();
        release.addProperty("path", url);
        release.addProperty("name", strategyId);
        release.addProperty("packageName", strategyId);
        release.addProperty("version", versionName);
        release.addProperty("flag", String.valueOf(versionCode));
        release.addProperty("title", versionName);
        release.addProperty("describe", "Release " + versionName);
        release.addProperty("key", "");
        release.addProperty("appId", strategyId + "-" + versionCode);
        release.addProperty("force", String.valueOf(force));
        release.add("images", new JsonArray());
        releases.put(strategyId, release);
    }

    public synchronized List<JsonObject> upgradeReports() {
        return new ArrayList<>(upgradeReports);
    }

    /** The query strings of the version checks, in order. */
    public synchronized List<String> upgradeQueries() {
        return new ArrayList<>(upgradeQueries);
    }

    private StandInServer.Reply adList(StandInServer.Call call) {
        JsonObject request = call.json();
        if (!request.has("asId") || !request.has("sig")) {
            return new StandInServer.Reply(400, "{\"error\":\"asId and sig are required\"}");
        }
        String asId = request.get("asId").getAsString();
        Map<String, JsonObject> ads = spaces.get(asId);
        JsonObject body = new JsonObject();
        if (ads == null) {
            body.addProperty("isUpdate", "true");
            body.addProperty("stt", false);
        } else {
            String time = spaceTimes.get(asId);
            JsonElement defaultTime = request.get("defaultTime");
            boolean unchanged = defaultTime != null && !defaultTime.isJsonNull() && time.compareTo(defaultTime.getAsString()) <= 0;
            body.addProperty("isUpdate", String.valueOf(!unchanged));
            body.addProperty("stt", true);
            body.addProperty("type", "fixed");
            body.addProperty("duration", "5");
            body.addProperty("closeTime", "0");
            body.addProperty("time", time);
            JsonArray list = new JsonArray();
            if (!unchanged) {
                for (JsonObject ad : ads.values()) {
                    list.add(ad);
                }
            }
            body.add("resultList", list);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", StandInServer.OK);
        reply.add("body", body);
        return new StandInServer.Reply(200, reply.toString());
    }

    private StandInServer.Reply adStatistics(StandInServer.Call call) throws IOException {
        String dateLogs = call.json().get("dateLogs").getAsString();
        byte[] zipped = dateLogs.getBytes(StandardCharsets.ISO_8859_1);
        String text;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonArray logList = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("logList");
        synchronized (this) {
            for (JsonElement record : logList) {
                adRecords.add(record.getAsJsonObject());
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", StandInServer.OK);
        return new StandInServer.Reply(200, reply.toString());
    }

    private StandInServer.Reply upgradeInfo(StandInServer.Call call) {
        Map<String, String> query = call.params();
        synchronized (this) {
            upgradeQueries.add(call.query);
        }
        JsonObject release = releases.get(query.get("strategyId"));
        int installed = Integer.parseInt(query.getOrDefault("flag", "0"));
        boolean newer = release != null && Integer.parseInt(release.get("flag").getAsString()) > installed;
        return StandInServer.Reply.envelope(StandInServer.OK, newer ? "new version" : "up to date", newer ? release : null);
    }

    private StandInServer.Reply upgradeResult(StandInServer.Call call) {
        synchronized (this) {
            upgradeReports.add(call.json());
        }
        return StandInServer.Reply.envelope(StandInServer.OK, "ok", null);
    }
}
