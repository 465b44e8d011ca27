/*
 * Resumes a purchase after the pay flow asked for a fresh login. Success reopens the unified pay
 * flow for the same order; failure marks the order with mode 1 and reports it.
 */
package com.norlatix;

import app.crypto.strings.XorCipher;

public class NorlaTixChannel$PayProcessListener$LoginRetryCallback implements NorlaTixChannel.LoginCallback {
    public final NorlaTixChannel$PayProcessListener listener;

    public NorlaTixChannel$PayProcessListener$LoginRetryCallback(NorlaTixChannel$PayProcessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String m) {
        // Passes false for retryLogin, so a second -102 from this pay flow does not start another
        // login.
        listener.owner.startUniPayFlow(listener.activity, listener.order, listener.info, false);
    }

    @Override
    public void onFailure(int error, String message) {
        listener.order.setSummary(XorCipher.xorDecode(new byte[]{}, 157));
        listener.order.setMode(1);
        listener.owner.notifyPayResult(listener.order);
    }
}
