/*
 * Wraps an output stream, passing each write through first and then telling a callback how many
 * bytes have gone out, the expected total and the percent done. As in the input wrapper, a
 * negative total turns every write into a -1, -1, -1 report. Close and flush go straight to the
 * wrapped stream.
 */
package com.quaratro.lib.download.progress;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends OutputStream {

    private final OutputStream stream;
    private long total;
    private long totalWritten;
    private final ProgressCallback listener;

    ProgressOutputStream(OutputStream stream, ProgressCallback listener, long total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
        // Writing first means a failed write throws before any progress is recorded.
        stream.write(b, off, len);
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return;
        }
        
        // The count adds len when it is below the array length and b.length otherwise; writing 100
        // bytes from a 4096-byte buffer adds 100.
        if (len < b.length) {
            totalWritten += len;
        } else {
            totalWritten += b.length;
        }
        

        // Percent is on a 0 to 100 scale, as in ProgressInputStream: 512 of 2048 bytes gives 25.0.
        listener.onProgressChanged(totalWritten, total, 100f * totalWritten / total);
    }


    @Override
    public void write(int b) throws IOException {
        stream.write(b);
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return;
        }
        // A single-byte write always counts as one byte.
        totalWritten += 1;

        listener.onProgressChanged(totalWritten, total, 100f * totalWritten / total);

    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public void flush() throws IOException {
        if (stream != null) {
            stream.flush();
        }
    }


}
