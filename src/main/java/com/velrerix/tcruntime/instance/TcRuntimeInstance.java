/*
 * Sends a command-line invocation to one of a set of named Command objects and turns the outcome
 * into a process exit code. The default constructor registers five commands in a TreeMap, so the
 * summary lists them alphabetically. The other constructor takes any map and output streams, which
 * together with an overridden exit lets the dispatch run without ending the JVM. run checks, in
 * order, for no arguments, a known command with a help flag, a known command to execute, and the
 * help command, and otherwise prints the summary. Exit code 0 marks success or requested help; 1
 * marks bad usage or a failed command.
 */
package com.velrerix.tcruntime.instance;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.applytemplate.ApplyTemplateCommandFactory;
import com.velrerix.tcruntime.instance.internal.create.CreateCommandFactory;
import com.velrerix.tcruntime.instance.internal.list.ListCommandFactory;
import com.velrerix.tcruntime.instance.internal.modifyversion.ModifyVersionCommandFactory;
import com.velrerix.tcruntime.instance.internal.upgrade.UpgradeCommandFactory;
import com.velrerix.tcruntime.instance.internal.util.ScriptIdentityUtils;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Command-line gateway to tc Runtime instance-related commands.
 * <p>
 * To run:
 * <ul>
 * <li>On Windows, run <code>tcruntime-instance.bat &lt;command&gt;
 * [&lt;args...&gt;]</code></li>
 * <li>On Unix, run <code>tcruntime-instance.sh &lt;command&gt;
 * [&lt;args...&gt;]</code></li>
 * </ul>
 * </p>
 */
public class TcRuntimeInstance {

    private static final String HELP = "help";

    static final String HELP_SHORT = "-h";

    static final String HELP_LONG = "--help";

    /**
     * Keyed by the name given as the first argument; also the source of the summary table and its
     * column width.
     */
    private final Map<String, Command> commands;

    private final PrintStream out;

    private final PrintStream error;

    TcRuntimeInstance() {
        this.commands = new TreeMap<String, Command>();
        this.commands.put("apply-template", new ApplyTemplateCommandFactory().create());
        this.commands.put("create", new CreateCommandFactory().create());
        this.commands.put("list", new ListCommandFactory().create());
        this.commands.put("modify-version", new ModifyVersionCommandFactory().create());
        this.commands.put("upgrade", new UpgradeCommandFactory().create());

        this.out = System.out;
        this.error = System.err;
    }

    /**
     * The given map is stored as passed, so its iteration order sets the order of the summary
     * lines.
     */
    TcRuntimeInstance(final Map<String, Command> commands, final PrintStream out,
            final PrintStream error) {
        this.commands = commands;
        this.out = out;
        this.error = error;
    }

    final void run(String[] args) {
        // Empty input shows the summary on the error stream with code 1; the code below reads
        // args[0] and so depends on exit not returning.
        if (args.length == 0) {
            this.error.println(getSummary(this.commands));
            exit(1);
        }

        final String commandName = args[0];

        // if the command is valid and "-h" or "--help" option is provided,
        // print the associated usage
        if (this.commands.containsKey(commandName) && containsHelpOption(args)) {
            this.out.println(this.commands.get(commandName).getUsage());
            exit(0);
        }

        if (this.commands.containsKey(commandName)) {
            Command command = this.commands.get(commandName);
            // The command receives everything after its name: for example create -t bio
            // my-instance passes -t, bio and my-instance.
            String[] trimmedArguments = new String[args.length - 1];
            System.arraycopy(args, 1, trimmedArguments, 0,
                    trimmedArguments.length);

            try {
                command.execute(trimmedArguments);
                exit(0);
            } catch (UsageException ue) {
                // A UsageException without a message prints only the command's usage; with one,
                // the message comes first, framed by blank lines.
                if (ue.getMessage() != null) {
                    this.error.printf("%n%s failed. %s%n%n",
                            commandName,
                            ue.getMessage());
                }
                this.error.println(command.getUsage());
                exit(1);
            } catch (ValidationException ve) {
                this.error.printf("%s failed. %s%n",
                        commandName,
                        ve.getMessage());
                exit(1);
            } catch (CommandExecutionFailedException cefe) {
                this.error.printf("%s failed. %s%n",
                        commandName,
                        cefe.getMessage());
                exit(1);
            }
        }

        // help is handled apart from the map, so help alone lists every command on standard output
        // and help NAME prints that command's usage.
        if (HELP.equals(commandName)) {
            if (args.length == 1) {
                this.out.println(getSummary(this.commands));
                exit(0);
            }

            final String subCommandName = args[1];

            if (HELP.equals(commandName)
                    && this.commands.containsKey(subCommandName)) {
                this.out.println(this.commands.get(subCommandName).getUsage());
                exit(0);
            }

            // An unknown name after help shows the summary on the error stream with code 1, as an
            // unknown command does.
            if (HELP.equals(commandName)
                    && !this.commands.containsKey(subCommandName)) {
                this.error.println(getSummary(this.commands));
                exit(1);
            }

        }

        // Reached when the first argument is neither a registered command nor help.
        this.error.println(getSummary(this.commands));
        exit(1);
    }

    /**
     * The whole argument list is searched, command name included, and only exact tokens match:
     * create my-instance --help counts, -help does not.
     */
    private final boolean containsHelpOption(String[] args) {
        final List<String> argList = Arrays.asList(args);
        if (argList.contains(HELP_SHORT) || argList.contains(HELP_LONG)) {
            return true;
        }
        return false;
    }

    private String getSummary(Map<String, Command> commands) {
        StringBuilder sb = new StringBuilder();

        sb.append("usage: ").append(ScriptIdentityUtils.getUsage());
        sb.append(String.format("%n"));
        sb.append(String.format("The tc Runtime Instance commands are:%n"));

        // The doubled percent signs survive this first format and leave three spaces followed by a
        // pattern like %-17s%s%n. With the default commands, the longest names, apply-template and
        // modify-version, have 14 characters; adding 3 gives a 17-character left-aligned name
        // column before each summary.
        String lineFormat = String.format("   %%-%ds%%s%%n",
                getMaxCommandNameLength(commands.keySet()) + 3);

        for (Map.Entry<String, Command> entry : commands.entrySet()) {
            final String line = String.format(lineFormat, entry.getKey(), entry
                    .getValue().getSummary());
            sb.append(line);
        }

        sb.append(String.format("%n"));
        sb.append(String.format(
                "See '%s help COMMAND' for more information on a specific command.%n",
                ScriptIdentityUtils.getScriptName()));

        return sb.toString();
    }

    /**
     * An empty set yields 0, which makes the column width 3.
     */
    private int getMaxCommandNameLength(Set<String> commandNames) {
        int maxLength = 0;
        for (String commandName : commandNames) {
            final int commandNameLength = commandName.length();
            if (commandNameLength > maxLength) {
                maxLength = commandNameLength;
            }
        }

        return maxLength;
    }

    public static final void main(String[] args) {
        new TcRuntimeInstance().run(args);
    }

    /**
     * Every ending of run goes through this method, so a subclass can replace System.exit, for
     * example to record the code instead.
     */
    protected void exit(int code) {
        System.exit(code);
    }

}
