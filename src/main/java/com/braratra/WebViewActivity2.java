/*
 * Hosts a WebView that loads the URL passed in the launching intent. It shows a loading view while
 * pages load and an error layout after a failed main-frame load; the shared errorState field
 * carries that failure from the error callbacks to onPageFinished and is cleared by a tap on the
 * title. The chrome handler shows script alerts as native dialogs, sets the heading from the page
 * title, and sends file-picker requests through openFileChooser, with the pending callback kept in
 * fileCallback until onActivityResult delivers it. Page script can close the activity or set
 * result codes 3 and 2 through JsBridge. Downloads are confirmed in a dialog before
 * DownloadScheduler queues them.
 */
package com.braratra;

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
import android.util.DisplayMetrics;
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

import app.base.common.text.codec.StringCipher;
import app.base.common.text.codec.StringDecoder;
import app.cache.util.LogUtils;
import app.download.worker.DownloadScheduler;
import app.navigation.ShareItem;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WebViewActivity2 extends Activity {

    /**
     * Same view as the local web in onCreate, kept as a field so the retry listener and the error
     * callbacks can reload it.
     */
    private WebView webView;
	/**
	 * Binds the view fields before any listener that reads them is attached, then sets up the
	 * WebView from the intent extras and loads the URL.
	 */
	@SuppressLint("SetJavaScriptEnabled") @Override 
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		final String packageName = getPackageName();
		final int layout_id = R.layout.jq7;
		final int image_id = R.id.b_f;
		final int counter_id = R.id.p97;
		final int assign_id = R.id.pb4;
		final int acquire_id = R.id.q13;
		final int credit_id = R.id.fjo;

		setContentView(layout_id);
		loadingView = findViewById(image_id);  
		errorLayout = (RelativeLayout)findViewById(counter_id);  
		titleView = (TextView) findViewById(assign_id);
		// Hidden at start; only the error callbacks, or onPageFinished while errorState is 1, make
		// it visible again.
		errorLayout.setVisibility(View.GONE); 
		TextView freeGet = (TextView)findViewById(acquire_id);
		// The label text is replaced only when the device language differs from the decoded
		// language code; otherwise the layout's own text stays.
		if(freeGet!=null)
			if(!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringCipher.decode(new byte[]{}, 250))){
				freeGet.setText(StringDecoder.decode(new byte[]{}, 126));
		}
		WebView web = (WebView) findViewById(credit_id);
		webView = web;
		WebSettings setting = web.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setAllowContentAccess(true);
		setting.setAllowFileAccess(true);
		// With file access on, these two keep pages loaded from file URLs from reading other files
		// or other origins.
		setting.setAllowFileAccessFromFileURLs(false);
		setting.setAllowUniversalAccessFromFileURLs(false);
		setting.setUseWideViewPort(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setLoadWithOverviewMode(true);
		setting.setDisplayZoomControls(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lollipop and later block mixed content by default; compatibility mode lets a secure
			// page load some insecure subresources.
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			setting.setSafeBrowsingEnabled(true);
		}
		
		Intent intent = getIntent();
		// Only url is required. closeonly is checked for presence and its value is never read.
		// title drives both the zoom choices and the heading.
		final String url = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 168)); 
		final String closeonly = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 241));
		final String title = intent.getStringExtra(StringDecoder.decode(new byte[]{}, 51));
	
		// Built-in pinch zoom is turned on only when the title equals one of two decoded strings;
		// a null or empty title leaves it off.
		if(TextUtils.isEmpty(title)==false && (title.equals(StringDecoder.decode(new byte[]{}, 108)) || title.equals(StringCipher.decode(new byte[]{}, 209)))){
			setting.setBuiltInZoomControls(true); 
		} else 
			setting.setBuiltInZoomControls(false);
		// Only portrait orientation can change the text zoom; landscape and undefined orientations
		// keep the WebView default.
		int ret = getResources().getConfiguration().orientation;
		if(ret==Configuration.ORIENTATION_LANDSCAPE){
		}else if(ret==Configuration.ORIENTATION_PORTRAIT){
			if(TextUtils.isEmpty(title)==false && title.equals(StringCipher.decode(new byte[]{}, 238))){
				// scale the text zoom to the screen width
				DisplayMetrics metrics = getResources().getDisplayMetrics(); 
				int width = metrics.widthPixels;
				// The text zoom scales with screen width against 860 pixels. A 1080-pixel width
				// gives 1.2558, which rounds half up to 1.26, and 1.26 × 250 gives a text zoom of
				// 315 percent.
				float f = width/860f;
				BigDecimal bigDecimal = new BigDecimal(f);
				bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
				double dec = bigDecimal.doubleValue(); 
				int dst = (int)(dec * 250.0); 
				setting.setTextZoom(dst);
			}
		}else{
		}
		// Only a null URL is rejected here; the toast text is picked by comparing the device
		// language with a decoded code.
		if(url!=null)
			web.loadUrl(url);
		else{
			Toast.makeText(this, getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringCipher.decode(new byte[]{}, 162))?StringCipher.decode(new byte[]{}, 15):StringDecoder.decode(new byte[]{}, 176), Toast.LENGTH_SHORT).show();
			// finish() does not return from onCreate, so the rest of the setup still runs on a
			// null URL.
			finish();
		}
		LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 92), StringCipher.decode(new byte[]{}, 31) + url);
		// Tapping the title retries: it fades the title in over 300 ms, hides the error layout,
		// shows the loading view and resets errorState. Resetting errorState keeps onPageFinished
		// from showing the error again, and the original intent URL is then reloaded. Nothing is
		// reloaded when that URL is empty.
		titleView.setOnClickListener(new View.OnClickListener() {  
			   
            @Override
            public void onClick(View v) {
            	ObjectAnimator ojbAnimator=ObjectAnimator.ofFloat(v,View.ALPHA,0,1f); 
    			ojbAnimator.setDuration(300);
    			ojbAnimator.start();
                if (webView != null) {
                	errorLayout.setVisibility(View.GONE);
                	if(!TextUtils.isEmpty(url)){
                		if (loadingView != null) {  
                			loadingView.setVisibility(View.VISIBLE);
                		}
                		errorState = 0;
                		webView.loadUrl(url);
                	}
                }  
            }  
        });  
		web.setWebViewClient(new WebPageClient()); 
		web.setWebChromeClient(new WebChromeHandler());
		web.setDownloadListener(new DownloadHandler());
        // Only the @JavascriptInterface methods of JsBridge are reachable from page script, under
        // a decoded object name.
        web.addJavascriptInterface(new JsBridge(), StringCipher.decode(new byte[]{}, 218)); 
        if(title!=null){
        	// Assign title
        	TextView textv = (TextView) findViewById(R.id.a7s);
        	textv.setText(title);
        }
        if(closeonly!=null){
        	// Remove the button and let the web view fill the space below the header
        	ImageButton imageb = (ImageButton) findViewById(R.id.yso);
        	if(imageb!=null){
        		ViewGroup groupView = (ViewGroup)imageb.getParent();
        		if(groupView!=null){
        			groupView.removeView(imageb);
        		}
        		// The new params replace the WebView's old ones entirely, so it now fills the
        		// space below R.id.atm with no margins, taking the room the removed button used.
        		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.BELOW, R.id.atm);
                rlp.setMargins(0, 0, 0, 0);
                web.setLayoutParams(rlp);
        	}
        }
    }

    /**
     * Back always closes the screen and never steps back through WebView history; the result is
     * whatever JsBridge or onFreegetButtonClick last set.
     */
    @Override
    public void onBackPressed() {  
        finish();   
    }  
    
    public void onCloseButtonClick(View clickButton) {
    	onBackPressed();
    }
    
    /**
     * Returns result code 2 with no data, the same code giveReward uses but without the credit
     * extra.
     */
    public void onFreegetButtonClick(View clickButton){
    	setResult(2, null);
    	finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The back key is consumed here, so it reaches onBackPressed without the default key
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {   
        	onBackPressed();
            return true;   
        }   
        return super.onKeyDown(keyCode, event);  
    }

    private TextView titleView;
	private View loadingView = null;
    private RelativeLayout errorLayout;  
    /**
     * 0 means no failure and 1 means a main-frame load failed; onPageFinished reads it to keep the
     * error layout visible.
     */
    private int errorState = 0;  
    private int progress;
    /**
     * The WebView's pending picker callback, stored by onShowFileChooser and cleared once
     * onActivityResult has delivered a value.
     */
    private ValueCallback<Uri[]> fileCallback;
    
    private class WebPageClient extends WebViewClient { 
    	
		public WebPageClient() {
			super();
		}
    	 
         /**
          * A URL that starts with neither decoded prefix is handed to another app through an
          * intent with a decoded action. It returns true when that starts and false when
          * startActivity throws, which lets the WebView try the URL itself. URLs with a matching
          * prefix stay in the WebView.
          */
         public boolean shouldOverrideUrlLoading(WebView view, String url) {  
             Log.d(StringCipher.decode(new byte[]{}, 99), StringCipher.decode(new byte[]{}, 39));  
             errorLayout.setVisibility(View.GONE); 
             if (!url.startsWith(StringCipher.decode(new byte[]{}, 21)) && !url.startsWith(StringCipher.decode(new byte[]{}, 208))) {  
         		int ret = 0;
      	    	try{
      	    		//Converts a string to URI.
      	    		Uri contentUrl = Uri.parse(url); 
      	    		//Creates an intent of the specified action.
      	    		Intent intent = new Intent(StringDecoder.decode(new byte[]{}, 217), contentUrl); 
      	    		WebViewActivity2.this.startActivity(intent); 
      	    	}catch(Exception e){
      	    		ret = -1;
      	    	}
      	    	return ret==0?true:false;
         	};
              return false;  
             
         }  

		/**
		 * Reports a failed main resource: it marks errorState, hides the loading view, loads
		 * replacement content and shows the error layout.
		 */
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d(StringDecoder.decode(new byte[]{}, 134), StringCipher.decode(new byte[]{}, 93) + description);
			errorState = 1;
			if (loadingView != null) {  
				loadingView.setVisibility(View.GONE);
			}  
			if (view != null) {  
				view.loadUrl(StringCipher.decode(new byte[]{}, 39));
				StringBuilder sb = new StringBuilder(StringCipher.decode(new byte[]{}, 179));
				sb.append(StringCipher.decode(new byte[]{}, 2));
				webView.loadUrl(sb.toString());
			}
			if (errorLayout != null) {  
				errorLayout.setVisibility(View.VISIBLE);  
			}  

		}
		
		/**
		 * Each page start hides the error layout but leaves errorState alone. After a failure, the
		 * replacement load still ends with the error shown by onPageFinished.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(StringDecoder.decode(new byte[]{}, 208), StringCipher.decode(new byte[]{}, 180));
			errorLayout.setVisibility(View.GONE); 
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}  
		}

		@TargetApi(Build.VERSION_CODES.M)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			Log.d(StringCipher.decode(new byte[]{}, 125), StringCipher.decode(new byte[]{}, 3) +error);
			// In this API 23 variant, failed subresources such as images or scripts are ignored,
			// so only a main-frame failure shows the error screen.
			if (!request.isForMainFrame()) {
				return;
			}
			errorState = 1;
			if (loadingView != null) {  
				loadingView.setVisibility(View.GONE);
			}  
			if (view != null) {  
				view.loadUrl(StringCipher.decode(new byte[]{}, 180));
				StringBuilder sb = new StringBuilder(StringCipher.decode(new byte[]{}, 187));
				sb.append(StringDecoder.decode(new byte[]{}, 116));
				webView.loadUrl(sb.toString());
			}
			if (errorLayout != null) {  
				errorLayout.setVisibility(View.VISIBLE);  
			}  
		}

		public void onPageFinished(WebView view, String url) {
			Log.d(StringCipher.decode(new byte[]{}, 195), StringCipher.decode(new byte[]{}, 130));
			if (loadingView != null) {  
				loadingView.setVisibility(View.GONE);  
			}  
			// Shows the error layout again after onPageStarted hid it for the replacement load
			// that followed a failure.
			if (errorState == 1) {
				if (errorLayout != null) {
					errorLayout.setVisibility(View.VISIBLE);
				}
			}
		}
     }  

    private class WebChromeHandler extends WebChromeClient {  
    	@Override  
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.d(StringCipher.decode(new byte[]{}, 233), StringDecoder.decode(new byte[]{}, 52) + message);
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
			String title = StringCipher.decode(new byte[]{}, 180);
			String ok = StringCipher.decode(new byte[]{}, 145);
			if(!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringCipher.decode(new byte[]{}, 162))){
				title = StringDecoder.decode(new byte[]{}, 123);
				ok = StringDecoder.decode(new byte[]{}, 178);
			} 
			localBuilder.setTitle(title).setMessage(message).setPositiveButton(ok, null);
			// Prevent the message box from closing by key presses
			localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent){
					Log.v(StringDecoder.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 94) +
							paramInt+StringDecoder.decode(new byte[]{}, 193) + paramKeyEvent);
					return true;
				}
			});
			// the message box can't be cancelled
			localBuilder.setCancelable(false);
			// dialog
			localBuilder.create().show();
			// confirm
			result.confirm();
			return true;
		}
    	/**
    	 * Loading progress information
    	 */
    	@Override  
    	public void onProgressChanged(WebView view, int newProgress) {  
    		super.onProgressChanged(view, newProgress);  
    		Log.d(StringCipher.decode(new byte[]{}, 100), StringCipher.decode(new byte[]{}, 92) + newProgress);  
			progress = newProgress;
    	}  

    	@Override  
    	public void onReceivedTitle(WebView view, String title) {  
    		super.onReceivedTitle(view, title);  
    		Log.d(StringDecoder.decode(new byte[]{}, 103), StringDecoder.decode(new byte[]{}, 45) + title);  
    		// The page title replaces the heading only when the intent extra under this decoded
    		// key is null or empty.
    		String customTitle = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, 232));
    		TextView titleView = (TextView) findViewById(R.id.a7s);
    		if(customTitle==null || customTitle.length()==0)
    			titleView.setText(title);
    	}  

    	/**
    	 * Returning true means this activity must call filePathCallback exactly once later;
    	 * onActivityResult makes that call.
    	 */
    	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
    		Log.d(StringCipher.decode(new byte[]{}, 68), StringDecoder.decode(new byte[]{}, 155));
            fileCallback = filePathCallback;
            WebViewActivity2.this.openFileChooser();
            return true;
        }
    }
    
    private void openFileChooser() {
        // Action, category and MIME type all come from decoded strings; the system chooser wraps
        // the intent, and FILE_CHOOSER_RESULT_CODE marks its result.
        Intent intent = new Intent(StringCipher.decode(new byte[]{}, 191));  
        intent.addCategory(StringCipher.decode(new byte[]{}, 89));
        String type = StringDecoder.decode(new byte[]{}, 239);
        intent.setType(type);  
        startActivityForResult(Intent.createChooser(intent, StringCipher.decode(new byte[]{}, 241)), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Identifies the file picker's reply among results arriving in onActivityResult.
     */
    static final int FILE_CHOOSER_RESULT_CODE = 0x9001;
    
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {  
    	Log.d(StringDecoder.decode(new byte[]{}, 88), StringDecoder.decode(new byte[]{}, 134)+requestCode+StringCipher.decode(new byte[]{}, 151));  
    	if (resultCode == RESULT_OK) { // -1
        	// On success, results for other requests, or with no pending callback, are ignored; a
        	// reply without data delivers an array holding one null URI.
        	if (requestCode != FILE_CHOOSER_RESULT_CODE || fileCallback == null) {
       			return;
        	}
            Uri result = intent == null ? null : intent.getData();
            fileCallback.onReceiveValue(new Uri[]{result}); 
    	}else if(resultCode==RESULT_CANCELED){ // 0
    		// A cancel delivers null, which lets the WebView finish the picker request so the page
    		// can open it again.
    		if(fileCallback==null) return;
			fileCallback.onReceiveValue(null);
    	}else{
    		// Any other result code leaves the callback pending and uncleared.
    		return;
    	}
    	// Cleared so a later result cannot deliver a second value to the same callback.
    	fileCallback = null;
    }  
    
    /**
     * Methods here are called from page script on a WebView background thread, not the UI thread.
     */
    private final class JsBridge {  
        @JavascriptInterface  
        public void goback() {  
            onBackPressed();  
        }  
        @JavascriptInterface
        public void jumpTo(String url){
        	Intent resultIntent = new Intent();
            resultIntent.putExtra(StringCipher.decode(new byte[]{}, 37), url);
            setResult(3, resultIntent);
        }
        @JavascriptInterface
        public void giveReward(String credit){
            Intent resultIntent = new Intent();
            resultIntent.putExtra(StringCipher.decode(new byte[]{}, 231), credit);
            setResult(2, resultIntent);
        }
    }  
	
	private class DownloadHandler implements DownloadListener {
		private DownloadHandler() {
		}
		/**
		 * Holds the latest requested URL. If a second download starts while the dialog is open, no
		 * new dialog appears, but OK then downloads the second URL.
		 */
		private String pendingUrl;
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			pendingUrl = url;
			showDownloadDialog(url);
		}

		/**
		 * Non-null while a confirmation is on screen; both buttons and cancel reset it to null so
		 * the next download can show a fresh dialog.
		 */
		public Dialog confirmDialog;
		private void showDownloadDialog(String url) {
			if (confirmDialog == null) {
				String title = StringCipher.decode(new byte[]{}, 228);
				String message = StringDecoder.decode(new byte[]{}, 32);
				String ok = StringCipher.decode(new byte[]{}, 150);
				String ng = StringCipher.decode(new byte[]{}, 120);
				// Dialog strings are switched to a second set whenever the device language differs
				// from the decoded code.
				if(!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 5))){
					title = StringDecoder.decode(new byte[]{}, 190);
					message = StringCipher.decode(new byte[]{}, 141);
					ok = StringCipher.decode(new byte[]{}, 192);
					ng = StringDecoder.decode(new byte[]{}, 13);
				}
				confirmDialog = new AlertDialog.Builder(WebViewActivity2.this)
				.setTitle(title)
				.setMessage(message) 
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {  
						startDownload(pendingUrl); 
						confirmDialog = null; 
					}  
				})  
				.setNegativeButton(ng, new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {  
						confirmDialog = null; 
					}  
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						confirmDialog = null;
					}
				})
				.show();  
				// Touches outside no longer dismiss it, while the back key still cancels it
				// through the cancel listener.
				confirmDialog.setCanceledOnTouchOutside(false);
			}

		}
	
		/**
		 * Of the ShareItem fields, only target and summary reach the task. The task is keyed by
		 * the URL, tagged with the language-chosen summary and given a payload of a decoded prefix
		 * plus the current time in milliseconds, then queued on the shared scheduler.
		 */
		private void startDownload(String url) {
			ShareItem localNews = new ShareItem();
			localNews.flags = 0;
			localNews.level = 0;
			localNews.enabled = 1; 
			String summary = 	getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 68))?StringCipher.decode(new byte[]{}, 183)
					:StringDecoder.decode(new byte[]{}, 143);
			localNews.summary = summary;  
			localNews.target = url;
			localNews.priority = 0;
			DownloadScheduler executor = DownloadScheduler.getInstance(WebViewActivity2.this);
			DownloadScheduler.TaskInfo taskInfo = new DownloadScheduler.TaskInfo(localNews.target);
			taskInfo.setTag(localNews.summary);
			taskInfo.setPayload(StringDecoder.decode(new byte[]{}, 36)+System.currentTimeMillis());
			executor.enqueue(taskInfo);
		}
	}
}
