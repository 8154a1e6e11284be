/*
 * Binds Renren with scope status_update and saves only the token and expiry.
 */
package com.obretia.app.dailysentence.share2sns.share;

import com.obretia.app.dailysentence.share2sns.api.ShareUrls;

import java.util.Map;

/**
 * 绑定人人网
 */
public class Share2RenRen extends OAuthBindActivity {

	@Override
	protected String getAuthorizeUrl() {
		return "https://graph.renren.com/oauth/authorize?display=touch&response_type=token&scope=status_update&client_id="
				+ getAppKey(this, "RENREN_APP_KEY");
	}

	/**
	 * Renren answers at ShareUrls.renrenLoginSuccessUrl, so both the redirect_uri sent and the
	 * prefix watched for in the WebView switch to it.
	 */
	@Override
	protected String getRedirectUrl() {
		return ShareUrls.renrenLoginSuccessUrl;
	}

	@Override
	protected void saveToken(Map<String, String> answer) {
		tokenStore.saveRenrenAccessToken(answer.get("access_token"));
		tokenStore.saveRenrenExpiresIn(answer.get("expires_in"));
	}
}
