// Stand-in for the installer framework's API: the Windows registry, held in memory and filled by
// the runner (installer.RunAction).
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;

public class SimpleRegistryManager
{
    private final Map values = new HashMap();

    /**
     * Stores a value; an empty value name is the key's default value.
     */
    public void setRegistryKeyValue(String key, String valueName, Object value)
    {
        values.put(name(key, valueName), value);
    }

    /**
     * Returns the stored value, or null when the key has no such value.
     */
    public Object getRegistryKeyValue(String key, String valueName)
    {
        return values.get(name(key, valueName));
    }

    // A trailing backslash on the key names the same key.
    private static String name(String key, String valueName)
    {
        if (key.endsWith("\\"))
            key = key.substring(0, key.length() - 1);
        return key + "\\" + valueName;
    }
}
