/*
 * Installs and then uninstalls UninstallServer in this JVM. The uninstall run reads back the log
 * file that the install run wrote. On Unix, it checks that the stop script ran and that the server
 * folder was deleted while bin stayed. A second test does the same as Windows Server 2019.
 */
package com.obroren;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import installer.RunAction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The install folder has a space in its path, as the default program folder has.
 */
class UninstallServerTest
{
    @TempDir
    Path dir;

    /**
     * Both runs must share one log file, because the uninstall proxy only reads back what the
     * install proxy wrote. The folder reaches the action only as USER_MAGIC_FOLDER_1 at install.
     */
    private void installThenUninstall(String folder) throws Exception
    {
        File log = dir.resolve("log").toFile();
        Actions.install(log, "com.obroren.UninstallServer", "USER_MAGIC_FOLDER_1=" + folder);
        RunAction.run(new String[] { "uninstall", "com.obroren.UninstallServer" }, log);
    }

    @Test
    void uninstallStopsTheServerAndDeletesItsFolder() throws Exception
    {
        Path folder = dir.resolve("Program Files/FM");
        Path bin = Files.createDirectories(folder.resolve("bin"));
        // The stub stop script records that it ran by touching a file beside itself, named from
        // $0.
        Files.writeString(bin.resolve("stopFabricManagerServer.sh"), "#!/bin/sh\ntouch \"$0.ran\"\n").toFile().setExecutable(true);
        Files.createDirectories(folder.resolve("server/lib"));
        Files.writeString(folder.resolve("server/lib/server.jar"), "jar");
        Files.writeString(folder.resolve("server/server.cfg"), "cfg");

        installThenUninstall(folder.toString());

        assertTrue(Files.exists(bin.resolve("stopFabricManagerServer.sh.ran")));
        assertFalse(Files.exists(folder.resolve("server")));
        // Only server is removed; bin and its script are expected to remain.
        assertTrue(Files.exists(bin.resolve("stopFabricManagerServer.sh")));
    }

    /**
     * On Windows the paths are joined with backslashes, which here are part of one file name. The
     * action waits 10 seconds for net stop.
     */
    @Test
    void onWindowsServer2019UninstallDeletesTheServerFolder() throws Exception
    {
        Path programs = Files.createDirectories(dir.resolve("Program Files"));
        // The stub stands in for uninstallServer.bat and exits at once. Its name holds backslashes
        // so that it matches the Windows-joined path.
        Files.writeString(programs.resolve("FM\\bin\\uninstallServer.bat"), "#!/bin/sh\n").toFile().setExecutable(true);
        Files.createDirectories(programs.resolve("FM\\server"));
        Files.writeString(programs.resolve("FM\\server/server.cfg"), "cfg");
        // A process is started while os.name still reads as this platform, because the JVM can
        // start none once it is set to Windows.
        new ProcessBuilder("true").start().waitFor();

        Actions.asWindows("Windows Server 2019", () -> { installThenUninstall(programs + "/FM"); return null; });

        // programs plus "/FM" joined with a backslash and "server" gives the single file name
        // FM\server inside programs.
        assertFalse(Files.exists(programs.resolve("FM\\server")));
    }
}
