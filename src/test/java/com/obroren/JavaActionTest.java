/*
 * Runs JavaAction in child JVMs with different PATHs and checks the JAVA_UNIX_EXISTS value that
 * each child prints.
 */
package com.obroren;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaActionTest
{
    @TempDir
    Path dir;

    @Test
    void findsOnlyJava122Or13OnThePath() throws Exception
    {
        // A stub java script that writes a 1.3.1 version line to stderr, as java -version does, is
        // put first on the PATH.
        Path java = Files.writeString(dir.resolve("java"), "#!/bin/sh\necho 'java version \"1.3.1_02\"' >&2\n");
        java.toFile().setExecutable(true);
        String path = System.getenv("PATH");

        String[] old = Actions.child(dir, dir + File.pathSeparator + path, "install", "com.obroren.JavaAction");
        assertTrue(old[1].contains("JAVA_UNIX_EXISTS=true"), old[1]);

        // With the running JDK first instead, its version is neither 1.2.2 nor 1.3, so false is
        // expected.
        String machine = Path.of(System.getProperty("java.home"), "bin") + File.pathSeparator + path;
        String[] current = Actions.child(dir, machine, "install", "com.obroren.JavaAction");
        assertTrue(current[1].contains("JAVA_UNIX_EXISTS=false"), current[1]);
    }
}
