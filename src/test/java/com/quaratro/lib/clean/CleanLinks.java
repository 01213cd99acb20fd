/*
 * Helpers for the cleaner tests. open pushes a link through the host and taps away the privacy
 * dialog. put writes a zero-filled file of a set length under external storage, making its parent
 * folders first. Tests call put before open so the scan that starts with the screen finds the
 * files.
 */
package com.quaratro.lib.clean;

import android.os.Environment;

import com.quaratro.fitnesstimer.AppHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The cleaner tests' share of the host: a link opened at a first start, and files made under the
 * shared storage the scans walk.
 */
final class CleanLinks {

    /**
     * No instances; the class only holds static helpers.
     */
    private CleanLinks() {
    }

    /** Opens the link, then agrees to the privacy dialog that a first start shows under its screen. */
    static void open(AppHost host, String link) {
        host.open(link);
        // tap reports whether it found the view, so this tap does nothing when no privacy dialog
        // shows.
        host.tap("tv_agree");
    }

    /** A file of the given length at the path under the shared storage. */
    static File put(String path, int length) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            // Writes zeros; only the length matters to the scans.
            Files.write(file.toPath(), new byte[length]);
        } catch (IOException e) {
            // A failed write stops the test at once instead of leaving the scan without its file.
            throw new IllegalStateException(e);
        }
        return file;
    }
}
