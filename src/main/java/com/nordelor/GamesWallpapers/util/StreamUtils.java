/*
 * Copies bytes between streams through a 4096-byte buffer, and closes streams while ignoring
 * errors. copy calls copyLarge, which calls copyWithBuffer, and none of them closes the streams it
 * is given.
 */
package com.nordelor.GamesWallpapers.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static int copy(InputStream input, OutputStream output) {
        long count = copyLarge(input, output);
        // A count above Integer.MAX_VALUE returns -1 instead of a wrapped int.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Reads until read returns -1; an IOException ends the copy early and returns the bytes
     * written so far, so a short copy looks like a complete one.
     */
    public static long copyWithBuffer(InputStream input, OutputStream output, byte[] buffer) {
        long count = 0;
        try {
            while (true) {
                int n = input.read(buffer);
                if (-1 == n) {
                    break;
                } else {
                    output.write(buffer, 0, n);
                    count += n;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A null argument is ignored, and an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeQuietly(InputStream input) {
        closeQuietly((Closeable) input);
    }

    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }

    public static long copyLarge(InputStream input, OutputStream output) {
        return copyWithBuffer(input, output, new byte[4096]);
    }
}
