/*
 * Checks how FileAction rewrites FabricManager.Properties in the install folder. OEM.Properties
 * values from the extractor folder replace or add keys, installdir is set, serialNo is appended
 * and comment lines are kept. A second test fakes Windows through prop.os.name and registry values
 * for the .html open command.
 */
package com.obroren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileActionTest
{
    @TempDir
    Path dir;

    @Test
    void mergesTheOemPropertiesAndAppendsTheSerialNumber() throws Exception
    {
        File log = dir.resolve("log").toFile();
        Path install = Files.createDirectory(dir.resolve("install"));
        Path extractor = Files.createDirectory(dir.resolve("extractor"));
        Path props = Files.writeString(install.resolve("FabricManager.Properties"),
            "# settings\ninstalldir=/old\nport=1\nhost=a\n");
        Files.writeString(extractor.resolve("OEM.Properties"), "host=b\nvendor=c\n");

        Actions.install(log, "com.obroren.FileAction", "USER_INSTALL_DIR=" + install,
            "EXTRACTOR_DIR=" + extractor, "USER_SUPPLIED_SERIAL_NUMBER=S-1");
        // host=b replaces host=a in place, while vendor=c, a key not yet present, follows the
        // existing lines and comes before serialNo.
        assertEquals(List.of("# settings", "installdir=" + install, "port=1", "host=b", "vendor=c", "serialNo=S-1"),
            Files.readAllLines(props));

        // With an empty USER_INSTALL_DIR, the action leaves no FileAction.propOEM variable.
        assertNull(Actions.install(log, "com.obroren.FileAction", "USER_INSTALL_DIR=",
            "EXTRACTOR_DIR=" + extractor).get("FileAction.propOEM"));
    }

    @Test
    void onWindowsCutsTheBrowserCommandToItsExe() throws Exception
    {
        File log = dir.resolve("log").toFile();
        String install = dir + "/C:\\FM";
        // The file name has the install folder with each backslash doubled, the same form the
        // expected installdir value takes.
        Path props = Path.of(dir + "/C:\\\\FM\\FabricManager.Properties");
        // Each pair holds an open command and the browser.path expected from it: the exe part,
        // quoted only when the command quotes it, with arguments dropped and backslashes doubled.
        String[][] commands = {
            { "\"C:\\Program Files\\Netscape\\Netscape.exe\" -h", "\"C:\\\\Program Files\\\\Netscape\\\\Netscape.exe\"" },
            { "\"C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE\" -nohome", "\"C:\\\\Program Files\\\\Internet Explorer\\\\IEXPLORE.EXE\"" },
            { "C:\\PROGRA~1\\Mozilla\\MOZILL~1.EXE -url \"%1\"", "C:\\\\PROGRA~1\\\\Mozilla\\\\MOZILL~1.EXE" },
        };
        for (String[] command : commands) {
            // The file is reset on each pass so that every command starts from the same three
            // empty keys.
            Files.writeString(props, "installdir=\nbrowser.path=\nSystemRoot=\n");
            Actions.install(log, "com.obroren.FileAction", "prop.os.name=Windows XP", "USER_INSTALL_DIR=" + install,
                "WIN_WINDOWS=C:\\WINDOWS", "HKEY_CLASSES_ROOT\\.html\\=htmlfile",
                "HKEY_CLASSES_ROOT\\htmlfile\\shell\\open\\command\\=" + command[0]);
            assertEquals(List.of("installdir=" + dir + "/C:\\\\FM", "browser.path=" + command[1],
                "SystemRoot=C:\\\\WINDOWS", "serialNo="), Files.readAllLines(props));
        }
    }
}
