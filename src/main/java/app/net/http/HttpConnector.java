/*
 * Sends HttpRequest objects over HttpURLConnection and wraps each reply as an HttpResponse.
 * execute applies DEFAULT_TIMEOUT and hands off to executeWithRedirects. That method opens the
 * connection through openConnection, follows at most one redirect, logs the status and returns the
 * body stream. It wraps that stream in gzip decoding when the Content-Encoding contains a
 * decrypted marker. openConnection copies headers, sets the method and, for POST, calls writeBody
 * to send form pairs before connecting. The static initializer installs a process-wide default
 * HTTPS socket factory once, when the class loads, so it governs every HttpsURLConnection created
 * afterwards.
 */
package app.net.http;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.ad.util.AppLog;
import app.ad.util.TimeConstants;
import app.stream.IoUtils;
import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnector implements EmptyStub {
    /**
     * Passed unchanged to setConnectTimeout and setReadTimeout, which take milliseconds, so
     * TimeConstants.SECOND must be in milliseconds for this to mean three seconds.
     */
    public static final int DEFAULT_TIMEOUT = TimeConstants.SECOND * 3;

    static {
        // Default HTTPS socket factory that sets the enabled protocols on every SSL socket it creates.
        try {
            // If building the SSLContext throws, the exception escapes the anonymous initializer
            // before this call completes, so the platform's default factory stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    new SSLSocketFactory() {

                        // Factory from the context built below; every override forwards to it and
                        // then filters the socket.
                        public SSLSocketFactory delegate = null;

                        {
                            // The protocol name is a decrypted string; init with three nulls makes
                            // the context use the default key managers, trust managers and random
                            // source.
                            SSLContext context = SSLContext
                                    .getInstance(StringDecryptor.decrypt(new byte[]{}, 229));
                            context.init(null, null, null);
                            delegate = context.getSocketFactory();
                        }

                        @Override
                        public Socket createSocket(Socket s, String host, int port,
                                                   boolean autoClose) throws IOException {
                            // Layered form that wraps an already-connected socket, for example one
                            // opened through a proxy; its result is filtered like every other
                            // overload.
                            return clearEnabledProtocols(delegate.createSocket(s, host, port, autoClose));
                        }

                        @Override
                        public String[] getDefaultCipherSuites() {
                            return delegate.getDefaultCipherSuites();
                        }

                        @Override
                        public String[] getSupportedCipherSuites() {
                            return delegate.getSupportedCipherSuites();
                        }

                        @Override
                        public Socket createSocket(String host, int port) throws IOException,
                                UnknownHostException {
                            return clearEnabledProtocols(delegate.createSocket(host, port));
                        }

                        @Override
                        public Socket createSocket(InetAddress host, int port) throws IOException {
                            return clearEnabledProtocols(delegate.createSocket(host, port));
                        }

                        @Override
                        public Socket createSocket(String host, int port,
                                                   InetAddress localHost, int localPort) throws IOException,
                                UnknownHostException {
                            return clearEnabledProtocols(delegate.createSocket(host, port,
                                    localHost, localPort));
                        }

                        @Override
                        public Socket createSocket(InetAddress address, int port,
                                                   InetAddress localAddress, int localPort) throws IOException {
                            return clearEnabledProtocols(delegate.createSocket(address, port,
                                    localAddress, localPort));
                        }

                        // Applies setEnabledProtocols to SSL sockets before handing them back;
                        // plain sockets and null are returned unchanged.
                        public final Socket clearEnabledProtocols(Socket socket) {
                            if (socket != null && (socket instanceof SSLSocket)) {
                                ((SSLSocket) socket).setEnabledProtocols(new String[]{});
                            }
                            return socket;
                        }
                    }
            );
        } catch (KeyManagementException e) {
            // Only printed, so class loading still succeeds and requests go through the platform's
            // default factory.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public HttpConnector() {
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        return executeWithRedirects(request, DEFAULT_TIMEOUT);
    }

    /**
     * Returns null on any exception, such as a timeout, bad URL or I/O error, so callers must
     * check for null.
     */
    public HttpResponse executeWithRedirects(HttpRequest request, int timeOut) {
        int statusCode;
        String message;
        String tag;
        HttpURLConnection connection = null;
        try {
            // request.a() is the URL opened first.
            connection = openConnection(request.a(), request, timeOut);
            statusCode = connection.getResponseCode();
            message = connection.getResponseMessage();
            // Follows a single 301/302 redirect.
            if (statusCode == 301 || statusCode == 302) {
                // The target URL comes from a header whose name is decrypted; the first connection
                // is closed before the second one is opened.
                String newLocation = connection.getHeaderField(XorCipher.decrypt(new byte[]{}, 235));
                connection.disconnect();
                tag = StringDecryptor.decrypt(new byte[]{}, 242);

                AppLog.info(tag,
                        XorCipher.decrypt(new byte[]{}, 244)
                                + statusCode
                                + StringDecryptor.decrypt(new byte[]{}, 169)
                                + message
                                + StringDecryptor.decrypt(new byte[]{}, 235)
                                + newLocation + XorCipher.decrypt(new byte[]{}, 136));
                // Only one hop is followed: if the new location also answers 301 or 302, that
                // status falls into the non-200 branch below. A missing header makes new URL
                // throw, which ends in the catch block.
                connection = openConnection(newLocation, request, timeOut);
                statusCode = connection.getResponseCode();
                message = connection.getResponseMessage();
            }
            // Logs the status alone when the reason phrase is null or empty, otherwise the status
            // and the phrase.
            if (TextUtils.isEmpty(message)) {
                tag = XorCipher.decrypt(new byte[]{}, 66);
                AppLog.info(tag, XorCipher.decrypt(new byte[]{}, 139) + statusCode);
            } else {
                tag = XorCipher.decrypt(new byte[]{}, 24);
                AppLog.info(tag, XorCipher.decrypt(new byte[]{}, 154) + statusCode + XorCipher.decrypt(new byte[]{}, 184) + message);
            }
            // Any status other than 200, including other 2xx codes such as 204, yields a response
            // with length 0 and no body stream.
            if (statusCode != 200) {
                return new HttpResponse(statusCode, message, 0L, null);
            }

            InputStream in = connection.getInputStream();

            String contentEncoding = connection.getContentEncoding();
            if (!TextUtils.isEmpty(contentEncoding)) {
                String encoding = contentEncoding.toLowerCase(Locale.getDefault());
                // Uses a substring match, so a header that lists several encodings still matches.
                if (!TextUtils.isEmpty(encoding) &&
                        encoding.indexOf(StringDecryptor.decrypt(new byte[]{}, 254)) >= 0) {
                    in = new GZIPInputStream(connection.getInputStream());
                }
            }

            // getContentLength returns -1 when the length is unknown; for a gzip body it is the
            // compressed size, while the wrapped stream yields decompressed bytes.
            return new HttpResponse(statusCode, message, connection.getContentLength(), in);
        } catch (Exception e) {
            // The throwable is logged and then swallowed, so control reaches the null return.
            AppLog.errorWithThrowable(
                    StringDecryptor.decrypt(new byte[]{}, 71),
                    StringDecryptor.decrypt(new byte[]{}, 112),
                    e);
        }
        return null;
    }

    /**
     * Headers and method have to be set before the connection is made, which is why connect comes
     * last; any failure is thrown to executeWithRedirects.
     */
    public final HttpURLConnection openConnection(String url, HttpRequest request, int timeOut) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        // A null header list adds nothing; when a name repeats, setRequestProperty replaces the
        // earlier value, so the last one wins.
        List<StringPair> header = request.b();
        if (null != header) {
            for (StringPair entry : header) {
                connection.setRequestProperty(entry.getFirst(), entry.getSecond());
            }
        }

        // GET maps to one decrypted method name; every other Method value, including POST, maps to
        // the second.
        String method = HttpRequest.Method.GET == request.d() ?
                XorCipher.decrypt(new byte[]{}, 162) :
                StringDecryptor.decrypt(new byte[]{}, 103);
        connection.setRequestMethod(method);
        // Only POST writes a body; any other non-GET method is sent with the second method name
        // and no body.
        if (HttpRequest.Method.POST == request.d()) {
            writeBody(connection, request);
        }
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        // If writeBody already opened the output stream, the connection is established and this
        // call is ignored.
        connection.connect();

        return connection;
    }

    /**
     * Swallows every exception, so a failed body write does not stop openConnection from
     * connecting; the writer is released in finally through IoUtils.closeQuietly.
     */
    public final void writeBody(HttpURLConnection connection, HttpRequest request) {
        OutputStreamWriter writer = null;
        try {
            // Set before the empty check, so even a POST with no data is marked as having output.
            connection.setDoOutput(true);
            List<StringPair> data = request.f();
            if (null == data || data.size() <= 0) {
                return;
            }
            StringBuilder output = new StringBuilder();
            for (int i = 0; i < data.size(); ++i) {
                StringPair element = data.get(i);
                // Pairs that are null or have an empty key or value are left out entirely rather
                // than sent with an empty side.
                if ((null == element) ||
                        TextUtils.isEmpty(element.getFirst()) || TextUtils.isEmpty(element.getSecond())) {
                    continue;
                }

                // Key and value are each URL-encoded with a decrypted charset name, then joined
                // and ended with decrypted separator strings.
                output.append(URLEncoder.encode(element.getFirst(), XorCipher.decrypt(new byte[]{}, 162)));
                output.append(XorCipher.decrypt(new byte[]{}, 67));
                output.append(URLEncoder.encode(element.getSecond(), XorCipher.decrypt(new byte[]{}, 224)));
                output.append(XorCipher.decrypt(new byte[]{}, 183));
            }
            // Deletes exactly one character, the end of the separator after the last pair; the
            // whole separator goes only if it is one character long. If every pair was skipped,
            // nothing is trimmed and an empty body is written.
            if (output.length() > 0) {
                output = output.deleteCharAt(output.length() - 1);
            }
            // No charset is given, so the writer encodes with the platform default.
            writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(output.toString());
            writer.flush();
        } catch (Exception ignore) {
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }
}
