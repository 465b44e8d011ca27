/*
 * Holds the value and/or the Error produced by an HTTP operation, with a static factory for a
 * value only, an error only, or both.
 */
package app.net.http;

/**
 * The object class for wrapping http operation result.
 */
public class Result<T> {

    public final T data;

    public final com.miui.zeus.mimo.sdk.server.http.Error error;

    public Result(T data) {
        this.data = data;
        this.error = null;
    }

    public Result(com.miui.zeus.mimo.sdk.server.http.Error error) {
        this.data = null;
        this.error = error;
    }

    /**
     * Both fields may be set at once; isSuccess is then false whenever error is non-null.
     */
    public Result(T data, com.miui.zeus.mimo.sdk.server.http.Error error) {
        this.data = data;
        this.error = error;
    }

    public static <T> Result<T> success(T data) {
        return new Result<T>(data);
    }

    public static <T> Result<T> of(T data, com.miui.zeus.mimo.sdk.server.http.Error error) {
        return new Result<T>(data, error);
    }

    public static <T> Result<T> failure(com.miui.zeus.mimo.sdk.server.http.Error error) {
        return new Result<T>(error);
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Success needs non-null data and no error, so success(null) builds a Result whose
        // isSuccess is false even though its error is null.
        return null != data && error == null;
    }

    public com.miui.zeus.mimo.sdk.server.http.Error getError() {
        return error;
    }
}
