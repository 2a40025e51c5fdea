/*
 * Upgrades an instance that UpgradeContextValidator has already checked. It takes the install
 * folder from the default.instance.directory property, picks that folder's highest
 * tomcat-<version> subfolder, and rewrites two lines of the instance's bin/setenv.sh.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

import java.io.File;
import java.io.IOException;

/**
 * Sets the instance's RUNTIME_DIR to this install and its TOMCAT_VER to the install's newest
 * version.
 */
final class UpgradeCommandExecutor implements CommandExecutor<UpgradeContext> {

    public void execute(final UpgradeContext context) throws CommandExecutionFailedException {
        final File install = RuntimeUtils.getInstallDirectory();
        // With tomcat-9.0.98 and tomcat-10.1.2 present this is 10.1.2, because versions are
        // compared numerically part by part.
        final String version = RuntimeUtils.getNewestVersion(install);
        try {
            // RUNTIME_DIR is written first, so if writing TOMCAT_VER then fails, the file keeps
            // the new directory with the old version.
            RuntimeUtils.setSetting(context.getInstance(), RuntimeUtils.RUNTIME_DIR,
                    install.getAbsolutePath());
            RuntimeUtils.setSetting(context.getInstance(), RuntimeUtils.TOMCAT_VER, version);
        } catch (IOException e) {
            // Only the message is carried over, so the IOException's type and stack trace are not
            // part of the failure.
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // Printed only after both writes have succeeded.
        System.out.printf("Upgraded instance '%s' to tc Runtime %s in '%s'%n",
                context.getInstance(), version, install.getAbsolutePath());
    }
}
