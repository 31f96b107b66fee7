import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startWithoutKeyStopsAtTheKeyCheck() throws Exception {
        // No PROXY settings file and a new folder mean no key: the run must print the key-check
        // error and neither MAINFRAME nor RETURNED.
        String printed = startAsInstalled(null);
        assertTrue(printed.contains("code(rsesm1):認証キーが壊れておりサービスが開始できません"), printed);
        assertFalse(printed.contains("MAINFRAME"), printed);
        assertFalse(printed.contains("RETURNED"), printed);
    }

    // runs KeyGateProbe with the arguments in a child JVM, in a fresh installed folder (holding the PROXY settings
    // file, if any), and returns what it printed once it has ended
    static String startAsInstalled(File proxySettings, String... args) throws Exception {
        // A new temporary folder each run, so nothing left by an earlier run is found.
        File run = Files.createTempDirectory("marketcode").toFile();
        File bin = new File(run, "bin");
        for (String dir : new String[] {"bin", "data", "profile", "tmp"}) {
            new File(run, dir).mkdirs();
        }
        if (proxySettings != null) {
            new File(bin, "proxypara").mkdirs();
            Files.copy(proxySettings.toPath(), new File(bin, "proxypara" + File.separator + "proxyjava.txt").toPath());
        }
        // bin is the working directory, so data, profile and tmp are its ../ neighbours.
        return runProbe(bin, new File(run, "tmp"), args);
    }

    // runs KeyGateProbe with the arguments in a child JVM in the folder, and returns what it printed once it has ended
    static String runProbe(File folder, File tmp, String... args) throws Exception {
        File out = new File(tmp, "out.txt");
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.io.tmpdir=" + tmp, "-cp", System.getProperty("java.class.path"), "KeyGateProbe"));
        command.addAll(Arrays.asList(args));
        // A file rather than a pipe, so the child never stalls on a full pipe; stderr is merged
        // into it.
        Process child = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).redirectOutput(out).start();
        assertTrue(child.waitFor(120, TimeUnit.SECONDS), "the program ends");
        String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // Even a refused start must exit with status 0.
        assertEquals(0, child.exitValue(), printed);
        return printed;
    }

    @Test
    void behindTheGateTheMainWindowOpens() {
        UpdateChecker checker = TestSupport.behindGate(new int[] {1301, 7203}, new String[] {"極洋", "トヨタ自動車"});
        TestSupport.answer("初回起動時", TestSupport.YES);
        checker.startServices();
        MainFrame main = checker.ctx.huffman;
        assertTrue(main.isShowing());
        assertTrue(checker.worker.isAlive());
        // Time for the welcome line to reach the board.
        TestSupport.pause(1000);
        boolean welcome = false;
        for (String line : main.messageBoard.lines) {
            welcome |= "ようこそ !".equals(line);
        }
        assertTrue(welcome);
        assertTrue(checker.ctx.stage instanceof BandAssigner);
    }
}
