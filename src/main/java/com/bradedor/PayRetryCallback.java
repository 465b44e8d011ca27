/*
 * Carries the result of the re-login started by PayProcessListener on status -102. Success repeats
 * the payment with the same activity, config and buy info, and failure dispatches error code 1.
 */
package com.bradedor;

import sdk.common.util.text.codec.StringDecoder;

public class PayRetryCallback implements NorlaTixChannel.ResultCallback {

    public final PayProcessListener processListener;

    public PayRetryCallback(PayProcessListener processListener) {
        this.processListener = processListener;
    }

    @Override
    public void onSuccess(String msg) {

        // false disables retryOnFailure, so this repeated payment cannot trigger another login and
        // retry.
        NorlaTixChannel.payWithInfoFor(processListener.owner, processListener.activity, processListener.analytics, processListener.buyInfo, false);
    }

    @Override
    public void onError(int i, String s) {

        processListener.analytics.setHost(StringDecoder.decode(new byte[]{}, 224));
        processListener.analytics.setErrorCode(1);
        processListener.owner.dispatchResult(processListener.analytics);
    }
}
