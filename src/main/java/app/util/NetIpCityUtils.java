/*
 * Fetches the device's public IP address and city name with one asynchronous POST and keeps them
 * in a lazily created shared instance. refresh only starts the request. The fields stay empty
 * strings until the callback parses a reply, so getters called earlier return "".
 */
package app.util;

import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.http.HttpClient;
import app.http.HttpClientManager;
import app.http.HttpResponse;

import org.json.JSONObject;

/**
 * 获取公网IP及城市名称
 */
public class NetIpCityUtils {
    public static String TAG = "NetIpCityUtils";
    public static NetIpCityUtils instance;
    public String ipAddress = "";
    public String cityName = "";

    /**
     * Creates the instance on first use.
     */
    public static NetIpCityUtils getInstance() {
        if (instance == null) {
            instance = new NetIpCityUtils();
        }
        return instance;
    }

    public void refresh() {
        HttpClientManager asyncHttpClient = HttpClientManager.getInstance();
        HttpClient.ResponseCallback responseHandler = new HttpClient.ResponseCallback() {

            @Override
            public void onResponse(HttpResponse response) {
                String serverData = response.getBody();

                // A null or empty body is only logged, and the earlier values are kept.
                if (!TextUtils.isEmpty(serverData)) {
                    try {
                        // The IP comes from a nested object under one key, and the city from the
                        // top-level object. If the nested object is missing, getJSONObject throws
                        // and neither field changes. Missing keys give "" from optString.
                        JSONObject jObject = new JSONObject(serverData);

                        JSONObject data = jObject.getJSONObject(StringDecryptor.decrypt(new byte[]{}, 3));
                        ipAddress = data.optString(XorCipher.decrypt(new byte[]{}, 230));
                        cityName = jObject.optString(XorCipher.decrypt(new byte[]{}, 153));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.info(TAG, StringDecryptor.decrypt(new byte[]{}, 250) + e.getMessage());
                    }
                } else {
                    LogUtils.infoAlt(TAG, StringDecryptor.decrypt(new byte[]{}, 172));
                }
            }
        };

        // Sends with a null body. The result arrives later on the callback above.
        asyncHttpClient.postAsync(StringDecryptor.decrypt(new byte[]{}, 137), null, responseHandler,
                XorCipher.decrypt(new byte[]{}, 66));
    }

    public String getCityName() {
        return cityName;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
