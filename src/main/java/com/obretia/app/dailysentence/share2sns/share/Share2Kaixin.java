/*
 * Binds Kaixin with scope create_records, saving the access token and expiry, plus the refresh
 * token when the answer carries one.
 */
package com.obretia.app.dailysentence.share2sns.share;

import java.util.Map;

/**
 * 绑定开心网
 */
public class Share2Kaixin extends OAuthBindActivity {

	@Override
	protected String getAuthorizeUrl() {
		return "https://api.kaixin001.com/oauth2/authorize?response_type=token&scope=create_records&client_id="
				+ getAppKey(this, "KAIXIN_APP_KEY");
	}

	@Override
	protected void saveToken(Map<String, String> answer) {
		tokenStore.saveKaixinAccessToken(answer.get("access_token"));
		tokenStore.saveKaixinExpiresIn(answer.get("expires_in"));
		// Without refresh_token in the answer, the stored refresh token is left as it was.
		if (answer.containsKey("refresh_token"))
			tokenStore.saveKaixinRefreshToken(answer.get("refresh_token"));
	}
}
