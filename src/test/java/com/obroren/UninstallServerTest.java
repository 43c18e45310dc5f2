package com.obroren;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import installer.RunAction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UninstallServerTest
{
    @TempDir
    Path dir;

    @Test
    void uninstallStopsTheServerAndDeletesItsFolder() throws Exception
    {
        File log = dir.resolve("log").toFile();
        Path bin = Files.createDirectories(dir.resolve("bin"));
        Files.writeString(bin.resolve("stopFabricManagerServer.sh"), "#!/bin/sh\n").toFile().setExecutable(true);
        Files.createDirectories(dir.resolve("server/lib"));
        Files.writeString(dir.resolve("server/lib/server.jar"), "jar");
        Files.writeString(dir.resolve("server/server.cfg"), "cfg");

        Actions.install(log, "com.obroren.UninstallServer", "USER_MAGIC_FOLDER_1=" + dir);
        RunAction.run(new String[] { "uninstall", "com.obroren.UninstallServer" }, log);

        assertFalse(Files.exists(dir.resolve("server")));
        assertTrue(Files.exists(bin.resolve("stopFabricManagerServer.sh")));
    }
}
