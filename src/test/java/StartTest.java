import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startWithoutKeyStopsAtTheKeyCheck() throws Exception {
        File run = Files.createTempDirectory("marketcode").toFile();
        File bin = new File(run, "bin");
        for (String dir : new String[] {"bin", "data", "profile", "tmp"}) {
            new File(run, dir).mkdirs();
        }
        File out = new File(run, "out.txt");
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.io.tmpdir=" + new File(run, "tmp"), "-cp", System.getProperty("java.class.path"), "KeyGateProbe")
            .directory(bin).redirectErrorStream(true).redirectOutput(out).start();
        assertTrue(child.waitFor(120, TimeUnit.SECONDS), "the program ends after the key check");
        String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(printed.contains("code(rsesm1):認証キーが壊れておりサービスが開始できません"), printed);
        assertFalse(printed.contains("MAINFRAME"), printed);
        assertFalse(printed.contains("RETURNED"), printed);
        assertEquals(0, child.exitValue());
    }

    @Test
    void behindTheGateTheMainWindowOpens() {
        UpdateChecker checker = TestSupport.behindGate(new int[] {1301, 7203}, new String[] {"極洋", "トヨタ自動車"});
        TestSupport.answer("初回起動時", TestSupport.YES);
        checker.startServices();
        MainFrame main = checker.ctx.huffman;
        assertTrue(main.isShowing());
        assertTrue(checker.worker.isAlive());
        TestSupport.pause(1000);
        boolean welcome = false;
        for (String line : main.messageBoard.lines) {
            welcome |= "ようこそ !".equals(line);
        }
        assertTrue(welcome);
        assertTrue(checker.ctx.stage instanceof BandAssigner);
    }
}
