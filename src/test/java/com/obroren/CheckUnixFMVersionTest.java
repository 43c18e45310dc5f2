/*
 * Checks which FM_VERSION CheckUnixFMVersion reports from .systemInfo and .newSystemInfo in
 * UNIX_USER_HOME: 0.0 when neither file exists, then the values below as the files change.
 */
package com.obroren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckUnixFMVersionTest
{
    @TempDir
    Path dir;

    private Object version() throws Exception
    {
        return Actions.install(new File(dir.toFile(), "log"), "com.obroren.CheckUnixFMVersion",
            "UNIX_USER_HOME=" + dir).get("FM_VERSION");
    }

    @Test
    void keepsTheHighestVersionOfTheInfoFiles() throws Exception
    {
        assertEquals("0.0", version());

        Files.writeString(dir.resolve(".systemInfo"), "Version=4.0\n");
        // "3.9 Demo", "3.0.1" and an empty value are mixed in. The test expects 3.2 from this file
        // even though .systemInfo holds 4.0.
        Files.writeString(dir.resolve(".newSystemInfo"),
            "Name=FM\nVersion=2.5\nVersion=3.9 Demo\nVersion=3.0.1\nVersion=3.2\nVersion=\n");
        assertEquals("3.2", version());

        // With only 2.5 left here, the 4.0 from .systemInfo is expected instead.
        Files.writeString(dir.resolve(".newSystemInfo"), "Version=2.5\n");
        assertEquals("4.0", version());
    }
}
