/*
 * Frame layout holding one full-size WebView for template ad HTML. The constructor builds the
 * WebView with JavaScript on and file access off. loadHtml attaches a TemplateJsBridge made from
 * the current action listener and then loads the markup. Detaching from the window destroys the
 * WebView.
 */
package app.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.ad.template.TemplateAdView;
import adsdk.engine.core.internal.shared.template.jsbridge.TemplateJsBridge;
import textguard.runtime.support.strings.codec.StringDecoder;
import textguard.runtime.support.strings.codec.StringDecoder2;

public class WebContainerView extends FrameLayout
{
	public WebView webView;
	public TemplateAdView.TemplateActionListener uiControllerAdListener;

	/**
	 * Even an empty client keeps link loads inside this WebView instead of handing them to another
	 * app.
	 */
	public WebViewClient webViewClient = new WebViewClient()
	{

	};

	public WebContainerView(Context context)
	{
		this(context, null);
	}

	public WebContainerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WebContainerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		initWebView(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void initWebView(Context context)
	{
		// The application context is used, so the WebView keeps no reference to the context passed
		// in.
		webView = new WebView(context.getApplicationContext());
		webView.setWebViewClient(webViewClient);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setAllowFileAccess(false);

		// Transparent, so this view's background shows wherever the page paints nothing.
		webView.setBackgroundColor(Color.TRANSPARENT);

		LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(webView, lp);
	}

	public void loadHtml(String js)
	{
		// Null or empty markup leaves the current page and bridges as they are.
		if (TextUtils.isEmpty(js))
		{
			return;
		}

		webView.removeJavascriptInterface(StringDecoder.decode(new byte[] {}, 80));
		webView.removeJavascriptInterface(StringDecoder2.decode(new byte[] {}, 0));
		webView.removeJavascriptInterface(StringDecoder2.decode(new byte[] {}, 0));
		// The bridge gets the listener held at this moment, so set the listener before calling
		// loadHtml.
		TemplateJsBridge templateVideoView = new TemplateJsBridge(uiControllerAdListener);
		webView.addJavascriptInterface(templateVideoView, StringDecoder.decode(new byte[] {}, 127));
		String mimeType = StringDecoder2.decode(new byte[] {}, 173);
		String encoding = StringDecoder.decode(new byte[] {}, 228);
		webView.loadDataWithBaseURL(null, js, mimeType, encoding, null);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		this.removeAllViews();
		// After this the field is null, so a detached instance cannot load HTML again.
		if (null != webView)
		{
			webView.stopLoading();
			webView.onPause();
			webView.clearHistory();
			webView.removeAllViews();

			webView.destroy();
			webView = null;
		}
	}

	public void setTemplateUIControllerAdListener(TemplateAdView.TemplateActionListener uiControllerAdListener)
	{
		this.uiControllerAdListener = uiControllerAdListener;
	}
}
