/*
 * Drives a "last edit" label from a stopwatch: run() starts a fresh StopWatch, sets Main.running
 * and loops until that flag clears, moving a 10-second target forward each time elapsed time
 * reaches it and rewriting the label in seconds, then minutes, then hours. A branch hands off to
 * the next by setting m or h without advancing s, so the next branch fires on the same tick. When
 * auto-exit is set and the minutes reach EXIT_MINUTES at a checked step, it shows a notification
 * and ends the process.
 */
package lorsaRix;

import org.apache.commons.lang3.time.StopWatch;

final class SW implements Runnable {
    
    private static StopWatch stopWatch = null;
    
    public final void run() {
        int s = 0;
        int m = 0;
        int h = 0;
        int d = 0;
        int secInMBlock = 0;
        int secInHBlock = 0;
    
        stopWatch = new StopWatch();
        stopWatch.start();
        System.out.println("stop watch is started");
        Main.getLastTimeOfEdit().setText("最終編集: 10秒以内");
        try {
            Main.running.set(true);
            while(Main.running.get()) {
                // Seconds phase: s steps 0, 10, …, 60, firing once elapsed milliseconds reach s *
                // 1000. At s = 0 the initial label is kept, so the first rewrite shows 10 seconds
                // at 10 000 ms.
                if (stopWatch.getTime() >= s * 1000 && m == 0 && h == 0 && d == 0) {
                    if (s >= 10 && s != 60) {
                        Main.getLastTimeOfEdit().setText("最終編集: " + s + "秒前");
                    }
                    if (s == 60) {
                        // s is kept at 60 so the minute block picks up the same tick
                        m = 1;
                        // EXIT_MINUTES is unboxed here, so it must be non-null whenever autoexit
                        // is true.
                        if (autoexit && EXIT_MINUTES == 1) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        }
                    } else
                        s += 10;
                } else if (stopWatch.getTime() >= s * 1000 && m >= 1 && h == 0 && d == 0) {
                    // Minute phase, entered at 60 s with m = 1. Every sixth tick secInMBlock
                    // reaches 60 and m advances, so at 120 s m becomes 2 and the label shows whole
                    // minutes.
                    if (secInMBlock == 60) {
                        m += 1;
                        secInMBlock = 0;
                        // Exits are checked only as m advances, and only for 2, 3, 5, 10, 15, 20,
                        // 25, 30 and 45.
                        if (m == 2 && autoexit && EXIT_MINUTES == 2) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        } else if (m == 3 && autoexit && EXIT_MINUTES == 3) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        } else if (m == 5 && autoexit && EXIT_MINUTES == 5) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        } else if (m == 10 && autoexit && EXIT_MINUTES == 10) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        } else if (m == 15 && autoexit && EXIT_MINUTES == 15) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        } else if (m == 20 && autoexit && EXIT_MINUTES == 20) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        } else if (m == 25 && autoexit && EXIT_MINUTES == 25) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        } else if (m == 30 && autoexit && EXIT_MINUTES == 30) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        } else if (m == 45 && autoexit && EXIT_MINUTES == 45) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        }
                    }
                    if (secInMBlock % 60 == 0) {
                        Main.getLastTimeOfEdit().setText("最終編集: " + m + "分前");
                    } else {
                        // Example: at 70 s, m = 1 and secInMBlock = 10, giving "1分10秒前".
                        Main.getLastTimeOfEdit().setText("最終編集: " + m + "分" + secInMBlock + "秒前");
                    }
                    secInMBlock += 10;
                    // At 3600 s the hour phase takes over with h = 1 and m = 0; s is left
                    // unchanged so the hour branch fires on the same tick.
                    if (m == 60) {
                        h = 1;
                        m = 0;
                        if (autoexit && EXIT_MINUTES == 60) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        }
                    } else
                        s += 10;
                } else if (stopWatch.getTime() >= s * 1000 && h >= 1 && d == 0) {
                    // m counts minutes within the hour, bumped whenever secInHBlock wraps; at
                    // whole minutes the label shows hours only.
                    if (secInHBlock == 60) {
                        m += 1;
                        secInHBlock = 0;
                    }
                    if (secInHBlock % 60 == 0) {
                        Main.getLastTimeOfEdit().setText("最終編集: " + h + "時間前");
                    } else {
                        Main.getLastTimeOfEdit().setText("最終編集: " + h + "時間" + m + "分" + secInHBlock + "秒前");
                    }
                    secInHBlock += 10;
                    if (m == 60) {
                        h += 1;
                        m = 0;
                        if (h == 2 && autoexit && EXIT_MINUTES == 120) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        } else if (h == 3 && autoexit && EXIT_MINUTES == 180) {
                            Notification.autoExitNotification();
                            System.exit(0);
                        }
                    }
                    s += 10;
                }
            }
        } finally {
            stopWatch.stop();
            System.out.println("stop watch is stoped");
        }
        
        
    }
    
    private static boolean autoexit = false;
    
    /**
     * Compared only against 1, 2, 3, 5, 10, 15, 20, 25, 30, 45, 60, 120 and 180.
     */
    private static Integer EXIT_MINUTES = 0;
    
    static final void setautoexit(boolean set) {
        autoexit = set;
    }
    
    static final void setEXIT_MINUTES(Integer set) {
        EXIT_MINUTES = set;
    }
    
}
