/*
 * Shows a web page whose URL arrives in the launching Intent and records whether the page reports
 * a confirmation. onCreate inflates the layout, finds the WebView, reads the URL extra, then
 * configures the view and loads the page. With no URL it shows a toast chosen by language and
 * finishes. Page scripts call the bridge's showDescription, which sets both the activity's
 * confirmed flag and the shared ConfirmState. onPause clears ConfirmState when this activity has
 * not recorded a confirmation.
 */
package com.syririo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.jlycj.mi.R;

import app.cache.util.LogUtils;
import app.sdk.bridge.ConfirmState;
import app.util.codec.text.decoder.StringDecoder;
import app.util.codec.text.decoder.StringDecoder2;

/**
 * 配置WebView加载网页的类
 */
public class WebViewActivity2 extends AppCompatActivity {

    public WebView webView;
    public String url;

    public String logTag = StringDecoder.decode(new byte[]{},125);
    public boolean confirmed = false;

    public static String getUrl(WebViewActivity2 activity) {
        return activity.url;
    }

    /**
     * Returns the value it stored, so callers can use the assignment as an expression.
     */
    public static boolean setConfirmed(WebViewActivity2 activity, boolean confirmed) {
        activity.confirmed = confirmed;
        return confirmed;
    }

    public static String getLogTag(WebViewActivity2 activity) {
        return activity.logTag;
    }

    public final void findViews() {
        webView = findViewById(R.id.hb_);
    }


    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        // findViews must have run first, or webView is null. The url field must also be set before
        // this call, since it decides between loading and finishing.
        WebSettings webSettings = webView.getSettings();
        // 设置是否允许WebView使用内容URL
        webSettings.setAllowContentAccess(true);
        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        // 设置是否允许File协议下的JS访问其他本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //用于设置是否应允许JavaScript打开弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否显示缩放控件
        webSettings.setDisplayZoomControls(false);
        // 设置WebView运行JS脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置WebView的JS接口
        webView.addJavascriptInterface(new WebViewActivity2.JsBridge(), StringDecoder.decode(new byte[]{},246));
        // 设置WebView的存储模式
        webView.getSettings().setDomStorageEnabled(true);
        // 设置WebView请求焦点
        webView.requestFocus();
        // 设置WebView的显示模式
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Android 5.0及以上HTTPS页面只加载HTTP的图片等内容，不运行HTTP脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // In compatibility mode, HTTPS pages may load some HTTP content such as images but not
            // HTTP scripts.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }
        // finish() does not stop this method, so the WebViewClient below is still installed when
        // the URL is missing.
        if (url != null){
            //加载传入的链接
            webView.loadUrl(url);
        } else {
            //url为空，结束当前页面
            boolean chs = getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder2.decode(new byte[]{},250));
            if(chs){
                Toast.makeText(this, StringDecoder2.decode(new byte[]{},117), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, StringDecoder2.decode(new byte[]{},205), Toast.LENGTH_SHORT).show();
            }

            finish();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView, and returning true keeps
                // links from opening elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page triggers one more loadUrl call with a decoded string in the
                // same view.
                view.loadUrl(StringDecoder2.decode(new byte[]{},154));
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

        });
    }
    public final class JsBridge {
        @JavascriptInterface
        public void showDescription(String description) {
            // Logs the current URL together with the description the page sent.
            LogUtils.logTrace(getLogTag(WebViewActivity2.this),StringDecoder.decode(new byte[]{},169) + getUrl(WebViewActivity2.this) + StringDecoder2.decode(new byte[]{},250) + description);
            // Only an exact match sets the flags to true. Any other description, including a later
            // different one, sets both flags back to false.
            if (description.equals(StringDecoder.decode(new byte[]{},199))){
                setConfirmed(WebViewActivity2.this, true );
                ConfirmState.getInstance().setConfirmed(true);
            } else {
                setConfirmed(WebViewActivity2.this, false );
                ConfirmState.getInstance().setConfirmed(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad6);
        findViews();
        url = getIntent().getStringExtra(StringDecoder.decode(new byte[]{},121));
        setupWebView();
        // Leaves confirmed false at creation; only the bridge can set it true afterwards.
        confirmed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shared state is cleared only when this activity saw no confirmation, so a confirmation
        // made here survives pausing.
        if (!confirmed){
            ConfirmState.getInstance().setConfirmed(false);
        }
    }
}
