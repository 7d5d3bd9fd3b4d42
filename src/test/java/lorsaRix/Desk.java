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

    static Main main;

    /**作業ディレクトリの設定ファイルを消してから、READMEと同じくMain.mainで起動する*/
    static void start() throws Exception {
        for (String name : List.of("assets/setting.ser", "assets", "get", "autoln", "selectedtime", "autoexit", "showlastedit", "theme")) {
            Files.deleteIfExists(Paths.get(name));
        }
        launch();
    }

    /**保存済みの設定のまま起動する*/
    static void launch() throws Exception {
        Main.main(new String[0]);
        for (Object listener : Main.getFrame().getWindowListeners()) {
            if (listener instanceof Main) main = (Main) listener;
        }
        // 起動直後のウィンドウのアクティブ化(クリップボードを消す)を待つ
        for (int i = 0; i < 50 && !Main.getFrame().isActive(); i++) Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {});
    }

    /**表示中のウィンドウから部品を探す(10秒まで待つ)*/
    static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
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
        return find(AbstractButton.class, b -> text.equals(b.getText()));
    }

    static void click(String text) throws Exception {
        AbstractButton b = button(text);
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /**モーダルダイアログを開くボタンを押す(待たない)*/
    static void clickLater(String text) throws Exception {
        SwingUtilities.invokeLater(button(text)::doClick);
    }

    /**表示中のJOptionPaneに答え、そのメッセージを返す*/
    static String answer(int option) throws Exception {
        JOptionPane pane = find(JOptionPane.class, p -> true);
        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
        waitUntil(() -> !pane.isShowing());
        SwingUtilities.invokeAndWait(() -> {}); // ダイアログを開いた処理の残りを終わらせる
        return pane.getMessage().toString();
    }

    static void clipboard(String s) {
        StringSelection sel = new StringSelection(s);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
    }

    /**クリップボードに入れて、左Ctrl+Cをフックへ渡す*/
    static void copy(String s) {
        clipboard(s);
        main.nativeKeyPressed(new NativeKeyEvent(NativeKeyEvent.NATIVE_KEY_PRESSED, NativeKeyEvent.CTRL_L_MASK, 0, NativeKeyEvent.VC_C, NativeKeyEvent.CHAR_UNDEFINED));
    }

    static void activate() throws Exception {
        SwingUtilities.invokeAndWait(() -> main.windowActivated(null));
    }

    static String area() throws Exception {
        return find(JTextPane.class, p -> true).getText();
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        if (!condition.getAsBoolean()) throw new AssertionError("時間切れ");
    }

    /**歯車ボタンで「設定」を開く*/
    static SettingWindow openSettings() throws Exception {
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
        SwingUtilities.invokeAndWait(() -> times.setSelectedItem(minutes));
        clickLater(press);
        answer(JOptionPane.OK_OPTION);
    }

    private static void check(String text, boolean selected) throws Exception {
        if (button(text).isSelected() != selected) click(text);
    }
}
