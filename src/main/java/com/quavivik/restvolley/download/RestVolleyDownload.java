/*
 * Streams a URL to a file on a shared cached thread pool and posts every event to the main thread
 * through one Handler: start first, then a progress call per chunk read, then success or failure.
 * A non-2xx status, a parent folder that cannot be made, or a short body all end in failure; the
 * response code and headers are passed along once the response has arrived.
 */
package com.quavivik.restvolley.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.e.a.q;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL into a file on a background thread; the listener is called on the main thread.
 */
public class RestVolleyDownload {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 30 * 1000;

    /** Download events, on the main thread. responseCode is -1 when no response came. */
    public interface OnDownloadListener {
        void onDownloadStart(String url);

        void onDownloadProgress(String url, long totalReceived, long totalLength, File targetFile, int responseCode, q headers);

        void onDownloadSuccess(String url, File targetFile, int responseCode, q headers);

        void onDownloadFailure(String url, Exception error, int responseCode, q headers);
    }

    /**
     * Bound to the main looper, so listener calls run there whichever thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUrl;

    public RestVolleyDownload(Context context) {
    }

    public static void download(Context context, String url, String targetPath, OnDownloadListener listener) {
        new RestVolleyDownload(context).url(url).download(targetPath, listener);
    }

    public RestVolleyDownload url(String url) {
        mUrl = url;
        return this;
    }

    /** Starts the download into targetPath (parent folders are made). */
    public void download(final String targetPath, final OnDownloadListener listener) {
        // Copied so a later url() call on this object cannot change the download already started.
        final String url = mUrl;
        // Posted before the task is queued, so onDownloadStart reaches the main thread ahead of
        // any progress call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStart(url);
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url, new File(targetPath), listener);
            }
        });
    }

    private void fetch(final String url, final File target, final OnDownloadListener listener) {
        // -1 and null stay in place when the connection fails before a response arrives, and that
        // is what the failure callback then gets.
        int code = -1;
        q headers = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            code = connection.getResponseCode();
            headers = new q(connection.getHeaderFields());
            // Anything outside 200 to 299 becomes a failure that still carries the code and
            // headers.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // -1 when the server sends no length; progress then reports -1 as the total, and the
            // final size check is skipped.
            final long total = connection.getContentLengthLong();
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot make " + parent);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            long received = 0;
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    received += n;
                    // Copied into final locals because the anonymous Runnable can only capture
                    // final values; each posted call sees the count at that chunk.
                    final long done = received;
                    final int status = code;
                    final q h = headers;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadProgress(url, done, total, target, status, h);
                        }
                    });
                }
            } finally {
                // Closing in finally releases both streams even when a read or write throws.
                out.close();
                in.close();
            }
            // Example: a Content-Length of 1000 with 900 bytes read fails with "got 900 of 1000
            // bytes".
            if (total >= 0 && received != total) {
                throw new IOException("got " + received + " of " + total + " bytes from " + url);
            }
            final int status = code;
            final q h = headers;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadSuccess(url, target, status, h);
                }
            });
        } catch (final Exception e) {
            final int status = code;
            final q h = headers;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailure(url, e, status, h);
                }
            });
        } finally {
            if (connection != null) {
                // Disconnects on every path; the posted callbacks hold only copied values, not the
                // connection.
                connection.disconnect();
            }
        }
    }
}
