/*
 * Builds a window that gathers text copied with Ctrl+C anywhere on the desktop, through a global
 * native key hook. A left-Ctrl+C press waits 100 ms, reads the clipboard string and hands it to
 * CopiedStrings through StringAcross default methods: crossedCopyEntry in across mode, copyEntry
 * in normal mode. Each time the window is activated it reloads settings from SettingWindow, shows
 * CopiedStrings.getCollect() in the text pane, keeps that text for the recall button and empties
 * the clipboard. The static frame, labels and running flag are shared with other classes through
 * static accessors, so build must set the look and feel before constructing Main.
 */
package lorsaRix;

import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatIntelliJLaf;
import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.NativeHookException;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener;

import copyString.CopiedStrings;
import copyString.StringAcross;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Of the listener callbacks, only windowActivated and nativeKeyPressed have bodies; the rest are
 * no-ops.
 */
final class Main implements StringAcross, KeyListener, WindowListener, NativeKeyListener{

    /**
     * Static so the static accessors below can reach it; each new Main replaces it.
     */
    private static JFrame frame;
    private JPanel contentPane;
    private JRadioButton normalMode,acrossMode;
    private JTextPane textPane;
    private static JLabel lastTimeOfEdit,autolnInfo;
    /**
     * str holds the last clipboard text read and starts null; spareStr is the collection snapshot
     * from the last activation, restored by the recall button, and starts empty.
     */
    private String str,spareStr = "";

    /**
     * Label text kept in step with the autoln setting, both at class load and on every activation.
     */
    private static String autolnON_OFF = "";
    private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    /**
     * Counts activations so the first one, the window's own opening, is not treated as an edit.
     */
    private  int activations = 0;
    private  boolean isEdited = false;
    /**
     * Read and written from the Swing thread; the handlers below reset it to false before they may
     * start a new SW thread.
     */
    static final AtomicBoolean running = new AtomicBoolean(false);

    static {
        // Runs once at class load, before main, so CopiedStrings gets the autoln setting before
        // anything is copied.
        SettingWindow.firstAutolnCheck();
        CopiedStrings.setautoln(SettingWindow.isEnabledAutoln());
        System.out.println(SettingWindow.isEnabledAutoln());
        if(SettingWindow.isEnabledAutoln())autolnON_OFF = "自動改行:ON";
        else autolnON_OFF = "自動改行:OFF";
        SettingWindow.firstShowLastEditCheck();
        SettingWindow.firstThemeCheck();
    }

    public static void main(String[] args) {

        build();
        // The constructor registers the hook, so a failed registration skips the tray notice.
        if(GlobalScreen.isNativeHookRegistered()) Notification.notiferBuild();
    }

    /**
     * The theme is light when getisLight holds, dark when getisDark holds, and otherwise light by
     * default. A failed look-and-feel change is ignored and the window is still built with
     * whatever look and feel is active.
     */
    static void build() {

        SettingWindow.firstThemeCheck();
        SettingWindow.firstAutolnCheck();
        SettingWindow.firstAutoExitCheck();
        SettingWindow.firstSelectedTimerCheck();

        if(SettingWindow.getisLight()) {

            try {
                UIManager.setLookAndFeel(new FlatIntelliJLaf());
            } catch (UnsupportedLookAndFeelException e) {

            }
            new Main();
        }

        else if(SettingWindow.getisDark()){

            try {
                UIManager.setLookAndFeel(new FlatDarculaLaf());
            } catch (UnsupportedLookAndFeelException e) {

            }
            new Main();
        }

        else {

            try {
                UIManager.setLookAndFeel(new FlatIntelliJLaf());
            } catch (UnsupportedLookAndFeelException e) {

            }
            new Main();
        }
    }

    private Main() {

        frame = new JFrame("吸引クリップボード");
        frame.setIconImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/lorsaRix/image/icon.jpg")));
        frame.setTitle("吸引クリップボード");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setBounds(100, 100, 500, 500);
        frame.setLocationRelativeTo(null);
        frame.setResizable(false);
        frame.setAlwaysOnTop(false);

        try {
            if(!GlobalScreen.isNativeHookRegistered()) {
                // The guard avoids registering the hook a second time if build runs again.
                GlobalScreen.registerNativeHook();
            }
        } catch (NativeHookException e) {
            JOptionPane.showMessageDialog(frame, "キーボードの監視を開始できませんでした。Ctrl+Cでのコピーは取り込まれません。", "エラー", JOptionPane.ERROR_MESSAGE);
        }
        // The listener is added even when registration failed.
        GlobalScreen.addNativeKeyListener(this);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        frame.setContentPane(contentPane);
        // With a null layout, every component needs setBounds to be shown.
        contentPane.setLayout(null);

        textPane = new JTextPane();
        if(SettingWindow.getisDark()) textPane.setForeground(Color.WHITE);
        else textPane.setForeground(Color.BLACK);
        textPane.setLocation(20, 10);
        textPane.setFont(new Font("Yu Gothic UI", Font.PLAIN, 15));
        textPane.setEditable(true);
        contentPane.add(textPane);

        JScrollPane sp = new JScrollPane(textPane, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        sp.setBounds(30, 150, 430, 300);
        sp.setViewportView(textPane);
        contentPane.add(sp);

        normalMode = new JRadioButton("通常貼り付け");
        normalMode.setToolTipText("いつもと同じコピー方法です。このウィンドウを再度クリックすると下のエリアへ吐き出します。");
        if(SettingWindow.getisDark()) normalMode.setForeground(Color.WHITE);
        else normalMode.setForeground(Color.BLACK);
        normalMode.setFont(new Font("Yu Gothic UI", Font.PLAIN, 18));
        normalMode.setBounds(304, 97, 176, 47);
        contentPane.add(normalMode);

        acrossMode = new JRadioButton("圧倒的吸引力モード");
        acrossMode.setToolTipText("Ctrl+Cでコピーをするたびに選択箇所を吸い込みます。再度このウィンドウをクリックすると吸い込んだ文字をまとめて下のエリアに吐き出します。");
        // Across mode is the default, so the recall button starts enabled.
        acrossMode.setSelected(true);
        acrossMode.setForeground(Color.RED);
        acrossMode.setFont(new Font("Yu Gothic UI", Font.PLAIN, 17));
        acrossMode.setBounds(304, 48, 176, 47);
        contentPane.add(acrossMode);

        // The group keeps exactly one of the two modes selected, which nativeKeyPressed and
        // windowActivated rely on.
        ButtonGroup bgroup = new ButtonGroup();
        bgroup.add(normalMode);
        bgroup.add(acrossMode);

        JButton delete = new JButton("全消去");
        delete.setToolTipText("現在のテキストを消します。コピーして吸い込んだ文字も同時に消し去ります。");
        delete.setFont(new Font("Yu Gothic UI", Font.BOLD, 17));
        if(SettingWindow.getisDark()) delete.setForeground(Color.WHITE);
        else delete.setForeground(Color.DARK_GRAY);
        delete.setBounds(10, 93, 87, 47);
        contentPane.add(delete);

        JButton ReCall = new JButton("再帰");
        ReCall.setToolTipText("前回のクリップボードの内容をもう一度貼り付けします。");
        if(SettingWindow.getisDark())ReCall.setForeground(Color.WHITE);
        else ReCall.setForeground(Color.DARK_GRAY);
        ReCall.setFont(new Font("Yu Gothic UI", Font.BOLD, 17));
        ReCall.setBounds(107, 93, 87, 47);
        contentPane.add(ReCall);

        JButton toTXT = new JButton("エクスポート");
        toTXT.setToolTipText("下のエリアに吐き出したテキストを、txtファイルへ変換します。");
        if(SettingWindow.getisDark()) toTXT.setForeground(Color.WHITE);
        else toTXT.setForeground(Color.DARK_GRAY);
        toTXT.setFont(new Font("Yu Gothic UI", Font.BOLD, 13));
        toTXT.setBounds(204, 93, 95, 47);
        contentPane.add(toTXT);

        lastTimeOfEdit = new JLabel("");
        lastTimeOfEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        lastTimeOfEdit.setFont(new Font("Yu Gothic UI", Font.PLAIN, 15));
        lastTimeOfEdit.setBounds(246, 10, 234, 13);
        contentPane.add(lastTimeOfEdit);

        ImageIcon setting = null;
        if(SettingWindow.getisDark()) {
            setting = new ImageIcon(Main.class.getResource("/copyString/images/settingdarktheme.png"));
        }
        else setting = new ImageIcon(Main.class.getResource("/copyString/images/setting.png"));
        JButton set = new JButton(setting);
        set.setBounds(0, 0, 45, 42);
        set.setContentAreaFilled(false);
        set.setBorderPainted(false);
        contentPane.add(set);

        autolnInfo = new JLabel(autolnON_OFF);
        autolnInfo.setFont(new Font("Yu Gothic UI", Font.PLAIN, 15));
        autolnInfo.setBounds(55, 10, 95, 13);
        contentPane.add(autolnInfo);

        // If the clipboard holds no string, the exception is printed and str keeps its earlier
        // value, which is then passed to delete.
        delete.addActionListener(e -> {

            textPane.setText("");
            Clipboard cp = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable object = cp.getContents(null);
            try {
                str = (String)object.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException | IOException e1) {
                e1.printStackTrace();
            }
            StringAcross.super.delete(CopiedStrings.build().setStrings(str));
            // Same reset as in the recall button and windowActivated: clear running, blank the
            // label unless show-last-edit is on, then start an SW thread only when show-last-edit
            // is on.
            if(running.get()) {
                running.set(false);
                if(!SettingWindow.isEnabledShowLastEdit())lastTimeOfEdit.setText("");            }
            if(SettingWindow.isEnabledShowLastEdit()) {
                Thread t = new Thread(new SW());
                t.start();
            }
        });

        ReCall.addActionListener(e -> {

                // Restores the collection snapshot taken at the last activation.
                textPane.setText(spareStr);
                if(running.get()) {
                    running.set(false);
                    if(!SettingWindow.isEnabledShowLastEdit())lastTimeOfEdit.setText("");            }
                if(SettingWindow.isEnabledShowLastEdit()) {
                    Thread t = new Thread(new SW());
                    t.start();
                }
        });

        toTXT.addActionListener(e -> {
            exportTXT();
        });

        set.addActionListener(e -> {

            // The IOException is ignored, and this window is hidden in either case.
            try {
                SettingWindow.build();
            } catch (IOException e1) {

            }
            frame.setVisible(false);
        });

        // Recall is only offered in across mode.
        normalMode.addActionListener(e -> {

              ReCall.setEnabled(false);
        });

        acrossMode.addActionListener(e -> {

            ReCall.setEnabled(true);
        });

        frame.addWindowListener(this);
        frame.setVisible(true);
    }

    /**
     * Called at the end of windowActivated, so the text just collected is no longer on the
     * clipboard.
     */
    private static void clearClip() {

        StringSelection strSel = new StringSelection("");
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard(); // システムクリップボードを取得
        clip.setContents(strSel, strSel);
    }

    /**
     * Runs on the native hook thread, not the Swing event thread.
     */
    public final void copyAcross() {

        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable object = clipboard.getContents(null);
        try {
            str = (String)object.getTransferData(DataFlavor.stringFlavor);
            System.out.println("clipboard = "+str);
            // The text is wrapped by CopiedStrings.build().setStrings before it is passed to
            // crossedCopyEntry.
            StringAcross.super.crossedCopyEntry(CopiedStrings.build().setStrings(str));
        } catch (UnsupportedFlavorException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public final void copyNormal() {

        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable object = clipboard.getContents(null);
        try {
            str = (String)object.getTransferData(DataFlavor.stringFlavor);
            System.out.println(str);
            StringAcross.super.copyEntry(CopiedStrings.build().setStrings(str));
        } catch (UnsupportedFlavorException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a save dialog and writes the text pane's content; cancelling does nothing.
     */
    private final void exportTXT() {

        JFileChooser filechooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("テキストファイル (.txt)", "txt");
        filechooser.setFileFilter(filter);
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int selected = filechooser.showSaveDialog(frame);
        if(selected == JFileChooser.APPROVE_OPTION) {

            String resolving = filechooser.getSelectedFile().toString();
            // The check is case-sensitive, so "notes" becomes "notes.txt" while "a.TXT" becomes
            // "a.TXT.txt".
            if (!resolving.endsWith(".txt")) { // 拡張子 .txt をチェック
                resolving += ".txt";
            }

            Path p = Paths.get(resolving);
            // The check uses the name after ".txt" was appended, but the prompt shows the name as
            // selected, which may lack it.
            if(p.toFile().exists()) { // すでに存在した場合の処理

                int exists = JOptionPane.showConfirmDialog(frame, "既に " + filechooser.getSelectedFile().getName() + " というファイルが存在します、上書きしてもよろしいですか？", "上書き確認", JOptionPane.YES_NO_OPTION);
                if (exists == JOptionPane.YES_OPTION) {

                    try {
                        // Only a Yes answer replaces the file: it is deleted and recreated before
                        // writing; answering No leaves the file untouched.
                        Files.delete(p);
                        Files.createFile(p);

                        // FileWriter encodes with the platform default charset.
                        try (BufferedWriter bw = new BufferedWriter(new FileWriter(p.toFile()))) {

                            bw.write(textPane.getText());
                        }
                        JOptionPane.showMessageDialog(frame, "正常にエクスポートされました。", "エクスポート", JOptionPane.INFORMATION_MESSAGE);
                    } catch (IOException e1) {
                        JOptionPane.showMessageDialog(frame, "ファイル書き出しに失敗しました。", "エラー", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

            else {

                try {

                    // createFile throws if the file appeared after the existence check, which ends
                    // in the error dialog.
                    Files.createFile(p);
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(p.toFile()))) {

                        bw.write(textPane.getText());
                    }
                    JOptionPane.showMessageDialog(frame, "正常にエクスポートされました。", "エクスポート", JOptionPane.INFORMATION_MESSAGE);
                }

                catch (IOException e1) {
                    JOptionPane.showMessageDialog(frame, "ファイル書き出しに失敗しました。", "エラー", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    public final void keyTyped(KeyEvent e) {

    }

    public final void keyPressed(KeyEvent e) {
    }

    public final void keyReleased(KeyEvent e) {

    }

    @Override
    public final void windowOpened(WindowEvent e) {

    }

    @Override
    public final void windowClosing(WindowEvent e) {

    }

    @Override
    public final void windowClosed(WindowEvent e) {

    }

    @Override
    public final void windowIconified(WindowEvent e) {

    }
    @Override
    public final void windowDeiconified(WindowEvent e) {

    }
    /**
     * A trace of the counter: the first activation makes activations 1, so isEdited is false and
     * no SW thread starts; every later activation sets it true. The two mode branches differ only
     * in normal mode re-applying the auto-exit settings.
     */
    @Override
    public final void windowActivated(WindowEvent e) {

        SettingWindow.firstAutolnCheck();
        CopiedStrings.setautoln(SettingWindow.isEnabledAutoln());
        if(SettingWindow.isEnabledAutoln())autolnON_OFF = "自動改行:ON";
        else autolnON_OFF = "自動改行:OFF";
        autolnInfo.setText(autolnON_OFF);

        SettingWindow.firstShowLastEditCheck();
        SW.setautoexit(SettingWindow.isEnabledAutoExit());
        SW.setEXIT_MINUTES(SettingWindow.getselectedTime());
        activations++;
        if(activations == 1)isEdited = false;
        else isEdited = true;

        if(acrossMode.isSelected()) {
            // Across mode shows the whole collection gathered since the last clear.
            textPane.setText(CopiedStrings.getCollect());
            if(running.get()) {
                running.set(false);
                if(!SettingWindow.isEnabledShowLastEdit())lastTimeOfEdit.setText("");
            }
            if(isEdited) {
                if(SettingWindow.isEnabledShowLastEdit()) {
                    Thread t = new Thread(new SW());
                    t.start();
                }
                isEdited = false;
            }
        }

        if(normalMode.isSelected()) {
            textPane.setText(CopiedStrings.getCollect());
            if(running.get()) {
                running.set(false);
                if(!SettingWindow.isEnabledShowLastEdit())lastTimeOfEdit.setText("");
            }
            if(isEdited) {
                SW.setautoexit(SettingWindow.isEnabledAutoExit());
                SW.setEXIT_MINUTES(SettingWindow.getselectedTime());
                if(SettingWindow.isEnabledShowLastEdit()) {
                    Thread t = new Thread(new SW());
                    t.start();
                }
                isEdited = false;
            }
        }
        // Snapshot restored later by the recall button.
        spareStr = CopiedStrings.getCollect();
        clearClip();
    }

    @Override
    public final void windowDeactivated(WindowEvent e) {

    }

    /**
     * Runs on the hook thread for every key. The 100 ms sleep gives the focused application time
     * to place the copied text on the clipboard before it is read.
     */
    public final void nativeKeyPressed(NativeKeyEvent e) {

        if(isCtrlC(e)) {

            try {

                if(acrossMode.isSelected()) {
                    Thread.sleep(100);
                    copyAcross();
                }

                // A separate if rather than else; the button group keeps only one branch active.
                if(normalMode.isSelected()) {
                    Thread.sleep(100);
                    copyNormal();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void nativeKeyReleased(NativeKeyEvent e) {

    }

    private boolean isCtrlC(NativeKeyEvent e) {

        return isKeyPressed(e.getKeyCode(),e.getModifiers());
    }

    // C key with only the left Ctrl held (Num Lock, Caps Lock and Scroll Lock are ignored)
    private boolean isKeyPressed(int key,int modifier) {

        // Lock masks are cleared before comparing, so left Ctrl plus Caps Lock with C matches.
        // Left Ctrl plus Shift, or right Ctrl, does not.
        int locks = NativeKeyEvent.NUM_LOCK_MASK | NativeKeyEvent.CAPS_LOCK_MASK | NativeKeyEvent.SCROLL_LOCK_MASK;
        if(key == NativeKeyEvent.VC_C && (modifier & ~locks) == NativeKeyEvent.CTRL_L_MASK) return true;
        return false;
    }

    /**
     * These static accessors need build to have run first; before that, frame and the labels are
     * null.
     */
    static final JFrame getFrame() {

        return frame;
    }

    static final JLabel getLastTimeOfEdit() {

        return lastTimeOfEdit;
    }

    static final void setFrameVisible(boolean visibility) {

        frame.setVisible(visibility);
    }

    static final void disposeMain(){

        frame.dispose();
    }
}
