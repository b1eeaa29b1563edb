/*
 * uploadLogFile locates the SDK folder on external storage and hands each directory to uploadAll.
 * uploadAll filters files by name prefix and passes each match to upload, which streams the file
 * as one POST body. Crash files in the root are removed after they are accepted. Files with the
 * yj_ prefix under the log subfolder are kept.
 */
package com.selvora.game.sdk.net;

import android.os.Environment;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the crash reports and logs that BaseApplication writes under
 * &lt;external&gt;/com.selvora.mobile to the server (POST &lt;domain&gt;/api/log/upload?name=&lt;file&gt;).
 * A crash report the server took is deleted. Runs on the calling thread and never throws.
 */
public class YJUploadLog {
    private static final String SDK_ROOT_PATH = "com.selvora.mobile";

    public static void uploadLogFile() {
        try {
            String domain = SDKManager.getManager().getDomain();
            File root = new File(Environment.getExternalStorageDirectory(), SDK_ROOT_PATH);
            // With no domain or no folder there is nothing to send, so the method returns before
            // any request.
            if (TextUtils.isEmpty(domain) || !root.isDirectory()) {
                return;
            }
            // Crash files sit directly in the root. The log subfolder's files are never deleted,
            // so every later call sends them again.
            uploadAll(domain, root.listFiles(), "crash_", true);
            uploadAll(domain, new File(root, "log").listFiles(), "yj_", false);
        } catch (Throwable e) {
            Log.e("uploadLogFile: " + e);
        }
    }

    private static void uploadAll(String domain, File[] files, String prefix, boolean deleteSent) {
        // listFiles returns null when the folder is missing or unreadable, for example when no log
        // subfolder exists.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Because of the && order, upload runs only for matching regular files, and delete
            // runs only after an upload that returned true.
            if (file.isFile() && file.getName().startsWith(prefix) && upload(domain, file) && deleteSent) {
                file.delete();
            }
        }
    }

    private static boolean upload(String domain, File file) {
        HttpURLConnection conn = null;
        try {
            // The file name is URL-encoded into the name query parameter, and the request body is
            // the file's raw bytes.
            conn = (HttpURLConnection) new URL(domain + "/api/log/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
            // Each connect or read wait is capped at 5000 ms, so a stalled server cannot hold the
            // calling thread indefinitely.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            InputStream in = new FileInputStream(file);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks, so a large log is never held in memory whole.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            // Only HTTP 200 counts as accepted. Any other status leaves a crash file in place for
            // a later run.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // Any exception is logged, and the file counts as not sent.
            Log.w("upload " + file.getName() + ": " + e);
            return false;
        } finally {
            // Runs after success and failure alike, releasing the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
