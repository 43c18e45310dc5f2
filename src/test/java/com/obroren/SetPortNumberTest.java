package com.obroren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * SetPortNumber acts on Windows only: os.name is set to Windows Server 2019 around the action, once
 * this JVM has started a process and opened its socket, since it can do neither as Windows here.
 * The surefire run puts stubs/bin, with its cmd.exe, first on the PATH.
 */
class SetPortNumberTest
{
    /**
     * The log has a fixed name in the temp folder, so each run overwrites it.
     */
    private final File log = new File(System.getProperty("java.io.tmpdir"), "SetPortNumberTest.log");

    private Map install(String... values) throws Exception
    {
        return Actions.asWindows("Windows Server 2019", () -> Actions.install(log, "com.obroren.SetPortNumber", values));
    }

    @Test
    void reportsPortsInUseOrNumbersTheFreeRange() throws Exception
    {
        // netstat runs here, before asWindows, because as Windows this JVM cannot start a process.
        Process netstat = new ProcessBuilder("netstat", "-a").start();
        String ports = new String(netstat.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        netstat.waitFor();
        // A range whose numbers netstat shows nowhere yet, below 6553 so that ten times a port in
        // it is a port too.
        int start = 4700;
        // Plain substring matching also skips numbers that merely contain a candidate, which is
        // the cautious choice.
        while (ports.contains("" + start) || ports.contains("" + (start + 1)) || ports.contains("" + (start + 2)))
            start += 3;

        try (ServerSocket held = new ServerSocket(start + 1)) {
            Map used = install("START_PORT_NUMBER_1=" + start, "NO_OF_PORTS=3");
            assertEquals("true", used.get("USED_PORTS"));
            // A port in use is listed with a leading space, for example " 4701".
            assertEquals(" " + (start + 1), used.get("PORTS_IN_USE"));
        }

        // For a start of 4700 this holds 47010, which contains "4701", so it checks that a longer
        // number is not mistaken for the port.
        try (ServerSocket longer = new ServerSocket((start + 1) * 10)) {
            Map free = install("START_PORT_NUMBER_1=" + start, "NO_OF_PORTS=3");
            assertEquals("false", free.get("USED_PORTS"));
            // For a start of 4700 the ports are numbered 4701 and 4702.
            assertEquals("" + (start + 1), free.get("PORT_1_NUMBER"));
            assertEquals("" + (start + 2), free.get("PORT_2_NUMBER"));
        }

        // Without START_PORT_NUMBER_1 the ports are reported as used.
        assertEquals("true", install("NO_OF_PORTS=3").get("USED_PORTS"));
    }
}
