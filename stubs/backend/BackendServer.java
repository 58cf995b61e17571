// Stand-in for the app's backend server (the hosts api.platform.example and
// live-data.platform.example named in APIInstallation): the platform's server is not served by any
// registry. A small working replacement written from the app's callers in api/retrofit: it keeps
// installations and their tokens, stores what the app posts, answers notification, geofence and
// beacon calls from what it holds, builds data bundles from a folder, serves live data and script
// commands, and answers every payment authorisation as unpaid.
// Start: java -cp <class path> backend.BackendServer [port] [data folder]; point the app at it
// with the system property occasio.backend=http://127.0.0.1:<port>/ (APIInstallation.BACKEND_SETTING).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

    /** One request the app sent, as the server read it. */
    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        /** Multipart form fields, empty for other bodies. */
        public final Map<String, String> form;
        public final String body;

        Received(String method, String path, String query, Map<String, String> headers, Map<String, String> form, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.form = form;
            this.body = body;
        }
    }

    private static final Pattern TOKEN = Pattern.compile("installation-token=\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, Map<String, String>> installations = new ConcurrentHashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<Integer, String> notificationMessages = new ConcurrentHashMap<>();
    private final List<JsonObject> geofences = new CopyOnWriteArrayList<>();
    private final Map<String, JsonArray> geofenceNotifications = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> beaconNotifications = new ConcurrentHashMap<>();
    private final Map<String, String[]> commands = new ConcurrentHashMap<>();
    private final AtomicInteger pingIds = new AtomicInteger();
    private volatile String liveData = "{\"entities\":{}}";
    private volatile File dataDirectory;
    private volatile String currentVersion;

    protected BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts on the given port, 0 for a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port).begin();
    }

    /** Starts serving; for a subclass made with the constructor. */
    public BackendServer begin() {
        server.start();
        return this;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            backend.setDataDirectory(new File(args[1]));
        }
        System.out.println("Backend replacement at " + backend.getUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the occasio.backend setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- what the server holds; may be changed while it runs ----

    public boolean isInstallation(String token) {
        return installations.containsKey(token);
    }

    public void forgetInstallations() {
        installations.clear();
    }

    /** Requests received whose method matches and whose path starts with pathPrefix (e.g. "/v1/location-reports"). */
    public List<Received> received(String method, String pathPrefix) {
        List<Received> result = new ArrayList<>();
        for (Received r : received) {
            if (r.method.equals(method) && r.path.startsWith(pathPrefix)) {
                result.add(r);
            }
        }
        return result;
    }

    /** The message content of a push notification's "message" action, by its session id. */
    public void putNotificationMessage(int sessionId, String content) {
        notificationMessages.put(sessionId, content);
    }

    /** A geofence of the list, with the notifications (JSON array text) that its entry answers. */
    public void addGeofence(int id, double latitude, double longitude, double radius, String notificationsJson) {
        JsonObject geofence = new JsonObject();
        geofence.addProperty("id", id);
        geofence.addProperty("latitude", latitude);
        geofence.addProperty("longitude", longitude);
        geofence.addProperty("radius", radius);
        geofences.add(geofence);
        geofenceNotifications.put(String.valueOf(id), new JsonParser().parse(notificationsJson).getAsJsonArray());
    }

    /** The notifications (JSON array text) answered to an entry ping of this beacon. */
    public void putBeaconNotifications(String uuid, int major, int minor, String notificationsJson) {
        beaconNotifications.put(uuid.toUpperCase() + ":" + major + ":" + minor, new JsonParser().parse(notificationsJson).getAsJsonArray());
    }

    /** The answer to a script command ("api" bridge): method, path such as "/v1/things", status, body. */
    public void putCommand(String method, String path, int status, String body) {
        commands.put(method + " " + path, new String[]{String.valueOf(status), body});
    }

    /** Live data: {"entities":{"<Entity>":{"type":"replace"|"attributes","records":[...]}}}. */
    public void setLiveData(String json) {
        liveData = json;
    }

    /**
     * Data bundles come from this folder: one subfolder per data version (a name without "_"),
     * each holding records.json, collections.json and media/<item>/... (each item with its own
     * manifest.json). The bundle's manifest.json is written by the server.
     */
    public void setDataDirectory(File directory) {
        dataDirectory = directory;
    }

    /** The version served; unset, the newest subfolder of the data folder. */
    public void setCurrentVersion(String version) {
        currentVersion = version;
    }

    // ---- handling ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] bytes = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
            String body = new String(bytes, StandardCharsets.UTF_8);
            Received request = new Received(method, path, exchange.getRequestURI().getRawQuery(), headers,
                    parseForm(headers.get("Content-Type"), body), body);
            received.add(request);
            route(exchange, request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, error("Server error: " + e, "server_error"));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, Received request) throws IOException {
        String path = request.path;
        if (path.startsWith("/live-data/")) {
            send(exchange, 200, liveData);
            return;
        }
        if (request.method.equals("POST") && path.equals("/v1/installations")) {
            String token = UUID.randomUUID().toString();
            installations.put(token, new LinkedHashMap<>(request.form));
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            send(exchange, 200, answer.toString());
            return;
        }
        String token = null;
        Matcher matcher = TOKEN.matcher(String.valueOf(request.headers.get("Authorization")));
        if (matcher.find()) {
            token = matcher.group(1);
        }
        if (token == null || !installations.containsKey(token)) {
            send(exchange, 401, error("Unknown installation", "authorization_unknown_installation"));
            return;
        }

        String[] parts = path.split("/");
        if (path.startsWith("/v1/installations/")) {
            installations.get(token).putAll(request.form);
            send(exchange, 200, "");
        } else if (path.equals("/v1/location-reports") || path.matches("/v1/notifications/\\d+/receipt")) {
            send(exchange, 200, "");
        } else if (path.matches("/v1/notifications/\\d+/action")) {
            String content = notificationMessages.get(Integer.parseInt(parts[3]));
            if (content == null) {
                send(exchange, 404, error("Unknown notification", "notification_unknown"));
            } else {
                JsonObject action = new JsonObject();
                action.addProperty("content", content);
                JsonObject answer = new JsonObject();
                answer.add("action", action);
                send(exchange, 200, answer.toString());
            }
        } else if (path.equals("/v1/beacon-pings")) {
            String key = String.valueOf(request.form.get("uuid")).toUpperCase() + ":" + request.form.get("major") + ":" + request.form.get("minor");
            JsonObject answer = new JsonObject();
            answer.addProperty("id", pingIds.incrementAndGet());
            answer.add("notifications", beaconNotifications.getOrDefault(key, new JsonArray()));
            send(exchange, 200, answer.toString());
        } else if (path.matches("/v1/beacon-pings/\\d+/exit")) {
            send(exchange, 200, "{}");
        } else if (path.equals("/v1/geofences")) {
            JsonArray list = new JsonArray();
            for (JsonObject geofence : geofences) {
                list.add(geofence);
            }
            JsonObject answer = new JsonObject();
            answer.add("geofences", list);
            send(exchange, 200, answer.toString());
        } else if (path.equals("/v1/geofence-pings")) {
            JsonObject answer = new JsonObject();
            answer.add("notifications", geofenceNotifications.getOrDefault(String.valueOf(request.form.get("geofence_id")), new JsonArray()));
            send(exchange, 200, answer.toString());
        } else if (path.equals("/v1/orders") || path.equals("/v1/upgrade-orders") || path.equals("/v2/commerce-payment")) {
            authorizePayment(exchange, request);
        } else if (path.equals("/v1/data-bundle")) {
            sendBundle(exchange, null);
        } else if (path.startsWith("/v1/data-bundle/delta/")) {
            sendBundle(exchange, path.substring("/v1/data-bundle/delta/".length()));
        } else {
            String[] command = commands.get(request.method + " " + path);
            if (command == null) {
                send(exchange, 404, error("Unknown command " + request.method + " " + path, "unknown_command"));
            } else {
                send(exchange, Integer.parseInt(command[0]), command[1]);
            }
        }
    }

    /** Every authorisation is answered as unpaid. */
    protected void authorizePayment(HttpExchange exchange, Received request) throws IOException {
        send(exchange, 402, error("Payment not authorised", "payment_unpaid"));
    }

    protected static String error(String reason, String... flags) {
        JsonObject error = new JsonObject();
        error.addProperty("reason", reason);
        error.add("data", new JsonObject());
        JsonArray flagArray = new JsonArray();
        for (String flag : flags) {
            flagArray.add(flag);
        }
        error.add("flags", flagArray);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer.toString();
    }

    protected static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Fields of a multipart/form-data body as the app writes it; empty for other bodies. */
    private static Map<String, String> parseForm(String contentType, String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            return form;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int nameStart = part.indexOf("name=\"");
            int valueStart = part.indexOf("\r\n\r\n");
            if (nameStart < 0 || valueStart < 0) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(valueStart + 4);
            form.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return form;
    }

    // ---- data bundles ----

    private String servedVersion() {
        if (currentVersion != null) {
            return currentVersion;
        }
        List<String> versions = new ArrayList<>(Arrays.asList(dataDirectory.list()));
        versions.sort(BackendServer::compareVersions);
        return versions.get(versions.size() - 1);
    }

    private static int compareVersions(String left, String right) {
        String[] a = left.split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? Long.parseLong(a[i]) : 0;
            long y = i < b.length ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * Full bundle when against is null. A delta against a version the server does not hold is
     * refused with data_version_must_exist; against the served version it is 304.
     */
    private void sendBundle(HttpExchange exchange, String against) throws IOException {
        if (dataDirectory == null) {
            send(exchange, 404, error("No data", "data_unavailable"));
            return;
        }
        String version = servedVersion();
        File current = new File(dataDirectory, version);
        if (against != null && against.equals(version)) {
            send(exchange, 304, "");
            return;
        }
        File base = against == null ? null : new File(dataDirectory, against);
        if (base != null && !base.isDirectory()) {
            send(exchange, 404, error("Unknown data version " + against, "data_version_must_exist"));
            return;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JsonObject hashes = new JsonObject();
            for (String item : mediaItems(current)) {
                hashes.addProperty(item, hashDirectory(new File(current, "media/" + item)));
            }
            JsonObject manifest = new JsonObject();
            manifest.addProperty("version", version);
            manifest.add("hashes", hashes);
            putFile(zip, "manifest.json", manifest.toString().getBytes(StandardCharsets.UTF_8));
            putFile(zip, "records.json", Files.readAllBytes(new File(current, "records.json").toPath()));
            putFile(zip, "collections.json", Files.readAllBytes(new File(current, "collections.json").toPath()));
            zip.putNextEntry(new ZipEntry("media/"));
            zip.closeEntry();

            if (base == null) {
                for (String item : mediaItems(current)) {
                    putTree(zip, new File(current, "media/" + item), "media/" + item + "/", null);
                }
            } else {
                zip.putNextEntry(new ZipEntry("deltas/"));
                zip.closeEntry();
                JsonObject remove = new JsonObject();
                List<String> oldItems = mediaItems(base);
                for (String item : mediaItems(current)) {
                    File now = new File(current, "media/" + item);
                    File before = new File(base, "media/" + item);
                    if (!oldItems.contains(item)) {
                        putTree(zip, now, "media/" + item + "/", null);
                    } else if (!hashDirectory(now).equals(hashDirectory(before))) {
                        putTree(zip, now, "deltas/" + item + "/", before);
                        JsonArray gone = new JsonArray();
                        for (String file : files(before, "")) {
                            if (!new File(now, file).exists()) {
                                gone.add(file);
                            }
                        }
                        if (gone.size() > 0) {
                            remove.add(item, gone);
                        }
                    }
                }
                // Whole items: the empty type key names the media folder itself.
                JsonArray goneItems = new JsonArray();
                for (String item : oldItems) {
                    if (!new File(current, "media/" + item).exists()) {
                        goneItems.add(item);
                    }
                }
                if (goneItems.size() > 0) {
                    remove.add("", goneItems);
                }
                if (remove.size() > 0) {
                    putFile(zip, "deltas/remove.json", remove.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }

    private static List<String> mediaItems(File bundle) {
        String[] items = new File(bundle, "media").list();
        List<String> list = items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
        Collections.sort(list);
        return list;
    }

    /** Relative paths of the files under directory. */
    private static List<String> files(File directory, String prefix) {
        List<String> result = new ArrayList<>();
        String[] names = directory.list();
        if (names != null) {
            for (String name : names) {
                File child = new File(directory, name);
                if (child.isDirectory()) {
                    result.addAll(files(child, prefix + name + "/"));
                } else {
                    result.add(prefix + name);
                }
            }
        }
        return result;
    }

    /** The files of directory under zipPrefix; with unchanged set, only files new or changed since then. */
    private static void putTree(ZipOutputStream zip, File directory, String zipPrefix, File unchanged) throws IOException {
        zip.putNextEntry(new ZipEntry(zipPrefix));
        zip.closeEntry();
        for (String file : files(directory, "")) {
            byte[] content = Files.readAllBytes(new File(directory, file).toPath());
            File old = unchanged == null ? null : new File(unchanged, file);
            if (old == null || !old.isFile() || !Arrays.equals(content, Files.readAllBytes(old.toPath()))) {
                putFile(zip, zipPrefix + file, content);
            }
        }
    }

    private static void putFile(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    /** The hash the app checks (HashUtils.hashPath with SHA-1): names and hashes of the sorted children. */
    static String hashDirectory(File directory) throws IOException {
        List<String> names = new ArrayList<>();
        for (String name : directory.list()) {
            if (!name.startsWith(".")) {
                names.add(name);
            }
        }
        Collections.sort(names);
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            File child = new File(directory, name);
            builder.append(name).append(child.isDirectory() ? hashDirectory(child) : sha1(Files.readAllBytes(child.toPath())));
        }
        return sha1(builder.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
