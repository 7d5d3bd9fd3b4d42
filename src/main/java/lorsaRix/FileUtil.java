/*
 * Writes bytes to a file inside a Java object stream and reads up to sixteen of them back; errors
 * are printed and not rethrown.
 */
package lorsaRix;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**ファイル読み書き用*/
final class FileUtil {
    
    /**ファイルに書き込む
     * @param b 書き込むバイト列
     * @param name ファイルのパス
     * */
    static void writeBytes(byte[] b, String name) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(name))){
            out.write(b);
        } catch(final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ファイルから16バイト読み出す
     * @param name ファイルのパス
     * 
     * */
    static byte[] readBytes(String name) {
        byte[] b = new byte[16];
        // An object stream is needed because writeBytes adds its stream header; the read count is
        // ignored, so unfilled bytes stay zero.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(name))){
            in.read(b, 0, b.length);
        } catch(final Exception e) {
            e.printStackTrace();
        }
        return b;
    }

}
