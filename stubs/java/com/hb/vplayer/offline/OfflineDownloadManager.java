// Replacement for the offline media download engine com.hb.vplayer.offline (outside code that can't
// be had): downloads a courseware's media file over plain HTTP from the address its url names (the
// server address handed to createDownloadFile is not used), keeps the file list across restarts in
// a JSON file in the app's files dir, and reports created/progress/success/failed to its listeners
// on the main thread. Written from its callers (CourseDownloadManager, DBDownloadCourseWare, the
// study video player).
package com.hb.vplayer.offline;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfflineDownloadManager {

    public interface OfflineFileListener {
        void onCreated(OfflineFileInfo info, String vsid);

        void onFailed(OfflineFileInfo info, String vsid);

        void onProgress(OfflineFileInfo info, String vsid, int percent);

        void onSuccess(OfflineFileInfo info, String vsid);
    }

    /** The suffix CourseDownloadManager adds to a media url; the file itself is fetched without it. */
    private static final String VOD_SUFFIX = ".json?type=vod";

    private static Application application;
    private static OfflineDownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OfflineFileListener> listeners = new ArrayList<>();
    /** vsid → file, in creation order. */
    private final Map<String, OfflineFileInfo> files = new LinkedHashMap<>();
    /** vsid → token of the download thread that runs for it (a paused thread sees its token gone). */
    private final Map<String, Object> running = new HashMap<>();
    private boolean loaded;

    /** A new application (a new process) starts from the list saved in its files dir. */
    public static synchronized void setApplication(Application app) {
        if (app != application) {
            application = app;
            instance = null;
        }
    }

    public static synchronized OfflineDownloadManager getInstance() {
        if (instance == null) {
            instance = new OfflineDownloadManager();
        }
        instance.load();
        return instance;
    }

    // ---------------------------------------------------------------- file list

    private File listFile() {
        return new File(application.getFilesDir(), "offline_files.json");
    }

    private File mediaDir() {
        return new File(application.getFilesDir(), "offline");
    }

    /** Reads the saved list once the application is known; before that the list is empty. */
    private synchronized void load() {
        if (loaded || application == null) return;
        loaded = true;
        try {
            File file = listFile();
            if (file.isFile()) {
                byte[] bytes = new byte[(int) file.length()];
                InputStream in = new java.io.FileInputStream(file);
                int off = 0;
                for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) off += n;
                in.close();
                List<OfflineFileInfo> list = JSON.parseArray(new String(bytes, 0, off, "UTF-8"), OfflineFileInfo.class);
                if (list != null) {
                    for (OfflineFileInfo info : list) files.put(info.getVsid(), info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void save() {
        if (application == null) return;
        try {
            File tmp = new File(listFile().getPath() + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            out.write(JSON.toJSONString(new ArrayList<>(files.values())).getBytes("UTF-8"));
            out.close();
            tmp.renameTo(listFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- listeners

    public synchronized void addOnFileDownListener(OfflineFileListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeAllOnFileDownListener() {
        listeners.clear();
    }

    private static final int CREATED = 0, PROGRESS = 1, SUCCESS = 2, FAILED = 3;

    /** Calls the listeners on the main thread. */
    private void dispatch(final int kind, final OfflineFileInfo info, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<OfflineFileListener> copy;
                synchronized (OfflineDownloadManager.this) {
                    copy = new ArrayList<>(listeners);
                }
                for (OfflineFileListener l : copy) {
                    switch (kind) {
                        case CREATED:
                            l.onCreated(info, info.getVsid());
                            break;
                        case PROGRESS:
                            l.onProgress(info, info.getVsid(), percent);
                            break;
                        case SUCCESS:
                            l.onSuccess(info, info.getVsid());
                            break;
                        default:
                            l.onFailed(info, info.getVsid());
                            break;
                    }
                }
            }
        });
    }

    /** Tells the listeners again that this file was created. */
    public void onCreated(String vsid) {
        OfflineFileInfo info = getFileInfo(vsid);
        if (info != null) dispatch(CREATED, info, info.getPercent());
    }

    /** Tells the listeners again this file's progress. */
    public void onProgress(String vsid, int percent) {
        OfflineFileInfo info = getFileInfo(vsid);
        if (info != null) dispatch(PROGRESS, info, percent);
    }

    // ---------------------------------------------------------------- files

    public synchronized OfflineFileInfo getFileInfo(String vsid) {
        return vsid == null ? null : files.get(vsid);
    }

    public synchronized List<OfflineFileInfo> getFiles() {
        return new ArrayList<>(files.values());
    }

    /**
     * Adds a file for url (or takes the one already there), stores url in the extra and starts the
     * download. server is not used. False without an application or url.
     */
    public boolean createDownloadFile(String url, String server, OffineExtraModel extra) {
        if (application == null || url == null || url.isEmpty()) return false;
        OfflineFileInfo info;
        synchronized (this) {
            if (extra == null) extra = new OffineExtraModel();
            extra.setUrls(url);
            info = files.get(url);
            if (info == null) {
                info = new OfflineFileInfo();
                info.setVsid(url);
                info.setUrl(url.endsWith(VOD_SUFFIX) ? url.substring(0, url.length() - VOD_SUFFIX.length()) : url);
                String name = info.getUrl().substring(info.getUrl().lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
                info.setFilePath(new File(mediaDir(), files.size() + "_" + System.currentTimeMillis() + "_" + name).getPath());
                files.put(url, info);
            }
            info.setExtra(JSON.toJSONString(extra));
            save();
        }
        // A finished file is reported finished by the listeners' onCreated.
        dispatch(CREATED, info, info.getPercent());
        start(url);
        return true;
    }

    /** Starts (or resumes) a download; true also when it runs already or is finished. */
    public boolean start(String vsid) {
        final OfflineFileInfo info;
        final Object token = new Object();
        synchronized (this) {
            info = files.get(vsid);
            if (info == null) return false;
            if (info.getPercent() == 100 || running.containsKey(vsid)) return true;
            running.put(vsid, token);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info, token);
            }
        }, "offline-" + vsid.hashCode()).start();
        return true;
    }

    /** Stops a running download (it can be resumed); false for an unknown or finished file. */
    public synchronized boolean pause(String vsid) {
        OfflineFileInfo info = files.get(vsid);
        if (info == null || info.getPercent() == 100) return false;
        running.remove(vsid);
        return true;
    }

    public synchronized void pauseAll() {
        running.clear();
    }

    public void stop() {
        pauseAll();
        save();
    }

    /** Forgets the file and deletes what was downloaded of it. */
    public synchronized boolean removeFileById(String vsid) {
        OfflineFileInfo info = files.remove(vsid);
        running.remove(vsid);
        if (info == null) return false;
        new File(info.getFilePath()).delete();
        new File(info.getFilePath() + ".part").delete();
        save();
        return true;
    }

    private synchronized boolean isRunning(OfflineFileInfo info, Object token) {
        return running.get(info.getVsid()) == token && files.get(info.getVsid()) == info;
    }

    /** Fetches the file into filePath + ".part" (resuming with a Range request), then renames it. */
    private void download(OfflineFileInfo info, Object token) {
        File part = new File(info.getFilePath() + ".part");
        HttpURLConnection conn = null;
        try {
            part.getParentFile().mkdirs();
            long have = part.isFile() ? part.length() : 0;
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                have = 0;
            } else if (status != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + status + " for " + info.getUrl());
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : have + length;
            synchronized (this) {
                info.setTotalFileSize(Math.max(total, 0));
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part, have > 0);
            byte[] buffer = new byte[16384];
            long done = have;
            int lastPercent = -1;
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (!isRunning(info, token)) break;
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                synchronized (this) {
                    info.setDownloadedSize(done);
                    info.setPercent(percent);
                }
                if (percent != lastPercent) {
                    lastPercent = percent;
                    dispatch(PROGRESS, info, percent);
                }
            }
            out.close();
            in.close();
            synchronized (this) {
                if (!isRunning(info, token)) {
                    // Paused or removed: what was fetched stays in the part file.
                    save();
                    return;
                }
                if (total > 0 && done != total) throw new java.io.IOException("incomplete " + info.getUrl());
                if (!part.renameTo(new File(info.getFilePath()))) throw new java.io.IOException("rename failed");
                info.setTotalFileSize(done);
                info.setDownloadedSize(done);
                info.setPercent(100);
                running.remove(info.getVsid());
                save();
            }
            dispatch(SUCCESS, info, 100);
        } catch (Exception e) {
            e.printStackTrace();
            boolean report;
            synchronized (this) {
                report = isRunning(info, token);
                if (report) running.remove(info.getVsid());
                save();
            }
            if (report) dispatch(FAILED, info, info.getPercent());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
