package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the recommended app's site that the cleaner's finish page shows (the config value
 * add_clean_recommend_info in data/ads.json names its page): app.recommend.example/page, a page
 * with a download link, and app.recommend.example/app.apk, the app's package (a zip of one entry).
 */
final class CleanRoutes {

    static final String HOST = "app.recommend.example";

    private CleanRoutes() {
    }

    static void register(StubServer s) {
        s.route(HOST, "page", r -> new StubServer.Response(200, "text/html; charset=utf-8",
                ("<html><body><a href=\"" + r.base + "/" + HOST + "/app.apk\">下载</a></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
        s.route(HOST, "app.apk", r -> new StubServer.Response(200, "application/vnd.android.package-archive", apk()));
    }

    private static byte[] apk() throws IOException {
        // A zip of one text entry with no manifest, so Android's installer rejects it as a
        // package.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("assets/app.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(HOST.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
