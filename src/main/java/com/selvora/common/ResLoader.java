package com.selvora.common;

import android.content.Context;

/**
 * Finds resource ids by name in the application's package. An unknown name gives 0. Only the
 * application context is kept, never an Activity.
 */
public class ResLoader {
    private final Context context;

    private ResLoader(Context context) {
        this.context = context;
    }

    public static ResLoader get(Context ctx) {
        Context app = ctx.getApplicationContext();
        return new ResLoader(app != null ? app : ctx);
    }

    public static String getString(Context ctx, String name) {
        return get(ctx).getString(name);
    }

    /**
     * The text of string resource name, or "" when there is none.
     */
    public String getString(String name) {
        int id = string(name);
        return id == 0 ? "" : context.getString(id);
    }

    public int id(String name) {
        return find(name, "id");
    }

    public int layout(String name) {
        return find(name, "layout");
    }

    public int string(String name) {
        return find(name, "string");
    }

    public int drawable(String name) {
        return find(name, "drawable");
    }

    public int style(String name) {
        return find(name, "style");
    }

    public int color(String name) {
        return find(name, "color");
    }

    public int array(String name) {
        return find(name, "array");
    }

    public int anim(String name) {
        return find(name, "anim");
    }

    private int find(String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            Log.w("ResLoader", "no " + type + " named " + name);
        }
        return id;
    }
}
