// Stand-in for the installer framework's API: what the installer hands an action at uninstall
// time, with only the member that the actions use.
package com.zerog.ia.api.pub;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class UninstallerProxy
{
    private final File log;

    /**
     * @param log  the file that holds the log the action wrote at install.
     */
    public UninstallerProxy(File log)
    {
        this.log = log;
    }

    /**
     * Reads back the log that the same action wrote at install.
     */
    public DataInput getLogInput()
    {
        try {
            return new DataInputStream(new FileInputStream(log));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
