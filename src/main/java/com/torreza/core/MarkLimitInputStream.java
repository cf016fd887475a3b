/*
 * Wraps a stream so that after mark(n), reads and skips stop after n bytes. markLimit counts the
 * remaining bytes down, clampToLimit shortens each request, and at 0 reads return -1 while skip
 * returns 0 without touching the wrapped stream. reset, or never calling mark, removes the limit.
 */
package com.torreza.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkLimitInputStream extends FilterInputStream {
    /**
     * Sentinel meaning no limit is active; the countdown never goes negative, so it cannot be
     * mistaken for a count.
     */
    private static final int NO_MARK_LIMIT = Integer.MIN_VALUE;
    private int markLimit = NO_MARK_LIMIT;

    public MarkLimitInputStream(InputStream in) {
        super(in);
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        markLimit = readlimit;
    }

    @Override
    public int read() throws IOException {
        // Example: after mark(3) and three one-byte reads, markLimit is 0 and read returns -1.
        long toRead = clampToLimit(1);
        if (toRead == -1) {
            return -1;
        }

        int result = super.read();
        consume(1);
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // Example: after mark(10), a request for 50 bytes asks the wrapped stream for at most 10,
        // and the bytes actually read are subtracted.
        byteCount = (int) clampToLimit(byteCount);
        if (byteCount == -1) {
            return -1;
        }

        int result = super.read(buffer, byteOffset, byteCount);
        consume(result);
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // Reset rewinds to the mark and lifts the limit, so the stream can then be read past n
        // again.
        markLimit = NO_MARK_LIMIT;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        byteCount = clampToLimit(byteCount);
        if (byteCount == -1) {
            return 0;
        }

        long result = super.skip(byteCount);
        consume(result);
        return result;
    }


    @Override
    public int available() throws IOException {
        // With a mark active, at most the remaining marked bytes are reported.
        return markLimit == NO_MARK_LIMIT
            ? super.available()
            : Math.min(markLimit, super.available());
    }


    private long clampToLimit(long byteCount) {
        if (markLimit == 0) {
            return -1;
        }
        if (markLimit != NO_MARK_LIMIT && byteCount > markLimit) {
            return markLimit;
        }
        return byteCount;
    }

    private void consume(long byteCount) {
        if (markLimit != NO_MARK_LIMIT && byteCount != -1) {
            markLimit -= byteCount;
        }
    }
}
