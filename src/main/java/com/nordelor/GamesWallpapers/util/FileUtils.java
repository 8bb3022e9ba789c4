/*
 * Copies an input stream into a file, replacing what the file held before. Errors are printed or
 * swallowed, never passed to the caller.
 */
package com.nordelor.GamesWallpapers.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Returns null after printing the stack trace when the file can't be opened.
     */
    public static FileOutputStream openOutputStream(File file) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fileOutputStream;
    }

    /**
     * On any throwable, such as the NullPointerException a null output stream causes during the
     * copy, only the input stream is closed.
     */
    public static void copyStreamToFile(InputStream is, File file) {
        try {
            OutputStream os = openOutputStream(file);
            StreamUtils.copy(is, os);
            os.close();
            StreamUtils.closeQuietly(os);
            StreamUtils.closeQuietly(is);
        } catch (Throwable th) {
            StreamUtils.closeQuietly(is);
        }
    }
}
