/*
 * Static helpers used across the SDK's screens. Meta-data lookups all go through one Bundle, taken
 * from SDKManager when it has a context, else from the package's application info, else an empty
 * Bundle, so missing keys read as 0 or "0". JSON goes through one shared Gson and parse errors
 * become null. downLoadAndSetBitmap stores its files under FileUtils.getDownloadPath and uses the
 * ImageView tag to check that a finished image still belongs to that view.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.selvora.common.Log;
import com.selvora.game.sdk.SDKManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Assorted helpers: ids, JSON, client checks, sizes, meta-data, dimming and icon download.
 */
public class Utils {
    private static final String TAG = "Utils";
    /**
     * One Gson shared by every call; Gson instances are thread-safe, so worker threads may use it
     * as well.
     */
    private static final Gson GSON = new Gson();

    /**
     * Agent, site and corps ids come from the optional meta-data YJSDK_AGENT_ID, YJSDK_SITE_ID and
     * YJSDK_CORPS_ID; "0" when absent.
     */
    public static String getAgentId(Context context) {
        return getMetaString(context, "YJSDK_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return getMetaString(context, "YJSDK_SITE_ID");
    }

    public static String getCorpsId(Context context) {
        return getMetaString(context, "YJSDK_CORPS_ID");
    }

    public static String getDeviceParams(Context context) {
        // The device params are the device id alone, so they read "unknown" when no id is
        // available.
        return PhoneBaseInfoHelper.getPhoneId(context);
    }

    /**
     * Null for null or unparseable input; never throws.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            Log.w(TAG, "fromJson: " + e);
            return null;
        }
    }

    /**
     * Takes a Type so generic targets, such as a list of a model class from a TypeToken, keep
     * their element type; errors give null as in the Class overload.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Log.w(TAG, "fromJson: " + e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null when the list is null or the index is out of range.
     */
    public static <T> T getElementByList(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static boolean isWeChatClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isAlipayClientAvailable(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isQQClientAvailable(Context context) {
        // Either of two client packages counts as available.
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.tim");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is absent, so
            // reaching the next line means it was found.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyQQ2Clipboard(Context context, String qq) {
        // The label "qq" only names the clip; the copied text is the qq argument.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("qq", qq));
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.5 gives 15.5,
        // cast to 15; at density 2.75 it gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * An int meta-data value of the application (the same Bundle as SDKManager.getMetaData());
     * 0 when absent.
     */
    public static int getIntFromMateData(Context context, String key) {
        // Bundle.getInt gives 0 both for a missing key and for a value stored under another type.
        return getMetaData(context).getInt(key);
    }

    private static String getMetaString(Context context, String key) {
        Object value = getMetaData(context).get(key);
        // Any value type is turned into text, so a numeric meta-data value such as 123 gives
        // "123".
        return value == null ? "0" : String.valueOf(value);
    }

    private static Bundle getMetaData(Context context) {
        // When SDKManager has a context, its Bundle is used and the context argument is not
        // consulted.
        if (SDKManager.getManager().getContext() != null) {
            return SDKManager.getManager().getMetaData();
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            Log.w(TAG, "meta-data: " + e);
        }
        // An empty Bundle spares callers a null check; lookups in it give 0 or "0".
        return new Bundle();
    }

    /**
     * Dims what lies behind the dialog; the dim goes with the dialog.
     */
    public static void setBackGroundAlpha(Dialog dialog, Activity activity, float alpha) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        // alpha is the brightness left behind the dialog: 0.6 gives dimAmount 0.4, and 1 gives no
        // dimming.
        lp.dimAmount = 1f - alpha;
        window.setAttributes(lp);
    }

    /**
     * Fades the activity while the popup shows and restores it when the popup is dismissed.
     */
    public static void setBackGroundAlpha(PopupWindow popupWindow, final Activity activity) {
        setWindowAlpha(activity, 0.5f);
        // This replaces any dismiss listener set earlier on the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Fades the whole activity window: 0.5 is half transparent, 1 fully opaque.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Full screen for the dialog's window; does nothing for null.
     */
    public static void applyDialogCompat(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null && Build.VERSION.SDK_INT >= 19) {
            // FLAG_FULLSCREEN hides the status bar while this dialog's window is shown.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Fetches url off the UI thread, caches it as FileUtils.getDownloadPath() + cacheFileName and
     * sets it on target, unless target has since been bound to another url (recycled row).
     */
    public static void downLoadAndSetBitmap(int position, final ImageView target, ViewGroup parent,
                                            final String cacheFileName, final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        // The tag is set on the calling thread before the worker starts, so a later call for the
        // same view overwrites it and the earlier result is dropped.
        target.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every call downloads again; a cache file of the same name is overwritten rather
                // than reused.
                final File file = new File(FileUtils.getDownloadPath() + cacheFileName);
                try {
                    file.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "download " + url + ": " + e);
                    // A failed download removes the partial file and leaves the view unchanged.
                    file.delete();
                    return;
                }
                // Decoded on the worker so the main thread only sets the bitmap; decodeFile
                // returns null for data that is not an image.
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a recycled row bound to url A and then to B has tag B when A's
                        // bitmap arrives, so A's bitmap is skipped.
                        if (bitmap != null && url.equals(target.getTag())) {
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
