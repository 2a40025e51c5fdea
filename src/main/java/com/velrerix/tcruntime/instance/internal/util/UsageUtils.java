/*
 * Provides the command-line handling shared by the instance commands, built on Apache Commons CLI.
 * Every command gets the -i/--instance-directory option, arguments are parsed into a CommandLine,
 * and the instance is the single leftover argument resolved against that directory. Parse failures
 * become UsageException so that callers can print the usage. Usage text is rendered into a string
 * with the script name in front of the syntax.
 */
package com.velrerix.tcruntime.instance.internal.util;

import com.velrerix.tcruntime.instance.internal.UsageException;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Builds, parses and describes the command lines of the instance commands.
 */
public final class UsageUtils {

    /**
     * The long name of -i, and also the key that getInstanceDirectory uses to read its value.
     */
    private static final String INSTANCE_DIRECTORY = "instance-directory";

    private UsageUtils() {
    }

    /**
     * @return "usage: &lt;script&gt; &lt;syntax&gt;" followed by a description of each option
     */
    public static String getUsage(final String syntax, final Options options) {
        final StringWriter usage = new StringWriter();
        final PrintWriter writer = new PrintWriter(usage);
        // No header or footer is printed, and descriptions wrap at the default width of 74 with
        // the default left and description padding.
        new HelpFormatter().printHelp(writer, HelpFormatter.DEFAULT_WIDTH,
                ScriptIdentityUtils.getScriptName() + " " + syntax, null, options,
                HelpFormatter.DEFAULT_LEFT_PAD, HelpFormatter.DEFAULT_DESC_PAD, null);
        // Flushes so that any text the PrintWriter still holds reaches the StringWriter before it
        // is read.
        writer.flush();
        return usage.toString();
    }

    /**
     * @return options holding the -i, --instance-directory option that every command takes
     */
    public static Options createOptions(final String commandName) {
        // The -i option takes one argument, and its description names the command, for example
        // "The directory of the instances that upgrade works on [default: the install folder]".
        return new Options().addOption(Option.builder("i").longOpt(INSTANCE_DIRECTORY).hasArg()
                .argName("dir").desc(String.format("The directory of the instances that %s works "
                        + "on [default: the install folder]", commandName)).build());
    }

    public static CommandLine parse(final Options options, final String[] args)
            throws UsageException {
        try {
            // DefaultParser leaves non-option words in getArgs, which is where getInstance looks
            // for the instance name.
            return new DefaultParser().parse(options, args);
        } catch (ParseException e) {
            // Only the message is kept; an unknown option such as -x also ends up here.
            throw new UsageException(e.getMessage());
        }
    }

    /**
     * @return the -i directory, or the default.instance.directory system property
     */
    public static File getInstanceDirectory(final CommandLine commandLine) {
        // Uses the install folder when -i is absent; otherwise it takes the -i value as given,
        // whether relative or absolute.
        return new File(commandLine.getOptionValue(INSTANCE_DIRECTORY,
                RuntimeUtils.getInstallDirectory().getPath()));
    }

    /**
     * @return the instance that the one argument names in the instance directory
     * @throws UsageException if there is not exactly one argument
     */
    public static File getInstance(final CommandLine commandLine) throws UsageException {
        // Refuses both no name and more than one, for example "upgrade a b".
        if (commandLine.getArgs().length != 1) {
            throw new UsageException("Please specify one instance name.");
        }
        // The folder does not have to exist at this point; the command validators check it
        // afterwards.
        return new File(getInstanceDirectory(commandLine), commandLine.getArgs()[0]);
    }
}
