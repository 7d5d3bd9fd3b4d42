package lorsaRix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**OFFタイマーはプロセスを終わらせるので、プログラムを子JVMで動かす*/
class OffTimerTest {

    /**子JVM: "apply" は1分のOFFタイマーを「適用して閉じる」、"edit" は起動して全消去する*/
    public static void main(String[] args) throws Exception {
        if (args[0].equals("apply")) {
            Desk.start();
            Desk.applySettings(false, false, true, true, 1, "適用して閉じる");
        } else {
            Desk.launch();
            Desk.activate();
            Desk.click("全消去");
        }
        Thread.sleep(120_000);
        System.exit(3);
    }

    private static Process child(String mode) throws Exception {
        return new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), OffTimerTest.class.getName(), mode)
                .redirectErrorStream(true).start();
    }

    /**終わるのを待つ(終わらなければ止める)*/
    private static int exitValue(Process p, int seconds) throws Exception {
        if (!p.waitFor(seconds, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        return p.exitValue();
    }

    @Test
    void offTimerExitsOneMinuteAfterLastEdit() throws Exception {
        Process apply = child("apply");
        assertEquals(0, exitValue(apply, 60));
        SettingWindow.firstAutoExitCheck();
        SettingWindow.firstSelectedTimerCheck();
        assertTrue(SettingWindow.isEnabledAutoExit());
        assertEquals(1, SettingWindow.getselectedTime());

        Process edit = child("edit");
        BufferedReader out = new BufferedReader(new InputStreamReader(edit.getInputStream()));
        for (String line = out.readLine(); !"stop watch is started".equals(line); line = out.readLine()) {
            assertNotNull(line);
        }
        long started = System.nanoTime();
        assertEquals(0, exitValue(edit, 90));
        assertTrue(TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - started) >= 59);
    }
}
