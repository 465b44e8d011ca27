/*
 * Shows a web game in a full-screen WebView and keeps it hidden behind a loading image until the
 * page is ready. onCreate sets up the WebView, attaches the page client, chrome client, download
 * listener and a JavaScript bridge, then loads the URL from the launching intent. It also starts a
 * handler poll that runs a script every 300 ms until the result matches a fixed value; that poll,
 * or the page calling startGame, ends in showWebView. Back presses, main-frame load errors and the
 * page's exitGame call either use SdkBridge's own exit screen or show a modal dialog stored in the
 * shared dialog field. Downloads the page starts are confirmed in a dialog, then queued with
 * DownloadScheduler.
 */
package com.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ss.jlycj.mi.R;

import sdk.common.util.text.decode.StringDecoder;
import sdk.common.util.text.decode.StringDecoder2;
import app.navigation.ShareItem;
import app.download.worker.DownloadScheduler;
import app.cache.util.LogUtils;
import app.sdk.bridge.SdkBridge;

import java.math.BigDecimal;

/**
 * 网游游戏, 展示加载网页
 */

public class WebActivity extends Activity {

    /**
     * Null until onCreate assigns it, which is why showWebView checks it before posting.
     */
    public WebView webView;
    /**
     * Shown in onCreate and hidden by showWebView at the moment the WebView becomes visible.
     */
    public ImageView loadingView;
    /**
     * Holds the back-press, error and exitGame dialogs in turn; each new one replaces the
     * reference, and their dismiss buttons act through this field, so they reach whichever dialog
     * was stored last.
     */
    public AlertDialog dialog = null;
    /**
     * Set from an intent extra in onCreate and reloaded by the retry button of either error
     * dialog, so retry goes back to the first page rather than to the URL that failed.
     */
    public String url = "";

    /**
     * A Handler built without a Looper uses the looper of the thread that creates it; activities
     * are built on the main thread, so handleMessage may touch webView directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the readiness poll, first posted from onCreate one second after loading
            // starts.
            if (msg.what == 1) {
                // Clears any queued copy so that only one poll chain runs at a time.
                handler.removeMessages(1);
                // evaluateJavascript hands the script's result to the callback on the UI thread as
                // a JSON-encoded string.
                webView.evaluateJavascript(StringDecoder2.decode(new byte[]{}, 78), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogUtils.logDebugMessage(StringDecoder2.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 95) + value);
                        // Any other result re-posts the poll 300 ms later, so a page that is ready
                        // after about two seconds is checked around three or four times first.
                        if (!value.equals(StringDecoder.decode(new byte[]{}, 63))) {
                            handler.sendEmptyMessageDelayed(1, 300);
                        } else {
                            // Shows the page and drops any poll still queued, which ends the
                            // chain.
                            showWebView();
                            handler.removeMessages(1);
                        }

                    }
                });

            }
        }
    };

    /**
     * 两数相除, 按给定小数位数四舍五入
     */
    public double divide(double dividend, double divisor, int scale) {
        // Double.toString gives BigDecimal the short decimal form of the value, so 0.1 is taken as
        // exactly 0.1 rather than its binary expansion.
        BigDecimal value1 = new BigDecimal(Double.toString(dividend));
        BigDecimal value2 = new BigDecimal(Double.toString(divisor));
        // Rounds half up to scale digits; for example 1200 / 1600 = 0.75 becomes 0.8 at scale 1. A
        // zero divisor makes BigDecimal throw ArithmeticException.
        return value1.divide(value2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 网页更新数据完成后显示WebView, 隐藏Loading
     */
    public void showWebView() {
        // Guards calls that arrive before onCreate has assigned webView.
        if (webView != null) {
            // post runs the visibility change on the UI thread, which lets startGame call this
            // from the JavaScript bridge thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When SdkBridge has its own exit flow it takes the back press; the WebView's history is
        // never walked back.
        if (SdkBridge.getInstance().isSupportExit()) {
            SdkBridge.getInstance().openExitGame();
        } else {
            // The dialog cannot be cancelled by the back key or an outside touch, so only its two
            // buttons close it: the positive one exits the app through SdkBridge and the negative
            // one dismisses it.
            dialog = new AlertDialog.Builder(this)
                .setTitle(StringDecoder2.decode(new byte[]{}, 168))
                .setMessage(StringDecoder2.decode(new byte[]{}, 47))
                .setIcon(R.drawable.rzp)
                .setPositiveButton(StringDecoder.decode(new byte[]{}, 233), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SdkBridge.getInstance().applicationExit();
                    }
                })
                .setNegativeButton(StringDecoder2.decode(new byte[]{}, 186), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WebActivity.this.dialog.dismiss();
                    }
                }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxz);
        webView = (WebView) findViewById(R.id.en7);
        loadingView = (ImageView) findViewById(R.id.kt2);
        // The loading image covers the page until the readiness poll or startGame reveals it.
        loadingView.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        // The page relies on JavaScript and DOM storage; the next lines also allow content and
        // file URLs, including file pages reading other files.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        //自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        // Together with wide viewport and overview mode, this fits the page to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // Mixed content mode exists only from API 21, safe browsing only from API 26, hence the
        // version checks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }

        // The clients and bridge are attached before loadUrl so that the first page's events and
        // calls reach them.
        webView.setWebViewClient(new WebViewErrorClient());
        webView.setWebChromeClient(new WebChromeHandler());
        webView.setDownloadListener(new DownloadHandler());
        // Exposes exitGame, moreGame and startGame to page scripts under the decoded name.
        webView.addJavascriptInterface(new JsBridge(), StringDecoder2.decode(new byte[]{}, 241));

        // The page URL comes from the launching intent; getStringExtra gives null when the extra
        // is absent.
        url = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, 115));
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 57), StringDecoder2.decode(new byte[]{}, 177) + url);
        webView.loadUrl(url);
        // Starts the readiness poll one second after loading begins.
        handler.sendEmptyMessageDelayed(1, 1 * 1000);

        // On API 28 and up the screen's short side is divided by its long side to one decimal
        // place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            int width = this.getResources().getDisplayMetrics().widthPixels;
            int height = this.getResources().getDisplayMetrics().heightPixels;
            // For example, 1080 x 2340 gives 0.46, rounded to 0.5, which is below 0.80, so content
            // extends into the cutout; 1200 x 1600 gives 0.75, rounded to 0.8, which leaves the
            // window unchanged.
            double bCutScreen = width < height ? divide(width, height, 1) : divide(height, width, 1);
            if (bCutScreen < 0.80) {
                // 水滴屏
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } else {
            // Below API 28, the status bar is hidden with the older fullscreen window flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode hides the status and navigation bars; a swipe shows them
            // briefly and they hide again. The flags are set once, here.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Logs progress and titles, shows page alerts as native dialogs and refuses file chooser
     * requests.
     */
    public class WebChromeHandler extends WebChromeClient {
        public WebChromeHandler() {
            super();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Title and button text use one pair of strings when the locale language matches the
            // decoded code and a second pair for any other language.
            Log.d(StringDecoder2.decode(new byte[]{}, 185), StringDecoder2.decode(new byte[]{}, 62) + message);
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            String titleMsg = StringDecoder.decode(new byte[]{}, 240);
            String btnMsg = StringDecoder2.decode(new byte[]{}, 228);
            String language = getResources().getConfiguration().locale.getLanguage();
            if (!language.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 36))) {
                titleMsg = StringDecoder.decode(new byte[]{}, 53);
                btnMsg = StringDecoder2.decode(new byte[]{}, 52);
            }
            localBuilder.setTitle(titleMsg).setMessage(message).setPositiveButton(btnMsg, null);
            // The key listener returns true for every key, including back, so only the button can
            // close the alert.
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v(StringDecoder.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 153) + keyCode + StringDecoder2.decode(new byte[]{}, 141) + event);
                    return true;
                }
            });
            localBuilder.setCancelable(false);
            localBuilder.create().show();
            // The alert is confirmed at once, not when the button is pressed, so page script
            // carries on while the dialog is still open; returning true stops WebView from showing
            // its own alert.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Only logs; readiness is decided by the poll and startGame, not by load progress.
            super.onProgressChanged(webView, newProgress);
            Log.d(StringDecoder2.decode(new byte[]{}, 178), StringDecoder2.decode(new byte[]{}, 230) + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            Log.d(StringDecoder2.decode(new byte[]{}, 73), StringDecoder.decode(new byte[]{}, 125) + title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells WebView this client owns the callback, which the null answer
            // below then completes.
            Log.d(StringDecoder2.decode(new byte[]{}, 104), StringDecoder2.decode(new byte[]{}, 222));
            filePathCallback.onReceiveValue(null); // no chooser here: answer the page so it may ask again
            return true;
        }
    }

    /**
     * Logs page events and turns main-frame load failures into a retry-or-exit dialog.
     */
    public class WebViewErrorClient extends WebViewClient {
        public WebViewErrorClient() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only logs; finishing a load does not reveal the WebView.
            Log.d(StringDecoder2.decode(new byte[]{}, 39), StringDecoder2.decode(new byte[]{}, 98));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(StringDecoder.decode(new byte[]{}, 145), StringDecoder2.decode(new byte[]{}, 243));
        }

        /**
         * This overload exists from API 23; since it does not call super, the older overload below
         * only runs on earlier platforms.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(StringDecoder.decode(new byte[]{}, 230), StringDecoder.decode(new byte[]{}, 108) + error);
            // Failures of subresources such as images or scripts are only logged.
            if (!request.isForMainFrame()) {
                return;
            }

            //error dialog
            dialog = new AlertDialog.Builder(WebActivity.this)
                .setTitle(StringDecoder.decode(new byte[]{}, 131))
                .setMessage(StringDecoder.decode(new byte[]{}, 118))
                .setIcon(R.drawable.rzp)
                .setPositiveButton(StringDecoder.decode(new byte[]{}, 230), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        webView.loadUrl(url);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringDecoder.decode(new byte[]{}, 133), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        SdkBridge.getInstance().applicationExit();
                    }
                }).create();
            // Neither back nor an outside touch closes it, which forces a choice between retry and
            // exit.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(StringDecoder2.decode(new byte[]{}, 120), StringDecoder2.decode(new byte[]{}, 83));
            // Returning false lets the WebView load every navigated link itself, inside this
            // activity.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The older callback carries no frame information, so any error it reports brings up
            // the dialog.
            Log.d(StringDecoder.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 0) + description);

            //error dialog
            dialog = new AlertDialog.Builder(WebActivity.this)
                .setTitle(StringDecoder2.decode(new byte[]{}, 204))
                .setMessage(StringDecoder.decode(new byte[]{}, 115))
                .setIcon(R.drawable.rzp)
                .setPositiveButton(StringDecoder.decode(new byte[]{}, 12), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        webView.loadUrl(url);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringDecoder2.decode(new byte[]{}, 174), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        SdkBridge.getInstance().applicationExit();
                    }
                }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Asks the user before each download and hands confirmed URLs to DownloadScheduler.
     */
    public class DownloadHandler implements DownloadListener {
        /**
         * The URL most recently passed to showConfirmDialog; the confirm button downloads this
         * value, not the URL shown when the dialog opened.
         */
        public String url;
        /**
         * Non-null while a confirmation dialog is open, which stops a second one from being built.
         */
        public Dialog dialog;

        public DownloadHandler() {

        }

        @Override
        public void onDownloadStart(String downloadUrl, String ua, String contentDisposition, String mimetype, long contentLength) {
            // User agent, content disposition, MIME type and length are ignored; only the URL goes
            // on.
            showConfirmDialog(downloadUrl);
        }

        public final void startDownload(String downloadUrl) {
            // Only target and summary of this item are used afterwards: the target becomes the
            // task's URL and the summary its tag.
            ShareItem item = new ShareItem();
            item.flags = 0;
            item.level = 0;
            item.enabled = 1;
            String language = getResources().getConfiguration().locale.getLanguage();
            // The summary text depends on whether the locale language matches the decoded code.
            if (language.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 91))) {
                item.summary = StringDecoder2.decode(new byte[]{}, 191);
            } else {
                item.summary = StringDecoder2.decode(new byte[]{}, 148);
            }
            item.target = downloadUrl;
            item.priority = 0;
            DownloadScheduler downloads = DownloadScheduler.getInstance(WebActivity.this);
            DownloadScheduler.TaskInfo taskInfo = new DownloadScheduler.TaskInfo(item.target);
            taskInfo.setTag(item.summary);
            // The payload is a fixed prefix followed by the current time in milliseconds.
            taskInfo.setPayload(StringDecoder.decode(new byte[]{}, 237) + System.currentTimeMillis());
            downloads.enqueue(taskInfo);
        }


        public final void showConfirmDialog(String downloadUrl) {
            url = downloadUrl;
            // With a dialog already open only the URL is replaced, so confirming then downloads
            // the newest request.
            if (dialog == null) {
                String title = StringDecoder2.decode(new byte[]{}, 35);
                String msg = StringDecoder2.decode(new byte[]{}, 101);
                String btnMsg = StringDecoder.decode(new byte[]{}, 141);
                String cancelMsg = StringDecoder2.decode(new byte[]{}, 170);
                String language = getResources().getConfiguration().locale.getLanguage();
                if (!language.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 63))) {
                    title = StringDecoder.decode(new byte[]{}, 216);
                    msg = StringDecoder.decode(new byte[]{}, 52);
                    btnMsg = StringDecoder.decode(new byte[]{}, 210);
                    cancelMsg = StringDecoder2.decode(new byte[]{}, 127);
                }
                // show() returns the dialog it built, so the field holds the open dialog.
                dialog = new AlertDialog.Builder(WebActivity.this)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(btnMsg, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload(url);
                            // Clearing the field lets the next download request build a fresh
                            // dialog.
                            DownloadHandler.this.dialog = null;
                        }
                    })
                    .setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadHandler.this.dialog = null;
                        }
                    }).show();
                // Set after show(); the back key can still cancel this dialog, since setCancelable
                // is not called.
                dialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    //供JS调用的接口
    public final class JsBridge {

        //exitGame js接口->逻辑处理: 退出游戏
        @JavascriptInterface
        public void exitGame() {
            // Bridge methods run on a WebView background thread, not the UI thread.
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 215), StringDecoder.decode(new byte[]{}, 148));
            // Same choice as onBackPressed: SdkBridge's exit screen if it has one, otherwise a
            // confirm dialog.
            if (SdkBridge.getInstance().isSupportExit()) {
                SdkBridge.getInstance().openExitGame();
            } else {
                runOnUiThread(new Runnable() { public void run() { // a dialog is built on the UI thread, not the JS thread
                // Stored in the shared field so the negative button can dismiss it through that
                // field.
                dialog = new AlertDialog.Builder(WebActivity.this)
                    .setTitle(StringDecoder2.decode(new byte[]{}, 89))
                    .setMessage(StringDecoder2.decode(new byte[]{}, 77))
                    .setIcon(R.drawable.rzp)
                    .setPositiveButton(StringDecoder2.decode(new byte[]{}, 204), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            SdkBridge.getInstance().applicationExit();
                        }
                    })
                    .setNegativeButton(StringDecoder.decode(new byte[]{}, 203), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            dialog.dismiss();
                        }
                    }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                }});
            }
        }

        @JavascriptInterface
        public void moreGame() {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 110), StringDecoder2.decode(new byte[]{}, 51));
            // Hands the page's request straight to SdkBridge's more-games screen.
            SdkBridge.getInstance().openMoreGame();
        }

        @JavascriptInterface
        public void startGame() {
            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 33), StringDecoder.decode(new byte[]{}, 115));
            // Lets the page reveal itself directly; the readiness poll is not cancelled here and
            // keeps running until its own script result matches.
            showWebView();
        }
    }
}
