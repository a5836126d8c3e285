/*
 * Measures and empties the app's cache directory by walking it recursively: sizeOf adds up file
 * lengths, and delete removes a folder's contents before the folder.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache directory: its size as text, and emptying it.
 */
public class FileUtil {

    public static String getCacheSize(Context context) {
        double size = sizeOf(context.getCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the size drops below it, stopping at GB: 1536 bytes gives
        // "1.50KB", and 500 gives "500B".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    public static void clearCache(Context context) {
        // The cache folder itself stays; only its contents are deleted.
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static long sizeOf(File file) {
        // listFiles is null for a plain file, so its length counts; an empty folder counts as 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first because a folder must be empty before it can be deleted; failed
        // deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
