/*
 * Measures and empties cache directories with two recursive walks. getFolderSize sums file lengths
 * through every subdirectory, and getFormatSize turns the byte count into text.
 * deleteFilesByDirectory removes contents depth-first but keeps the directory it was given.
 */
package com.obnovan.sy.ToolsBox.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小的计算和清除
 */
public class DataCleanManager {

    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 清除 /data/data/包名/cache 下的文件
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除外部缓存 (下载的更新包等) 下的文件
     */
    public static void cleanExternalCache(Context context) {
        File directory = context.getExternalCacheDir();
        if (directory != null) {
            deleteFilesByDirectory(directory);
        }
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        // Any failure here, such as a path that is not a listable directory, reaches the caller as
        // an exception.
        for (File f : file.listFiles()) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static void deleteFilesByDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children go first because File.delete cannot remove a directory that still has
            // entries. A plain file returns at once, since listFiles gives null for it.
            deleteFilesByDirectory(f);
            f.delete();
        }
    }

    private static String getFormatSize(double size) {
        // Steps by 1024: 500 gives "500.0Byte" and 1536 gives "1.50KB". Locale.US keeps the
        // decimal separator a dot.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return String.format(Locale.US, "%.2fKB", kiloByte);
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return String.format(Locale.US, "%.2fMB", megaByte);
        }
        return String.format(Locale.US, "%.2fGB", gigaByte);
    }
}
