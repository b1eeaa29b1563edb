package com.selvora.mobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.selvora.common.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screen sizes in the current orientation, and dialog snapshots saved to the app's own files.
 */
public class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height an activity's content gets: the screen height less the status bar, unless the
     * activity's window is full screen.
     */
    public static int getHeight(Context context) {
        int height = getScreenHeight(context);
        if (context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                height -= context.getResources().getDimensionPixelSize(id);
            }
        }
        return height;
    }

    /**
     * The dialog window's content drawn into a bitmap; null while it has no size.
     */
    public static Bitmap snapShotDialog(Context context, Dialog dialog) {
        if (dialog.getWindow() == null) {
            return null;
        }
        View view = dialog.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in the app's private files folder, out of other apps' reach; null is
     * ignored.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(),
                "yj_account_" + System.currentTimeMillis() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.w(TAG, "saveBitmap: " + e);
        }
    }
}
