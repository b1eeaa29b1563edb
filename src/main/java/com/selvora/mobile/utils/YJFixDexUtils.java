package com.selvora.mobile.utils;

import android.content.Context;

import com.selvora.common.Log;
import com.selvora.mobile.YJInjectInit;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Hot fix: loads the dex files of a folder with a DexClassLoader and puts their dex elements in
 * front of the app class loader's, so their classes win over the app's own copies.
 */
public class YJFixDexUtils {
    private static final String TAG = "YJFixDexUtils";

    /**
     * Loads every .dex/.jar/.apk/.zip in dexDir; a failure is logged and the app runs unfixed.
     */
    public static void loadFixedDex(Context context, File dexDir) {
        File[] files = dexDir == null ? null : dexDir.listFiles();
        if (files == null) {
            Log.w(TAG, "no fix folder " + dexDir);
            return;
        }
        File optDir = context.getDir(YJInjectInit.DEX_DIR, Context.MODE_PRIVATE);
        ClassLoader appLoader = context.getClassLoader();
        for (File file : files) {
            String name = file.getName();
            if (!(name.endsWith(".dex") || name.endsWith(".jar") || name.endsWith(".apk") || name.endsWith(".zip"))) {
                continue;
            }
            try {
                // Android 14 refuses writable dex files.
                file.setReadOnly();
                DexClassLoader dexLoader = new DexClassLoader(file.getPath(), optDir.getPath(), null, appLoader);
                Object fixElements = getDexElements(getPathList(dexLoader));
                Object appPathList = getPathList(appLoader);
                Object appElements = getDexElements(appPathList);
                int fixLen = Array.getLength(fixElements);
                int appLen = Array.getLength(appElements);
                Object merged = Array.newInstance(appElements.getClass().getComponentType(), fixLen + appLen);
                System.arraycopy(fixElements, 0, merged, 0, fixLen);
                System.arraycopy(appElements, 0, merged, fixLen, appLen);
                field(appPathList.getClass(), "dexElements").set(appPathList, merged);
                Log.i(TAG, "loaded fix " + name);
            } catch (Throwable e) {
                Log.w(TAG, "load fix " + name + " failed: " + e);
            }
        }
    }

    private static Object getPathList(ClassLoader loader) throws Exception {
        return field(Class.forName("dalvik.system.BaseDexClassLoader"), "pathList").get(loader);
    }

    private static Object getDexElements(Object pathList) throws Exception {
        return field(pathList.getClass(), "dexElements").get(pathList);
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
