/*
 * Sends HTTP GET and POST requests through one shared client, built on first use, and hands each
 * response body to a ResponseCallback as a JSONObject. Both get and post first create the static
 * client under a class lock if it is still null. They then build a request from the url and
 * headers, store the resulting call in the call field and enqueue it with an anonymous iIiIi111
 * callback. Failures and parse problems reach the same callback as a RequestError carrying the
 * exception or message text. cancel acts only on the call stored by the most recent get or post.
 */
package com.bykv.vk.component.ttvideo.mediakit.net;

import iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.i1111II1_2;
import iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.i11III11_2;
import iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.i1IIiI_2;
import iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.i1Ii1I11;
import iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.iI1iI1iI_2;
import iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.iIiIi111;
import iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.ii1111Ii_2;
import iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.iiii1iI1_2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class JsonHttpClient extends BaseHttpClient {
    /**
     * Shared by every instance and created once, by whichever of get or post runs first; the class
     * lock in both methods keeps two threads from each building one.
     */
    public static i1IIiI_2 client;
    /**
     * Media type given to the POST body when bodyType is 1.
     */
    public static final i11III11_2 jsonMediaType = i11III11_2.ii1iiIII("application/json");
    /**
     * Holds only the latest call; each get or post overwrites it, so an earlier request on the
     * same instance can no longer be reached by cancel.
     */
    public i1Ii1I11 call;

    @Override // com.bykv.vk.component.ttvideo.mediakit.net.BaseHttpClient
    public void cancel() {
        i1Ii1I11 currentCall = this.call;
        // Nothing is done when no request has been started yet or when c() returns true for the
        // stored call.
        if (currentCall == null || currentCall.c()) {
            return;
        }
        this.call.b();
    }

    @Override // com.bykv.vk.component.ttvideo.mediakit.net.BaseHttpClient
    public void get(String url, Map<String, String> headers, final ResponseCallback responseCallback) {
        // Same initialisation block as in post; a change to the three 10-second settings must be
        // made in both places, or the client's setup depends on which method runs first.
        synchronized (JsonHttpClient.class) {
            if (client == null) {
                i1IIiI_2.i11III11_2 builder = new i1IIiI_2().iIIi1i();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.ii1iiIII(10L, timeUnit);
                builder.i1IIiI(10L, timeUnit);
                builder.iiii1iI1(10L, timeUnit);
                client = builder.iI1II1I();
            }
        }
        iiii1iI1_2.ii1iiIII requestBuilder = new iiii1iI1_2.ii1iiIII();
        requestBuilder.ii1111Ii(url);
        // A null header map is allowed and just adds no headers; each entry is passed to i1111II1
        // in the map's iteration order.
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.i1111II1(key, headers.get(key));
            }
        }
        iiii1iI1_2 request = requestBuilder.i11iiiii();
        i1Ii1I11 newCall = client.i11III11(request);
        this.call = newCall;
        // The callback runs when the request completes, so get returns before any result is known.
        newCall.iIII11ii(new iIiIi111() { // from class: com.bykv.vk.component.ttvideo.mediakit.net.JsonHttpClient.1
            @Override // iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.iIiIi111
            public void onFailure(i1Ii1I11 failedCall, IOException iOException) {
                // A transport failure gives a null result and the exception's toString as the
                // RequestError message.
                responseCallback.onResult(null, new RequestError(0, null, null, iOException.toString()));
            }

            @Override // iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.iIiIi111
            public void onResponse(i1Ii1I11 finishedCall, i1111II1_2 response) {
                iI1iI1iI_2 body = null;
                JSONObject result;
                Exception error;
                try {
                    body = response.i1I1iIii();
                    try {
                        // A null body makes this read throw a NullPointerException, which lands in
                        // the catch below and is reported like a parse error.
                        result = new JSONObject(body.iiIII());
                        error = null;
                    } catch (Exception e) {
                        error = e;
                        e.printStackTrace();
                        result = null;
                    }
                    // This check runs only after a successful parse, so a body that parsed but
                    // whose response fails iiiIII1i() reaches the caller as both the parsed object
                    // and an "http fail" error.
                    if (error == null && !response.iiiIII1i()) {
                        error = new Exception("http fail");
                        response.i11111I1();
                    }
                } finally {
                    if (body != null) {
                        try {
                            body.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // The result may be non-null even when an error is passed, namely when the
                // iiiIII1i() check fails after a good parse.
                if (error == null) {
                    responseCallback.onResult(result, null);
                } else {
                    responseCallback.onResult(result, new RequestError(0, null, null, error.toString()));
                }
            }
        });
    }

    @Override // com.bykv.vk.component.ttvideo.mediakit.net.BaseHttpClient
    public void post(String url, Map<String, String> headers, JSONObject jsonBody, int bodyType, final ResponseCallback responseCallback) {
        synchronized (JsonHttpClient.class) {
            if (client == null) {
                i1IIiI_2.i11III11_2 builder = new i1IIiI_2().iIIi1i();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.ii1iiIII(10L, timeUnit);
                builder.i1IIiI(10L, timeUnit);
                builder.iiii1iI1(10L, timeUnit);
                client = builder.iI1II1I();
            }
        }
        iiii1iI1_2.ii1iiIII requestBuilder = new iiii1iI1_2.ii1iiIII();
        requestBuilder.ii1111Ii(url);
        // Unlike get, an empty map is skipped up front, and headers go through i11iii11 rather
        // than i1111II1.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                requestBuilder.i11iii11(key, headers.get(key));
            }
        }
        // Body type 1 sends the JSON object as the request body
        if (bodyType == 1) {
            // With any other bodyType no body is attached; a null jsonBody becomes the text "null"
            // through String.valueOf.
            requestBuilder.i11III11(ii1111Ii_2.i11III11(JsonHttpClient.jsonMediaType, String.valueOf(jsonBody)));
        }
        i1Ii1I11 newCall = client.i11III11(requestBuilder.i11iiiii());
        this.call = newCall;
        newCall.iIII11ii(new iIiIi111() { // from class: com.bykv.vk.component.ttvideo.mediakit.net.JsonHttpClient.2
            @Override // iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.iIiIi111
            public void onFailure(i1Ii1I11 failedCall, IOException iOException) {
                responseCallback.onResult(null, new RequestError(0, null, null, iOException.toString()));
            }

            @Override // iiii1iI1.i11III11.i11III11.ii1iiIII.iI1II1I.i11III11.iIiIi111
            public void onResponse(i1Ii1I11 finishedCall, i1111II1_2 response) {
                iI1iI1iI_2 body = null;
                JSONObject result;
                String errorMessage;
                try {
                    body = response.i1I1iIii();
                    try {
                        String text = body.iiIII();
                        result = new JSONObject(text);
                        errorMessage = null;
                    } catch (Exception e) {
                        errorMessage = e.toString();
                        e.printStackTrace();
                        result = null;
                    }
                    // Unlike get, this check runs even after a parse failure and replaces the
                    // parse error text with iiI1iIIi() from the response.
                    if (!response.iiiIII1i()) {
                        errorMessage = response.iiI1iIIi();
                        response.i11111I1();
                    }
                } finally {
                    if (body != null) {
                        try {
                            body.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // A null errorMessage, whether it comes from a good parse or from iiI1iIIi(),
                // leads to a callback with no RequestError.
                if (errorMessage == null) {
                    responseCallback.onResult(result, null);
                } else {
                    responseCallback.onResult(result, new RequestError(0, null, null, errorMessage.toString()));
                }
            }
        });
    }
}
