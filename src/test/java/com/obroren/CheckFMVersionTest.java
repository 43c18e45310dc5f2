/*
 * Checks the FM_VERSION, FM_INSTALL_DIR and existence flags that CheckFMVersion sets from Fabric
 * Manager uninstall registry values and from a base.jar file. The values are passed to the runner
 * as HKEY_ arguments. Each install call builds a new proxy and registry, so no value carries over
 * from one call to the next.
 */
package com.obroren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckFMVersionTest
{
    private static final String KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Fabric Manager\\";

    @TempDir
    Path dir;

    private Map install(String... values) throws Exception
    {
        return Actions.install(new File(dir.toFile(), "log"), "com.obroren.CheckFMVersion", values);
    }

    private String uninstallString()
    {
        // The test expects the action to take dir/FM as the install folder from this quoted exe
        // path.
        return KEY + "UninstallString=\"" + dir.resolve("FM") + "\\UninstallerData\\Uninstall.exe\"";
    }

    @Test
    void readsTheVersionAndFolderOfAnExistingInstall() throws Exception
    {
        String uninstall = uninstallString();
        Map found = install(KEY + "Version=3.2", uninstall);
        assertEquals("3.2", found.get("FM_VERSION"));
        assertEquals("true", found.get("VERSION_EXISTS"));
        assertEquals(dir.resolve("FM").toString(), found.get("FM_INSTALL_DIR"));
        assertEquals("true", found.get("INSTALL_LOCATION_EXISTS"));

        // With InstallType=server, the folder is reported as not existing even though the
        // uninstall string is given.
        assertEquals("false", install(uninstall, KEY + "InstallType=server").get("INSTALL_LOCATION_EXISTS"));

        Map none = install();
        assertEquals("false", none.get("VERSION_EXISTS"));
        assertEquals("false", none.get("INSTALL_LOCATION_EXISTS"));
    }

    @Test
    void withoutAVersionBaseJarTellsVersion30From10() throws Exception
    {
        String uninstall = uninstallString();
        assertEquals("1.0", install(uninstall).get("FM_VERSION"));

        // The backslash is part of one file name on a Unix file system, so this file lies in dir
        // under the name FM\base.jar, and the test expects the action to find it there.
        Files.createFile(Path.of(dir.resolve("FM") + "\\base.jar"));
        Map found = install(uninstall);
        assertEquals("3.0", found.get("FM_VERSION"));
        assertEquals("true", found.get("VERSION_EXISTS"));
    }
}
