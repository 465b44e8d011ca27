/*
 * Hosts a WebView page whose address, optional title and optional delay flag come from the
 * launching Intent, and reports back to the caller through activity results. onCreate configures
 * the settings and attaches PageClient, ChromeClient, DownloadHandler and JsBridge to the WebView,
 * then loads the URL or finishes when none was given. PageClient and the retry button share the
 * loadError flag with the loading and error views: a main-frame error sets it to 1 so
 * onPageFinished keeps the error layout shown, and a retry resets it to 0 before reloading.
 * ChromeClient keeps the page's file-chooser callback in fileCallback, which onActivityResult
 * answers and then clears.
 */
package com.caltazo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.jlycj.mi.R;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.download.worker.TaskManager;
import app.launch2.LaunchParams;
import app.util.LogUtils;

import java.math.BigDecimal;

public class WebViewActivity2 extends Activity {
	
	public WebView webView;
	public View loadingView = null;
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
	public int progress;
	/**
	 * Pending callback from onShowFileChooser; the page expects it to receive one value, a URI
	 * array or null, after which it is cleared.
	 */
	public ValueCallback<Uri[]> fileCallback;

	public TextView retryButton;
	/**
	 * Set to 1 by either error callback and back to 0 when a retry starts; onPageFinished checks
	 * it to decide whether the error layout stays visible.
	 */
	public int loadError = 0;
	public RelativeLayout errorLayout;
	
	public class PageClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(StringDecryptor.decrypt2(new byte[]{}, 184), XorCipher.xorDecode(new byte[]{}, 38));
			errorLayout.setVisibility(View.GONE);
			if(loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(StringDecryptor.decrypt2(new byte[]{}, 98), XorCipher.xorDecode(new byte[]{}, 67));
			if(loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

			// onPageFinished also runs for a failed load, so without this flag the error screen
			// would not be restored once loading ends.
			if(loadError == 1 && errorLayout != null){
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(XorCipher.xorDecode(new byte[]{}, 207), StringDecryptor.decrypt2(new byte[]{}, 119));
			errorLayout.setVisibility(View.GONE);
			// URLs with either of two prefixes stay in the WebView, since returning false lets it
			// load them. Any other URL goes into an Intent for another app, and returning true
			// stops the WebView from loading it. If startActivity throws, for example because no
			// app handles the Intent, returning false lets the WebView try it.
			if(url.startsWith(StringDecryptor.decrypt2(new byte[]{}, 247)) || url.startsWith(StringDecryptor.decrypt2(new byte[]{}, 105))) {
				return false;
			}

			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(StringDecryptor.decrypt2(new byte[]{}, 58), uri);
				startActivity(intent);
				return true;
			} catch(Exception ex) {
				return false;
			}
		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
									WebResourceError error) {
			String msg = XorCipher.xorDecode(new byte[]{}, 66) + error;
			Log.d(StringDecryptor.decrypt2(new byte[]{}, 121), msg);
			// Failures of subresources such as images or scripts are only logged, so they never
			// replace the page with the error layout.
			if (!request.isForMainFrame()) {
				return;
			}
			loadError = 1;
			if(loadingView != null){
				loadingView.setVisibility(View.GONE);
			}

			// Loads replacement addresses into the failing view, then shows the error layout above
			// it.
			if(view != null){
				view.loadUrl(XorCipher.xorDecode(new byte[]{}, 150));
				webView.loadUrl(XorCipher.xorDecode(new byte[]{}, 196) + StringDecryptor.decrypt2(new byte[]{}, 90));
			}

			if(errorLayout != null){
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String msg= XorCipher.xorDecode(new byte[]{}, 63) + description;
			Log.d(XorCipher.xorDecode(new byte[]{}, 190), msg);
			loadError = 1;
			if(loadingView != null){
				loadingView.setVisibility(View.GONE);
			}

			if(view != null){
				view.loadUrl(XorCipher.xorDecode(new byte[]{}, 111));
				webView.loadUrl(StringDecryptor.decrypt2(new byte[]{}, 103) + StringDecryptor.decrypt2(new byte[]{}, 91));
			}

			if(errorLayout != null){
				errorLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}

	public class DownloadHandler implements DownloadListener {
		/**
		 * Most recent URL from onDownloadStart. The positive button reads it at click time, so a
		 * second download arriving while the dialog is open replaces the URL that will be fetched
		 * without opening a second dialog.
		 */
		public String pendingUrl;
		public Dialog confirmDialog;

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
									long contentLength) {
			showConfirmDialog(url);
		}

		/**
		 * Of the LaunchParams built here, only url and title are passed on: the URL keys the task
		 * and the title becomes its group. The category is a fixed prefix plus the current time in
		 * milliseconds, so repeated downloads of one URL get distinct categories.
		 */
		public final void downloadFile(String url) {
			LaunchParams params = new LaunchParams();
			params.linkId = 0;
			params.kindId = 0;
			params.kindLv1 = 1;
			params.title = getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(XorCipher.xorDecode(new byte[]{}, 89)) ? StringDecryptor.decrypt2(new byte[]{}, 157) : XorCipher.xorDecode(new byte[]{}, 26);
			params.url = url;
			params.sourceId = 0;
			TaskManager tm = TaskManager.getInstance(WebViewActivity2.this);
			TaskManager.TaskAttribute taskAttribute = new TaskManager.TaskAttribute(params.url);
			taskAttribute.setGroupId(params.title);
			taskAttribute.setCategory(StringDecryptor.decrypt2(new byte[]{}, 3) + System.currentTimeMillis());
			tm.submit(taskAttribute);
		}

		public final void showConfirmDialog(String url) {
			pendingUrl = url;
			// The dialog is built only when none is showing. OK, cancel and back-cancel all set
			// confirmDialog to null, so the next download builds a fresh one. Texts start as one
			// set and switch to another whenever the device language differs from a fixed code.
			if(confirmDialog == null) {
				String title = StringDecryptor.decrypt2(new byte[]{}, 245);
				String content = StringDecryptor.decrypt2(new byte[]{}, 178);
				String okLabel = XorCipher.xorDecode(new byte[]{}, 245);
				String cancelLabel = XorCipher.xorDecode(new byte[]{}, 161);
				String language = getResources().getConfiguration().locale.getLanguage();
				if (!language.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 110))) {
					title = XorCipher.xorDecode(new byte[]{}, 110);
					content = XorCipher.xorDecode(new byte[]{}, 172);
					okLabel = StringDecryptor.decrypt2(new byte[]{}, 69);
					cancelLabel = XorCipher.xorDecode(new byte[]{}, 165);
				}

				confirmDialog = new AlertDialog.Builder(WebViewActivity2.this)
					.setTitle(title)
					.setMessage(content)
					.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadFile(pendingUrl);
							confirmDialog = null;
						}
					})
					.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							confirmDialog = null;
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							confirmDialog = null;
						}
					}).show();
				// show() returns the created dialog. Blocking outside touches leaves the two
				// buttons and back as the only ways to close it.
				confirmDialog.setCanceledOnTouchOutside(false);
			}
		}
	}
	
	public class ChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			String logMsg = XorCipher.xorDecode(new byte[]{}, 6) + message;
			Log.d(StringDecryptor.decrypt2(new byte[]{}, 149), logMsg);
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
			String title = StringDecryptor.decrypt2(new byte[]{}, 36);
			String okLabel = XorCipher.xorDecode(new byte[]{}, 87);
			String language = getResources().getConfiguration().locale.getLanguage();
			if( !language.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 246))) {
				title = XorCipher.xorDecode(new byte[]{}, 207);
				okLabel = XorCipher.xorDecode(new byte[]{}, 143);
			}
			localBuilder.setTitle(title).
					setMessage(message).setPositiveButton(okLabel, null);
			localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					String msg = StringDecryptor.decrypt2(new byte[]{}, 242) + keyCode + StringDecryptor.decrypt2(new byte[]{}, 92) + event;
					Log.v(XorCipher.xorDecode(new byte[]{}, 149), msg);
					return true;
				}
			});
			localBuilder.setCancelable(false);
			localBuilder.create().show();
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView webView, int percent) {
			super.onProgressChanged(webView, percent);
			String msg = StringDecryptor.decrypt2(new byte[]{}, 173) + percent;
			Log.d(XorCipher.xorDecode(new byte[]{}, 151), msg);
			// Stores the value in the activity field so it outlives this client.
			progress = percent;
		}

		@Override
		public void onReceivedTitle(WebView webView, String title) {
			super.onReceivedTitle(webView, title);
			String msg = StringDecryptor.decrypt2(new byte[]{}, 203) + title;
			Log.d(StringDecryptor.decrypt2(new byte[]{}, 20), msg);
			Intent data = getIntent();
			// The page title fills the title view only when the Intent's title extra is null or
			// empty; otherwise the title set in onCreate stays.
			String assignTitle = data.getStringExtra(XorCipher.xorDecode(new byte[]{}, 98));
			TextView titleView = findViewById(R.id.jce);
			if(assignTitle == null || assignTitle.length() == 0){
				titleView.setText(title);
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
										 FileChooserParams fileChooserParams) {
			Log.d(XorCipher.xorDecode(new byte[]{}, 193), XorCipher.xorDecode(new byte[]{}, 12));
			// Returning true tells the WebView this activity owns the callback; onActivityResult
			// answers it once the chooser returns.
			fileCallback = filePathCallback;
			openFileChooser();
			return true;
		}

	}
	
	/**
	 * Tags the chooser launch so onActivityResult can recognise its result.
	 */
	private static final int REQUEST_CODE_FILE_CHOOSER = 0x9001;

	public final void openFileChooser() {
		// Builds an implicit Intent from an action, a category and a MIME type and wraps it in a
		// system chooser; the pick comes back through onActivityResult.
		Intent intent = new Intent(XorCipher.xorDecode(new byte[]{}, 205));
		intent.addCategory(StringDecryptor.decrypt2(new byte[]{}, 134));
		intent.setType(XorCipher.xorDecode(new byte[]{}, 113));
		startActivityForResult(Intent.createChooser(intent, StringDecryptor.decrypt2(new byte[]{}, 49)),
				REQUEST_CODE_FILE_CHOOSER);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String msg = XorCipher.xorDecode(new byte[]{}, 104) + requestCode + XorCipher.xorDecode(new byte[]{}, 220);
		Log.d(XorCipher.xorDecode(new byte[]{}, 118), msg);
		// RESULT_OK answers only chooser requests, with a one-element array that holds null if
		// data is null. RESULT_CANCELED answers any pending callback with null whatever the
		// request code. Any other result code returns early and leaves fileCallback set, because
		// only the two handled cases reach the clearing line below.
		switch(resultCode) {
			case Activity.RESULT_OK:
				if(requestCode != REQUEST_CODE_FILE_CHOOSER || fileCallback == null) {
					return;
				}
				Uri result = data == null ? null : data.getData();
				Uri[] results = new Uri[]{result};
				fileCallback.onReceiveValue(results);
				break;
			case Activity.RESULT_CANCELED:
				if(fileCallback == null) {
					return;
				}
				fileCallback.onReceiveValue(null);
				break;
			default:
				return;
		}
		fileCallback = null;
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPackageName();
		setContentView(R.layout.p0v);
		loadingView = findViewById(R.id.yvz);
		errorLayout = findViewById(R.id.b3j);
		retryButton = findViewById(R.id.we0);

		errorLayout.setVisibility(View.GONE);
		TextView connectErrorView = findViewById(R.id.fbn);
		// The default error text is replaced only when the device language differs from a fixed
		// code.
		if(connectErrorView != null && !getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(XorCipher.xorDecode(new byte[]{}, 153))) {
			connectErrorView.setText(XorCipher.xorDecode(new byte[]{}, 12));
		}
		webView = findViewById(R.id.ug9);
		WebSettings ws = webView.getSettings();
		// JavaScript must be on for the page scripts and for JsBridge; DOM storage lets pages keep
		// local data; file URLs may not read other file URLs.
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setAllowContentAccess(true);
		ws.setAllowFileAccess(true);
		ws.setAllowFileAccessFromFileURLs(false);
		ws.setUseWideViewPort(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadWithOverviewMode(true);

		//设置是否出现缩放工具
		ws.setDisplayZoomControls(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ws.setSafeBrowsingEnabled(true);
		}

		Intent intent = getIntent();
		String url = intent.getStringExtra(XorCipher.xorDecode(new byte[]{}, 144));
		String delayStr = intent.getStringExtra(StringDecryptor.decrypt2(new byte[]{}, 22));
		String titleName = intent.getStringExtra(XorCipher.xorDecode(new byte[]{}, 84));

		// Built-in zoom is enabled only for two specific title values. Display controls are off,
		// so pinch zoom works without on-screen buttons.
		if(!TextUtils.isEmpty(titleName) && (titleName.equals(StringDecryptor.decrypt2(new byte[]{}, 213)) || titleName.equals(StringDecryptor.decrypt2(new byte[]{}, 226)))) {
			ws.setBuiltInZoomControls(true);
		} else {
			ws.setBuiltInZoomControls(false);
		}

		// In portrait, scale the text zoom by the screen width relative to 860px
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
			if(!TextUtils.isEmpty(titleName) && titleName.equals(XorCipher.xorDecode(new byte[]{}, 122))) {
				int width = getResources().getDisplayMetrics().widthPixels;
				// Example: a width of 1080 gives 1080/860 = 1.2558, rounded half up to 1.26, times
				// 250 gives a text zoom of 315 percent.
				BigDecimal decimal = new BigDecimal(width/860f);
				double zoom = decimal.setScale(2 ,BigDecimal.ROUND_HALF_UP).doubleValue();
				ws.setTextZoom((int)(zoom * 250.0));
			}
		}

		// finish() does not end onCreate, so the code below still runs and the clients are still
		// attached when no URL was given.
		if(url != null) {
			webView.loadUrl(url);
		}else{
			Toast.makeText(this,getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(XorCipher.xorDecode(new byte[]{}, 193))? StringDecryptor.decrypt2(new byte[]{}, 240) : StringDecryptor.decrypt2(new byte[]{}, 240),Toast.LENGTH_SHORT).show();
			finish();
		}
		String msg = XorCipher.xorDecode(new byte[]{}, 16) + url;
		LogUtils.log(StringDecryptor.decrypt2(new byte[]{}, 115), msg);

		// Retry fades the button in over 300 ms, hides the error layout and reloads the original
		// URL with loadError reset. When the URL is empty, the error layout is hidden but nothing
		// reloads.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 设置透明度渐变效果
				ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
				animator.setDuration(300); // 动画持续时间，单位为毫秒
				animator.start();


				if (webView != null) {
					errorLayout.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(url)) {
						if (loadingView != null) {
							loadingView.setVisibility(View.VISIBLE);
						}
						loadError = 0;
						webView.loadUrl(url);
					}
				}

			}
		});

		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());
		webView.setDownloadListener(new DownloadHandler());
		// Page scripts reach the three JsBridge methods through the object name given here.
		webView.addJavascriptInterface(new JsBridge(), StringDecryptor.decrypt2(new byte[]{}, 161));
		
		if(titleName != null) {
			TextView titleView = findViewById(R.id.jce);
			titleView.setText(titleName);
		} 
		
		// Any non-null delay extra removes the free-get button and resizes the WebView to fill its
		// parent (-1 in both directions) below the vp1 view with no margins.
		if(delayStr != null) {
			ImageButton freeGetBtn = this.findViewById(R.id.wyj);

			if(freeGetBtn != null)
			{
				ViewGroup parent = (ViewGroup) freeGetBtn.getParent();
				if( parent != null )
					parent.removeView(freeGetBtn);

				RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
				webViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.vp1);
				webViewLayoutParams.setMargins(0, 0, 0, 0);
				webView.setLayoutParams(webViewLayoutParams);
			}

		}
	}

	public void onFreegetButtonClick(View view) {
		// Returns result code 2, the same code giveReward uses, and closes. The close and back
		// paths finish without setting a code of their own, so whatever JsBridge last set is kept.
		setResult(2);
		finish();
	}

	public void onCloseButtonClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware back key to the same close path and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 通过@JavascriptInterface注释标记，这里表示此函数可以提供给html页面所调用
	public final class JsBridge {
		/**
		 * These methods run on the WebView's JavaScript thread. jumpTo and giveReward only record
		 * a result Intent, codes 3 and 2, carrying the page's string; the activity stays open
		 * until goback, back or close finishes it, and each later call overwrites the earlier
		 * result.
		 */
		@JavascriptInterface
		public void goback() {
			onBackPressed();
		}

		@JavascriptInterface
		public void jumpTo(String info) {
			Intent i = new Intent();
			i.putExtra(StringDecryptor.decrypt2(new byte[]{}, 73), info);
			setResult(3, i);
		}

		@JavascriptInterface
		public void giveReward(String info) {
			Intent i = new Intent();
			i.putExtra(StringDecryptor.decrypt2(new byte[]{}, 45), info);
			setResult(2, i);
		}
	}


}
