/*
 * Runs talvevik.Main in a separate JVM, the way a user would, and reads back its exit code and
 * merged output. One test passes argument sets that must print usage and exit with 0. The other
 * writes robot.properties in a temporary folder and checks the logged order of robot presses and
 * player states. Logging is switched on by a system property so that those states appear in the
 * output.
 */
package talvevik;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.media.Manager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** talvevik.Main as its users start it: help, autorun and exit */
public class MainTest {

    /** Runs talvevik.Main in a JVM of its own in the folder, returning its exit code and output */
    static String[] run(File folder, String... args) throws Exception {
        // The class path is the built classes plus the location that holds JMF's Manager, found
        // from its code source.
        String classPath = new File("target/classes").getAbsolutePath() + File.pathSeparator
            + new File(Manager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String[] command = new String[args.length + 5];
        command[0] = System.getProperty("java.home") + "/bin/java";
        // Switches on logging to standard error, which is merged into the output file that the
        // autorun test reads.
        command[1] = "-Dtalvevik.log=true";
        command[2] = "-cp";
        command[3] = classPath;
        command[4] = "talvevik.Main";
        System.arraycopy(args, 0, command, 5, args.length);
        File output = File.createTempFile("talvevik", ".log");
        Process p = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).redirectOutput(output).start();
        // After 60 s the process is killed. If it is still alive when checked, its exit code is
        // reported as -1.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        return new String[] { String.valueOf(p.isAlive() ? -1 : p.exitValue()), new String(Files.readAllBytes(output.toPath())) };
    }

    @Test
    public void helpAndAStartWithoutPropertiesPrintTheUsageAndExit() throws Exception {
        // Each argument set lacks a readable properties file or complete insets. Every one must
        // print the usage and exit with 0.
        for (String[] args : new String[][] { { "help" }, { "autorun" }, { "missing/talvevik.properties", "-insets" },
                { "-insets", "10", "20", "missing/talvevik.properties" } }) {
            String[] result = run(new File("."), args);
            assertEquals("0", result[0]);
            assertTrue(result[1], result[1].contains("Usage: -i insets [path_to_talvevik_properties]talvevik.properties [autorun]"));
        }
    }

    @Test
    public void autorunPressesTheKeysOfRobotPropertiesPlayingStoppingAndExiting() throws Exception {
        File folder = Files.createTempDirectory("robot").toFile();
        FileWriter robot = new FileWriter(new File(folder, "robot.properties"));
        // The log must show the player started between the first and second presses, closed after
        // the second, and the third press logged.
        robot.write("robot.keys=10 413 409\nrobot.delay=1500\n");
        robot.close();
        String[] result = run(folder, new File(Guide.PROPERTIES).getAbsolutePath(), "autorun");
        assertEquals(result[1], "0", result[0]);
        String log = result[1];
        int started = log.indexOf("set state to:PLAYER_STATE_STARTED");
        assertTrue(log, started > log.indexOf("Robot presses 10") && started < log.indexOf("Robot presses 413"));
        assertTrue(log, log.indexOf("set state to:PLAYER_STATE_CLOSED") > log.indexOf("Robot presses 413"));
        assertTrue(log, log.indexOf("Robot presses 409") > 0);
    }
}
