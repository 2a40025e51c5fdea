/*
 * Names the launcher script for usage text, taking its suffix from OsFamily.
 */
package com.velrerix.tcruntime.instance.internal.util;

/**
 * Names the script that runs the instance commands on this operating system.
 */
public final class ScriptIdentityUtils {

    private ScriptIdentityUtils() {
    }

    /**
     * @return tcruntime-instance.bat on Windows, tcruntime-instance.sh elsewhere
     */
    public static String getScriptName() {
        return "tcruntime-instance" + (OsFamily.current().equals(OsFamily.WINDOWS) ? ".bat" : ".sh");
    }

    public static String getUsage() {
        // On non-Windows systems this gives the generic line "tcruntime-instance.sh <command>
        // [<args>]".
        return getScriptName() + " <command> [<args>]";
    }
}
