package com.quaratro.lib.clean;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.quaratro.fitnesstimer.AppHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The cleaner tests' share of the host: a mida: link delivered as Android delivers it (to the
 * activity whose intent-filter takes it), and files made under the shared storage the scans walk.
 */
final class CleanLinks {

    private CleanLinks() {
    }

    /** The link as the app receives it: a VIEW intent for the activity whose intent-filter takes it. */
    static Intent link(AppHost host, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /** Opens the link, then agrees to the privacy dialog that a first start shows under its screen. */
    static void open(AppHost host, String link) {
        host.start(link(host, link));
        host.tap("tv_agree");
    }

    /** A file of the given length at the path under the shared storage. */
    static File put(String path, int length) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), new byte[length]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
