/*
 * Shows a system tray icon with a startup balloon when notiferBuild is called, and later shows an
 * auto-exit balloon on that same static icon. The image, menu and icon are created once at class
 * load and shared by every call.
 */
package lorsaRix;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.net.URL;

class Notification {

    /**
     * getSystemTray throws UnsupportedOperationException where the tray is not supported.
     */
    private SystemTray systray = SystemTray.getSystemTray();
    private static URL url = Notification.class.getResource("/lorsaRix/image/icon.jpg");
    private static Image image = Toolkit.getDefaultToolkit().createImage(url);
    private static PopupMenu p = new PopupMenu();
    private static TrayIcon trayIcon = new TrayIcon(image,"クリップボードの監視を開始しました。",p);

    static void notiferBuild() {
        new Notification();
    }

    private Notification() {

        trayIcon.setImageAutoSize(true);
        trayIcon.setToolTip("吸引クリップボード is running.");
        try {
            // A failed add is ignored, and the balloon below is still requested.
            systray.add(trayIcon);
        } catch (AWTException e) {

        }
        trayIcon.displayMessage("クリップボードの監視を開始しました。","圧倒的吸引力モードが利用できます。",TrayIcon.MessageType.INFO);
    }

    /**
     * Needs no instance, since it uses the shared static icon.
     */
    static final void autoExitNotification() {
        trayIcon.displayMessage("OFFタイマー","OFFタイマー機能により自動クローズしました。",TrayIcon.MessageType.INFO);
    }
}
