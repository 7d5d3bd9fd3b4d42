/*
 * Holds five settings as stored strings that are decoded on demand: each getter builds a Crypto
 * from two byte arrays FileUtil reads for "get" and for the setting's own name, decrypts the
 * string, parses it and caches the result in a transient field. Only the stored strings are
 * serialized. If a getter throws internally, it returns the cached value: the default unless an
 * earlier call succeeded.
 */
package lorsaRix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

final class SettingParameters implements Serializable {
    
    /**
     * Changing this makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 9L;
    
    private String autolnBoxer = "";
    
    private String selectedTimeBoxer = "";
    
    private String autoexitBoxer = "";
    
    private String showLastEditBoxer = "";
    
    private String themeBoxer = "";

    private transient Integer TIMER_MINUTES = 0;
    
    private transient Boolean IS_AUTO_LN = false;
    
    private transient Boolean IS_AUTO_EXIT = false;
    
    private transient Boolean IS_SHOW_LAST_EDIT = false;
    
    private transient String THEME = "";
    
    /**デシリアライズではtransientの初期値が入らないため、読み込み後に入れ直す*/
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        TIMER_MINUTES = 0;
        IS_AUTO_LN = false;
        IS_AUTO_EXIT = false;
        IS_SHOW_LAST_EDIT = false;
        THEME = "";
    }
    
    /**
     * Stores the string as given without encrypting it; the getter yields a value only if decrypto
     * accepts it.
     */
    final void setautolnBoxer(String s) {
        autolnBoxer = s;
    }
    
    final void setselectedTimeBoxer(String s) {
        selectedTimeBoxer = s;
    }
    
    final void setautoexitBoxer(String s) {
        autoexitBoxer = s;
    }
    
    final void setshowLastEditBoxer(String s) {
        showLastEditBoxer = s;
    }
    
    final void setthemeBoxer(String s) {
        themeBoxer = s;
    }
    
    final Integer getTIMER_MINUTES() {
        try {
            // Non-integer decrypted text throws NumberFormatException, and both catches leave
            // TIMER_MINUTES at its previous value.
            TIMER_MINUTES = Integer.parseInt(Crypto.
                    buildCrypto(FileUtil.readBytes("get"),
                            FileUtil.readBytes("selectedtime")
                    ).decrypto(selectedTimeBoxer));
        } catch (NumberFormatException nfe) {
        } catch (Exception e) {
        }
        return TIMER_MINUTES;
    }
    
    final Boolean getIS_AUTO_LN() {
        try {
            // Boolean.parseBoolean returns true only for "true" in any case, so other decrypted
            // text yields false rather than the cached value.
            IS_AUTO_LN = Boolean.parseBoolean(Crypto.
                    buildCrypto(FileUtil.readBytes("get"),
                            FileUtil.readBytes("autoln")
                    ).decrypto(autolnBoxer));
        } catch (Exception e) {
        }
        return IS_AUTO_LN;
    }
    
    final Boolean getIS_AUTO_EXIT() {
        try {
            IS_AUTO_EXIT = Boolean.parseBoolean(Crypto.
                    buildCrypto(FileUtil.readBytes("get"),
                            FileUtil.readBytes("autoexit")
                    ).decrypto(autoexitBoxer));
        } catch (Exception e) {
        }
        return IS_AUTO_EXIT;
    }
    
    final Boolean getIS_SHOW_LAST_EDIT() {
        try {
            IS_SHOW_LAST_EDIT = Boolean.parseBoolean(Crypto.
                    buildCrypto(FileUtil.readBytes("get"),
                            FileUtil.readBytes("showlastedit")
                    ).decrypto(showLastEditBoxer));
        } catch (Exception e) {
        }
        return IS_SHOW_LAST_EDIT;
    }
    
    final String getTHEME() {
        try {
            // No parsing, so any decrypted string, even an empty one, replaces the cached theme.
            THEME = Crypto.
                    buildCrypto(FileUtil.readBytes("get"),
                            FileUtil.readBytes("theme")
                    ).decrypto(themeBoxer);
        } catch (Exception e) {
        }
        return THEME;
    }
}
