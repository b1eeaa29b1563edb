package com.selvora.mobile.service;

import java.util.Locale;

/**
 * Text of the download notification.
 */
public class YJUpdateTextHelp {

    /** A byte count as text, e.g. 512 -> "512B", 1536 -> "1.5KB", 3145728 -> "3.0MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }
}
