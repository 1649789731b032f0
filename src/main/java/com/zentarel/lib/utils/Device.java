/*
 * Reads CPU, memory, display and storage facts from kernel files and Android services. The /proc
 * and /sys readers share firstLine, which gives the first matching line or null, and each caller
 * turns null or unparsable text into its fallback value.
 */
package com.zentarel.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device readings for the engine. A reading that cannot be taken gives "", 0 or false.
 */
public class Device {

    /**
     * A null prefix takes the first line of the file; an unreadable or missing file, or no match,
     * gives null.
     */
    private static String firstLine(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (prefix == null || line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /** The "Hardware" line of /proc/cpuinfo, else its first "model name" or "Processor" line. */
    public static String getCPUName() {
        // Keys are tried in this order, so Hardware wins over model name even when both exist. A
        // line "Hardware : X" gives "X".
        for (String key : new String[]{"Hardware", "model name", "Processor"}) {
            String line = firstLine("/proc/cpuinfo", key);
            if (line != null && line.contains(":")) {
                return line.substring(line.indexOf(':') + 1).trim();
            }
        }
        return "";
    }

    /** cpu0's highest frequency in kHz, as the kernel reports it. */
    public static int getCPUMaxHz() {
        String line = firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", null);
        try {
            return line == null ? 0 : Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getCPUCores() {
        // The pattern counts cpu0, cpu1 and so on while skipping entries such as cpufreq or
        // cpuidle. When the directory can't be listed or holds none, the runtime's processor count
        // is used.
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        return cpus != null && cpus.length > 0 ? cpus.length : Runtime.getRuntime().availableProcessors();
    }

    /** Total memory in bytes, from MemTotal in /proc/meminfo. */
    public static long getMemoryTotal() {
        String line = firstLine("/proc/meminfo", "MemTotal");
        if (line == null) {
            return 0;
        }
        try {
            // All non-digits are stripped, so "MemTotal: 2000000 kB" becomes 2000000 * 1024 =
            // 2048000000 bytes. A line with no digits fails to parse and gives 0.
            return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Available memory in bytes, as ActivityManager reports it. */
    public static long getMemoryAvailable(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static double getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDensityDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isSDCardExist() {
        // A card mounted read-only reports a different state and so counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The network operator's MCC+MNC, "" without telephony. */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }
}
