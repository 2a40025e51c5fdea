/*
 * Rewrites the instance's TOMCAT_VER setting to the version that passed validation; nothing else
 * in the instance changes.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.util.RuntimeUtils;

import java.io.IOException;

/**
 * Sets the instance's TOMCAT_VER.
 */
final class ModifyVersionCommandExecutor implements CommandExecutor<ModifyVersionContext> {

    public void execute(final ModifyVersionContext context) throws CommandExecutionFailedException {
        try {
            RuntimeUtils.setSetting(context.getInstance(), RuntimeUtils.TOMCAT_VER,
                    context.getVersion());
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // Reported only after the setting was written. A write failure surfaces as
        // CommandExecutionFailedException carrying only the IOException's message.
        System.out.printf("Instance '%s' now runs on tc Runtime %s%n", context.getInstance(),
                context.getVersion());
    }
}
