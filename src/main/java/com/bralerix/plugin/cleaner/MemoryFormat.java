package com.bralerix.plugin.cleaner;

import java.util.Locale;

/**
 * A memory size as a number and a unit: 512 B, 1.5 KB, 30.0 MB, 1.2 GB.
 */
public class MemoryFormat {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};
    public final String number;
    public final String unit;

    private MemoryFormat(String number, String unit) {
        this.number = number;
        this.unit = unit;
    }

    public static MemoryFormat of(long bytes) {
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until below 1024 or at GB: 1536 bytes gives 1.5 KB, while sizes past GB
        // stay in GB, so 2048 GB prints as 2048.0 GB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes print as an exact whole number; Locale.US keeps the decimal separator a dot.
        String number = unit == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", value);
        return new MemoryFormat(number, UNITS[unit]);
    }

    public static String formatSize(long bytes) {
        MemoryFormat format = of(bytes);
        return format.number + " " + format.unit;
    }
}
