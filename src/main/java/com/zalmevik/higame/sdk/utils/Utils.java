/*
 * Static helpers for toasts, input checks, whole-file UTF-8 reads and writes, folder creation, and
 * application info. File and package-lookup failures print the stack trace; reads then return
 * null, and writes return without writing.
 */
package com.zalmevik.higame.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通用工具类：提示、输入校验、文件读写、应用信息
 */
public class Utils {

    public static void showMyToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否全为数字（空串为false）
     */
    public static boolean isNumeric(String str) {
        // matches requires the whole string to fit the pattern, so "12a" and the empty string are
        // false.
        return str.matches("[0-9]+");
    }

    /**
     * 密码只能由字母和数字组成，含其他字符即为特殊字符
     */
    public static boolean validatePassword(String password) {
        // The same whole-string rule applies: only ASCII letters and digits, with at least one
        // character.
        return password.matches("[a-zA-Z0-9]+");
    }

    /**
     * 以UTF-8读出整个文件，读取失败返回null
     */
    public static String readFile(String path) {
        // try-with-resources closes the stream even when a read fails.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file. All bytes are collected before decoding, so a
            // multi-byte character split across two 1024-byte chunks still decodes correctly.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以UTF-8写入文件，覆盖原有内容
     */
    public static void writeFileData(String path, String content) {
        // FileOutputStream truncates an existing file. A missing parent folder makes the open
        // fail, and the error is only printed.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 目录dir下名为fileName的文件，目录不存在时先创建
     */
    public static File getFilePath(String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders. The returned File is only a path; no
            // file is created.
            folder.mkdirs();
        }
        return new File(folder, fileName);
    }

    /**
     * 应用名称，取不到时返回null
     */
    public static String getApplicationName(Context context) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 状态栏高度（px），取不到时为0
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the dimen is absent, and the height then falls back to 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
