/*
 * Holds an error code and message, defaulting to -1 and an empty string, or copied from a
 * MimoAdError's code and message fields.
 */
package ads.core.error;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

public class ErrorInfo {

    public int errorCode = -1;
    public String errorMessage = "";

    public ErrorInfo() {
    }

    /**
     * The error argument is dereferenced directly, so passing null throws NullPointerException.
     */
    public ErrorInfo(MimoAdError error) {
        errorCode = error.ERROR_CODE;
        errorMessage = error.ERROR_MSG;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
