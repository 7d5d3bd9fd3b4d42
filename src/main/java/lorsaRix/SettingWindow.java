/*
 * Shows a settings window for the auto line break, off timer, last-edit display and theme options,
 * and keeps them in the serialized file assets/setting.ser. Static loaders read single values from
 * that file into static fields, which other classes read through the static getters; a static
 * initializer loads the theme when the class is first used. build picks the look and feel from the
 * stored theme and opens a window, whose constructor lays out absolute-positioned components and,
 * if the file exists, loads each stored value into both the static fields and the components.
 * Apply and apply-and-close pass each component's value through Crypto and write it back one
 * setting at a time. Each write reads the whole file, changes one field and rewrites the file.
 */
package lorsaRix;

import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatIntelliJLaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Listens to its own window events so that closing and opening can hide, show or confirm around
 * the main frame.
 */
final class SettingWindow extends JFrame implements WindowListener{
	//画面の入力部品
	private JComboBox times;
	/**
	 * Saved through encryptoIsEnabledAutoln and set from the file by getIsEnabledAutoln.
	 */
	private JCheckBox autolnAfterPasting;
	/**
	 * Its selection also decides whether the minute selector is enabled, both when the window is
	 * built and on every click.
	 */
	private JCheckBox timerOfAutoExit;
	
	//最終編集時間
	private static JCheckBox enableLastTimeOfEdit;
	
	//テーマ
	private static JRadioButton lightTheme;
	/**
	 * These components are static because the static loaders getTheme and getIsEnabledShowLastEdit
	 * select them, so they must be created before those loaders run.
	 */
	private static JRadioButton darkTheme;
	
	//ダイアログを閉じる前に適用、または適用して閉じるが押されたか
	private boolean applyIsPressed = false;
	/**
	 * windowClosing reads these two flags, and asks for confirmation only when both are still
	 * false.
	 */
	private boolean disposeAfterApplyIsPressed = false;
	
	//デシリアライズした設定ファイルの項目
	private static Integer selectedTime;
	/**
	 * These static fields are written only by the loaders and read by the static getters. A load
	 * that fails leaves the earlier value in place.
	 */
	private static boolean isEnabledAutoln = false;
	private static boolean isEnabledAutoExit = false;
	/**
	 * isLight and isDark both stay false until a theme load succeeds, and build then falls back to
	 * the light look and feel.
	 */
	private static boolean isLight = false;
	private static boolean isDark = false;
	
	//最終編集時間にも関連
	private static boolean isEnabledShowLastEdit = false;
	
	//選択可能時間リスト
	private static final List<Integer> minuteList = List.of(1,2,3,5,10,15,20,25,30,45,60,120,180);
	/**
	 * Each window gets its own Vector filled from minuteList, so the combo box holds the thirteen
	 * values once, in list order.
	 */
	private Vector<Integer> timesBoxer = new Vector<>();
	
	//暗号鍵(初期化ベクトルは暗号化のたびに新しく作る)
	private byte[] key = "PLACEHOLDER_KEY".getBytes();
	
	//起動時最初にテーマをチェック
	static {
		// Runs when the class is initialized, so getisLight and getisDark return the stored theme
		// even if no window has been built.
		firstThemeCheck();
	}
	
	/**
	 * Entry point that opens a settings window under the look and feel of the stored theme. It is
	 * also called again after Apply so that the new theme takes effect.
	 */
	static void build() throws IOException {
		// getTheme calls setSelected on these buttons, so they must exist first or the call fails
		// with a NullPointerException, which its IOException catch does not handle.
		lightTheme = new JRadioButton("ライト");
		darkTheme = new JRadioButton("ダーク");
		getTheme();
		// getTheme sets one of the two flags whenever the file is read, so the final branch runs
		// only when the file could not be read and neither flag was set earlier, for example on a
		// first start with no file.
		if (isLight) {
			try {
				UIManager.setLookAndFeel(new FlatIntelliJLaf());
			} catch (UnsupportedLookAndFeelException ex) {}
			new SettingWindow();
		} else if (isDark) {
			try {
				UIManager.setLookAndFeel(new FlatDarculaLaf());
			} catch (UnsupportedLookAndFeelException ex) {}
			new SettingWindow();
		} //デフォルトライトテーマ
		else {
			try {
				UIManager.setLookAndFeel(new FlatIntelliJLaf());
			} catch (UnsupportedLookAndFeelException ex) {}
			new SettingWindow();
		}
	}
	
	/**
	 * Private, so windows are created only through build. It shows itself when done, and the dark
	 * flag chooses the icon and background colour.
	 */
	private SettingWindow() {
		//テーマ判定して適用
		if (isDark) {
			this.setIconImage(
					Toolkit.getDefaultToolkit().getImage(SettingWindow.class.getResource("/copyString/images/settingdarktheme.png")));
		}
		else {
			this.setIconImage(
					Toolkit.getDefaultToolkit().getImage(SettingWindow.class.getResource("/copyString/images/setting.png")));
		}
		
		this.setSize(600, 500);
		this.setResizable(false);
		this.setTitle("設定");
		// Closing is left to windowClosing, which can keep the window open when the user does not
		// confirm.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setLocationRelativeTo(null);
		this.addWindowListener(this);
		// With no layout manager, every component below is placed by its own setBounds pixel
		// values within the fixed 600 by 500 frame.
		this.getContentPane().setLayout(null);
		
		//ダークモードならダーク背景
		if (isDark) {
			this.getContentPane().setBackground(Color.DARK_GRAY);
		}
		else {
			this.getContentPane().setBackground(Color.WHITE);
		}
		
		JLabel acrossModeTitle = new JLabel("圧倒的吸引力モード");
		acrossModeTitle.setBounds(7, 7, 152, 21);
		acrossModeTitle.setForeground(Color.RED);
		acrossModeTitle.setFont(new Font("Yu Gothic UI", Font.BOLD, 18));
		this.getContentPane().add(acrossModeTitle);
		
		autolnAfterPasting = new JCheckBox("吐き出し後、自動改行する");
		autolnAfterPasting.setSelected(true);
		autolnAfterPasting.setBounds(7, 36, 218, 21);
		autolnAfterPasting.setToolTipText("");
		autolnAfterPasting.setFont(new Font("Yu Gothic UI", Font.BOLD, 17));
		this.getContentPane().add(autolnAfterPasting);
		
		JButton cancel = new JButton("キャンセル");
		cancel.setBounds(350, 426, 97, 29);
		cancel.setFont(new Font("Yu Gothic UI", Font.PLAIN, 14));
		this.getContentPane().add(cancel);
		
		JButton apply = new JButton("適用");
		apply.setBounds(457, 381, 122, 33);
		apply.setFont(new Font("Yu Gothic UI", Font.BOLD, 17));
		this.getContentPane().add(apply);
		
		enableLastTimeOfEdit = new JCheckBox("最終編集時間を表示");
		enableLastTimeOfEdit.setToolTipText("");
		enableLastTimeOfEdit.setFont(new Font("Yu Gothic UI", Font.BOLD, 17));
		enableLastTimeOfEdit.setBounds(0, 357, 218, 21);
		this.getContentPane().add(enableLastTimeOfEdit);
		
		timerOfAutoExit = new JCheckBox("OFFタイマーの使用");
		timerOfAutoExit.setFont(new Font("Yu Gothic UI", Font.BOLD, 16));
		timerOfAutoExit.setBounds(427, 245, 152, 21);
		this.getContentPane().add(timerOfAutoExit);
		
		// Copies the fixed minute list into this window's Vector, which backs the combo box model.
		minuteList.stream().forEach(timesBoxer::add);
		
		times = new JComboBox(timesBoxer);
		times.setFont(new Font("Yu Gothic UI", Font.BOLD, 12));
		times.setBounds(480, 272, 83, 29);
		this.getContentPane().add(times);
		
		JLabel minutesUnit = new JLabel("分");
		minutesUnit.setFont(new Font("Yu Gothic UI", Font.BOLD, 13));
		minutesUnit.setBounds(566, 288, 13, 13);
		this.getContentPane().add(minutesUnit);
		
		JLabel autoExitTitle = new JLabel("OFFタイマー ※試験的");
		autoExitTitle.setFont(new Font("Yu Gothic UI", Font.BOLD, 17));
		autoExitTitle.setBounds(427, 217, 152, 22);
		this.getContentPane().add(autoExitTitle);
		
		JButton disposeAfterApply = new JButton("適用して閉じる");
		disposeAfterApply.setFont(new Font("Yu Gothic UI", Font.BOLD, 14));
	    disposeAfterApply.setBounds(457, 426, 122, 29);
		this.getContentPane().add(disposeAfterApply);
		
		JLabel themeTitle = new JLabel("テーマ");
		themeTitle.setFont(new Font("Yu Gothic UI", Font.BOLD, 18));
		themeTitle.setBounds(7, 213, 45, 29);
		this.getContentPane().add(themeTitle);
		
		lightTheme = new JRadioButton("ライト");
		darkTheme = new JRadioButton("ダーク");
		// Light is the default selection. getTheme further down replaces it with the stored theme
		// when the file exists.
		lightTheme.setSelected(true);
		lightTheme.setFont(new Font("Yu Gothic UI", Font.BOLD, 26));
		lightTheme.setBounds(7, 240, 97, 33);
		darkTheme.setFont(new Font("Yu Gothic UI", Font.BOLD, 26));
		darkTheme.setBounds(7, 270, 97, 33);
		this.getContentPane().add(lightTheme);
		this.getContentPane().add(darkTheme);
		
		//ライトとダークをグループ化
		ButtonGroup bgroup = new ButtonGroup();
		// The ButtonGroup makes the two theme buttons mutually exclusive, so encryptoTheme sees at
		// most one of them selected.
		bgroup.add(lightTheme);
		bgroup.add(darkTheme);
		
		JLabel autolnDescription = new JLabel("圧倒的吸引力モードでのテキストエリアへの吐出時、自動で改行します。");
		autolnDescription.setFont(new Font("Yu Gothic UI", Font.ITALIC, 13));
		autolnDescription.setBounds(7, 63, 369, 13);
		this.getContentPane().add(autolnDescription);
		
		JLabel autolnExample = new JLabel("「リンゴ バナナ」をコピーする場合... リンゴを選択→Ctrl+C→バナナを選択→Ctrl+C");
		autolnExample.setFont(new Font("Yu Gothic UI", Font.BOLD, 13));
		autolnExample.setBounds(7, 110, 462, 21);
		this.getContentPane().add(autolnExample);
		
		JLabel autolnExampleTitle = new JLabel("例:");
		autolnExampleTitle.setFont(new Font("Yu Gothic UI", Font.BOLD, 13));
		autolnExampleTitle.setBounds(7, 98, 36, 13);
		this.getContentPane().add(autolnExampleTitle);
		
		JLabel autolnExampleResult = new JLabel("上記の順番で区切ってコピーする場合、次のように改行されて吐き出されます。");
		autolnExampleResult.setFont(new Font("Yu Gothic UI", Font.BOLD, 13));
		autolnExampleResult.setBounds(7, 125, 431, 21);
		this.getContentPane().add(autolnExampleResult);
		
		JLabel autolnExampleFirstLine = new JLabel("リンゴ");
		autolnExampleFirstLine.setFont(new Font("Yu Gothic UI", Font.BOLD, 13));
		autolnExampleFirstLine.setBounds(7, 152, 36, 21);
		this.getContentPane().add(autolnExampleFirstLine);
		
		JLabel autolnExampleSecondLine = new JLabel("バナナ");
		autolnExampleSecondLine.setFont(new Font("Yu Gothic UI", Font.BOLD, 13));
		autolnExampleSecondLine.setBounds(7, 172, 36, 21);
		this.getContentPane().add(autolnExampleSecondLine);
		
		JLabel autolnSpreadsheetNote = new JLabel("Excelなどのスプレッドシート系ソフトへそのまま文字列を貼り付けると列方向へセルを分けて貼り付けできます。");
		autolnSpreadsheetNote.setFont(new Font("Yu Gothic UI", Font.ITALIC, 13));
		autolnSpreadsheetNote.setBounds(7, 77, 556, 21);
		this.getContentPane().add(autolnSpreadsheetNote);
		
		JLabel autoExitDescription = new JLabel("選択した値のぶん時間が経過すると自動的にソフトが閉じます。");
		autoExitDescription.setFont(new Font("Yu Gothic UI", Font.ITALIC, 13));
		autoExitDescription.setBounds(261, 301, 318, 21);
		this.getContentPane().add(autoExitDescription);
		
		JLabel autoExitCountNote = new JLabel("内部的にカウントされる最終編集の秒数で経過が判定されます。");
		autoExitCountNote.setFont(new Font("Yu Gothic UI", Font.ITALIC, 13));
		autoExitCountNote.setBounds(247, 318, 329, 21);
		this.getContentPane().add(autoExitCountNote);
		
		JLabel autoExitWarning = new JLabel("この設定画面で待機していても問答無用で閉じられるのでご注意下さい。");
		autoExitWarning.setFont(new Font("Yu Gothic UI", Font.BOLD | Font.ITALIC, 12));
		autoExitWarning.setBounds(231, 332, 348, 21);
		this.getContentPane().add(autoExitWarning);
		
		JLabel lastEditTitle = new JLabel("最終編集カウント");
		lastEditTitle.setFont(new Font("Yu Gothic UI", Font.BOLD, 18));
		lastEditTitle.setBounds(0, 322, 129, 29);
		this.getContentPane().add(lastEditTitle);
		
		JLabel lastEditDescription = new JLabel("吐出し、全消去など編集を行ってからどの位経ったか表示します。");
		lastEditDescription.setFont(new Font("Yu Gothic UI", Font.ITALIC, 13));
		lastEditDescription.setBounds(0, 376, 329, 21);
		this.getContentPane().add(lastEditDescription);
		
		JLabel lastEditCpuNote = new JLabel("CPU使用率が上昇する可能性があります。");
		lastEditCpuNote.setFont(new Font("Yu Gothic UI", Font.ITALIC, 13));
		lastEditCpuNote.setBounds(0, 393, 329, 21);
		this.getContentPane().add(lastEditCpuNote);
		
		// A missing file leads to a default SettingParameters being written. The components then
		// keep their built-in defaults instead of being loaded.
		if (!(Paths.get("assets", "setting.ser").toFile().exists())) {
			//assetsディレクトリがなければ作成
			try {
				Files.createDirectories(Paths.get("assets"));
			} catch (IOException ex) {}
			
			//setting.serがなければ初期設定値で新規作成
			if (!(Paths.get("assets", "setting.ser").toFile().exists())) {
				try (ObjectOutputStream out =
						new ObjectOutputStream(
								new FileOutputStream("assets/setting.ser"))) {
					// The default values come from the SettingParameters constructor.
					SettingParameters param = new SettingParameters();
					out.writeObject(param);
					System.out.println("param");
				} catch (IOException ex) {}
			}
		}
		else {
			//存在してれば設定値を読み取り、staticフィールドと画面へ反映
			getSelectedTime();
			getIsEnabledAutoln();
			getIsEnabledAutoExit();
			getIsEnabledShowLastEdit();
			// Called again because these radio buttons replaced the ones build passed to its first
			// getTheme call. Without it the stored theme would not appear selected.
			getTheme();
		}
		
		// Saves every setting in turn, then disposes this window and calls build to open a new one
		// under the possibly changed theme. The setting writes must run one after another, because
		// each reads the file that the previous one rewrote.
		apply.addActionListener(event -> {
			applyIsPressed = true;
			encryptoSelectedTime();
			encryptoIsEnabledAutoExit();
			encryptoIsEnabledAutoln();
			encryptoIsEnabledShowLastEdit();
			encryptoTheme();
			try {
				JOptionPane.showMessageDialog(this, "設定を保存しました。すべての設定を適用するにはソフトを再起動してください。", "確認", JOptionPane.INFORMATION_MESSAGE);
				// The window is disposed before build so that only the new window stays on screen.
				dispose();
				build();
			} catch (IOException ex) {}
		});
		
		// Saves the same settings as Apply, then ends the whole process, so the new values take
		// effect on the next start.
		disposeAfterApply.addActionListener(event -> {
			disposeAfterApplyIsPressed = true;
			encryptoSelectedTime();
			encryptoIsEnabledAutoExit();
			encryptoIsEnabledAutoln();
			encryptoIsEnabledShowLastEdit();
			encryptoTheme();
			JOptionPane.showMessageDialog(this, "設定を保存しました。ソフトは閉じられますが、再度起動すると設定が適用されます。", "確認", JOptionPane.INFORMATION_MESSAGE);
			dispose();
			System.exit(0);
		});
		
		times.addActionListener(event -> {
		});
		
		autolnAfterPasting.addActionListener(event -> {
		});
		
		// The off timer can be toggled only while the last-edit display setting, as loaded, is on.
		// The enabled state of the minute selector below follows the timer checkbox selection
		// loaded from the file.
		timerOfAutoExit.setEnabled(isEnabledShowLastEdit());
		
		//タイマーOFFなら時間回すセレクタOFF
		if (!timerOfAutoExit.isSelected()) {
			times.setEnabled(false);
		}
		//ONならON
		else {
			times.setEnabled(true);
		}
		
		// Keeps the minute selector enabled exactly while the off timer is selected.
		timerOfAutoExit.addActionListener(event -> {
			if (!timerOfAutoExit.isSelected()) {
				times.setEnabled(false);
			}
			else {
				times.setEnabled(true);
			}
		});
		
		// Ticking or clearing the last-edit display enables or disables the off timer checkbox
		// right away.
		enableLastTimeOfEdit.addActionListener(event -> {
			timerOfAutoExit.setEnabled(enableLastTimeOfEdit.isSelected());
		});
		
		// Discards changes without writing and shows the main frame again, which windowOpened had
		// hidden.
		cancel.addActionListener(event -> {
			dispose();
			Main.setFrameVisible(true);
		});
		
		this.setVisible(true);
    }
	
	//時間設定オプションを暗号化保存する
	private final void encryptoSelectedTime() {
		// Each encrypto method follows the same steps. It stores 16 random alphanumeric characters
		// under its own name and the key under "get", reads both back through FileUtil to build a
		// Crypto, encrypts the component value as a string, and writes the updated parameters
		// back.
		try {
			FileUtil.writeBytes(RandomStringUtils.randomAlphanumeric(16).getBytes(), "selectedtime");
			FileUtil.writeBytes(key, "get");
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
				//object get, target set
				SettingParameters param = (SettingParameters)in.readObject();
				try {
					// The selected minute value is encrypted as text, for example 45 becomes "45".
					// If nothing is selected, getSelectedItem returns null, and the exception is
					// caught here, so the stored timer value stays as it was.
					param.setselectedTimeBoxer(Crypto
									.buildCrypto(
											FileUtil.readBytes("get"),
											FileUtil.readBytes("selectedtime"))
									.encrypto(
											times.getSelectedItem().toString()));
					writeToFile(param);
				} catch (Exception ex) {}
			} catch (ClassNotFoundException ex) {
			}
		} catch (IOException ex) {}
	}
	
	//時間設定のオプションを読み取って表示する
	private final void getSelectedTime() {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			System.out.println(param.getTIMER_MINUTES());
			selectedTime = param.getTIMER_MINUTES();
			// Selects the stored minute by its position in the list, so 45 selects index 9. A
			// value that is not in the list, or a null value, gives index -1, which leaves the
			// combo box with no selection.
			times.setSelectedIndex(timesBoxer.indexOf(selectedTime));
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	/**
	 * Stores the auto line break checkbox as "true" or "false". Any failure, including reading or
	 * decrypting, is caught by the single broad catch.
	 */
	private final void encryptoIsEnabledAutoln() {
		FileUtil.writeBytes(RandomStringUtils.randomAlphanumeric(16).getBytes(), "autoln");
		FileUtil.writeBytes(key, "get");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			//object get, target set
			SettingParameters param = (SettingParameters)in.readObject();
			String boxer = String.valueOf(autolnAfterPasting.isSelected());
			param.setautolnBoxer(Crypto
							.buildCrypto(
									FileUtil.readBytes("get"),
									FileUtil.readBytes("autoln"))
							.encrypto(boxer));
			writeToFile(param);
		} catch (Exception ex) {}
	}
	
	/**
	 * Requires that the checkbox already exists. It updates both the static flag and the checkbox
	 * from the stored value.
	 */
	private final void getIsEnabledAutoln() {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			System.out.println(param.getIS_AUTO_LN());
			isEnabledAutoln = param.getIS_AUTO_LN();
			autolnAfterPasting.setSelected(isEnabledAutoln);
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	private final void encryptoIsEnabledAutoExit() {
		FileUtil.writeBytes(RandomStringUtils.randomAlphanumeric(16).getBytes(), "autoexit");
		FileUtil.writeBytes(key, "get");
		// Same steps as encryptoIsEnabledAutoln for the off timer checkbox, under the name
		// "autoexit".
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
			"assets/setting.ser"))) {
			//object get, target set
			SettingParameters param = (SettingParameters)in.readObject();
			String boxer = String.valueOf(timerOfAutoExit.isSelected());
			try {
				param.setautoexitBoxer(Crypto
								.buildCrypto(
										FileUtil.readBytes("get"),
										FileUtil.readBytes("autoexit"))
								.encrypto(boxer));
				writeToFile(param);
			} catch (Exception ex) {}
		} catch (IOException | ClassNotFoundException e) {
		}
	}
	
	/**
	 * The off timer selection loaded here decides whether the constructor enables the minute
	 * selector.
	 */
	private final void getIsEnabledAutoExit() {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			isEnabledAutoExit = param.getIS_AUTO_EXIT();
			timerOfAutoExit.setSelected(param.getIS_AUTO_EXIT());
			System.out.println(param.getIS_AUTO_EXIT());
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	private final void encryptoTheme() {
		FileUtil.writeBytes(RandomStringUtils.randomAlphanumeric(16).getBytes(), "theme");
		FileUtil.writeBytes(key, "get");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			//object get, target set
			SettingParameters param = (SettingParameters)in.readObject();
			// Stored as "light" or "dark". It stays empty only if neither radio button is
			// selected.
			String boxer = "";
			if (lightTheme.isSelected()) {
				boxer = "light";
			} else if (darkTheme.isSelected()) {
				boxer = "dark";
			}
			try {
				param.setthemeBoxer(Crypto
								.buildCrypto(
										FileUtil.readBytes("get"),
										FileUtil.readBytes("theme"))
								.encrypto(boxer));
				writeToFile(param);
			} catch (Exception ex) {}
		} catch (IOException | ClassNotFoundException e) {}
	}
	
	//テーマをデシリアライズする
	static final void getTheme() {
		// Any stored value other than "light" or "dark" counts as light, but no button is selected
		// in that case. The buttons must exist before this is called.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			if (param.getTHEME().equals("light")) {
				lightTheme.setSelected(true);
				isDark = false;
				isLight = true;
				System.out.println("light");
			}
			else if (param.getTHEME().equals("dark")) {
				darkTheme.setSelected(true);
				isLight = false;
				isDark = true;
				System.out.println("dark");
			} else {
				isLight = true;
				isDark = false;
			}
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	/**
	 * Same steps as the other encrypto methods for the last-edit checkbox, under the name
	 * "showlastedit".
	 */
	private final void encryptoIsEnabledShowLastEdit() {
		FileUtil.writeBytes(RandomStringUtils.randomAlphanumeric(16).getBytes(), "showlastedit");
		FileUtil.writeBytes(key, "get");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
			"assets/setting.ser"))) {
			//object get, target set
			SettingParameters param = (SettingParameters)in.readObject();
			String boxer = String.valueOf(enableLastTimeOfEdit.isSelected());
			try {
				param.setshowLastEditBoxer(Crypto
								.buildCrypto(
										FileUtil.readBytes("get"),
										FileUtil.readBytes("showlastedit"))
								.encrypto(boxer));
				writeToFile(param);
			} catch (Exception ex) {}
		} catch (IOException | ClassNotFoundException e) {
		}
	}
	
	/**
	 * Static, but it selects enableLastTimeOfEdit, so it can run only after a window has created
	 * that checkbox.
	 */
	static final void getIsEnabledShowLastEdit() {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			isEnabledShowLastEdit = param.getIS_SHOW_LAST_EDIT();
			enableLastTimeOfEdit.setSelected(isEnabledShowLastEdit);
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	//テーマだけを先読みするメソッド
	static final void firstThemeCheck() {
		// Works like getTheme without touching any component, so it is safe to run from the static
		// initializer before any window or button exists.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			if (param.getTHEME().equals("light")) {
				isDark = false;
				isLight = true;
			}
			else if (param.getTHEME().equals("dark")) {
				isLight = false;
				isDark = true;
			}
			else {
				isLight = true;
				isDark = false;
			}
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	//起動時最初に自動改行を先読みする
	static final void firstAutolnCheck() {
		// Sets only the static auto line break flag, so callers can read isEnabledAutoln before
		// opening a window.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			if (param.getIS_AUTO_LN()) {
				isEnabledAutoln = true;
			}
			else {
				isEnabledAutoln = false;
			}
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	//起動時最初にEXITを先読みする
	static final void firstAutoExitCheck() {
		// Loads only the stored off timer flag, with no component involved.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			isEnabledAutoExit = param.getIS_AUTO_EXIT();
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	//起動時に最初にタイマー時間を先読みする
	static final void firstSelectedTimerCheck() {
		// Loads only the stored minute count, which getselectedTime returns. It stays null until a
		// load succeeds.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			selectedTime = param.getTIMER_MINUTES();
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	//起動時最初に最終編集表示の有無を先読みする
	static final void firstShowLastEditCheck() {
		// Loads only the stored last-edit display flag, which the constructor uses to enable or
		// disable the off timer checkbox.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("assets/setting.ser"))) {
			SettingParameters param = (SettingParameters) in.readObject();
			isEnabledShowLastEdit = param.getIS_SHOW_LAST_EDIT();
		} catch (IOException | ClassNotFoundException ex) {
		}
	}
	
	//暗号化処理後にシリアライズするメソッド
	private final void writeToFile(SettingParameters sp) {
		// Replaces the whole file with the given parameters. Errors are ignored, so callers get no
		// sign that the write failed.
		try (ObjectOutputStream out = new ObjectOutputStream(
			new FileOutputStream("assets/setting.ser"))) {
			out.writeObject(sp);
		} catch (IOException ex) {}
	}
	
	//濃淡のゲッター
	static final boolean getisLight() {
		// Returns the flag set by the static initializer or by the latest theme load.
		return isLight;
	}
	
	static final boolean getisDark() {
		return isDark;
	}
	
	//自動改行
	static final boolean isEnabledAutoln() {
		return isEnabledAutoln;
	}
	
	//自動終了
	static final boolean isEnabledAutoExit() {
		return isEnabledAutoExit;
	}
	
	//最終編集時間の表示
	static final boolean isEnabledShowLastEdit() {
		return isEnabledShowLastEdit;
	}
	
	//選択中の時間アクセサ
	static final Integer getselectedTime() {
		return selectedTime;
	}
	
	@Override
	public void windowOpened(WindowEvent e) {
		// The main frame stays hidden while this window is open. Cancel or a confirmed close shows
		// it again.
		Main.setFrameVisible(false);
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		// Confirmation is asked only if neither save button was used. Any answer other than OK
		// leaves the window open, because the default close operation does nothing.
		if (!applyIsPressed && !disposeAfterApplyIsPressed) {
			int confirm = JOptionPane.showConfirmDialog(this, "設定が保存されていない可能性があります。終了してもよろしいですか？", "終了確認",
				JOptionPane.OK_CANCEL_OPTION);
			switch (confirm) {
				case JOptionPane.OK_OPTION -> {
					Main.setFrameVisible(true);
					applyIsPressed = false;
					this.dispose();
				}
				default -> {
				}
			}
		}
	}
	
	@Override
	public void windowClosed(WindowEvent e) {
	}
	
	@Override
	public void windowIconified(WindowEvent e) {
	}
	
	@Override
	public void windowDeiconified(WindowEvent e) {
	}
	
	@Override
	public void windowActivated(WindowEvent e) {
	}
	
	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
