/*
 * Runs AbortInstallAction's install in a child JVM, because the proxy's abortInstallation calls
 * System.exit, and checks that the child's exit code is 255.
 */
package com.obroren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbortInstallActionTest
{
    @TempDir
    Path dir;

    @Test
    void installEndsTheInstallerWithExitCode255() throws Exception
    {
        String[] result = Actions.child(dir, System.getenv("PATH"), "install", "com.obroren.AbortInstallAction");
        assertEquals("255", result[0], result[1]);
    }
}
