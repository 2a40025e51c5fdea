package com.velrerix.tcruntime.instance.internal.applytemplate;

import com.velrerix.tcruntime.instance.internal.environment.Environment;
import com.velrerix.tcruntime.instance.internal.environment.EnvironmentFactory;
import com.velrerix.tcruntime.instance.internal.templates.VmProperties;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * An abstract factory which aids in creating tc Runtime Instance environments
 * from originating sources, such as the JVM or a serverenv file.
 * 
 */
public abstract class AbstractRetrieverEnvironmentFactory implements
        EnvironmentFactory {

    /**
     * Option prefixes are removed wherever they occur in a value, leaving the path they carried;
     * for example, "-javaagent:/a.jar" becomes "/a.jar". Each entry is applied with replaceAll, so
     * it is read as a regular expression.
     */
    private static final Set<String> FILTER_LIST;

    static {
        FILTER_LIST = new HashSet<String>();
        FILTER_LIST.add("-agentpath:");
        FILTER_LIST.add("-javaagent:");
        FILTER_LIST.add("-Djava.library.path=");
    }

    public abstract Environment createEnvironment(VmProperties vmProperties,
            List<Properties> propertiesList);

    /**
     * Retrieve a specific property from a list of Properties instances,
     * putting the values into one List. Each value is split on the classpath
     * separator of the OS we're running on.
     * 
     * @param propertyName
     *            the property name
     * @param propertiesList
     *            the list containing all the properties to search
     * @return a List of classpath values
     */
    protected List<String> getClasspathDelimitedPropertyValues(
            String propertyName, List<Properties> propertiesList) {
        List<String> values = new ArrayList<String>();
        // Values from every Properties instance are appended in list order. Instances without the
        // property are skipped.
        for (final Properties properties : propertiesList) {
            String propertyValue = properties.getProperty(propertyName);

            if (propertyValue != null) {
                for (final String filter : FILTER_LIST) {
                    propertyValue = propertyValue.replaceAll(filter,
                    ""
                            );
                }

                propertyValue = stripOutsideQuotes(propertyValue).trim();

                if (!propertyValue.equals("")) {
                    // Elements are split on ":" when the OS family is UNIX and on ";" otherwise.
                    // For example, "\"a.jar: b.jar\"" on UNIX gives ["a.jar", "b.jar"]. Adjacent
                    // separators leave an empty "" element.
                    String regex = OsFamily.current().equals(OsFamily.UNIX) ? ":"
                    : ";"
                            ;
                    for (String classpathElement : propertyValue.split(regex)) {
                        values.add(classpathElement.trim());
                    }
                }
            }
        }
        return values;
    }

    /**
     * Retrieves all of the Properties instances from a List that is not in the
     * present List containing the property names we wish to consume.
     * 
     * @param consumedList
     *            the list of properties that have been consumed
     * @param propertiesList
     *            the list of all properties
     * @return the properties which are commands that aren't in the consumed set
     *         of commands
     */
    protected Map<String, List<String>> getOtherPropertyValues(
            List<String> consumedList, List<Properties> propertiesList) {
        // The LinkedHashMap keeps the order in which names are first seen. The consumed check uses
        // the raw name, but the key drops a leading case-insensitive "set ", so "SET JAVA_OPTS" is
        // stored as "JAVA_OPTS". Names that map to the same key overwrite each other, and each
        // value collects the raw name's values across all instances.
        Map<String, List<String>> otherPropertyListMap = new LinkedHashMap<String, List<String>>();

        for (final Properties properties : propertiesList) {
            final Set<Map.Entry<Object, Object>> propertySet = properties.entrySet();
            for (Map.Entry<Object, Object> property : propertySet) {
                final String parameterName = property.getKey().toString();
                if (!consumedList.contains(parameterName)) {
                    otherPropertyListMap.put(parameterName.replaceFirst(
                    "^(?i)(set )",
                    ""
                            ).trim(), getSpaceDelimitedPropertyValues(
                            parameterName, propertiesList));
                }
            }

        }
        return otherPropertyListMap;
    }

    /**
     * Simple utility method to remove double quotes surrounding a value.
     * 
     * @param value
     *            the string to remove outside quotes from
     * @return the string with " on either side removed
     */
    private String stripOutsideQuotes(String value) {
        // Returns null for null. At most one pair of surrounding double quotes is removed, and the
        // result is always trimmed.
        String modifiedValue = null;

        if (value != null) {
            if (value.startsWith("\"")
                    && value.endsWith("\"")) {

                modifiedValue = value.substring(1, value.length() - 1).trim(); // Remove
                                                                               // beginning
                                                                               // and
                                                                               // ending
                                                                               // quote
            } else {
                modifiedValue = value.trim();
            }
        }
        return modifiedValue;
    }

    /**
     * Retrieve specific properties from a list of Properties instances and put
     * them into a single List.
     * 
     * @param propertyName
     *            the property name
     * @param propertiesList
     *            the list containing all the properties to search
     * @return the values of the property, or an empty List if none exist
     */
    protected List<String> getSpaceDelimitedPropertyValues(
            String propertyName, List<Properties> propertiesList) {
        List<String> values = new ArrayList<String>();

        for (final Properties properties : propertiesList) {
            String propertyValue = properties.getProperty(propertyName);

            if (propertyValue != null) {
                for (final String filter : FILTER_LIST) {
                    propertyValue = propertyValue.replaceAll(filter,
                    ""
                            );
                }
                // Throws MismatchedQuotesException when the value has an odd count of double
                // quotes or of single quotes. The check runs after the filters and before the
                // outer quotes are removed.
                ensureProperQuoting(propertyValue);

                propertyValue = stripOutsideQuotes(propertyValue);

                if (!propertyValue.equals("")) {
                    values.addAll(separatePropertyValues(propertyValue));
                }
            }
        }

        return values;
    }

    private List<String> separatePropertyValues(String propertyValue) {
        final List<String> values = new ArrayList<String>();
        // Splits on spaces outside quotes, keeping the quote characters in each token; single and
        // double quotes share one counter. For example, -Xmx512m -Dfoo="a b" gives ["-Xmx512m",
        // "-Dfoo=\"a b\""]. A run of spaces yields empty tokens.
        int quoteCount = 0;
        String separatedValue = "";
        propertyValue = propertyValue.trim();
        for (int i = 0; i < propertyValue.length(); i++) {
            final char charAt = propertyValue.charAt(i);
            if (charAt == '\'' || (charAt == '"')) {
                quoteCount++;
                separatedValue += charAt;
            } else {
                separatedValue += charAt;
            }

            // The last character always closes the current token.
            if ((charAt == ' ' && quoteCount % 2 == 0)
                    || propertyValue.length() == i + 1) {
                values.add(separatedValue.trim());
                quoteCount = 0;
                separatedValue = "";
            }
        }

        return values;
    }

    private void ensureProperQuoting(String propertyValue) {
        for (String quoteCharacter : new String[] {
        "\"",
        "'" }) {
            if ((StringUtils.countMatches(propertyValue, quoteCharacter) % 2) != 0) {
                throw new MismatchedQuotesException(
                        "Mismatched quotes in property value: " + propertyValue);
            }
        }
    }
}
