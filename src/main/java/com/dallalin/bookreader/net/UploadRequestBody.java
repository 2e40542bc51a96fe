/*
 * Streams a file as an OkHttp request body in 2048-byte reads, flushing after each read. The
 * running byte count goes through a ProgressHandler bound to the main looper, so a
 * ProgressListener sees progress on the main thread. Content type comes from the constructor and
 * length from the file's current size. setProgressListener must be called before the body is
 * written for progress to be reported.
 */
package com.dallalin.bookreader.net;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public class UploadRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;

    private final MediaType mediaType;

    private final File file;

    private ProgressHandler progressHandler;

    public UploadRequestBody(File file, MediaType mediaType) {
        this.file = file;
        this.mediaType = mediaType;
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //此处使用缓冲区防止一次性读入内存过大
        Source source = null;
        try {
            source = Okio.source(this.file);
            long total = 0;
            long read;
            long contentLength = this.file.length();
            // Each pass moves at most 2048 bytes from the file into the sink's buffer, and the
            // flush pushes them on before progress is reported. Example: a 5000-byte file usually
            // reports 2048, 4096 and 5000.
            while ((read = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                total += read;
                //这里就是往服务器写入字节，我们通过这个获得写入进度，total是当前进度，contentLength表示需要写入的大小
                sink.flush();
                if (this.progressHandler != null) {
                    // The counts are narrowed to int to fit Message.arg1 and arg2.
                    this.progressHandler.notifyProgress(this.file.getName(), (int)total, (int)contentLength);
                }
            }
        } finally {
            Util.closeQuietly(source);
        }
    }

    public void setProgressListener(final ProgressListener progressListener) {
        // Reuses an existing handler by swapping its listener. A null listener still creates a
        // handler, whose messages are then dropped.
        if (this.progressHandler != null){
            this.progressHandler.listener = progressListener;
        }else {
            this.progressHandler = new ProgressHandler(progressListener);
        }
    }

    public static class ProgressHandler extends Handler {
        //区别于handler其他Message.what，用于处理本类中的Message
        private static final int WHAT_PROGRESS = 1001;
        private ProgressListener listener;

        public ProgressHandler(final ProgressListener listener) {
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        public void notifyProgress(final String filename, final int written, final int total) {
            // obtainMessage takes a pooled Message aimed at this handler, and sendMessage queues
            // it. The listener therefore runs later on the main thread, not on the upload thread.
            Message msg = this.obtainMessage(WHAT_PROGRESS);
            msg.arg1 = written;
            msg.arg2 = total;
            msg.obj = filename;
            this.sendMessage(msg);
        }

        //这里简单实现了handleMessage，主要功能是将当前进度通过ProgressListener传递出去
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == WHAT_PROGRESS) {
                if (this.listener != null) this.listener.onProgress((String)msg.obj, msg.arg1, msg.arg2);
            } else {
                super.handleMessage(msg);
            }
        }

    }

}
