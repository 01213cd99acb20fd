/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress on the main thread. source()
 * chains the original byte stream through a ProgressInputStream into a Reporter. The Reporter
 * posts listener calls, records the bytes reported and end of stream, and on close picks finish or
 * failure from those.
 */
package com.quaratro.lib.download.progress;

import android.os.Handler;
import android.os.Looper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * Wraps a response body so that reading its source reports progress to a ProgressUIListener on
 * the main thread: start on the first read, each change, then finish (or failure) when the source
 * is closed, that is after the reader has written out what it read.
 */
public class ProgressHelper {

    public static ResponseBody withProgress(final ResponseBody body, final ProgressUIListener listener) {
        return new ResponseBody() {
            private BufferedSource source;

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public BufferedSource source() {
                // The source is built once and reused, so every caller of source() reads the same
                // stream and each byte is counted only once.
                if (source == null) {
                    source = Okio.buffer(Okio.source(new Reporter(body.byteStream(), body.contentLength(), listener)));
                }
                return source;
            }
        };
    }

    private static final class Reporter extends FilterInputStream implements ProgressCallback {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ProgressUIListener listener;
        private final long total;
        private final long startTime = System.currentTimeMillis();
        private long read;
        private boolean started;
        private boolean end;
        private boolean closed;

        Reporter(InputStream stream, long total, ProgressUIListener listener) {
            // Java does not allow this to be passed to super(), so in is set afterwards, with this
            // Reporter as the ProgressInputStream's callback.
            super(null);
            this.in = new ProgressInputStream(stream, this, total);
            this.total = total;
            this.listener = listener;
        }

        @Override
        public int read() throws IOException {
            int value = super.read();
            // A negative result means end of stream; close needs this flag to tell a complete read
            // from an early close.
            if (value < 0) end = true;
            return value;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int value = super.read(b, off, len);
            if (value < 0) end = true;
            return value;
        }

        @Override
        public void onProgressChanged(final long progress, final long total, final float percent) {
            if (!started) {
                started = true;
                main.post(() -> listener.onUIProgressStart(total));
            }
            read = progress;
            // Average bytes per second since the Reporter was created: 500000 bytes after 2000 ms
            // gives 250000. Math.max avoids dividing by zero within the first millisecond.
            final float speed = progress * 1000f / Math.max(1, System.currentTimeMillis() - startTime);
            main.post(() -> listener.onUIProgressChanged(progress, total, percent, speed));
        }

        @Override
        public void close() throws IOException {
            // Guards against a second close, so the listener hears an outcome at most once.
            if (closed) return;
            closed = true;
            super.close();
            // For example, total 1000 with read 1000 and end seen finishes, a close after 600
            // bytes fails, and total -1 finishes on end of stream alone.
            final boolean complete = end && (total < 0 || read == total);
            main.post(() -> {
                if (complete) {
                    listener.onUIProgressFinish();
                } else {
                    listener.onUIFailed();
                }
            });
        }
    }
}
