// Stand-in for the installer host's custom-action API (com.zerog.ia.api.pub), which no Maven
// registry serves. See CustomCodeAction.
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the host hands a custom action at install time: the installer variables, services, and
 * the abort of the installation.
 */
public class InstallerProxy {
    private static final Pattern VARIABLE = Pattern.compile("\\$([^$]+)\\$");
    private static final String ENV_PREFIX = "lax.nl.env.";

    private final Map<String, Object> variables = new HashMap<>();

    /** Sets a variable; the name may be given with or without its enclosing '$'. */
    public void setVariable(String name, Object value) {
        variables.put(strip(name), value);
    }

    /**
     * The value of a variable, or null. Variables named lax.nl.env.NAME fall back to the
     * environment variable NAME.
     */
    public Object getVariable(String name) {
        String key = strip(name);
        Object value = variables.get(key);
        if (value == null && key.startsWith(ENV_PREFIX)) {
            value = System.getenv(key.substring(ENV_PREFIX.length()));
        }
        return value;
    }

    /** Replaces every $NAME$ in text with the variable's value; an unknown variable gives "". */
    public String substitute(String text) {
        Matcher m = VARIABLE.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Object value = getVariable(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The host service of the given type, or null if the host has none. */
    public Object getService(Class<?> service) {
        if (service == CustomError.class) {
            return new CustomError() {
            };
        }
        return null;
    }

    /** Ends the installation with the given exit code. */
    public void abortInstallation(int exitCode) {
        System.exit(exitCode);
    }

    private static String strip(String name) {
        if (name.length() >= 2 && name.startsWith("$") && name.endsWith("$")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }
}
