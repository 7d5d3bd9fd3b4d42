/*
 * JUnit tests of the main window, run in one JVM against a program started once by start with no
 * saved settings. Before each test the program goes back to suction mode, the clipboard is emptied
 * and the collection is cleared. Most input goes through Desk.copy and activate. One test presses
 * real keys with Robot, and another runs a separate Xvfb server.
 */
package lorsaRix;

import static lorsaRix.Desk.*;
import static org.junit.jupiter.api.Assertions.*;

import com.formdev.flatlaf.FlatIntelliJLaf;
import com.github.kwhat.jnativehook.GlobalScreen;

import copyString.CopiedStrings;

import java.awt.Label;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**設定ファイルのない初回起動(自動改行OFF)でのメイン画面*/
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainTest {

    /**
     * JUnit gives each test a new temporary directory, used as the export target.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startProgram() throws Exception {
        start();
    }

    /**全消去で貯めた文字列を空にしてから始める*/
    @BeforeEach
    void clear() throws Exception {
        // Suction mode is restored first because a test may leave normal mode selected; the
        // clipboard is then emptied before clearing.
        click("圧倒的吸引力モード");
        clipboard("");
        click("全消去");
    }

    /**
     * Order(1) runs this test before the unordered tests, while the window still shows the state
     * right after launch.
     */
    @Test
    @Order(1)
    void startOpensWindowWithHookAndTrayNotice() throws Exception {
        assertEquals("吸引クリップボード", Main.getFrame().getTitle());
        assertTrue(Main.getFrame().isVisible());
        assertNotNull(Main.getFrame().getIconImage());
        assertInstanceOf(FlatIntelliJLaf.class, UIManager.getLookAndFeel());
        assertTrue(GlobalScreen.isNativeHookRegistered());
        assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
        // find throws an AssertionError when no such label shows within ten seconds, so this line
        // works as the assertion.
        find(Label.class, l -> "クリップボードの監視を開始しました。".equals(l.getText()));
        assertEquals("自動改行:OFF", find(JLabel.class, l -> l.getText().startsWith("自動改行")).getText());
    }

    /**RECORD拡張のないXサーバーではキー監視を始められず、そのことを知らせる*/
    @Test
    void hookFailureIsShownInsteadOfTrayNotice() throws Exception {
        // Xvfb with "-extension RECORD" runs display :98 without that extension; the nohook child
        // must then exit 0 within 60 seconds.
        Process display = new ProcessBuilder("Xvfb", ":98", "-extension", "RECORD").start();
        try {
            // A fixed two-second pause gives the new X server time to accept connections.
            Thread.sleep(2000);
            assertEquals(0, exitValue(child("nohook", ":98"), 60));
        } finally {
            display.destroy();
        }
    }

    @Test
    void suctionCollectsEveryRealCtrlCAndSpillsOnActivation() throws Exception {
        // Robot creates real key events, so they travel through the native hook rather than
        // Desk.copy.
        Robot robot = new Robot();
        for (String piece : new String[] {"リンゴ", "バナナ"}) {
            // 2つ目はCaps Lockをかけたまま押す
            boolean caps = piece.equals("バナナ");
            clipboard(piece);
            if (caps) toggleCapsLock(robot);
            try {
                robot.keyPress(KeyEvent.VK_CONTROL);
                robot.keyPress(KeyEvent.VK_C);
                robot.keyRelease(KeyEvent.VK_C);
                robot.keyRelease(KeyEvent.VK_CONTROL);
                // Each piece must be collected before the clipboard is overwritten with the next
                // one.
                waitUntil(() -> CopiedStrings.getCollect().endsWith(piece));
            } finally {
                // Caps Lock is toggled back in finally, so it is not left on if the wait times
                // out.
                if (caps) toggleCapsLock(robot);
            }
        }
        assertEquals("リンゴバナナ", CopiedStrings.getCollect());
        activate();
        assertEquals("リンゴバナナ", area());
        // Activation moved the collected text into the area and left the system clipboard empty.
        assertEquals("", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    private static void toggleCapsLock(Robot robot) {
        robot.keyPress(KeyEvent.VK_CAPS_LOCK);
        robot.keyRelease(KeyEvent.VK_CAPS_LOCK);
    }

    @Test
    void normalModeReplacesAndDisablesReCall() throws Exception {
        click("通常貼り付け");
        // In normal mode each copy replaces the previous one, so only "二つ目" appears and 再帰 stays
        // disabled.
        assertFalse(button("再帰").isEnabled());
        copy("一つ目");
        copy("二つ目");
        activate();
        assertEquals("二つ目", area());
        click("圧倒的吸引力モード");
        assertTrue(button("再帰").isEnabled());
    }

    @Test
    void deleteAllEmptiesAreaAndCollection() throws Exception {
        copy("消すもの");
        activate();
        click("全消去");
        assertEquals("", area());
        assertEquals("", CopiedStrings.getCollect());
    }

    @Test
    void reCallPutsBackSpareCopy() throws Exception {
        copy("控え");
        activate();
        JTextPane pane = find(JTextPane.class, p -> true);
        // The area is edited on the event thread; 再帰 must then restore "控え", the text last moved
        // in.
        SwingUtilities.invokeAndWait(() -> pane.setText("書き換えた"));
        click("再帰");
        assertEquals("控え", area());
    }

    /**保存ダイアログでファイルを選び、メッセージに答える前の状態まで進める*/
    private void export(File file) throws Exception {
        // The save dialog is modal, so the click is queued instead of awaited.
        clickLater("エクスポート");
        JFileChooser chooser = find(JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            // approveSelection closes the chooser as if Save had been pressed; the message dialog
            // that follows is left for the caller to answer.
            chooser.approveSelection();
        });
    }

    @Test
    void exportAddsTxtAndWrites() throws Exception {
        copy("exported text");
        activate();
        // Given "memo" with no extension, the file that gets written is memo.txt.
        export(dir.resolve("memo").toFile());
        assertEquals("正常にエクスポートされました。", answer(JOptionPane.OK_OPTION));
        assertEquals("exported text", Files.readString(dir.resolve("memo.txt")));
    }

    @Test
    void exportOverwritesOnlyAfterYes() throws Exception {
        Path file = Files.writeString(dir.resolve("old.txt"), "old");
        copy("new");
        activate();
        export(file.toFile());
        // Answering NO to the overwrite question, whose text names old.txt, keeps "old"; the
        // second export answers YES and then the success message.
        assertTrue(answer(JOptionPane.NO_OPTION).contains("old.txt"));
        assertEquals("old", Files.readString(file));
        export(file.toFile());
        answer(JOptionPane.YES_OPTION);
        assertEquals("正常にエクスポートされました。", answer(JOptionPane.OK_OPTION));
        assertEquals("new", Files.readString(file));
    }

    @Test
    void exportFailureShowsError() throws Exception {
        // The parent directory "missing" does not exist, so the write fails and an error is shown.
        export(dir.resolve("missing").resolve("memo.txt").toFile());
        assertEquals("ファイル書き出しに失敗しました。", answer(JOptionPane.OK_OPTION));
    }
}
