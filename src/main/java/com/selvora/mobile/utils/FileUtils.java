package com.selvora.mobile.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: the icon cache folder, emptying a folder, and copying an assets folder on a
 * background thread with a callback on the main thread.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FileOperateCallback callback;
    private boolean done;
    private String error;

    private FileUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A new instance for each copy, so callbacks of two copies never mix.
     */
    public static FileUtils getInstance(Context context) {
        return new FileUtils(context);
    }

    /**
     * Starts copying the files of the assets folder assetsDir into destPath and returns at once;
     * the callback set afterwards gets the result on the main thread.
     */
    public FileUtils copyAssetsToSD(final String assetsDir, final String destPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String err = null;
                try {
                    copyAssets(assetsDir, new File(destPath));
                } catch (Exception e) {
                    err = String.valueOf(e);
                    Log.w(TAG, "copy assets " + assetsDir + ": " + err);
                }
                final String result = err;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        done = true;
                        error = result;
                        notifyCallback();
                    }
                });
            }
        }).start();
        return this;
    }

    /**
     * Runs on the main thread, so it is never missed whether set before or after the copy ends.
     */
    public void setFileOperateCallback(final FileOperateCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileUtils.this.callback = callback;
                notifyCallback();
            }
        });
    }

    private void notifyCallback() {
        if (!done || callback == null) {
            return;
        }
        FileOperateCallback cb = callback;
        callback = null;
        if (error == null) {
            cb.onSuccess();
        } else {
            cb.onFailed(error);
        }
    }

    private void copyAssets(String assetsPath, File dest) throws IOException {
        String[] names = context.getAssets().list(assetsPath);
        if (names == null || names.length == 0) {
            // A file (or a missing folder, which list() reports the same way).
            InputStream in = context.getAssets().open(assetsPath);
            dest.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return;
        }
        dest.mkdirs();
        for (String name : names) {
            copyAssets(assetsPath + "/" + name, new File(dest, name));
        }
    }

    /**
     * Deletes the files inside dirPath (not the folder itself).
     */
    public static void deleteSubFile(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteSubFile(file.getPath());
            }
            file.delete();
        }
    }

    /**
     * The icon cache folder, ending with a separator: the app's external cache (else internal
     * cache) under yj_download/.
     */
    public static String getDownloadPath() {
        Context context = SDKManager.getManager().getContext();
        File root = null;
        if (context != null) {
            root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        }
        if (root == null) {
            root = new File(Environment.getExternalStorageDirectory(), "yjcommplatform");
        }
        return new File(root, "yj_download").getPath() + File.separator;
    }
}
