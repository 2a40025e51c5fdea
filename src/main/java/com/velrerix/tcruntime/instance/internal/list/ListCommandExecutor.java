/*
 * Lists a directory's instances. It sorts the entries, skips anything RuntimeUtils does not count
 * as an instance and reads each instance's version setting.
 */
package com.velrerix.tcruntime.instance.internal.list;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Prints each instance of the directory, in name order, with its TOMCAT_VER.
 */
final class ListCommandExecutor implements CommandExecutor<ListContext> {

    public void execute(final ListContext context) throws CommandExecutionFailedException {
        final File[] files = context.getInstanceDirectory().listFiles();
        // File sorts by path name, so the output is in name order whatever order the file system
        // returns.
        Arrays.sort(files);
        System.out.printf("Instances in '%s':%n", context.getInstanceDirectory());
        try {
            for (final File file : files) {
                // Plain files and folders that are not instances are skipped silently; an empty
                // directory prints only the header.
                if (RuntimeUtils.isInstance(file)) {
                    // %-30s pads short names to 30 columns; a longer name is printed whole and
                    // pushes the version to the right.
                    System.out.printf("   %-30s tc Runtime %s%n", file.getName(),
                            RuntimeUtils.getSetting(file, RuntimeUtils.TOMCAT_VER));
                }
            }
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
    }
}
