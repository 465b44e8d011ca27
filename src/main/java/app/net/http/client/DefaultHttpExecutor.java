/*
 * Sends HTTP requests through HttpURLConnection and wraps the result in an HttpResponse. A static
 * initializer installs a process-wide default SSL socket factory. That factory wraps one from a
 * freshly initialized SSLContext and sets the enabled protocols on every SSL socket it creates, so
 * each later HttpsURLConnection uses it. execute calls executeWithRedirects with the fixed
 * timeout. That method gets a connection from openConnection2, which sets headers, method and
 * timeouts, writes a form body for POST through writeRequestBody, then connects. One 301 or 302 is
 * followed, and a 200 body is returned as a stream, wrapped in GZIPInputStream when the content
 * encoding matches.
 */
package app.net.http.client;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.util.AppLog;
import app.util.TimeUtils;
import app.util.io.StreamUtils;

import text.codec.StringDecoder;
import text.codec.StringDecoder2;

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

public class DefaultHttpExecutor implements HttpExecutor {

  /**
   * Used as both the connect and the read timeout, and equals three times TimeUtils.SECOND_MILLIS.
   */
  public static final int defaultTimeout = 3 * TimeUtils.SECOND_MILLIS;

  static {
    // Runs once when the class loads; if getInstance or init throws, the anonymous factory is
    // never built, setDefaultSSLSocketFactory is not called, and the stack trace is only printed.
    try {
      // Default factory that restricts the enabled protocols on every SSL socket it creates.
      HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
        public SSLSocketFactory delegate;

        {
          // Null key managers, trust managers and random source make init fall back to the
          // platform defaults.
          SSLContext sslContext =
              SSLContext.getInstance(StringDecoder.decode(new byte[] {}, 74));
          sslContext.init(null, null, null);
          delegate = sslContext.getSocketFactory();
        }

        // Each createSocket overload lets the delegate build the socket, then passes it through
        // applyProtocols before returning it.
        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
          return applyProtocols(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
          return applyProtocols(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
          return applyProtocols(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
          return applyProtocols(delegate.createSocket(address, port, localAddress, localPort));
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
          return applyProtocols(delegate.createSocket(s, host, port, autoClose));
        }

        // Cipher suite queries go straight to the delegate; this factory changes only the enabled
        // protocols.
        @Override
        public String[] getDefaultCipherSuites() {
          return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
          return delegate.getSupportedCipherSuites();
        }

        // Null and non-SSL sockets come back untouched; an SSLSocket has its enabled protocols
        // replaced by the given array.
        public final Socket applyProtocols(Socket socket) {
          if (socket != null && socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[] {});
          }
          return socket;
        }
      });
    } catch (KeyManagementException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  @Override
  public HttpResponse execute(HttpRequest request) {
    return executeWithRedirects(request, defaultTimeout);
  }

  /**
   * Returns null if any exception is thrown; otherwise returns an HttpResponse, where a non-200
   * status carries a null stream and a length of 0.
   */
  public HttpResponse executeWithRedirects(HttpRequest request, int timeout) {
    try {
      HttpURLConnection connection = openConnection2(request.a(), request, timeout);
      int statusCode = connection.getResponseCode();
      String msg = connection.getResponseMessage();
      // Follows a single redirect.
      if (statusCode == HttpURLConnection.HTTP_MOVED_PERM
          || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
        // Only one redirect is followed, so a redirect that leads to another 301 or 302 ends as a
        // non-200 response. If the header is absent, location is null, opening it throws, and the
        // method returns null.
        String location = connection.getHeaderField(StringDecoder.decode(new byte[] {}, 86));
        connection.disconnect();
        AppLog.infoChunked(
            StringDecoder2.decode(new byte[] {}, 14),
            StringDecoder.decode(new byte[] {}, 140)
                + statusCode
                + StringDecoder2.decode(new byte[] {}, 166)
                + msg
                + StringDecoder.decode(new byte[] {}, 167)
                + location
                + StringDecoder.decode(new byte[] {}, 173));
        // Reuses the same request, so its headers, method and any POST body are sent again to the
        // new URL.
        connection = openConnection2(location, request, timeout);
        statusCode = connection.getResponseCode();
        msg = connection.getResponseMessage();
      }
      // The logged line includes the status message only when one was returned.
      if (TextUtils.isEmpty(msg)) {
        AppLog.infoChunked(
            StringDecoder2.decode(new byte[] {}, 68),
            StringDecoder2.decode(new byte[] {}, 182)
                + statusCode);
      } else {
        AppLog.infoChunked(
            StringDecoder2.decode(new byte[] {}, 75),
            StringDecoder.decode(new byte[] {}, 142)
                + statusCode
                + StringDecoder.decode(new byte[] {}, 4)
                + msg);
      }
      if (statusCode != HttpURLConnection.HTTP_OK) {
        return new HttpResponse(statusCode, msg, 0, null);
      }
      InputStream content = connection.getInputStream();
      // The encoding is lowercased and matched by substring, so a list of several encodings that
      // contains the token also triggers unzipping.
      if (!TextUtils.isEmpty(connection.getContentEncoding())) {
        String encoding = connection.getContentEncoding().toLowerCase(Locale.getDefault());
        if (!TextUtils.isEmpty(encoding)
            && encoding.indexOf(StringDecoder.decode(new byte[] {}, 37)) >= 0) {
          content = new GZIPInputStream(connection.getInputStream());
        }
      }
      // getContentLength gives -1 when the length is unknown, and for a compressed body it counts
      // compressed bytes, not what the stream yields.
      return new HttpResponse(statusCode, msg, connection.getContentLength(), content);
    } catch (Exception e) {
      AppLog.error(
          StringDecoder.decode(new byte[] {}, 128),
          StringDecoder2.decode(new byte[] {}, 136),
          e);
      return null;
    }
  }

  /**
   * Builds a form body from request.f(): each pair with a non-empty name and value becomes the
   * encoded name, a separator, the encoded value and a terminator. Pairs with an empty part are
   * skipped, and nothing is written when f() is null or empty, though doOutput is still set.
   * Exceptions do not leave this method.
   */
  public final void writeRequestBody(HttpURLConnection connection, HttpRequest request) {
    OutputStreamWriter writer = null;
    try {
      connection.setDoOutput(true);
      List<HeaderPair> queryParams = request.f();
      if (queryParams != null && queryParams.size() > 0) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < queryParams.size(); ++i) {
          HeaderPair pair = queryParams.get(i);
          if (pair != null && !TextUtils.isEmpty(pair.getName()) && !TextUtils.isEmpty(pair.getValue())) {
            builder.append(
                URLEncoder.encode(
                    pair.getName(),
                    StringDecoder2.decode(
                        new byte[] {}, 85)))
                .append(StringDecoder2.decode(new byte[] {}, 54));
            builder.append(
                URLEncoder.encode(
                    pair.getValue(),
                    StringDecoder.decode(
                        new byte[] {}, 40)))
                .append(StringDecoder.decode(new byte[] {}, 49));
          }
        }

        // Drops the last character, the terminator after the final kept pair; if no pair was kept,
        // the builder stays empty and an empty body is still written.
        if (builder.length() > 0) {
          builder = builder.deleteCharAt(builder.length() - 1);
        }
        // Without a charset argument, OutputStreamWriter uses the platform default charset.
        writer = new OutputStreamWriter(connection.getOutputStream());
        writer.write(builder.toString());
        writer.flush();
      }
    } catch (Exception e) {
    } finally {
      // Closing the writer also closes the connection's output stream.
      StreamUtils.closeQuietly(writer);
    }
  }

  /**
   * Callers must close or disconnect the returned connection. Every header from request.b() is set
   * as a request property, and the method is one decoded string for GET and another for every
   * other method.
   */
  public final HttpURLConnection openConnection2(String url, HttpRequest request, int timeout) throws Exception {
    HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
    List<HeaderPair> headers = request.b();
    if (headers != null) {
      for (HeaderPair header : headers) {
        httpUrlConnection.setRequestProperty(header.getName(), header.getValue());
      }
    }
    httpUrlConnection.setRequestMethod(
        (request.d() == HttpRequest.Method.GET) ?
            StringDecoder2.decode(new byte[] {}, 89) : StringDecoder.decode(new byte[] {}, 248));
    httpUrlConnection.setConnectTimeout(timeout);
    httpUrlConnection.setReadTimeout(timeout);
    // The body must be written last, because opening the output stream starts the connection, and
    // properties and the method can no longer be changed after that.
    if (request.d() == HttpRequest.Method.POST) {
      writeRequestBody(httpUrlConnection, request);
    }
    httpUrlConnection.connect();
    return httpUrlConnection;
  }
}
