/*
 * Test helper that starts the program, in this JVM or in a child JVM, and drives its Swing windows
 * by locating components by type and text. start deletes the working-directory setting files and
 * then calls launch, which stores the Main instance in the static main field. copy and activate
 * call that instance directly instead of relying on real input. find polls every showing window
 * for about ten seconds, and click, answer and applySettings build on it, running component
 * actions on the event thread. The main method is the child entry point that child starts with a
 * chosen DISPLAY, and exitValue collects its exit code.
 */
package lorsaRix;

import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**テスト用: プログラムを起動し、画面の部品を探して操作する*/
final class Desk {

    /**
     * Stays null until launch has run, so copy and activate need start or launch first; a later
     * launch overwrites it.
     */
    static Main main;

    /**作業ディレクトリの設定ファイルを消してから、READMEと同じくMain.mainで起動する*/
    static void start() throws Exception {
        // setting.ser is deleted before assets because deleteIfExists throws on a non-empty
        // directory; the same throw happens if assets still holds anything else.
        for (String name : List.of("assets/setting.ser", "assets", "get", "autoln", "selectedtime", "autoexit", "showlastedit", "theme")) {
            Files.deleteIfExists(Paths.get(name));
        }
        launch();
    }

    /**保存済みの設定のまま起動する*/
    static void launch() throws Exception {
        Main.main(new String[0]);
        // The Main object is found among the frame's window listeners; if none is a Main, the
        // field keeps its previous value.
        for (Object listener : Main.getFrame().getWindowListeners()) {
            if (listener instanceof Main) main = (Main) listener;
        }
        // 起動直後のウィンドウのアクティブ化(クリップボードを消す)を待つ
        for (int i = 0; i < 50 && !Main.getFrame().isActive(); i++) Thread.sleep(100);
        // An empty task on the event thread returns only after every event already queued, such as
        // startup work, has run.
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**子JVM: "apply" は1分のOFFタイマーを「適用して閉じる」、"edit" は起動して全消去する。
     * "nohook" はキー監視を始められない画面で起動し、そのエラーだけを知らせて開けば0で終わる*/
    public static void main(String[] args) throws Exception {
        if (args[0].equals("apply")) {
            start();
            applySettings(false, false, true, true, 1, "適用して閉じる");
        } else if (args[0].equals("edit")) {
            launch();
            activate();
            click("全消去");
        } else {
            // Any uncaught exception, including one from the program thread, ends the JVM with 4,
            // which the parent can tell apart from 0, 3 and 5.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.exit(4));
            // The program runs on its own thread so that this thread is free to find and answer
            // the dialog it shows.
            Thread program = new Thread(() -> Main.main(args));
            program.start();
            String message = answer(JOptionPane.OK_OPTION);
            program.join();
            // Exits 0 only if the answered message is the hook error and the frame is still
            // visible afterwards; any other outcome gives 5.
            System.exit(message.startsWith("キーボードの監視を開始できませんでした。") && Main.getFrame().isVisible() ? 0 : 5);
        }
        // In the apply and edit modes, reaching this point means the process has not ended within
        // 120 seconds, and it exits with 3.
        Thread.sleep(120_000);
        System.exit(3);
    }

    /**Desk.mainを子JVMとして、指定したXディスプレイで動かす*/
    static Process child(String mode, String display) throws Exception {
        // Uses the same java executable and classpath as the test JVM, so the child loads the same
        // classes.
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Desk.class.getName(), mode);
        builder.environment().put("DISPLAY", display);
        // stderr is merged into stdout, so a parent reading getInputStream sees both streams in
        // one sequence.
        return builder.redirectErrorStream(true).start();
    }

    /**終わるのを待つ(終わらなければ止める)*/
    static int exitValue(Process p, int seconds) throws Exception {
        // After a timeout the child is killed and awaited, so exitValue does not throw; it then
        // returns the killed process's code instead of a normal exit code.
        if (!p.waitFor(seconds, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        return p.exitValue();
    }

    /**表示中のウィンドウから部品を探す(10秒まで待つ)*/
    static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
        // 100 rounds of 100 ms give the ten-second limit, and the window list is re-read in each
        // round so that late dialogs are found.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? search(w, type, test) : null;
                if (found != null) return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(type.getSimpleName() + " が見つかりません");
    }

    private static <T extends Component> T search(Component c, Class<T> type, Predicate<T> test) {
        // Depth-first search that returns the first showing match in component order; a matching
        // container wins over its children.
        if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c))) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = search(child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static AbstractButton button(String text) throws Exception {
        // Text must match exactly; check boxes, radio buttons and toggles are AbstractButtons too,
        // so they are found the same way.
        return find(AbstractButton.class, b -> text.equals(b.getText()));
    }

    static void click(String text) throws Exception {
        AbstractButton b = button(text);
        // invokeAndWait returns only after the click's listeners have finished on the event
        // thread.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /**モーダルダイアログを開くボタンを押す(待たない)*/
    static void clickLater(String text) throws Exception {
        // The button is looked up on this thread, and then only the click is queued; waiting here
        // would block while the modal dialog stays open.
        SwingUtilities.invokeLater(button(text)::doClick);
    }

    /**表示中のJOptionPaneに答え、そのメッセージを返す*/
    static String answer(int option) throws Exception {
        JOptionPane pane = find(JOptionPane.class, p -> true);
        // Setting the value closes a dialog opened by JOptionPane's show methods, and that value
        // becomes their return value.
        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
        waitUntil(() -> !pane.isShowing());
        // pane.getMessage() must not be null, because toString is called on it.
        SwingUtilities.invokeAndWait(() -> {}); // ダイアログを開いた処理の残りを終わらせる
        return pane.getMessage().toString();
    }

    static void clipboard(String s) {
        StringSelection sel = new StringSelection(s);
        // The selection also acts as its own clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
    }

    /**クリップボードに入れて、左Ctrl+Cをフックへ渡す*/
    static void copy(String s) {
        clipboard(s);
        // Sends a synthetic left-Ctrl+C press straight to the listener, with no native hook
        // involved; the clipboard is set first, so it already holds s when the handler runs.
        main.nativeKeyPressed(new NativeKeyEvent(NativeKeyEvent.NATIVE_KEY_PRESSED, NativeKeyEvent.CTRL_L_MASK, 0, NativeKeyEvent.VC_C, NativeKeyEvent.CHAR_UNDEFINED));
    }

    static void activate() throws Exception {
        SwingUtilities.invokeAndWait(() -> main.windowActivated(null));
    }

    static String area() throws Exception {
        return find(JTextPane.class, p -> true).getText();
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        // 150 checks 100 ms apart give about 15 seconds; the final check also counts a success
        // that arrives on the last tick.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        if (!condition.getAsBoolean()) throw new AssertionError("時間切れ");
    }

    /**歯車ボタンで「設定」を開く*/
    static SettingWindow openSettings() throws Exception {
        // The gear is taken as the first showing JButton that has an icon.
        JButton gear = find(JButton.class, b -> b.getIcon() != null);
        SwingUtilities.invokeAndWait(gear::doClick);
        return find(SettingWindow.class, w -> true);
    }

    /**「設定」で値を選び、pressのボタン(「適用」など)を押して確認に答える*/
    static void applySettings(boolean dark, boolean autoln, boolean lastEdit, boolean timer, int minutes, String press) throws Exception {
        openSettings();
        click(dark ? "ダーク" : "ライト");
        check("吐き出し後、自動改行する", autoln);
        check("最終編集時間を表示", lastEdit);
        check("OFFタイマーの使用", timer);
        JComboBox<?> times = find(JComboBox.class, c -> true);
        // setSelectedItem looks the Integer up among the items, so minutes must be one of the
        // listed values.
        SwingUtilities.invokeAndWait(() -> times.setSelectedItem(minutes));
        clickLater(press);
        answer(JOptionPane.OK_OPTION);
    }

    private static void check(String text, boolean selected) throws Exception {
        // Clicks only when the current state differs, so the box ends up as requested whatever it
        // was before.
        if (button(text).isSelected() != selected) click(text);
    }
}
