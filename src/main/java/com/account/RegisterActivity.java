/*
 * Runs a sign-up form with email, password, confirmation and ID-code fields, checking input both
 * while the user types and again on submit. onCreate looks up the views and creates handler before
 * bindListeners attaches the listeners, so each text watcher can schedule a warning toast on that
 * handler 3 seconds after the last edit when its field looks invalid. submit repeats the checks in
 * a fixed order and stops at the first failure. When all checks pass it sends the email, password
 * and code through StatsReporter and handles the reply on the handler's thread.
 */
package com.account;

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

import app.idcard.validation.IdCardValidator;
import app.idcard.validation.StatsReporter;
import app.idcard.validation.ToastActivity;
import sdk.core.base.util.text.StringDecoder;
import sdk.core.base.util.text.StringDecoder2;

public class RegisterActivity
        extends ToastActivity {

    public ImageView closeButton;

    public EditText emailInput;

    public EditText passwordInput;

    public EditText confirmInput;

    public EditText codeInput;

    public ImageView submitButton;

    /**
     * Tag used by Log.i in the email watcher; it is set once in the constructor.
     */
    public String logTag;


    public RegisterActivity() {
        logTag = StringDecoder2.decode(new byte[]{}, 157);
    }


    /**
     * Must run only after the views are looked up and handler exists, because every listener
     * attached here dereferences them.
     */
    public final void bindListeners() {
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(logTag, StringDecoder.decode(new byte[]{}, 223) + editable.toString().trim());
                // Cancelling the pending toast before possibly reposting it debounces the warning:
                // edits at 0 s and 1 s leave a single toast at about 4 s, and a value that passes
                // the check cancels it entirely.
                handler.removeCallbacks(firstToast);
                // The email is only checked for containing one fixed substring; no other format
                // rule is applied while typing.
                if (!editable.toString().trim().contains(StringDecoder.decode(new byte[]{}, 113))) {
                    handler.postDelayed(firstToast, 3000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });

        confirmInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                handler.removeCallbacks(secondToast);
                // Compares the raw texts without trimming, and only edits in the confirm field run
                // this check, not edits to the password field.
                if (!passwordInput.getText().toString().equals(editable.toString())) {
                    handler.postDelayed(secondToast, 3000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                handler.removeCallbacks(pendingToast);
                // The validator's result is kept in message so submit can reuse it instead of
                // validating again. A result other than the fixed value compared below counts as
                // an error, and that result is the text later shown to the user.
                message = IdCardValidator.validateIdNumber(editable.toString().trim());
                if (!message.equals(StringDecoder2.decode(new byte[]{}, 58))) {
                    handler.postDelayed(pendingToast, 3000L);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The fade-in runs on the tapped view while finish() is called at once, so the
                // animation does not delay closing.
                ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0, 1}).setDuration(300).start();
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0, 1}).setDuration(300).start();
                submit();
            }
        });
    }

    /**
     * Checks run in this order, and the first failure shows its toast and returns: empty email,
     * empty password, empty confirmation, empty code, email without the required substring,
     * mismatched passwords, then the stored ID-code result. The request is sent only when all of
     * them pass.
     */
    public final void submit() {
        String inputMail = emailInput.getText().toString().trim();
        if (inputMail.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 191));
            return;
        }

        String inputPwd = passwordInput.getText().toString().trim();
        if (inputPwd.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 238));
            return;
        }

        String confirmPwd = confirmInput.getText().toString().trim();
        if (confirmPwd.length() == 0) {
            showToast(StringDecoder.decode(new byte[]{}, 27));
            return;
        }

        String cardCode = codeInput.getText().toString().trim();
        if (cardCode.length() == 0) {
            showToast(StringDecoder2.decode(new byte[]{}, 234));
            return;
        }

        if (!inputMail.contains(StringDecoder.decode(new byte[]{}, 173))) {
            showToast(StringDecoder.decode(new byte[]{}, 97));
            return;
        }

        if (!inputPwd.equals(confirmPwd)) {
            showToast(StringDecoder.decode(new byte[]{}, 249));
            return;
        } else if (!message.equals(StringDecoder2.decode(new byte[]{}, 11))) {
            showToast(message);
            return;
        } else {
            // The dialog is dismissed inside the callback, so it must be assigned before
            // sendEventWithParam can report back.
            progressDialog = ProgressDialog.show(this, "", StringDecoder2.decode(new byte[]{}, 113));
            StatsReporter.getInstance().sendEventWithParam(inputMail, inputPwd, cardCode, new StatsReporter.UpdateCallback() {

                @Override
                public void onUpdate(final int status, String content, int extra) {
                    // Posting to handler moves the UI work onto the thread that created it in
                    // onCreate, whatever thread delivers onUpdate.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // status 0 means the registration succeeded
                            if (status == 0) {
                                showToast(StringDecoder2.decode(new byte[]{}, 236));
                                // Waits one second so the success toast stays visible, then hands
                                // the email to the shared callback and closes the form.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        ToastActivity.callback.show(inputMail);
                                        finish();
                                    }
                                }, 1000);
                            } else {
                                // On any non-zero status, the content from the reporter is
                                // appended to a fixed prefix and shown.
                                showToast(StringDecoder.decode(new byte[]{}, 135) + content);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q_n);
        closeButton = (ImageView) findViewById(R.id.pum);
        emailInput = (EditText) findViewById(R.id.pr5);
        passwordInput = (EditText) findViewById(R.id.o3u);
        confirmInput = (EditText) findViewById(R.id.p6u);
        codeInput = (EditText) findViewById(R.id.lel);
        submitButton = (ImageView) findViewById(R.id.tv_realname_login);
        // Created on the thread running onCreate, so runnables posted to it run there. It has to
        // exist before bindListeners, because the watchers post to it.
        handler = new Handler();
        bindListeners();
    }

}
