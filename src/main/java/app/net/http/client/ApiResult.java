/*
 * Wraps the outcome of an API call as parsed data plus an error code, either of which may be null.
 * The static factories choose which constructor fills which field: success sets only data, failure
 * sets only error, and partial sets both.
 */
package app.net.http.client;

public class ApiResult<T> {
    public final com.miui.zeus.mimo.sdk.server.http.Error error;
    public final T data;

    public ApiResult(T data) {
        this.data = data;
        this.error = null;
    }

    public ApiResult(T data, com.miui.zeus.mimo.sdk.server.http.Error error) {
        this.data = data;
        this.error = error;
    }

    public ApiResult(com.miui.zeus.mimo.sdk.server.http.Error error) {
        this.data = null;
        this.error = error;
    }

    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<T>(data);
    }

    public static <T> ApiResult<T> partial(T data, com.miui.zeus.mimo.sdk.server.http.Error error) {
        return new ApiResult<>(data, error);
    }

    public static <T> ApiResult<T> failure(com.miui.zeus.mimo.sdk.server.http.Error error) {
        return new ApiResult<T>(error);
    }

    /**
     * True only when data is present and no error is set, so a partial result carrying both counts
     * as not successful.
     */
    public boolean isSuccess() {
        return data != null && error == null;
    }

    public com.miui.zeus.mimo.sdk.server.http.Error getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
