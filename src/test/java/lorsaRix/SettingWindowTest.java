/*
 * Tests the settings window in one JVM started once by start. They cover cancel and the
 * unsaved-changes prompt on close, encrypted saving and read-back, and the effect of auto line
 * break and last-edit display on the main window. All tests share the running program and the
 * files in the working directory, so settings applied by one test stay in place for the next.
 */
package lorsaRix;

import static lorsaRix.Desk.*;
import static org.junit.jupiter.api.Assertions.*;

import copyString.CopiedStrings;

import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingWindowTest {

    @BeforeAll
    static void startProgram() throws Exception {
        start();
    }

    /**最終編集のカウントを止める*/
    @AfterEach
    void stopWatch() {
        // Main.running is cleared after every test, so last-edit counting does not carry over.
        Main.running.set(false);
    }

    @Test
    void settingsWindowEnablesTimerWithLastEditAndReturns() throws Exception {
        SettingWindow window = openSettings();
        assertEquals("設定", window.getTitle());
        assertFalse(Main.getFrame().isVisible());
        // Two rounds toggle the box on and off; each time, the timer box is enabled only while
        // last-edit display is selected.
        for (int i = 0; i < 2; i++) {
            click("最終編集時間を表示");
            assertEquals(button("最終編集時間を表示").isSelected(), button("OFFタイマーの使用").isEnabled());
        }
        JComboBox<?> times = find(JComboBox.class, c -> true);
        click("OFFタイマーの使用");
        assertEquals(button("OFFタイマーの使用").isSelected(), times.isEnabled());
        click("キャンセル");
        assertTrue(Main.getFrame().isVisible());
        assertFalse(window.isShowing());

        SettingWindow unsaved = openSettings();
        for (int option : new int[] {JOptionPane.CANCEL_OPTION, JOptionPane.OK_OPTION}) {
            // The close event is queued because its modal prompt would block a direct dispatch;
            // CANCEL keeps the window open, and OK closes it.
            SwingUtilities.invokeLater(() -> unsaved.dispatchEvent(new WindowEvent(unsaved, WindowEvent.WINDOW_CLOSING)));
            assertTrue(answer(option).startsWith("設定が保存されていない可能性があります。"));
            assertEquals(option == JOptionPane.CANCEL_OPTION, unsaved.isShowing());
        }
        assertTrue(Main.getFrame().isVisible());
    }

    @Test
    void appliedSettingsAreEncryptedAndReadBack() throws Exception {
        // assetsはあってsetting.serがないときも、作って保存する
        Files.createDirectories(Paths.get("assets"));
        Files.deleteIfExists(Paths.get("assets", "setting.ser"));
        // Chooses dark theme, auto line break, last-edit display and a 45-minute timer, then
        // presses 適用.
        applySettings(true, true, true, true, 45, "適用");
        // 開き直した「設定」が保存した値を表示する
        find(SettingWindow.class, w -> true);
        assertTrue(button("ダーク").isSelected());
        assertTrue(button("吐き出し後、自動改行する").isSelected());
        assertTrue(button("最終編集時間を表示").isSelected());
        assertTrue(button("OFFタイマーの使用").isSelected());
        assertTrue(button("OFFタイマーの使用").isEnabled());
        assertEquals(45, find(JComboBox.class, c -> true).getSelectedItem());
        click("キャンセル");

        // ISO-8859-1 maps every byte to a character, so a plain-text "dark" would be visible here
        // if it were stored unencrypted.
        assertFalse(new String(Files.readAllBytes(Paths.get("assets", "setting.ser")), "ISO-8859-1").contains("dark"));
        // These static checks re-read each setting from the files into SettingWindow's fields.
        SettingWindow.firstThemeCheck();
        SettingWindow.firstAutolnCheck();
        SettingWindow.firstShowLastEditCheck();
        SettingWindow.firstAutoExitCheck();
        SettingWindow.firstSelectedTimerCheck();
        assertTrue(SettingWindow.getisDark());
        assertTrue(SettingWindow.isEnabledAutoln());
        assertTrue(SettingWindow.isEnabledShowLastEdit());
        assertTrue(SettingWindow.isEnabledAutoExit());
        assertEquals(45, SettingWindow.getselectedTime());
        // 同じ値(true)でも設定ごとに初期化ベクトルが違う
        Set<String> ivs = new HashSet<>();
        for (String name : List.of("autoln", "autoexit", "showlastedit")) {
            // Each file holding true is read as raw text, so identical plaintext under different
            // IVs gives three distinct strings.
            ivs.add(Files.readString(Paths.get(name), StandardCharsets.ISO_8859_1));
        }
        assertEquals(3, ivs.size());

        // 鍵のファイルがなく復号できなければ、起動時の読み込みは既定値になる
        Files.delete(Paths.get("get"));
        SettingWindow.firstThemeCheck();
        SettingWindow.firstAutolnCheck();
        SettingWindow.firstSelectedTimerCheck();
        // Without the key file, theme falls back to light, auto line break to off and the selected
        // time to 0.
        assertTrue(SettingWindow.getisLight());
        assertFalse(SettingWindow.isEnabledAutoln());
        assertEquals(0, SettingWindow.getselectedTime());
    }

    @Test
    void autolnJoinsPiecesWithNewlineNotBeforeFirst() throws Exception {
        applySettings(false, true, false, false, 1, "適用");
        click("キャンセル");
        activate();
        assertEquals("自動改行:ON", find(JLabel.class, l -> l.getText().startsWith("自動改行")).getText());
        // The clipboard and collection are emptied first, so only the two copies below count.
        clipboard("");
        click("全消去");
        copy("リンゴ");
        copy("バナナ");
        // With auto line break on, the pieces are joined by a single "\n", with none before the
        // first.
        assertEquals("リンゴ\nバナナ", CopiedStrings.getCollect());
    }

    @Test
    void lastEditCountsSecondsAfterAnEdit() throws Exception {
        applySettings(false, false, true, false, 1, "適用");
        click("キャンセル");
        click("全消去");
        // Right after 全消去 counts as an edit, the label reads "10秒以内"; the 15-second wait covers
        // its change to "10秒前".
        JLabel label = find(JLabel.class, l -> l.getText().equals("最終編集: 10秒以内"));
        waitUntil(() -> label.getText().equals("最終編集: 10秒前"));
    }
}
