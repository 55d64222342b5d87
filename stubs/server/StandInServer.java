// Stand-in for the app's servers (sensor-kit bind, bind state, sensor report, statistics, log upload, sign-in, ads, upgrade): a small HTTP server on loopback only, for tests and manual runs. It sits in stubs/, which the build links into the main source set, so it is compiled with the app; it needs only the JDK and Gson.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One handler per path (see {@link #handle(String, Handler)}); later parts add their endpoints the
 * same way. Answers use the envelope the app parses: {"code":..., "msg":..., "data":...}. A caller
 * is told apart by its "token" header (none: the anonymous caller).
 */
public class StandInServer {
    public static final String API = "/tirepressure/api";
    public static final String OK = "CD000001";
    public static final String WRONG_SERIAL = "CD018001";
    public static final String BIND_LIMIT = "CD018002";

    /** What a handler gets: method, caller, headers and the body as sent. */
    public static final class Call {
        public final String method;
        public final String caller;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** The raw query string of the URL, or null. */
        public final String query;

        Call(String method, String caller, Map<String, List<String>> headers, byte[] body, String query) {
            this.method = method;
            this.caller = caller;
            this.headers = headers;
            this.body = body;
            this.query = query;
        }

        public JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** The URL-decoded parameters of the query string (none when there is no query). */
        public Map<String, String> params() {
            Map<String, String> values = new HashMap<>();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] parts = pair.split("=", 2);
                    values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                            parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
                }
            }
            return values;
        }
    }

    /** Status and JSON text of an answer. */
    public static final class Reply {
        final int status;
        final String text;

        public Reply(int status, String text) {
            this.status = status;
            this.text = text;
        }

        public static Reply envelope(String code, String msg, JsonElement data) {
            JsonObject json = new JsonObject();
            json.addProperty("code", code);
            json.addProperty("msg", msg);
            json.add("data", data);
            return new Reply(200, json.toString());
        }
    }

    public interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private final HttpServer http;
    private final Map<String, Integer> serialLimits = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> bindings = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> reportedSensors = new ConcurrentHashMap<>();
    private final List<JsonObject> statEvents = new ArrayList<>();
    private final File logDir;
    /** The sign-in part (AccountStandIn). */
    public final AccountStandIn account;
    /** The ad and upgrade part (AdUpgradeStandIn). */
    public final AdUpgradeStandIn adUpgrade;
    private static StandInServer shared;

    public StandInServer(int port, File logDir) throws IOException {
        this.logDir = logDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        handle(API + "/tire/sn/bind", this::bind);
        handle(API + "/tire/sn/stt", this::bindState);
        handle(API + "/tire/sn/reportTire", this::reportSensors);
        handle(API + "/device/collect/activeBatch", this::statistics);
        handle("/log/upload", this::uploadLog);
        account = new AccountStandIn(this);
        adUpgrade = new AdUpgradeStandIn(this);
    }

    /**
     * One started server for the tests of this class loader: the app keeps the URLs it read
     * first, so every test that goes through the app's URL table uses this one.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(0, new File("target/stand-in-logs")).start();
        }
        return shared;
    }

    /** Serves fixed bytes at one path (exact match), e.g. an APK or an image. */
    public void handleBytes(String path, String contentType, byte[] bytes) {
        http.createContext(path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            int status = exchange.getRequestURI().getPath().equals(path) ? 200 : 404;
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, status == 200 ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status == 200) out.write(bytes);
            }
        });
    }

    /** Adds the handler of one path (exact match). */
    public void handle(String path, Handler handler) {
        http.createContext(path, exchange -> serve(exchange, path, handler));
    }

    /** A serial number of a sensor kit that may be bound by up to {@code limit} callers. */
    public void addSerial(String serial, int limit) {
        serialLimits.put(serial, limit);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public boolean isBound(String caller) {
        for (Set<String> callers : bindings.values()) {
            if (callers.contains(caller)) return true;
        }
        return false;
    }

    public synchronized List<JsonObject> statEvents() {
        return new ArrayList<>(statEvents);
    }

    /**
     * Writes the settings file the app reads (keys of network/AppHostBasicApi and the host keys of
     * network/api/ApiEndpoints), pointing every one of them at this server, and the launch
     * statistics' time servers (stats/TpmsLaunchStats) at the loopback TimeStandIn.
     */
    public void writeApiSettings(File file) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("bind_url", baseUrl() + API + "/tire/sn/bind");
        properties.setProperty("query_device_bind", baseUrl() + API + "/tire/sn/stt");
        properties.setProperty("report_bluetooth_device", baseUrl() + API + "/tire/sn/reportTire");
        properties.setProperty("log_upload", baseUrl() + "/log/upload");
        properties.setProperty("adv", baseUrl() + AdUpgradeStandIn.AD_LIST);
        properties.setProperty("adv_statistics", baseUrl() + AdUpgradeStandIn.AD_STATISTICS);
        properties.setProperty("upgrade_info", baseUrl() + AdUpgradeStandIn.UPGRADE_INFO);
        properties.setProperty("upgrade_result", baseUrl() + AdUpgradeStandIn.UPGRADE_RESULT);
        properties.setProperty("OVERSEAS_DEBUG_SERVER_HOST", baseUrl());
        properties.setProperty("DOMESTIC_DEBUG_SERVER_HOST", baseUrl());
        properties.setProperty("stats_ntp_servers", TimeStandIn.HOST);
        properties.setProperty("stats_https_time_urls", "");
        storeSettings(properties, file);
    }

    /** Writes a settings file (creating its folder) that points the app at this server. */
    static void storeSettings(Properties properties, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "stand-in server");
        }
    }

    private void serve(HttpExchange exchange, String path, Handler handler) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            if (!exchange.getRequestURI().getPath().equals(path)) {
                reply = new Reply(404, "{}");
            } else {
                String caller = exchange.getRequestHeaders().getFirst("token");
                reply = handler.handle(new Call(exchange.getRequestMethod(), caller == null ? "" : caller,
                        exchange.getRequestHeaders(), in.readAllBytes(), exchange.getRequestURI().getRawQuery()));
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        byte[] bytes = reply.text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** {sn, token}: a known serial binds the token's caller until the serial's limit is reached. */
    private Reply bind(Call call) {
        JsonObject body = call.json();
        String serial = body.has("sn") && !body.get("sn").isJsonNull() ? body.get("sn").getAsString() : "";
        String caller = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : call.caller;
        Integer limit = serialLimits.get(serial);
        if (limit == null) {
            return Reply.envelope(WRONG_SERIAL, "serial number not known", null);
        }
        Set<String> callers = bindings.computeIfAbsent(serial, k -> new LinkedHashSet<>());
        synchronized (callers) {
            if (!callers.contains(caller) && callers.size() >= limit) {
                return Reply.envelope(BIND_LIMIT, "serial number bound " + callers.size() + " times", null);
            }
            callers.add(caller);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sn", serial);
        data.addProperty("bindCount", callers.size());
        return Reply.envelope(OK, "bound", data);
    }

    private Reply bindState(Call call) {
        JsonElement bound = new com.google.gson.JsonPrimitive(isBound(call.caller));
        return Reply.envelope(OK, "ok", bound);
    }

    /** {deviceList:[{mac, matchTimestamp, deviceType, vehicleType, tireLoc}]}, kept by mac per caller. */
    private Reply reportSensors(Call call) {
        JsonArray list = call.json().getAsJsonArray("deviceList");
        Map<String, JsonObject> sensors = reportedSensors.computeIfAbsent(call.caller, k -> new ConcurrentHashMap<>());
        for (JsonElement element : list) {
            JsonObject sensor = element.getAsJsonObject();
            sensors.put(sensor.get("mac").getAsString(), sensor);
        }
        return Reply.envelope(OK, "ok", new com.google.gson.JsonPrimitive(sensors.size()));
    }

    /** {list:[{appPackage, cid, uid?, actionCode, source, statDate, platForm}]}: every event is kept. */
    private Reply statistics(Call call) {
        JsonArray list = call.json().getAsJsonArray("list");
        synchronized (this) {
            for (JsonElement element : list) {
                JsonObject event = element.getAsJsonObject();
                if (!event.has("appPackage") || !event.has("statDate")) {
                    return new Reply(400, "{\"error\":\"event without appPackage or statDate\"}");
                }
                statEvents.add(event);
            }
        }
        return Reply.envelope(OK, "ok", new com.google.gson.JsonPrimitive(list.size()));
    }

    /** The body as sent is stored as one file in the log folder; the answer names it. */
    private Reply uploadLog(Call call) throws IOException {
        if (call.body.length == 0) {
            return new Reply(400, "{\"error\":\"empty upload\"}");
        }
        logDir.mkdirs();
        File file = File.createTempFile("log-", ".zip", logDir);
        Files.write(file.toPath(), call.body);
        return Reply.envelope(OK, "stored", new com.google.gson.JsonPrimitive(file.getName()));
    }

    /**
     * Usage: StandInServer [--port N] [--serial SN=LIMIT]... [--api FILE] [--user FILE] [--logs DIR]. Serves until
     * stopped; with --api it writes the app's settings file there.
     */
    public static void main(String[] args) throws IOException {
        int port = 8090;
        File api = null;
        File user = null;
        File logs = new File("target/stand-in-logs");
        List<String[]> serials = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--serial": serials.add(args[i + 1].split("=", 2)); break;
                case "--api": api = new File(args[i + 1]); break;
                case "--user": user = new File(args[i + 1]); break;
                case "--logs": logs = new File(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StandInServer server = new StandInServer(port, logs);
        for (String[] serial : serials) {
            server.addSerial(serial[0], serial.length > 1 ? Integer.parseInt(serial[1]) : 1);
        }
        server.start();
        if (api != null) {
            server.writeApiSettings(api);
            System.out.println("settings written to " + api);
        }
        if (user != null) {
            server.account.writeUserSettings(user);
            System.out.println("sign-in settings written to " + user);
        }
        try {
            new TimeStandIn(0).start();
            System.out.println("time stand-in on " + TimeStandIn.HOST + ":123");
        } catch (IOException e) {
            System.out.println("no time stand-in (port 123 not free): the app takes its own clock");
        }
        System.out.println("stand-in server on " + server.baseUrl());
    }
}
