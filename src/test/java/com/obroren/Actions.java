package com.obroren;

import installer.RunAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs an action through the runner, the way the installer joins it: in this JVM, or in a child
 * JVM.
 */
final class Actions
{
    /**
     * Installs the action with the given NAME=VALUE arguments and returns the variables.
     */
    static Map install(File log, String action, String... values) throws Exception
    {
        // RunAction.run reads args[0] as the mode, args[1] as the action class, and every later
        // entry as NAME=VALUE.
        List<String> args = new ArrayList<>(Arrays.asList("install", action));
        args.addAll(Arrays.asList(values));
        return RunAction.run(args.toArray(new String[0]), log).getVariables();
    }

    /**
     * Runs the call with os.name set to the given Windows name. This JVM must have started a process
     * before, since it can start none as Windows here.
     */
    static <T> T asWindows(String osName, Callable<T> call) throws Exception
    {
        String linux = System.getProperty("os.name");
        System.setProperty("os.name", osName);
        try {
            return call.call();
        } finally {
            // This is restored in finally, so a failing call cannot leave later tests running as
            // Windows.
            System.setProperty("os.name", linux);
        }
    }

    /**
     * Runs the runner in a child JVM in the given folder, with the given PATH, and returns its exit
     * code and output.
     */
    static String[] child(Path dir, String path, String... args) throws Exception
    {
        // The child uses this JVM's java binary and class path, so it loads the same actions and
        // stubs.
        List<String> command = new ArrayList<>(Arrays.asList(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "installer.RunAction"));
        command.addAll(Arrays.asList(args));
        // Errors and stack traces are merged into the output, so result[1] can serve as the
        // assertion message.
        ProcessBuilder pb = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        pb.environment().put("PATH", path);
        Process p = pb.start();
        // All output is read before waitFor, so a child that fills the pipe cannot block.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] { String.valueOf(p.waitFor()), out };
    }
}
