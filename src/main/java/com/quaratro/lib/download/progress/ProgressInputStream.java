/*
 * Wraps an input stream and, after each read, reports the running count of bytes read, the
 * expected total and the percent done to a callback. A negative total means the size is unknown,
 * and each read then reports -1 for all three values without counting anything.
 */
package com.quaratro.lib.download.progress;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {

    private final InputStream stream;
    private long total;
    private long totalRead;
    private final ProgressCallback listener;

    ProgressInputStream(InputStream stream, ProgressCallback listener, long total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public int read() throws IOException {
        int value = stream.read();
        // The check comes after the delegate read, so a read that throws reports nothing.
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return value;
        }
        // A return of -1 marks end of stream and must not be added to the count, so no callback is
        // made there.
        if (value >= 0) {
            totalRead += 1;
            // Float division keeps fractions, e.g. 512 of 2048 bytes gives 25.0.
            listener.onProgressChanged(totalRead, total, 100f * totalRead / total);
        }

        return value;
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        int value = stream.read(b, off, len);
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return value;
        }

        // A zero-byte read adds nothing but still notifies with the unchanged count.
        if (value >= 0) {
            totalRead += value;
            listener.onProgressChanged(totalRead, total, 100f * totalRead / total);
        }

        return value;
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }
}
