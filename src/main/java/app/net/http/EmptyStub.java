/*
 * Contract for turning an HttpRequest into an HttpResponse; HttpConnector implements it.
 */
package app.net.http;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

public interface EmptyStub {
  HttpResponse execute(HttpRequest request);
}
