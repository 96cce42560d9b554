/*
 * Provides a WebView that, on construction, enables JavaScript, DOM storage and script-opened
 * windows, then loads fixed HTML whose only content is an external script tag. Both constructors
 * go through setWebview, which installs a logging chrome client and a WebViewClient. That client
 * sends every navigation the page attempts to WebActivity instead of loading it in place, and
 * shows a bundled error page when a load fails.
 */
package com.lanlalix.android.GnMemoG.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlalix.android.GnMemoG.WebActivity;
import com.lanlalix.android.GnMemoG.utils.DebugLog;

public class CustomWebview extends WebView {

	/**
	 * Holds HTML markup passed to loadData, not an address.
	 */
	private String url = "<html>\n" +
			"<head>\n" +
			"<script src=\"https://ad.doyouad.com/ad/script.js?zoneId=YOUR_ZONE_ID&sampleYn=Y\"></script>\n"
			+
			"</head>\n" +
			"</html>";
	private Context mContext;

	public CustomWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		DebugLog.d("@!@", "CustomWebview");
		mContext = context;
		setWebview(url);
	}

	public CustomWebview(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		setWebview(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebview(String url) {
		DebugLog.d("@!@", "setWebview");
		final WebSettings webSettings = this.getSettings();
		this.setWebChromeClient(new MyWebChromeClient());
		this.setWebViewClient(new WebViewClientClass());
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		loadData(url, "text/html", "utf-8");
	}

	public class MyWebChromeClient extends WebChromeClient {

		private MyWebChromeClient() {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			DebugLog.d("@!@", "onProgressChanged view : " + view);
			DebugLog.d("@!@", "onProgressChanged newProgress : " + newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}

	public class WebViewClientClass extends WebViewClient {

		private WebViewClientClass() {
		}

		/**
		 * Stops and clears the page, steps back if history allows, then loads the bundled
		 * web_error.html asset.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			DebugLog.d("@!@", "onReceivedError view : " + view);
			DebugLog.d("@!@", "onReceivedError errorCode : " + errorCode);
			DebugLog.d("@!@", "onReceivedError description : " + description);
			DebugLog.d("@!@", "onReceivedError failingUrl : " + failingUrl);
			try {
				view.stopLoading();
			} catch (Exception e) {
			}
			try {
				view.clearView();
			} catch (Exception e) {
			}
			if (view.canGoBack()) {
				view.goBack();
			}
			view.loadUrl("file:///android_asset/web_error.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * The URL is passed to WebActivity as the AD_LANDING extra, and returning true keeps this
		 * WebView from loading it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("WEB_SCREEN", 0);
			intent.putExtra("AD_LANDING",
					url);
			mContext.startActivity(intent);

			DebugLog.d("@!@", "shouldOverrideUrlLoading view : " + view);
			DebugLog.d("@!@", "shouldOverrideUrlLoading url : " + url);
			return true;
		}
	}
}
