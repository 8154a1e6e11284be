/*
 * Binds QQ Weibo and saves the token, expiry, openid and openkey; the openid is sent along with
 * each QQ Weibo post.
 */
package com.obretia.app.dailysentence.share2sns.share;

import java.util.Map;

/**
 * 绑定腾讯微博
 */
public class Share2QQWeibo extends OAuthBindActivity {

	@Override
	protected String getAuthorizeUrl() {
		return "https://open.t.qq.com/cgi-bin/oauth2/authorize?response_type=token&client_id="
				+ getAppKey(this, "QQWEIBO_APP_KEY");
	}

	@Override
	protected void saveToken(Map<String, String> answer) {
		tokenStore.saveQqAccessToken(answer.get("access_token"));
		tokenStore.saveQqExpiresIn(answer.get("expires_in"));
		// A missing openid or openkey is saved as null.
		tokenStore.saveQqOpenId(answer.get("openid"));
		tokenStore.saveQqOpenKey(answer.get("openkey"));
	}
}
