/*
 * Shows a forum web page in a WebView, first sending a signed-in user through a login-sync URL
 * that carries their token and the forum address. Links that match a short list of forum and login
 * addresses load in place. Any other link is handed to an external ACTION_VIEW activity while the
 * network is up. The WebViewClient and WebChromeClient callbacks share a set of boolean flags that
 * decide whether the page, a failure panel, a first-load animation or a progress bar is shown.
 * Pausing reloads the current history entry unless the user left for another app, and Back returns
 * to the forum home.
 */
package com.obretia.app.dailysentence;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obretia.app.dailysentence.util.SentenceUtils;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.umeng.common.ufp.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class BBSActivity extends BaseActivity {
	private WebView mBBSWeb;
	private RelativeLayout mFaileLoading;
	/**
	 * True while progress is below 100; onPageFinished reveals the page only once this has turned
	 * false.
	 */
	private boolean isProgress = true;
	private ProgressBar mProgressBar;
	private RelativeLayout mFirstLoading;
	private ImageView mFirstLoadingImage;
	private RelativeLayout mFaileRefresh;
	/**
	 * Set when a link was handed to another activity, so that onPause skips its reload.
	 */
	private boolean isJump2SysIE = false;
	/**
	 * Set by onReceivedSslError and cleared by onPageStarted or by the next key press; while set,
	 * progress 100 keeps the page hidden.
	 */
	private boolean isSslError = false;
	private boolean isCurrentWebLoadingError = false;
	/**
	 * When false, the next progress callback skips the loading indicators and sets this back to
	 * true, so exactly one callback is skipped.
	 */
	private boolean isShowProgressByRefresh = true;
	/**
	 * The full-screen loading animation is used until the first load reaches 100; after that,
	 * loads show the thin progress bar.
	 */
	private boolean isFirst = true;

	/**
	 * Ends with "?" so that createRequestWebUrl can append the query directly.
	 */
	private String LOGIN_CHECK_WEB_URL = "https://pass.learnsite.example/signup/handler/sync_native_login.aspx?";

	private final String GO_BBS_WEB_URL = "http://ms.learnsite.example/bbs/wzhj";
	private String GO_BBS_UA = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs);
		
		// Built as "HJApp/Android/<release>/dailysentence/<versionName>/webview"; it must be set
		// before setViewData, because setWebView applies it.
		GO_BBS_UA = "HJApp/Android/" + Build.VERSION.RELEASE + "/dailysentence/" +  getVersionName() + "/webview";
		
		// 剪贴板中含有 intent:#Intent 内容时将其替换
		try {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm != null) {
				String cmStr = "";
				if (cm.getText() != null) {
					cmStr = cm.getText().toString();
				}
				Log.e("ClipboardManager-cmStr", "cmStr==>" + cmStr);
				// Matches the marker anywhere in the clipboard text, not only at its start.
				if (cmStr.indexOf("intent:#Intent") >= 0) {
					cm.setText("[");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// findViews must run first, because setViewData and setListener use the fields it fills.
		findViews();
		setViewData();
		setListener();
	}

	private void findViews() {
		mBBSWeb = (WebView) findViewById(R.id.bbs_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.bbs_progressbar);
		mFirstLoading = (RelativeLayout) findViewById(R.id.web_loading);
		mFirstLoadingImage = (ImageView) findViewById(R.id.web_loading_anim);
		mFaileLoading = (RelativeLayout) findViewById(R.id.web_faile);
		mFaileRefresh = (RelativeLayout) findViewById(R.id.web_faile_refresh);
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	private String getVersionName() {
		String version = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();

			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	private void setListener() {
		mFaileRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkNetwork()) {
					Toast.makeText(BBSActivity.this, "您的网络不可用，请检查网络后点击刷新", Toast.LENGTH_SHORT).show();
				} else {
					mBBSWeb.setVisibility(View.GONE);
					// Offset 1 loads the history entry before the current one; reloadWeb falls
					// back to the start URL when there is none.
					reloadWeb(1);
					mFaileLoading.setVisibility(View.GONE);
				}
			}
		});

		Button backBtn = (Button) findViewById(R.id.bbs_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private boolean checkNetwork() {
		// Any non-null network info counts as available.
		return SentenceUtils.getNetworkInfo(BBSActivity.this) != null;
	}

	private void setViewData() {
		mProgressBar.setVisibility(View.GONE);
		mFirstLoading.setVisibility(View.GONE);
		mFaileLoading.setVisibility(View.GONE);
		setWebView();
	}

	/**
	 * Returns true when either the raw URL or its UTF-8 decoded form contains one of the entries
	 * below. For example, ".../bbs/topic/123" matches the first entry. If decoding fails with
	 * UnsupportedEncodingException, the method returns false.
	 */
	private boolean checkLinkType(String url) {
		boolean isAppOpen = false;
		String urlDecode = null;
		try {
			urlDecode = java.net.URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return isAppOpen;
		}

		// 在应用内打开的网址
		String[] checkStrs = { "ms.learnsite.example/bbs/topic", GO_BBS_WEB_URL, GO_BBS_WEB_URL + "/", "http://pass.learnsite.example/m/?" };
		for (String checkStr : checkStrs) {
			if (url.contains(checkStr) || (urlDecode != null && urlDecode.contains(checkStr))) {
				isAppOpen = true;
				break;
			}

		}

		return isAppOpen;
	}

	private void setWebView() {
		WebSettings webSetting = mBBSWeb.getSettings();
		// The user agent is set before the first load, so every request carries it.
		webSetting.setUserAgentString(GO_BBS_UA);

		webSetting.setJavaScriptEnabled(true);// 启用javascript
		mBBSWeb.loadUrl(createRequestWebUrl());
		mBBSWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("BBSActivity", "url:" + url);
				if (checkLinkType(url)) {
					isJump2SysIE = false;
					view.loadUrl(url);
				} else {
					if (checkNetwork()) {
						isJump2SysIE = true;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// Clears the flag when no activity handled the link, so onPause still
							// reloads.
							isJump2SysIE = false;
							e.printStackTrace();
						}
					}
				}

				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				mBBSWeb.setVisibility(View.GONE);
				mFaileLoading.setVisibility(View.VISIBLE);
				// Keeps the page hidden when progress reaches 100, even though the load completes.
				isCurrentWebLoadingError = true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The base implementation cancels the request; the failure panel is then shown in
				// place of the page.
				super.onReceivedSslError(view, handler, error);
				mBBSWeb.setVisibility(View.GONE);
				mFaileLoading.setVisibility(View.VISIBLE);
				isSslError = true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new page start clears both error flags, so the retried load can become visible
				// at 100.
				if (isCurrentWebLoadingError || isSslError) {
					mBBSWeb.setVisibility(View.GONE);
					isCurrentWebLoadingError = false;
					isSslError = false;
				}
				if (!checkNetwork()) {
					mBBSWeb.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Shows the page only if progress has already reached 100.
				if (!isProgress) {
					mBBSWeb.setVisibility(View.VISIBLE);
				}
			}
		});

		mBBSWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				if (newProgress == 100) {
					if (!isCurrentWebLoadingError && !isSslError) {
						mBBSWeb.setVisibility(View.VISIBLE);
						isProgress = false;
					} else {
						mBBSWeb.setVisibility(View.GONE);
					}

				} else {
					isProgress = true;
				}

				// A reload triggered by onPause skips one indicator update.
				if (!isShowProgressByRefresh) {
					isShowProgressByRefresh = true;
				} else {
					if (isFirst) {
						webLoadingFirstAnim(newProgress);
					} else {
						webLoadingByClick(newProgress);
					}
				}
			}
		});

	}

	private void webLoadingByClick(int newProgress) {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(newProgress);
		// The bar is re-shown on every update and hidden at 100.
		if (newProgress == 100) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void webLoadingFirstAnim(int newProgress) {
		mFirstLoading.setVisibility(View.VISIBLE);
		mFirstLoadingImage.setBackgroundResource(R.drawable.xml_loading_anim);
		AnimationDrawable anim = (AnimationDrawable) mFirstLoadingImage.getBackground();
		if (!anim.isRunning()) {
			anim.start();
		}

		// At 100, the animation is removed, and isFirst is cleared so later loads use
		// webLoadingByClick.
		if (newProgress == 100) {
			// delete first loading
			mFirstLoading.setVisibility(View.GONE);
			anim.stop();
			isFirst = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reloads the current entry when pausing. The flag stops the reload's first progress
		// update from showing an indicator.
		if (!isJump2SysIE) {
			isShowProgressByRefresh = false;
			reloadCurrentWeb();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void reloadCurrentWeb() {
		reloadWeb(0);
	}

	/**
	 * Offset 0 means the current history entry and 1 the previous one. The page stays hidden until
	 * progress or onPageFinished shows it again.
	 */
	private void reloadWeb(int offset) {
		mBBSWeb.setVisibility(View.GONE);
		String historyUrl = getWebViewOffsetUrl(offset);
		if (historyUrl != null) {
			mBBSWeb.loadUrl(historyUrl);
		} else {
			mBBSWeb.loadUrl(createRequestWebUrl());
		}

	}

	/**
	 * Returns the URL that is offset steps behind the current entry, treating a negative offset as
	 * 0. It returns null when the resulting index is 0 or less. For example, current index 2 with
	 * offset 1 gives index 1 and its URL, while current index 1 with offset 1 gives 0, which
	 * returns null, so the first entry is never returned.
	 */
	private String getWebViewOffsetUrl(int offset) {
		String nowUrl = null;
		WebBackForwardList mWebBackForwardList = mBBSWeb.copyBackForwardList();
		if (offset < 0) {
			offset = 0;
		}
		int currentWebIndex = mWebBackForwardList.getCurrentIndex() - offset;
		if (currentWebIndex > 0) {
			nowUrl = mWebBackForwardList.getItemAtIndex(currentWebIndex).getUrl();
		}

		return nowUrl;
	}

	/**
	 * Without a token, this returns the forum URL and clears the WebView cache. With a token it
	 * returns LOGIN_CHECK_WEB_URL plus "token=<encoded>&url=<forum URL>"; for example, a token "a
	 * b" becomes "a+b". If encoding fails, the raw token is used.
	 */
	private String createRequestWebUrl() {
		String requestUrl = LOGIN_CHECK_WEB_URL;
		String usetToken = LoginUtils.getUserToken(BBSActivity.this);
		if (usetToken == null || TextUtils.isEmpty(usetToken)) {
			// 未登录
			requestUrl = GO_BBS_WEB_URL;
			mBBSWeb.clearCache(true);
		} else {
			try {
				usetToken = URLEncoder.encode(usetToken, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			requestUrl += "token=" + usetToken + "&url=" + GO_BBS_WEB_URL;

		}

		return requestUrl;
	}

	/**
	 * While the SSL flag is set, any key only clears the flag and then gets default handling.
	 * Otherwise, Back on a page other than the forum home, with history present, reloads the home
	 * instead of going back. On the home page, with or without a trailing slash, default handling
	 * applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isSslError) {
			isSslError = false;
		} else {
			String currentUrl = getWebViewOffsetUrl(0);
			boolean isFinishActivity = false;
			if (currentUrl != null && (currentUrl.equals(GO_BBS_WEB_URL) || currentUrl.equals(GO_BBS_WEB_URL + "/"))) {
				isFinishActivity = true;
			}
			if ((keyCode == KeyEvent.KEYCODE_BACK) && mBBSWeb.canGoBack() && !isFinishActivity) {
				mBBSWeb.loadUrl(GO_BBS_WEB_URL);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
