// Stand-in for the ad mediation SDK (com.xiaomi.ad.mediation): the error a load or show reports.
package com.xiaomi.ad.mediation;

public class MMAdError {
    /** the SDK was not initialised (MiMoNewSdk.init did not succeed) */
    public static final int ERROR_NOT_INITIALIZED = -100;
    /** the slot (tag) id is not one the mediation config knows */
    public static final int ERROR_UNKNOWN_SLOT = -300;
    /** no activity or container to show the ad in */
    public static final int ERROR_NO_CONTAINER = -400;

    public int errorCode;
    public int externalErrorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", externalErrorCode=" + externalErrorCode
                + ", errorMessage='" + errorMessage + "'}";
    }
}
