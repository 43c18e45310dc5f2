// Stand-in for the installer framework's API: what the installer hands an action at install
// time, with only the members that the actions and the runner (installer.RunAction) use.
package com.zerog.ia.api.pub;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy
{
    private static final Pattern VARIABLE = Pattern.compile("\\$([^$]+)\\$");

    private final Map variables = new TreeMap();
    private final SimpleRegistryManager registry = new SimpleRegistryManager();
    private final File log;

    /**
     * @param log  the file that holds this action's install log.
     */
    public InstallerProxy(File log)
    {
        this.log = log;
    }

    /**
     * Sets a variable; "$NAME$" and "NAME" are the same variable.
     */
    public void setVariable(String name, Object value)
    {
        variables.put(bare(name), value);
    }

    public Object getVariable(String name)
    {
        return variables.get(bare(name));
    }

    /**
     * The variables by name, sorted.
     */
    public Map getVariables()
    {
        return variables;
    }

    /**
     * Replaces each $NAME$ in the text with the variable's value. A $prop.X$ that is not set as a
     * variable gives the Java system property X, and an unknown name gives the empty string.
     */
    public String substitute(String text)
    {
        Matcher m = VARIABLE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String name = m.group(1);
            Object value = variables.get(name);
            if (value == null && name.startsWith("prop."))
                value = System.getProperty(name.substring(5));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Hands out the registry for SimpleRegistryManager.class, and null for any other service.
     */
    public Object getService(Class service)
    {
        return service == SimpleRegistryManager.class ? registry : null;
    }

    /**
     * Writes this action's install log, from its start.
     */
    public DataOutput getLogOutput()
    {
        try {
            return new DataOutputStream(new FileOutputStream(log));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Ends the installer with the given exit code.
     */
    public void abortInstallation(int exitCode)
    {
        System.exit(exitCode);
    }

    private static String bare(String name)
    {
        Matcher m = VARIABLE.matcher(name);
        return m.matches() ? m.group(1) : name;
    }
}
