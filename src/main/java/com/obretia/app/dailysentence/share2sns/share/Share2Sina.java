/*
 * Binds Sina Weibo through the mobile authorize page and saves only the access token and its
 * expiry for the status update post.
 */
package com.obretia.app.dailysentence.share2sns.share;

import java.util.Map;

/**
 * 绑定新浪微博
 */
public class Share2Sina extends OAuthBindActivity {

	@Override
	protected String getAuthorizeUrl() {
		return "https://api.weibo.com/oauth2/authorize?display=mobile&response_type=token&client_id="
				+ getAppKey(this, "WEIBO_APP_KEY");
	}

	@Override
	protected void saveToken(Map<String, String> answer) {
		tokenStore.saveSinaAccessToken(answer.get("access_token"));
		tokenStore.saveSinaExpiresIn(answer.get("expires_in"));
	}
}
