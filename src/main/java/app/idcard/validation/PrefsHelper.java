package app.idcard.validation;

import android.content.Context;

import app.util.KvStore;
import app.security.strings.codec.decoder.StringDecoder;
import app.security.strings.codec.decoder.StringDecoder2;

public class PrefsHelper {

    public static PrefsHelper instance; // 单例实例

    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper();
        }
        return instance;
    }

    public String getSavedValue() {
        return KvStore.getString(StringDecoder2.decode(new byte[]{}, 202), "");
    }

    public void setSavedName(String name) {
        KvStore.putString(StringDecoder.decode(new byte[] {}, 109), name + "");
    }


    public void setSavedToken(String token) {
        KvStore.putString(StringDecoder2.decode(new byte[] {}, 243), token + "");
    }

    public String getSavedToken() {
        return KvStore.getString(StringDecoder2.decode(new byte[]{}, 214), "");
    }

    public void setSavedCount(int count) {
        KvStore.putString(StringDecoder2.decode(new byte[] {}, 110), count + "");
    }
}
