/*
 * Runs a registration screen that reads phone, password, confirmation and identity-card fields. It
 * checks them in a fixed order, toasts the first failure, and otherwise sends them through
 * ServerClient behind a progress dialog. Text watchers on the phone, confirmation and card fields
 * cancel, and while their check fails reschedule, a 3-second runnable inherited from
 * ToastActivity. The card watcher also stores the validator's result in pendingMessage, which
 * register() later reads. On server code 0 the screen waits one second, hands the phone to
 * ToastActivity.listener and finishes, so onCreate must bind the views and build the handler
 * before setupListeners runs.
 */
package com.jalronor;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ss.jlycj.mi.R;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.exitprompt.IdCardValidator;
import app.exitprompt.ServerClient;
import app.exitprompt.ToastActivity;

public class RegisterActivity extends ToastActivity {
    //register user
    public ImageView submitButton;

    //back the interface
    public ImageView backButton;

    //input phone number
    public EditText phoneInput;

    //input login password
    public EditText passwordInput;

    //input identity card number
    public EditText codeInput;

    //input confirm password
    public EditText confirmPasswordInput;

    /**
     * Tag for the Log.i call in the phone watcher.
     */
    public String logTag = StringDecryptor.decrypt(new byte[]{}, 115);

    //触发注册动作
    public final void register() {
        //get phone number when trim() is to remove redundant blank
        String phoneStr = phoneInput.getText().toString().trim();
        // Each check returns after its toast, so only the first failing rule is reported, and
        // empty fields are caught before any content rule runs.
        if (phoneStr.length() == 0) {
            showToast(XorCipher.decrypt(new byte[]{}, 34));
            return;
        }

        //get password
        String password = passwordInput.getText().toString().trim();
        if (password.length() == 0) {
            showToast(XorCipher.decrypt(new byte[]{}, 49));
            return;
        }

        //get confirmed password
        String codeStr = confirmPasswordInput.getText().toString().trim();
        if (codeStr.length() == 0) {
            showToast(StringDecryptor.decrypt(new byte[]{}, 199));
            return;
        }

        //get identity card number
        String userCode = codeInput.getText().toString().trim();
        if (userCode.length() == 0) {
            showToast(XorCipher.decrypt(new byte[]{}, 46));
            return;
        }
        // Rejects a phone entry that lacks the substring the cipher call returns.
        if (!phoneStr.contains(XorCipher.decrypt(new byte[]{}, 203))) {
            showToast(XorCipher.decrypt(new byte[]{}, 122));
            return;
        }


        // Compares trimmed text while the confirmation watcher compares raw text, so "abc "
        // against "abc" still schedules the watcher's delayed message yet passes here.
        if (!password.equals(codeStr)) {
            showToast(XorCipher.decrypt(new byte[]{}, 114));
            return;
        }
        // pendingMessage holds the validator result from the card watcher's latest edit; any value
        // other than the one the cipher call returns is shown as-is and blocks the request.
        if (!pendingMessage.equals(XorCipher.decrypt(new byte[]{}, 118)))
        {
            showToast(pendingMessage);
            return;
        }

        // Kept in the inherited field so the result callback can dismiss it.
        progressDialog = ProgressDialog.show(this, "", StringDecryptor.decrypt(new byte[]{}, 246));

        //send the registration to the server
        ServerClient.getInstance().register(phoneStr, password, userCode, new ServerClient.ReportCallback() {
            @Override
            public void onResult(final int code, final String message, int msg) {
                // Dismissing and toasting are posted to the handler, whose looper is the thread
                // that ran onCreate, so the views are touched there whichever thread calls
                // onResult.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (code == 0) {
                            showToast(XorCipher.decrypt(new byte[]{}, 152));
                            // The one-second delay lets the success toast show before finish()
                            // closes the screen.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastActivity.listener.onRegistered(phoneStr);
                                    finish();
                                }
                            }, 1000);
                        } else {
                            // The dialog is already dismissed, so after this failure toast the
                            // user can submit again.
                            showToast(XorCipher.decrypt(new byte[]{}, 180) + message);
                        }
                    }
                });
            }
        });
    }

    //Set listeners
    public final void setupListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(logTag, XorCipher.decrypt(new byte[]{}, 249) + s.toString().trim());

                // remove
                handler.removeCallbacks(exitMessageRunnable);

                if (!s.toString().trim().contains(XorCipher.decrypt(new byte[]{}, 241))){
                    // delay
                    handler.postDelayed(exitMessageRunnable,3*1000);
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(timeoutMessageRunnable);
                // Raw, untrimmed text is compared here, unlike in register().
                if (!passwordInput.getText().toString().equals(s.toString())){
                    handler.postDelayed(timeoutMessageRunnable,3*1000);
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(pendingMessageRunnable);
                // Stored so register() reuses this result instead of validating again.
                pendingMessage = IdCardValidator.validateIdCard(s.toString().trim());
                if (!pendingMessage.equals(StringDecryptor.decrypt(new byte[]{}, 78))){
                    handler.postDelayed(pendingMessageRunnable,3*1000);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The fade starts on the view, but finish() follows at once without waiting for
                // it.
                ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(300).start();
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(300).start();
                    register();
                }
            }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ho5);

        // init view
        backButton = findViewById(R.id.r3u);
        phoneInput = findViewById(R.id.gk6);
        passwordInput = findViewById(R.id.tr2);
        confirmPasswordInput = findViewById(R.id.oqe);
        codeInput = findViewById(R.id.jj5);
        submitButton = findViewById(R.id.tv_realname_login);

        // init handler
        handler = new Handler();

        setupListeners();
    }
}
