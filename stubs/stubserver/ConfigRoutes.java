package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the ad config server (api.config.example: configure/get, configure/query), which
 * answers from the values held in data/ads.json (a string as it is, anything else as its JSON text;
 * "{server}" becomes this server's address), with plain one-colour PNGs for the house ads'
 * pictures (api.config.example/image?w=&h=&color=RRGGBB), and for the Tuia image host
 * (engine.tuicoco.com/index/image), which checks the app key, slot and signature against the
 * add_info_tuia value before it answers with such a picture.
 */
final class ConfigRoutes {

    static final String HOST = "api.config.example";
    static final String TUIA_HOST = "engine.tuicoco.com";
    static final String DATA = "ads.json";

    private ConfigRoutes() {
    }

    static void register(StubServer s) {
        s.route(HOST, "configure/get", ConfigRoutes::get);
        s.route(HOST, "configure/query", ConfigRoutes::query);
        s.route(HOST, "image", ConfigRoutes::png);
        s.route(TUIA_HOST, "index/image", ConfigRoutes::tuiaImage);
    }

    /** name → value, read anew on each request so that an edit of the data file applies at once. */
    static Map<String, String> values(String base) throws IOException {
        JsonObject data = JsonParser.parseString(StubServer.read(DATA)).getAsJsonObject();
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            JsonElement v = e.getValue();
            String text = v.isJsonPrimitive() ? v.getAsString() : v.toString();
            values.put(e.getKey(), text.replace("{server}", base));
        }
        return values;
    }

    /** GET configure/get?name=: the value as plain text. */
    private static StubServer.Response get(StubServer.Request r) throws IOException {
        String value = values(r.base).get(r.param("name"));
        return value == null ? text(404, "no config " + r.param("name"))
                : new StubServer.Response(200, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * POST configure/query (form: columns, selection "name = ? or ...", selection_args[i]): {"items":[...]}
     * with the asked columns of each name that has a value.
     */
    private static StubServer.Response query(StubServer.Request r) throws IOException {
        List<String> columns = Arrays.asList(String.valueOf(r.param("columns")).replace(" ", "").split(","));
        Map<String, String> values = values(r.base);
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = 0; r.param("selection_args[" + i + "]") != null; i++) {
            String name = r.param("selection_args[" + i + "]");
            if (!values.containsKey(name)) continue;
            Map<String, String> item = new LinkedHashMap<>();
            if (columns.contains("name")) item.put("name", name);
            if (columns.contains("value")) item.put("value", values.get(name));
            items.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("items", items);
        return StubServer.Response.json(body);
    }

    private static StubServer.Response tuiaImage(StubServer.Request r) throws IOException {
        JsonObject app = null;
        for (Map.Entry<String, String> e : values(r.base).entrySet()) {
            if (e.getKey().endsWith("add_info_tuia")) app = JsonParser.parseString(e.getValue()).getAsJsonObject();
        }
        if (app == null || !app.get("appKey").getAsString().equals(r.param("appKey"))) return text(403, "unknown appKey");
        boolean slot = false;
        for (JsonElement ad : app.getAsJsonArray("ads")) {
            slot |= ad.getAsJsonObject().get("appCodeId").getAsString().equals(r.param("adslotId"));
        }
        if (!slot) return text(404, "unknown adslotId");
        String[] parts = {String.valueOf(r.param("timestamp")), String.valueOf(r.param("nonce")),
                app.get("appSecret").getAsString()};
        Arrays.sort(parts);
        if (!sha1(String.join("", parts)).equals(r.param("signature"))) return text(403, "bad signature");
        return png(r);
    }

    /** A PNG of w x h pixels (default 600 x 300, at most 2000 each) in one colour (default orange). */
    private static StubServer.Response png(StubServer.Request r) {
        int w = Math.min(2000, Math.max(1, parse(r.param("w"), 600)));
        int h = Math.min(2000, Math.max(1, parse(r.param("h"), 300)));
        int rgb = r.param("color") == null ? 0xFF9800 : Integer.parseInt(r.param("color"), 16);
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return new StubServer.Response(200, "image/png", out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServer.Response text(int status, String message) {
        return new StubServer.Response(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }
}
