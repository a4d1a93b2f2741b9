package com.rallavo.emim.util;

import java.io.File;
import java.util.Locale;

/**
 * Size and removal of the app's cache folder.
 */
public class DataCleanManager {

    /** Bytes of all files under the folder (0 when it does not exist). */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** For example 0 gives "0Byte", 2048 gives "2.00KB", 3145728 gives "3.00MB". */
    public static String getFormatSize(double size) {
        if (size < 1024) {
            return (long) size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /**
     * Deletes everything under the path; with deleteThisPath the path itself goes too.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
