/*
 * Thin wrapper over KvStore that reads two strings and writes three, each under its own key.
 * Numbers and labels are stored as text, and reads use an empty string as their default.
 */
package app.exitprompt;

import android.content.Context;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.KvStore;

public class PrefsManager {

    public static PrefsManager instance;

    /**
     * 获取PrefsManager实例
     */
    public static PrefsManager getInstance(Context context) {
        // Lazily creates the shared instance on the first call; the context argument is not stored
        // or used.
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /**
     * 获取存储的值
     */
    public String getStoredValue() {
        return KvStore.getString(XorCipher.xorDecode(new byte[] {}, 206), "");
    }

    /**
     * 获取存储的代码
     */
    public String getStoredCode() {
        return KvStore.getString(StringDecryptor.decrypt2(new byte[] {}, 188), "");
    }

    /**
     * 设置存储的数字
     */
    public void setStoredNumber(int number) {
        // Concatenating with an empty string turns the int into its decimal text, so 42 is stored
        // as "42".
        KvStore.putString(StringDecryptor.decrypt2(new byte[] {}, 22),
         "" + number);
    }

    /**
     * 设置存储的文本
     */
    public void setStoredText(String text) {
        // Prepending an empty string means a null text is stored as the four-letter string "null",
        // not as null.
        KvStore.putString(XorCipher.xorDecode(new byte[] {}, 38), "" + text);
    }

    /**
     * 设置存储的标签
     */
    public void setStoredLabel(String label) {
        KvStore.putString(StringDecryptor.decrypt2(new byte[] {}, 32), "" + label);
    }
}
