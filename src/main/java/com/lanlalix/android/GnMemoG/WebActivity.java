/*
 * Shows a web page in a WebView, in one of two modes picked by the WEB_SCREEN extra. A non-zero
 * code loads a built-in help page with a header bar titled by setHeaderTitle and a URL from
 * getWebScreenUrl. Zero hides the header and loads the AD_LANDING URL, and the activity closes at
 * once if that URL is missing. The nested clients keep every link inside the view and replace
 * failed loads with a bundled error page. The static instance is set in onCreate and cleared in
 * onDestroy.
 */
package com.lanlalix.android.GnMemoG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.def.MemoMode;
import com.lanlalix.android.GnMemoG.stucture.GroupInfo;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DebugLog;
import com.lanlalix.android.GnMemoG.views.header.MemoHeaderView;

public class WebActivity extends BaseActivity implements MemoHeaderView.IMemoHeaderListener {
	
	private Context context = null;
	/**
	 * The most recently created instance, or null once it is destroyed.
	 */
	private static WebActivity instance = null;

	private WebView webView;
	private ViewGroup topMenuView;
	private MemoHeaderView headerView;

	private static final String TAG = WebActivity.class.getSimpleName();

	public static WebActivity getInstance() {
		return instance;
	}

	/**
	 * Only the notice screen reports a screen name; all other codes send nothing.
	 */
	private void setGA(int gaKey) {
		switch (gaKey) {
		case Configuration.ACTIVITY_NOTICE:
			sendScreenName(this, "set_faq");
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebview(String url) {
		final WebSettings webSettings = webView.getSettings();
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new WebViewClientClass());
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.loadUrl(url);
	}

	/*
	 * WebChromeClient subclass (implementing android.webkit.WebChromeClient)
	 */
	public class MyWebChromeClient extends WebChromeClient {

		private MyWebChromeClient() {
			super();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	/*
	 * WebViewClient subclass loads all hyperlinks in the existing WebView
	 */
	public class WebViewClientClass extends WebViewClient {

		private WebViewClientClass() {
		}

		/**
		 * Stops and clears the failed page, steps back when history allows, then shows the local
		 * error page.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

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

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	public void applyImmersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (topMenuView != null) {
				topMenuView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		instance = this;
		context = this;
		webView = (WebView) findViewById(R.id.webview);

		topMenuView = (ViewGroup) findViewById(R.id.top_menu_view);
		Intent intent = getIntent();
		// Zero, which is also the default when the extra is absent, selects ad-landing mode.
		int webScreen = intent.getIntExtra("WEB_SCREEN", 0);
		if (webScreen != 0) {
			headerView = new MemoHeaderView(this, this);
			headerView.setHeader(MemoMode.Mode.SET_COMMON, this);
			topMenuView.addView(headerView);
			// Must run after headerView is created, because it writes the title into it.
			setHeaderTitle(webScreen);
			String url = getWebScreenUrl(webScreen);
			setWebview(url);

			setGA(webScreen);
		} else {
			topMenuView.setVisibility(View.GONE);

			final String ADLanding = intent.getStringExtra("AD_LANDING"); // NOTE : 광고 이동 URL

			DebugLog.d(TAG, "ad_url :: " + ADLanding);

			// A null or empty URL closes the activity and returns before immersive mode is
			// applied.
			if (ADLanding == null || ADLanding.isEmpty()) {
				finish();
				return;
			}
			setWebview(ADLanding);
		}

		applyImmersiveMode();
	}

	private void setHeaderTitle(int webScreen) {
		String headerTitle = null;

		// A code outside the six listed leaves the title null when it is passed to the header.
		switch (webScreen) {
		case Configuration.ACTIVITY_NOTICE:
			headerTitle = getResources().getString(R.string.memo_set_notice);
			break;
		case Configuration.ACTIVITY_GUIDE:
			headerTitle = getResources().getString(R.string.memo_set_guide_function_write);
			break;
		case Configuration.ACTIVITY_EDIT:
			headerTitle = getResources().getString(R.string.memo_set_guide_function_edit);
			break;
		case Configuration.ACTIVITY_SYNC:
			headerTitle = getResources().getString(R.string.memo_set_guide_function_backup);
			break;
		case Configuration.ACTIVITY_TIP:
			headerTitle = getResources().getString(R.string.memo_set_guide_function_faq);
			break;
		case Configuration.ACTIVITY_SDCARD_GUIDE:
			headerTitle = getResources().getString(R.string.memo_title_sdcard_setting_guide);
			break;
		default:
			break;
		}
		headerView.refreshTitle(headerTitle);
	}

	private String getWebScreenUrl(int webScreen) {

		// Returns null for any code outside the six listed screens.
		switch (webScreen) {
		case Configuration.ACTIVITY_NOTICE:
			return "http://memo.example/page.html.php?mode=notice";
		case Configuration.ACTIVITY_GUIDE:
			return "http://memo.example/page.html.php?mode=gw";
		case Configuration.ACTIVITY_EDIT:
			return "http://memo.example/page.html.php?mode=gm";
		case Configuration.ACTIVITY_SYNC:
			return "http://memo.example/page.html.php?mode=backup";
		case Configuration.ACTIVITY_TIP:
			return "http://memo.example/page.html.php?mode=faq";
		case Configuration.ACTIVITY_SDCARD_GUIDE:
			return "http://memo.example/page.contents.php";
		default:
			break;
		}
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference so getInstance does not return a destroyed activity.
		instance = null;
	}

	@Override
	public void finish() {
		super.finish();

		// Every close, including the header back button and a missing ad URL, happens with no exit
		// animation.
		overridePendingTransition(0, 0);
	}

	@Override
	@SuppressLint("NewApi")
	public void setMarshmallowSystemBar(Window window) {
		window.setStatusBarColor(ContextCompat.getColor(this, R.color.memo_color_ffffff));
		getTheme().applyStyle(R.style.OverlayNotiBar, true);
	}

	@Override
	public void showGDErrorPopup(int error) {
		super.baseShowGDErrorPopup(error);
	}

	@Override
	public void onClickMemoHeader(MemoHeaderView.Func func) {
		// Only the first header button acts here; it closes the page.
		switch (func) {
		case FIRST_BTN:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * This header callback and all the ones after it do nothing on this screen.
	 */
	@Override
	public void onMenuViewSelect(MemoHeaderView.MENU_VIEW_NORMAL menu_view) {
	}

	@Override
	public void onChangeListForm(int type) {
	}

	@Override
	public void onHeaderPopupWindowOpen() {
	}

	@Override
	public void onHeaderPopupWindowClose() {
	}

	@Override
	public void onCategoryList() {
	}

	@Override
	public void onCategorySelect(GroupInfo groupinfo) {
	}

	@Override
	public void onMenuSelect(MemoHeaderView.MENU menu) {
	}

	@Override
	public void onBookHZSelect(MemoHeaderView.BOOKHZ_MENU bookhz) {
	}

	@Override
	public void onMenuCancelSelect(MemoHeaderView.MENU_CANCEL menu_cancel) {
	}

	@Override
	public void onEditActionDone() {
	}

	@Override
	public void onEditChange(String str, String type) {
	}
}
