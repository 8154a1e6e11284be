/*
 * Binds QQ Zone with scope add_share, which the add_share post needs, and saves the token, expiry
 * and openid.
 */
package com.obretia.app.dailysentence.share2sns.share;

import java.util.Map;

/**
 * 绑定QQ空间
 */
public class Share2Qzone extends OAuthBindActivity {

	@Override
	protected String getAuthorizeUrl() {
		return "https://graph.qq.com/oauth2.0/authorize?display=mobile&response_type=token&scope=add_share&client_id="
				+ getAppKey(this, "QQ_APP_ID");
	}

	@Override
	protected void saveToken(Map<String, String> answer) {
		tokenStore.saveQzoneAccessToken(answer.get("access_token"));
		tokenStore.saveQzoneExpiresIn(answer.get("expires_in"));
		// Sent with each Qzone share as openid.
		tokenStore.saveQzoneOpenId(answer.get("openid"));
	}
}
