/*
 * Saves one head-and-message log entry to a file and reports success or failure through Android's
 * log under the caller's tag.
 */
package com.dallalin.bookreader.base.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes one log entry to a file in the given directory.
 */
public class FileLogger {

    /**
     * A null fileName gives "log_" plus the current time in milliseconds and ".log". The file is
     * replaced, and the outcome is logged under tag.
     */
    public static void write(String tag, File dir, String fileName, String head, String msg) {
        if (fileName == null) {
            // Example: at 12345 ms the name is log_12345.log.
            fileName = "log_" + System.currentTimeMillis() + ".log";
        }
        File file = new File(dir, fileName);
        // With a null dir, directory creation is skipped and the path is relative; an existing dir
        // is used as it is.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(tag, "save log fails: cannot create " + dir);
            return;
        }
        // The stream replaces any earlier content and is closed by the try block; the text is
        // written as UTF-8.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(head);
            writer.write(msg);
            Log.d(tag, head + " save log success: " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(tag, head + " save log fails: " + e);
        }
    }
}
