/*
 * Two independent helpers for pulling in extra code. init copies the dex assets into the app's
 * files directory; once the copy reports success, it loads them through YJFixDexUtils and saves a
 * hotfix flag in preferences. downlaodFile fetches a URL into a file on a background thread, while
 * the caller polls a shared volatile flag for up to three seconds.
 */
package com.selvora.mobile;

import android.content.Context;
import android.util.Log;

import com.selvora.mobile.utils.FileUtils;
import com.selvora.mobile.utils.YJFixDexUtils;
import com.selvora.mobile.utils.YJSharePreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 修复方案
 */
public class YJInjectInit {
    public static final String DEX_DIR = "odex";

    /**
     * Loading and the preference flag happen only in onSuccess; a failed copy changes nothing.
     */
    public static void init(final Context context) {
        Log.i("FIX","fixed下载");
        final File dexPath = new File(context.getFilesDir() + "/assets_classes");
        FileUtils.getInstance(context).copyAssetsToSD("dex", dexPath.getAbsolutePath())
                .setFileOperateCallback(new FileUtils.FileOperateCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("FIX","外部加载dex！success");
                        YJFixDexUtils.loadFixedDex(context, dexPath);
                        YJSharePreferences.save(context, "yj_hotfix_open",true);
                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
    }

    /**
     * Shared by all calls and reset at the start of each one; the worker thread sets it only after
     * the output file has been closed.
     */
    static volatile Boolean downLoad = false;
    public static boolean downlaodFile(final String urlStr, final String path, final String fileName) {
        downLoad = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream output = null;
                HttpURLConnection conn = null;
                InputStream input = null;
                boolean complete = false;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();

                    // An existing file at path/fileName is deleted and recreated; mkdir creates
                    // only the last folder level, not missing parents.
                    String pathName = path + "/" + fileName;
                    File file = new File(pathName);
                    input = conn.getInputStream();
                    System.out.println("FIXpathName:" + pathName);
                    if (file.exists()) {
                        System.out.println("exits");
                        file.delete();
                    }
                    File f = new File(path);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    file.createNewFile();

                    output = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int ch;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; complete
                    // turns true only after the whole body is written and flushed.
                    while ((ch = input.read(buf)) != -1) {
                        output.write(buf, 0, ch);
                    }
                    output.flush();
                    complete = true;
                }catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (output != null) {
                            try {
                                output.close();
                                // The result is published only after close succeeds; a failed
                                // close leaves downLoad false.
                                downLoad = complete;
                                System.out.println(complete ? "success" : "fail");
                            } catch (IOException e) {
                                System.out.println("fail");
                                e.printStackTrace();
                            }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();

        // Polls every 10 ms for at most 3000 ms. For example, a download that finishes after 3.5 s
        // makes this return false while the thread keeps writing the file. A failed download also
        // returns false, but only after the full 3 s wait.
        long st = System.currentTimeMillis();

        while(!downLoad){
            if(System.currentTimeMillis()-st>=3000)
                break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
            return downLoad;
    }
}
