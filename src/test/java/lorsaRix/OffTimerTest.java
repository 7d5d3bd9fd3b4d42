/*
 * Tests the off timer in child JVMs, because it ends the process. The apply child saves a
 * one-minute timer, and this JVM reads the saved values back. The edit child must exit 0 no sooner
 * than 59 seconds after it prints the stopwatch line.
 */
package lorsaRix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**OFFタイマーはプロセスを終わらせるので、プログラムを子JVMで動かす*/
class OffTimerTest {

    @Test
    void offTimerExitsOneMinuteAfterLastEdit() throws Exception {
        Process apply = Desk.child("apply", System.getenv("DISPLAY"));
        assertEquals(0, Desk.exitValue(apply, 60));
        SettingWindow.firstAutoExitCheck();
        SettingWindow.firstSelectedTimerCheck();
        assertTrue(SettingWindow.isEnabledAutoExit());
        assertEquals(1, SettingWindow.getselectedTime());

        Process edit = Desk.child("edit", System.getenv("DISPLAY"));
        BufferedReader out = new BufferedReader(new InputStreamReader(edit.getInputStream()));
        // readLine returns null if the child ends before printing the line, which makes
        // assertNotNull fail.
        for (String line = out.readLine(); !"stop watch is started".equals(line); line = out.readLine()) {
            assertNotNull(line);
        }
        long started = System.nanoTime();
        assertEquals(0, Desk.exitValue(edit, 90));
        // 59 instead of 60 leaves room for toSeconds rounding down a time just under one minute.
        assertTrue(TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - started) >= 59);
    }
}
