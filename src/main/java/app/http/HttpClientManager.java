package app.http;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.util.LogUtils;

import iIii11i1.IiiIII1;
import iIii11i1.i1111i_2;
import iIii11i1.i111Ii;
import iIii11i1.iI111i;
import iIii11i1.iIi111iI_2;
import iIii11i1.iIiiIiiI;
import iIii11i1.ii11Ii1i;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClientManager {
    public iIiiIiiI client;

    public static String TAG = "HttpClientManager";

    public HttpConfig config;

    public static int errorCode = -1;

    public static ReentrantLock lock = new ReentrantLock();

    public static HttpClientManager instance;

    public HttpClientManager() {
        try {
            config = new HttpConfig();

            iIiiIiiI.IiiiIII_2 builder = new iIiiIiiI.IiiiIII_2();
            builder.IiiiIII(config.connectTimeout, TimeUnit.SECONDS);
            builder.iII1i1Ii(config.readTimeout, TimeUnit.SECONDS);
            builder.i1111iI1(config.writeTimeout, TimeUnit.SECONDS);

            builder.i1111i(Proxy.NO_PROXY);

            client = builder.iIIiI();
        } catch (Exception e) {
            // 初始化失败时 client 保持为 null
        }
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    public final String buildUrl(String url, Map<String, String> queryMap) {
        if (queryMap == null) {
            return url;
        }

        StringBuilder tmpUrl = new StringBuilder(url);
        boolean first = true;

        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            if (first && !url.contains(StringDecryptor.decrypt2(new byte[]{}, 143))) {
                tmpUrl.append(XorCipher.xorDecode(new byte[]{}, 109));

                tmpUrl.append(entry.getKey())
                        .append(XorCipher.xorDecode(new byte[]{}, 9))
                        .append(entry.getValue());
                first = false;
            }

            tmpUrl.append(StringDecryptor.decrypt2(new byte[]{}, 19))
                    .append(entry.getKey())
                    .append(XorCipher.xorDecode(new byte[]{}, 65))
                    .append(entry.getValue());
        }
        return tmpUrl.toString();
    }

    /**
     * 获取response字符串
     *
     * @param url
     * @param queryMap
     * @return
     */
    public HttpResponse getBytes(String url, Map<String, String> queryMap) {
        IiiIII1.IiiiIII_2 requestBuilder = new IiiIII1.IiiiIII_2();
        requestBuilder.i1I11IIi(buildUrl(url, queryMap));

        requestBuilder.iII1i1Ii();

        IiiIII1 request = requestBuilder.i1111i();

        HttpResponse res = new HttpResponse();
        try {
            ii11Ii1i response = client.iIii1i1(request).i1i11iII();
            res.setStatusCode(response.iiI1i1ii());
            res.setMessage(response.iIIii11());

            res.setBodyString(response.iIii1IiI().i1ii1111());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public HttpResponse postBody(String url, iI111i body) {
        LogUtils.debug(TAG, XorCipher.xorDecode(new byte[]{}, 137)
                + url + XorCipher.xorDecode(new byte[]{}, 31) + body.toString());

        IiiIII1.IiiiIII_2 requestBuilder = new IiiIII1.IiiiIII_2();
        requestBuilder.i1I11IIi(url);

        requestBuilder.iIii11i1(body);
        IiiIII1 request = requestBuilder.i1111i();

        HttpResponse res = new HttpResponse();

        try {
            ii11Ii1i response = client.iIii1i1(request).i1i11iII();
            res.setStatusCode(response.iiI1i1ii());
            res.setMessage(response.iIIii11());

            res.setBodyString(response.iIii1IiI().i1ii1111());
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return res;
    }

    public HttpResponse postString(String url, String value) {
        return postBody(url, iI111i.i1i11iII(i111Ii.i1i11iII(StringDecryptor.decrypt2(new byte[]{}, 209)), value));
    }

    public HttpResponse getStringNoParams(String url) {
        return getString(url, null);
    }

    public void postAsync(String url,
                          Map<String, String> queryMap,
                          final HttpClient.ResponseCallback callback,
                          String body) {
        try {
            IiiIII1.IiiiIII_2 requestBuilder = new IiiIII1.IiiiIII_2();
            requestBuilder.i1I11IIi(buildUrl(url, queryMap));

            requestBuilder.i1Iii1ii(body);

            requestBuilder.iII1i1Ii();
            IiiIII1 request = requestBuilder.i1111i();

            HttpResponse res = new HttpResponse();

            client.iIii1i1(request).iIIiI(new i1111i_2() {
                @Override
                public void IiiiIII(iIi111iI_2 call, IOException e) {
                    LogUtils.debug(getTag(), StringDecryptor.decrypt2(new byte[]{}, 158) + e.toString());
                    if (null != callback) {
                        res.setStatusCode(errorCode);
                        res.setMessage(e.getMessage());
                        callback.onResult(res);
                    }
                }

                @Override
                public void iIIiI(iIi111iI_2 call, ii11Ii1i response) throws IOException {

                    LogUtils.debug(getTag(), StringDecryptor.decrypt2(new byte[]{}, 167) + response.toString());
                    if (null != callback) {

                        res.setStatusCode(response.iiI1i1ii());
                        res.setMessage(response.iIIii11());

                        res.setBodyString(response.iIii1IiI().i1ii1111());
                        callback.onResult(res);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取response字符串
     *
     * @param url
     * @return
     */
    public HttpResponse getBytesNoParams(String url) {
        return getBytes(url, null);
    }

    public HttpResponse postBytes(String url, byte[] bytes) {
        return postBody(url, iI111i.iiIIiI1I(i111Ii.i1i11iII(StringDecryptor.decrypt2(new byte[]{}, 129)), bytes));
    }

    /**
     * 获取response数据流
     *
     * @param url
     * @param queryMap
     * @return
     */
    public HttpResponse getString(String url, Map<String, String> queryMap) {
        IiiIII1.IiiiIII_2 requestBuilder = new IiiIII1.IiiiIII_2();
        requestBuilder.i1I11IIi(buildUrl(url, queryMap));

        requestBuilder.iII1i1Ii();
        IiiIII1 request = requestBuilder.i1111i();

        HttpResponse res = new HttpResponse();

        try {
            ii11Ii1i response = client.iIii1i1(request).i1i11iII();

            res.setStatusCode(response.iiI1i1ii());
            res.setMessage(response.iIIii11());

            res.setBodyBytes(response.iIii1IiI().iIiIIII1());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
