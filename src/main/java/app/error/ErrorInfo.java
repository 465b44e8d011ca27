/*
 * Holds an error code and message. The no-argument constructor starts them at -1 and an empty
 * string. The other constructor copies the given error's ERROR_CODE and ERROR_MSG fields. The
 * setters and getters work on the same public fields.
 */
package app.error;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

/**
 * 错误信息类
 */
public class ErrorInfo {
    public int errorCode;
    public String errorMsg;

    /**
     * init
     */
    public ErrorInfo() {
        this.errorCode = -1;
        this.errorMsg = "";
    }

    /**
     * init
     *
     * @param error mimo error info
     */
    public ErrorInfo(MimoAdError error) {
        this.errorCode = error.ERROR_CODE;
        this.errorMsg = error.ERROR_MSG;
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return error msg
     */
    public String getErrorMsg() {
        return errorMsg;
    }
}
