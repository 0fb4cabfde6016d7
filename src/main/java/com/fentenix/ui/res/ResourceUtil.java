/*
 * Looks up resource IDs and values by name at run time, always under the package name of the given
 * Context. Every typed getter passes one fixed resource type to the shared getIdentifier helper.
 * The value getters first resolve the ID that way, then read the value through the Context.
 */
package com.fentenix.ui.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名字查找资源：SDK的资源合并在宿主应用里，所以都在宿主的包名下查找
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * Android's getIdentifier returns 0 when no resource has that name and type, so every ID
     * getter here returns 0 for an unknown name.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * 调用方都传字符串名，结果交给getString，所以与getStringId相同
     */
    public static int getResId(Context context, String name) {
        return getStringId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * For an unknown name the ID is 0, and reading ID 0 throws Resources.NotFoundException rather
     * than returning null.
     */
    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getDrawableId(context, name));
    }
}
