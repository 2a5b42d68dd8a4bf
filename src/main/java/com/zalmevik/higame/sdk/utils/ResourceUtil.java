/*
 * Looks up resource ids by name and type in the package of Globle.sdkApp. There is one public
 * method per resource type, and each passes its type name to getIdentifier.
 */
package com.zalmevik.higame.sdk.utils;

import com.zalmevik.higame.sdk.globle.Globle;

/**
 * 按名称取资源id（在宿主应用 Globle.sdkApp 的包中查找），未找到时返回0
 */
public class ResourceUtil {

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getAnimId(String name) {
        return getIdentifier(name, "anim");
    }

    public static int getRawId(String name) {
        return getIdentifier(name, "raw");
    }

    private static int getIdentifier(String name, String type) {
        // Resources.getIdentifier returns 0 when no resource matches, so an unknown name gives 0.
        // Globle.sdkApp must be set before any call.
        return Globle.sdkApp.getResources().getIdentifier(name, type, Globle.sdkApp.getPackageName());
    }
}
