/*
 * Runs each download on its own worker thread and tracks it as a session under an increasing int
 * id. startUpdate works out the target file, opens the connection and stores the Task before the
 * worker starts; download then reports the response code, percentages and the result through the
 * session's YJUpdateHandler. clearUrlConnection sets a flag that silences later percent and error
 * reports and disconnects the connection. Tasks are never removed from the map, so getFilePath
 * still answers for finished and cleared sessions.
 */
package com.selvora.mobile.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selvora.common.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the file downloads of YJVersionUpdateAct, one worker thread per session, and reports
 * through the session's YJUpdateHandler. Session ids start at 1; a session keeps its file path
 * after its connection is cleared.
 */
public class YJCheckEnvironment {
    private static final String TAG = "YJCheckEnvironment";
    private static YJCheckEnvironment instance;

    /**
     * getAndIncrement is atomic, so two startUpdate calls on different threads never get the same
     * id.
     */
    private final AtomicInteger mNextId = new AtomicInteger(1);
    /**
     * A concurrent map, since startUpdate adds entries while the getters and clearUrlConnection
     * may read from other threads.
     */
    private final Map<Integer, Task> mTasks = new ConcurrentHashMap<Integer, Task>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static class Task {
        String filePath;
        YJUpdateHandler handler;
        /**
         * Both are volatile because clearUrlConnection writes them on the caller's thread while
         * the worker thread reads them.
         */
        volatile HttpURLConnection connection;
        volatile boolean cleared;
    }

    public static synchronized YJCheckEnvironment getInsatnce() {
        if (instance == null) {
            instance = new YJCheckEnvironment();
        }
        return instance;
    }

    /**
     * Downloads url to path; a path that is a folder (ends with "/") gets the URL's file name.
     * The worker starts on the main looper's next turn, so no callback comes before the id is
     * returned. resume and extra are not used.
     */
    public int startUpdate(String url, String path, boolean resume, Object extra, YJUpdateHandler handler, Context context) {
        final int id = mNextId.getAndIncrement();
        final Task task = new Task();
        task.handler = handler;
        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getPath() + "/";
        }
        try {
            URL u = new URL(url);
            if (path.endsWith("/") || new File(path).isDirectory()) {
                String name = new File(u.getPath()).getName();
                path = new File(path, TextUtils.isEmpty(name) ? "download.apk" : name).getPath();
            }
            // openConnection does not contact the server yet. If the URL cannot be parsed,
            // connection stays null and the worker reports it through onException with -1.
            task.connection = (HttpURLConnection) u.openConnection();
        } catch (Exception e) {
            Log.w("startUpdate " + url + ": " + e);
        }
        task.filePath = path;
        mTasks.put(id, task);
        // The Task is already in mTasks here, so clearUrlConnection with the returned id can reach
        // it before the worker runs.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(id, task);
                    }
                }, "yj-download-" + id).start();
            }
        });
        return id;
    }

    private void download(int id, Task task) {
        File file = new File(task.filePath);
        try {
            HttpURLConnection conn = task.connection;
            if (conn == null) {
                throw new IOException("no connection");
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // getResponseCode sends the request, which is why both timeouts are set just before
            // it.
            int code = conn.getResponseCode();
            // Reports 0 for 200 and the raw code otherwise, e.g. 404; a non-200 then ends the
            // session with neither onSucces nor onException.
            task.handler.onConnection(id, code == HttpURLConnection.HTTP_OK ? 0 : code);
            if (code != HttpURLConnection.HTTP_OK) {
                release(task);
                return;
            }
            // -1 when the server sends no length, which turns off percent reports for the whole
            // transfer.
            long total = conn.getContentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Example: total 2,000,000 and done 1,000,000 gives 50; done is a long, so
                    // done * 100 does not overflow for large files. A report goes out only when
                    // the whole percentage changes.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent >= 0 && percent != last && !task.cleared) {
                        last = percent;
                        task.handler.onPercent(id, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            Log.i(TAG, "session " + id + " saved " + file.getPath());
            task.handler.onSucces(id, 0);
        } catch (Exception e) {
            // Any failure removes the partial file; when the session was cleared, the failure is
            // neither logged nor reported.
            file.delete();
            if (!task.cleared) {
                Log.w("session " + id + " failed: " + e);
                release(task);
                task.handler.onException(id, -1, e);
            }
        }
    }

    private void release(Task task) {
        HttpURLConnection conn = task.connection;
        // The field is nulled before disconnect, so getURLConnection returns null from then on and
        // a second release finds nothing to close.
        task.connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Stops the session's transfer (if still running) and drops its connection; the file path stays. */
    public void clearUrlConnection(int sessionId, YJUpdateHandler handler) {
        Task task = mTasks.get(sessionId);
        // Only the handler that started the session can clear it; another handler or an unknown id
        // is ignored.
        if (task != null && task.handler == handler) {
            task.cleared = true;
            release(task);
        }
    }

    /** The session's connection, null once it has been cleared or failed. */
    public HttpURLConnection getURLConnection(int sessionId) {
        Task task = mTasks.get(sessionId);
        return task == null ? null : task.connection;
    }

    public String getFilePath(int sessionId) {
        Task task = mTasks.get(sessionId);
        return task == null ? null : task.filePath;
    }
}
