/*
 * Tells Windows apart from every other operating system, so the tools can pick the launcher
 * script's suffix.
 */
package com.velrerix.tcruntime.instance.internal.util;

/**
 * The family of operating system that the tools run on.
 */
public enum OsFamily {

    WINDOWS, UNIX;

    /**
     * @return WINDOWS when os.name starts with "Windows", otherwise UNIX
     */
    public static OsFamily current() {
        // A missing os.name property falls back to the empty string, which gives UNIX.
        return System.getProperty("os.name", "").startsWith("Windows") ? WINDOWS : UNIX;
    }
}
