/*
 * Application base that installs itself as the default handler for uncaught exceptions and keeps a
 * static instance reachable through getApp. On construction it clears the log folder under
 * external storage and creates one empty, time-stamped log file there. On a crash it writes a full
 * logcat dump followed by the stack trace into an .html file in the external root. It then hands
 * the crash to the handler that was installed before it, or uploads the log file when there was
 * none.
 */
package com.selvora.mobile;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.selvora.game.sdk.YJApplication;
import com.selvora.game.sdk.net.YJUploadLog;
import com.selvora.mobile.utils.FileUtils;
import com.selvora.mobile.utils.PhoneBaseInfoHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 基础Application类
 */
public class BaseApplication extends YJApplication implements Thread.UncaughtExceptionHandler {

    private static final String SDK_ROOT_PATH = "com.selvora.mobile";

    private static final String LOG_PREFIX = "yj_";
    private static final String TAG = "YJApp";
    private static final boolean DEBUG = false;

    private static BaseApplication singleton = null;

    /**
     * Field initializers run before the constructor body, so this holds the handler in place
     * before the constructor swaps in this object. Forwarding to it later therefore cannot loop
     * back here.
     */
    private Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Creating an instance here runs the constructor's handler and log-file setup; subclasses call
     * updateApp so the instance the framework built is the one returned.
     */
    public static BaseApplication getApp() {
        if (singleton == null)
            singleton = new BaseApplication();
        return singleton;
    }

    protected void updateApp(BaseApplication app) {
        singleton = app;
    }

    // returns the application singleton
    protected static Application get() {
        return singleton;
    }

    public BaseApplication() {
        Thread.setDefaultUncaughtExceptionHandler(this);
        try {
            // If the log folder cannot be made, getLogExternalRoot returns null and this call
            // throws. The catch below only logs it, and the app runs on without a log file.
            FileUtils.deleteSubFile(getLogExternalRoot().getPath());
            File fold = getLogExternalRoot();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS",
                    Locale.getDefault());
            // The file name is the prefix plus a millisecond timestamp. The stream is closed at
            // once, so only an empty file is left.
            String fileName = LOG_PREFIX + sdf.format(new Date()) + ".log";
            File file = new File(fold, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            ps.close();
        } catch (Exception ex) {
            Log.e(TAG, "Can not initialize log output", ex);
        }
    }

    private File getExternalRoot() {
        File retVal = Environment.getExternalStorageDirectory();
        if (retVal != null) {
            retVal = new File(retVal, SDK_ROOT_PATH);
            // Yields null when the folder neither exists nor can be created; in uncaughtException
            // a null folder makes new File(fold, name) treat the name as a relative path.
            if (!retVal.exists() && !retVal.mkdirs()) {
                retVal = null;
            }
        }
        return retVal;
    }

    private File getLogExternalRoot() {
        File retVal = Environment.getExternalStorageDirectory();
        if (retVal != null) {
            retVal = new File(retVal, SDK_ROOT_PATH + File.separator + "log");
            if (!retVal.exists() && !retVal.mkdirs()) {
                retVal = null;
            }
        }
        return retVal;
    }

    /**
     * 外存是否足够
     *
     * @param desSize 所需空间的大小
     * @return true if the space of the sdcard is enough, false otherwise
     */
    public boolean isExternalStorageEnough(long desSize) {
        boolean retval = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File root = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(root.getPath());
            long bSize = sf.getBlockSize();
            long bAvaliableCount = sf.getAvailableBlocks();
            // Free bytes are the block size times the available blocks, and the check is strict.
            // With 4096-byte blocks and 1000 free, 4,095,999 is enough but 4,096,000 is not.
            // Storage that is not mounted always gives false.
            if (desSize < bSize * bAvaliableCount) {
                retval = true;
            } else {
                retval = false;
            }
        }
        return retval;
    }

    private void logcat(PrintWriter ps) {
        try {
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("long");
            commandLine.add("*:V");

            // With -d, logcat dumps the current buffer and exits, so the read loop ends. -v long
            // with *:V includes every tag at every level.
            Process process = Runtime.getRuntime().exec(
                    commandLine.toArray(new String[commandLine.size()]));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String lineSeparator = System.getProperty("line.separator");
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                ps.append(line);
                ps.append(lineSeparator);
            }
            bufferedReader.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File fold = getExternalRoot();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS",
                    Locale.CHINA);
            String fileName = "crash_" + PhoneBaseInfoHelper.getPhoneId(getApplicationContext())
                    + "_" + sdf.format(new Date()) + ".html";
            File file = new File(fold, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            PrintWriter ps = new PrintWriter(fos);

            logcat(ps);
            ex.printStackTrace(ps);
            ps.close();
        } catch (Exception e) {
            // writing the crash report failed; still hand over to the original handler below
        } finally {
            // Runs even if writing the report failed, so the crash still reaches the earlier
            // handler; the log upload happens only when there was no earlier handler.
            if (originalHandler != null)
                originalHandler.uncaughtException(thread, ex);
            else {
                YJUploadLog.uploadLogFile();
            }
        }
    }

}
