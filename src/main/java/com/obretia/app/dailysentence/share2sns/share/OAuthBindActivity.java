/*
 * Runs an OAuth implicit-grant login in a full-screen WebView. It opens the subclass's authorize
 * url with redirect_uri appended, catches the navigation to the redirect url, and reads the token
 * from that url's query and fragment. Subclasses supply the authorize url and store the answer;
 * tokenStore is ready before either runs.
 */
package com.obretia.app.dailysentence.share2sns.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obretia.app.dailysentence.BaseActivity;
import com.obretia.app.dailysentence.R;
import com.obretia.app.dailysentence.share2sns.api.ShareUrls;
import com.obretia.app.dailysentence.share2sns.api.TokenStore;
import com.obretia.app.dailysentence.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享平台授权（绑定）：在网页中打开平台的授权页，用户登录授权后平台跳回回调地址，
 * 地址中带着 access_token 和 expires_in，保存到 TokenStore 后结束。
 */
public abstract class OAuthBindActivity extends BaseActivity {
	protected TokenStore tokenStore;

	/**
	 * 平台的授权地址（不含 redirect_uri）
	 */
	protected abstract String getAuthorizeUrl();

	/**
	 * 保存平台答复的 token 和过期时间（秒）
	 */
	protected abstract void saveToken(Map<String, String> answer);

	/**
	 * 授权成功后的回调地址
	 */
	protected String getRedirectUrl() {
		return ShareUrls.appUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tokenStore = new TokenStore(this);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(getRedirectUrl())) {
					onRedirect(url);
					// Returning true keeps the WebView from loading the redirect page itself.
					return true;
				}
				return false;
			}
		});
		// The authorize url must already contain a query, since redirect_uri is joined with &
		// rather than ?.
		webView.loadUrl(getAuthorizeUrl() + "&redirect_uri=" + Uri.encode(getRedirectUrl()));
	}

	private void onRedirect(String url) {
		Logger.log("bind redirect: " + url);
		Uri uri = Uri.parse(url);
		Map<String, String> answer = new HashMap<String, String>();
		// The query is read before the fragment, so a key found in both keeps the fragment's
		// value. Keys stay encoded while values are decoded; #access_token=abc&expires_in=3600
		// gives those two entries.
		for (String part : new String[] { uri.getEncodedQuery(), uri.getEncodedFragment() }) {
			if (part == null)
				continue;
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without = or with an empty key are skipped.
				if (eq > 0)
					answer.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
			}
		}
		if (answer.containsKey("access_token") && answer.containsKey("expires_in")) {
			saveToken(answer);
			Toast.makeText(this, R.string.bindSuccess, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
		} else {
			Toast.makeText(this, R.string.bindFailed, Toast.LENGTH_SHORT).show();
		}
		// The screen closes on failure too, leaving RESULT_OK unset.
		finish();
	}

	/**
	 * Manifest 中 application 的 meta-data（平台分配给应用的 key）
	 */
	public static String getAppKey(Context context, String name) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Numeric meta-data comes back as its decimal text through String.valueOf.
			return String.valueOf(appInfo.metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
