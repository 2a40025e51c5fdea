/*
 * Walks a user through creating a tc Runtime instance from the console, then hands off to
 * TcRuntimeInstance. run asks in turn for an install directory, asking again until the reply names
 * an existing directory. It then asks for an instance name, asking again while a directory of that
 * name already exists there, and finally whether to install and start the service. It builds a
 * fixed create argument list with the bio and bio-ssl templates, prints the matching script
 * command line, and passes the arguments to TcRuntimeInstance.run. Each prompt is read through
 * getUserInput, which substitutes the given default for an empty reply.
 */
package com.velrerix.tcruntime.instance;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

/**
 * <p>
 * Allows users to execute a quickstart command (with minimal options) to create
 * a Runtime instance.
 * 
 */
public class TcQuickstartRunner {

    private static final String SPACE = " ";

    /**
     * The prompt is a format string whose %s receives defaultValue. If no line can be read, or the
     * reply is exactly empty, the default is returned. A reply of only spaces comes back
     * unchanged, and with a null default an empty reply stays empty.
     */
    private String getUserInput(final String messageToUser,
            final String defaultValue) throws IOException {
        String userInput = "";
        System.out.println(String.format(messageToUser, defaultValue));
        Scanner scanner = new Scanner(System.in);
        if (scanner.hasNextLine()) {
            userInput = scanner.nextLine();
        }

        if (defaultValue != null && userInput.equals("")) {
            userInput = defaultValue;
        }

        return userInput;
    }

    private boolean doesInstanceExist(String instanceDirectory,
            String instanceName) {
        return new File(instanceDirectory, instanceName).isDirectory();
    }

    private boolean doesDirectoryExist(final String directory) {
        return new File(directory).isDirectory();
    }

    final void run() throws IOException {
        // The default comes from the default.instance.directory system property, which is null
        // when unset; it also sets the script path in the printed command and the folder of the
        // marker file below.
        final String defaultInstanceDirectory = System
                .getProperty("default.instance.directory");
        String userSpecifiedInstanceDirectory = getUserInput(
                "Please specify the directory"
                        + " to install the instance: [default: %s] ",
                defaultInstanceDirectory);

        while (!doesDirectoryExist(userSpecifiedInstanceDirectory)) {

            userSpecifiedInstanceDirectory = getUserInput(
                    "Directory '"
                            + userSpecifiedInstanceDirectory
                            + "' does not exist."
                            + " Please try a different directory location: [default: %s] ",
                    defaultInstanceDirectory);
        }

        String instanceName = getUserInput(
                "Please enter a name for the instance: [default: %s] ",
                "EXAMPLE-INSTANCE");

        // getUserInput replaces only an exactly empty reply, so this catches whitespace-only
        // names: a reply of three spaces trims to empty and becomes EXAMPLE-INSTANCE.
        if (instanceName.trim().equals("")) {
            instanceName = "EXAMPLE-INSTANCE";
        }

        while (doesInstanceExist(userSpecifiedInstanceDirectory, instanceName)) {

            instanceName = getUserInput("Instance name '" + instanceName
                    + "' already exists. Please try a different name: [default: %s] ",
                    "EXAMPLE-INSTANCE");
        }

        String startInstanceResponse = getUserInput("Would you like to install and"
                + " start the service for instance '"
                + instanceName
                + "' after it is created (Y/N)? [default: %s] ", "N");

        // The comparison ignores case, so y or Y chooses the service; any other reply, including
        // yes, does not.
        if ("Y".equalsIgnoreCase(startInstanceResponse)) {
            // Write a marker file holding the chosen instance directory
            final File dataFile = new File(defaultInstanceDirectory,
                    instanceName + "-install.tmp");
            // The marker file takes its name from the instance, for example
            // EXAMPLE-INSTANCE-install.tmp, and sits in the default directory, not the chosen one.
            FileUtils.writeFile(userSpecifiedInstanceDirectory, dataFile, false);
        }

        final TcRuntimeInstance tcRuntimeInstance = new TcRuntimeInstance();
        // The first element selects the create command in TcRuntimeInstance, which passes the rest
        // to it; the instance name comes last, after the directory and the two -t template
        // options.
        final String[] args = { "create", "--interactive",
                "--instance-directory", userSpecifiedInstanceDirectory, "-t", "bio", "-t", "bio-ssl", instanceName };
        // Need to generate the command that is passed into the createCommand
        final StringBuilder commandLine = new StringBuilder();
        // This string is only printed for the user; the script path uses the default directory
        // with a .bat or .sh ending picked by OS family, and every argument is followed by a
        // space.
        commandLine
                .append(defaultInstanceDirectory)
                .append(File.separator)
                .append("tcruntime-instance")
                .append(OsFamily.current().equals(OsFamily.WINDOWS) ? ".bat"
                        : ".sh").append(SPACE);

        for (final String arg : args) {
            commandLine.append(arg).append(SPACE);
        }

        System.out.println("Creating instance with common templates bio and bio-ssl with the command: ");
        System.out.println("   " + commandLine);
        // TcRuntimeInstance.run ends through its exit method in each outcome it handles, so
        // control does not normally come back here afterwards.
        tcRuntimeInstance.run(args);

    }

    /**
     * Only an IOException from run is caught; its message goes to standard error and main returns
     * normally.
     */
    public static final void main(final String[] args) {
        try {
            new TcQuickstartRunner().run();
        } catch (IOException e) {
            System.err.println("Error: " + e.getMessage());
        }
    }
}
