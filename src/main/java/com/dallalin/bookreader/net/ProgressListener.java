/*
 * Receives upload progress for one file as bytes sent so far and total bytes.
 */
package com.dallalin.bookreader.net;

public interface ProgressListener {
    void onProgress(final String filename, final long bytesRead, final long totalBytes);
}
