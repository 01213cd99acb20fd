package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in routes for the in-house library's servers, answering from data/lib_*.json:
 * the vendor server (policy text by config name, app upgrade by package and versionCode, and the
 * APK each upgrade offers), the ad service (activity list, device login) and the storage server
 * (storage/query over stored rows).
 */
final class LibRoutes {
    private static final String VENDOR = "api.vendor.example";
    private static final String AD_SERVICE = "api.adservice.example";
    private static final String STORAGE = "api.sample.example";

    /** The users of data/lib_users.json and those signed up since start. */
    private static JsonArray users = new JsonArray();

    private LibRoutes() {
    }

    static void register(StubServer s) {
        s.route(VENDOR, "configure/get", LibRoutes::policy);
        s.route(VENDOR, "v2/app/upgrade", LibRoutes::upgrade);
        s.route(AD_SERVICE, "v2/activity/activitylist", LibRoutes::activityList);
        s.route(AD_SERVICE, "v2/user/login", LibRoutes::login);
        s.route(STORAGE, "storage/query", LibRoutes::storageQuery);
        try {
            for (JsonElement release : data("lib_upgrade.json").getAsJsonArray()) {
                JsonObject r = release.getAsJsonObject();
                s.route(VENDOR, apkPath(r), request -> new StubServer.Response(200,
                        "application/vnd.android.package-archive", apk(r)));
            }
            synchronized (LibRoutes.class) {
                users = data("lib_users.json").getAsJsonArray();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement data(String file) throws IOException {
        return JsonParser.parseString(StubServer.read(file));
    }

    /** configure/get?name=&lt;appCode&gt;_lib_policy_info: the policy JSON held under that name. */
    private static StubServer.Response policy(StubServer.Request request) throws IOException {
        JsonElement policy = data("lib_policy.json").getAsJsonObject().get(String.valueOf(request.param("name")));
        return policy == null ? new StubServer.Response(404, "text/plain", "no such config".getBytes())
                : StubServer.Response.json(policy.toString());
    }

    /**
     * v2/app/upgrade?package=&versionCode=: the newest release of that package above the asked
     * versionCode, with the address and MD5 of its APK; status 404 when there is none.
     */
    private static StubServer.Response upgrade(StubServer.Request request) throws IOException {
        long asked = number(request.param("versionCode"));
        JsonObject newest = null;
        for (JsonElement release : data("lib_upgrade.json").getAsJsonArray()) {
            JsonObject r = release.getAsJsonObject();
            long code = number(r.get("versionCode").getAsString());
            if (r.get("packageName").getAsString().equals(request.param("package")) && code > asked
                    && (newest == null || code > number(newest.get("versionCode").getAsString()))) {
                newest = r;
            }
        }
        JsonObject answer = new JsonObject();
        if (newest == null) {
            answer.addProperty("status", 404);
            answer.addProperty("info", "no newer version");
            return StubServer.Response.json(answer.toString());
        }
        JsonObject data = newest.deepCopy();
        data.addProperty("url", request.base + "/" + VENDOR + "/" + apkPath(newest));
        data.addProperty("md5", md5(apk(newest)));
        answer.addProperty("status", 200);
        answer.addProperty("info", "ok");
        answer.add("data", data);
        return StubServer.Response.json(answer.toString());
    }

    private static String apkPath(JsonObject release) {
        return "apk/" + release.get("namespace").getAsString() + "_" + release.get("versionCode").getAsString() + ".apk";
    }

    /** The release's APK: a zip holding the release's description, the same bytes on every call. */
    private static byte[] apk(JsonObject release) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("assets/release.json");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(release.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** v2/activity/activitylist?activityCode=&version=&appcode=: the block held for those three. */
    private static StubServer.Response activityList(StubServer.Request request) throws IOException {
        for (JsonElement block : data("lib_activity.json").getAsJsonArray()) {
            JsonObject b = block.getAsJsonObject();
            if (b.get("appcode").getAsString().equals(request.param("appcode"))
                    && b.get("activityCode").getAsString().equals(request.param("activityCode"))
                    && b.get("version").getAsString().equals(request.param("version"))) {
                JsonObject data = new JsonObject();
                for (String key : new String[]{"block_title", "block_remark", "ads"}) data.add(key, b.get(key));
                return result(200, "ok", data);
            }
        }
        return result(404, "no activity", JsonNull.INSTANCE);
    }

    /**
     * v2/user/login?identifier=&appcode=: the user held for that device and app; a device not yet
     * known is signed up as a new user.
     */
    private static synchronized StubServer.Response login(StubServer.Request request) {
        String identifier = request.param("identifier");
        String app = request.param("appcode");
        if (identifier == null || identifier.isEmpty() || app == null || app.isEmpty()) {
            return result(400, "identifier and appcode are needed", JsonNull.INSTANCE);
        }
        int lastId = 0;
        for (JsonElement user : users) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("identifier").getAsString().equals(identifier) && u.get("appcode").getAsString().equals(app)) {
                return result(200, "ok", publicUser(u));
            }
            lastId = Math.max(lastId, u.get("id").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", lastId + 1);
        user.addProperty("username", app + "_" + (lastId + 1));
        user.addProperty("identifier", identifier);
        user.addProperty("appcode", app);
        users.add(user);
        return result(200, "ok", publicUser(user));
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.add("id", user.get("id"));
        answer.add("username", user.get("username"));
        return answer;
    }

    private static StubServer.Response result(int status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        answer.addProperty("status", status);
        answer.add("data", data);
        return StubServer.Response.json(answer.toString());
    }

    private static final Pattern CLAUSE = Pattern.compile("(\\w+)\\s*(=|like)\\s*\\?", Pattern.CASE_INSENSITIVE);
    private static final Pattern COLUMN = Pattern.compile("(\\w+)(?:\\s+as\\s+(\\w+))?", Pattern.CASE_INSENSITIVE);

    /**
     * storage/query: the stored rows (data/lib_storage.json) that match selection ("col = ?" and
     * "col like ?" joined by "and", filled from selection_args[i] in order), sorted by order_by
     * ("col [asc|desc]", ...), each holding the asked columns ("col" or "col as name").
     */
    private static StubServer.Response storageQuery(StubServer.Request request) throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : data("lib_storage.json").getAsJsonArray()) rows.add(row.getAsJsonObject());

        String selection = request.param("selection");
        if (selection != null && !selection.trim().isEmpty()) {
            int arg = 0;
            for (String clause : selection.trim().split("(?i)\\s+and\\s+")) {
                Matcher m = CLAUSE.matcher(clause.trim());
                if (!m.matches()) return new StubServer.Response(400, "text/plain", ("bad selection " + clause).getBytes());
                String column = m.group(1);
                boolean like = m.group(2).equalsIgnoreCase("like");
                String value = String.valueOf(request.param("selection_args[" + arg++ + "]"));
                Pattern pattern = like ? Pattern.compile(likeToRegex(value)) : null;
                rows.removeIf(row -> {
                    String cell = text(row.get(column));
                    return cell == null || (like ? !pattern.matcher(cell).matches() : !cell.equals(value));
                });
            }
        }

        String orderBy = request.param("order_by");
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<JsonObject> order = null;
            for (String term : orderBy.split(",")) {
                String[] parts = term.trim().split("\\s+");
                Comparator<JsonObject> c = (a, b) -> compare(text(a.get(parts[0])), text(b.get(parts[0])));
                if (parts.length > 1 && parts[1].equalsIgnoreCase("desc")) c = c.reversed();
                order = order == null ? c : order.thenComparing(c);
            }
            rows.sort(order);
        }

        JsonArray items = new JsonArray();
        String columns = request.param("columns");
        for (JsonObject row : rows) {
            if (columns == null || columns.trim().isEmpty() || columns.trim().equals("*")) {
                items.add(row);
                continue;
            }
            JsonObject item = new JsonObject();
            for (String column : columns.split(",")) {
                Matcher m = COLUMN.matcher(column.trim());
                if (!m.matches()) return new StubServer.Response(400, "text/plain", ("bad column " + column).getBytes());
                item.add(m.group(2) != null ? m.group(2) : m.group(1), row.get(m.group(1)));
            }
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return StubServer.Response.json(answer.toString());
    }

    private static String likeToRegex(String like) {
        StringBuilder regex = new StringBuilder();
        for (String part : like.split("((?<=[%_])|(?=[%_]))")) {
            regex.append(part.equals("%") ? ".*" : part.equals("_") ? "." : Pattern.quote(part));
        }
        return regex.toString();
    }

    private static String text(JsonElement cell) {
        return cell == null || cell.isJsonNull() ? null : cell.isJsonPrimitive() ? cell.getAsString() : cell.toString();
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
