// Replacement for the maker's download library (outside code that can't be had): a small
// single-file HTTP downloader, written from its callers.
package com.hb.net.download.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time with HTTP GET. While it runs or is paused the data is in
 * {@code <dir>/<fileName>.tmp}; a later downFile for the same name resumes from it with a Range
 * request. When complete the file is renamed to {@code <dir>/v2_<fileName>}. Listener calls arrive
 * on the main thread.
 */
public class FileDownloader {

    public interface DownloadListener {
        /** The download has started. */
        void onLoad();

        /** Bytes in the file so far and the full size (-1 when the server gives no size). */
        void onLoading(long current, long total);

        /** Done; the path of the finished file. */
        void onSuccess(String fileFullPath);

        /** The request or the transfer failed; the partial file is kept for a resume. */
        void onFailed();

        /** Stopped by pauseDownLoad; the partial file is kept for a resume. */
        void onAbort();
    }

    /**
     * Kept for callers. This replacement never starts or resumes a download by itself, so the
     * flag changes nothing.
     */
    public static boolean autoDownload = true;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static DownloadTask currentTask;
    private static Thread currentThread;

    /**
     * Starts (or resumes) downloading url into dirPath under fileName. A download already running
     * is paused first.
     */
    public static synchronized void downFile(String fileName, String dirPath, String url,
            DownloadListener listener) {
        pauseDownLoad();
        currentTask = new DownloadTask(fileName, dirPath, url, listener, currentThread);
        currentThread = new Thread(currentTask, "FileDownloader");
        currentThread.start();
    }

    /** Pauses the running download, which then calls onAbort. */
    public static synchronized void pauseDownLoad() {
        if (currentTask != null) {
            currentTask.paused = true;
            currentTask = null;
        }
    }

    private static class DownloadTask implements Runnable {
        private final String fileName;
        private final String dirPath;
        private final String url;
        private final DownloadListener listener;
        /** The download before this one; it must stop writing before this one starts. */
        private final Thread previous;
        volatile boolean paused;

        DownloadTask(String fileName, String dirPath, String url, DownloadListener listener,
                Thread previous) {
            this.fileName = fileName;
            this.dirPath = dirPath;
            this.url = url;
            this.listener = listener;
            this.previous = previous;
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    previous.join();
                }
            } catch (InterruptedException e) {
                return;
            }
            if (paused) {
                post(ABORT, 0, 0, null);
                return;
            }
            post(LOAD, 0, 0, null);
            File dir = new File(dirPath);
            dir.mkdirs();
            File tmpFile = new File(dir, fileName + ".tmp");
            File doneFile = new File(dir, "v2_" + fileName);
            HttpURLConnection conn = null;
            try {
                long current = tmpFile.exists() ? tmpFile.length() : 0;
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (current > 0) {
                    conn.setRequestProperty("Range", "bytes=" + current + "-");
                }
                int code = conn.getResponseCode();
                long total;
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    long length = conn.getContentLength();
                    total = length < 0 ? -1 : current + length;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // The server sends the whole file: start the temporary file again.
                    current = 0;
                    total = conn.getContentLength();
                } else if (code == 416 && current > 0) {
                    // Nothing left after the temporary file: it is already the whole file.
                    finish(tmpFile, doneFile, current);
                    return;
                } else {
                    post(FAILED, 0, 0, null);
                    return;
                }
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(tmpFile, current > 0);
                try {
                    byte[] buffer = new byte[8192];
                    long lastPost = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (paused) {
                            post(ABORT, 0, 0, null);
                            return;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - lastPost >= 200) {
                            lastPost = now;
                            post(LOADING, current, total, null);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (total >= 0 && current < total) {
                    // The connection ended early.
                    post(FAILED, 0, 0, null);
                    return;
                }
                finish(tmpFile, doneFile, current);
            } catch (IOException e) {
                post(FAILED, 0, 0, null);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void finish(File tmpFile, File doneFile, long size) {
            post(LOADING, size, size, null);
            doneFile.delete();
            if (tmpFile.renameTo(doneFile)) {
                post(SUCCESS, 0, 0, doneFile.getPath());
            } else {
                post(FAILED, 0, 0, null);
            }
        }

        private static final int LOAD = 0, LOADING = 1, SUCCESS = 2, FAILED = 3, ABORT = 4;

        private void post(final int what, final long current, final long total, final String path) {
            if (listener == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (what) {
                        case LOAD:
                            listener.onLoad();
                            break;
                        case LOADING:
                            listener.onLoading(current, total);
                            break;
                        case SUCCESS:
                            listener.onSuccess(path);
                            break;
                        case FAILED:
                            listener.onFailed();
                            break;
                        case ABORT:
                            listener.onAbort();
                            break;
                    }
                }
            });
        }
    }
}
