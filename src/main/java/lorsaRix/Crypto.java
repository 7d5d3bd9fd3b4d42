/*
 * Holds one AES key and one initialization vector and converts strings to Base64 ciphertext and
 * back with AES/CBC/PKCS5Padding. Both methods build a new Cipher on each call from the same
 * stored key and IV. A string therefore decrypts only with a Crypto built from the same pair, and
 * text is UTF-8 on both sides.
 */
package lorsaRix;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**設定値の暗号化・復号用(AES/CBC)*/
final class Crypto {
    
    private final SecretKeySpec key;
    
    private final IvParameterSpec iv;
    
    private Crypto(byte[] key, byte[] iv) {
        this.key = new SecretKeySpec(key, "AES");
        // CBC needs a 16-byte IV and AES a 16, 24 or 32 byte key; wrong lengths are not rejected
        // here but make cipher.init throw.
        this.iv = new IvParameterSpec(iv);
    }
    
    /**
     * インスタンスを生成する
     * @param key 暗号鍵(16バイト)
     * @param iv 初期化ベクトル(16バイト、暗号化のたびに新しいもの)
     * */
    static Crypto buildCrypto(byte[] key, byte[] iv) {
        return new Crypto(key, iv);
    }
    
    /**文字列を暗号化し、Base64の文字列にする*/
    String encrypto(String s) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.getEncoder().encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }
    
    /**encryptoで暗号化した文字列を元に戻す*/
    String decrypto(String s) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // The input must be Base64; otherwise decode throws before any decryption starts.
        return new String(cipher.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
    }
}
