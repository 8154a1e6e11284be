/*
 * Lets the user edit a share text, prefilled with the app's url, and post it to the checked
 * platforms among five networks. TYPES, BIND_SCREENS and PLATFORM_IDS are parallel arrays: one
 * index names a platform everywhere, including the cases of post and the names in
 * R.array.share_platforms. A platform counts as bound when TokenExpiryChecker reports status 1.
 * Clicking an unbound box opens its bind screen, and onResume re-syncs every box with the bound
 * state on return. send hands the checked, bound indexes to ShareTask, which posts to them one
 * after another in the background and reports the names that failed.
 */
package com.obretia.app.dailysentence;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.obretia.app.dailysentence.share2sns.api.HttpClientFactory;
import com.obretia.app.dailysentence.share2sns.api.KaixinPoster;
import com.obretia.app.dailysentence.share2sns.api.ShareUrls;
import com.obretia.app.dailysentence.share2sns.api.TokenExpiryChecker;
import com.obretia.app.dailysentence.share2sns.api.TokenStore;
import com.obretia.app.dailysentence.share2sns.share.OAuthBindActivity;
import com.obretia.app.dailysentence.share2sns.share.Share2Kaixin;
import com.obretia.app.dailysentence.share2sns.share.Share2QQWeibo;
import com.obretia.app.dailysentence.share2sns.share.Share2Qzone;
import com.obretia.app.dailysentence.share2sns.share.Share2RenRen;
import com.obretia.app.dailysentence.share2sns.share.Share2Sina;
import com.obretia.app.dailysentence.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 分享到已绑定的平台：分享语带应用的网址；未绑定的平台点击后去绑定。
 */
public class SendShareActivity extends BaseActivity {
	/**
	 * 与 AccountActivity 的平台顺序一致
	 */
	private static final String[] TYPES = { "sina", "renren", "qq", "qzone", "kaixin" };
	/**
	 * Same order as TYPES; index i opens the bind screen for TYPES[i].
	 */
	private static final Class<?>[] BIND_SCREENS = { Share2Sina.class, Share2RenRen.class,
			Share2QQWeibo.class, Share2Qzone.class, Share2Kaixin.class };
	private static final int[] PLATFORM_IDS = { R.id.share_sina, R.id.share_renren,
			R.id.share_qq, R.id.share_qzone, R.id.share_kaixin };

	private EditText contentText;
	/**
	 * One box per entry of TYPES, filled in onCreate; a box's checked state is the user's choice
	 * of target.
	 */
	private CheckBox[] platforms = new CheckBox[TYPES.length];
	private View sendButton;
	private TokenExpiryChecker tokenChecker;
	private TokenStore tokenStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_share);
		tokenChecker = new TokenExpiryChecker(this);
		tokenStore = new TokenStore(this);
		contentText = (EditText) findViewById(R.id.share_content);
		contentText.setText(getString(R.string.share_text, ShareUrls.appUrl));
		sendButton = findViewById(R.id.share_send);
		for (int i = 0; i < TYPES.length; i++) {
			final int index = i;
			platforms[i] = (CheckBox) findViewById(PLATFORM_IDS[i]);
			platforms[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isBound(index)) {
						// 未绑定，去平台授权
						platforms[index].setChecked(false);
						startActivity(new Intent(SendShareActivity.this, BIND_SCREENS[index]));
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < TYPES.length; i++) {
			// Runs after returning from a bind screen, so a newly bound platform shows checked; it
			// also re-checks bound boxes the user had cleared.
			platforms[i].setChecked(isBound(i));
		}
	}

	private boolean isBound(int index) {
		return tokenChecker.checkTokenStatus(TYPES[index]) == 1;
	}

	public void back(View view) {
		finish();
	}

	public void send(View view) {
		List<Integer> targets = new ArrayList<Integer>();
		for (int i = 0; i < TYPES.length; i++) {
			// Bound is tested again because the token status may have changed since the box was
			// checked.
			if (platforms[i].isChecked() && isBound(i))
				targets.add(i);
		}
		if (targets.isEmpty()) {
			Toast.makeText(this, R.string.share_choose, Toast.LENGTH_SHORT).show();
			return;
		}
		// Stays disabled until ShareTask finishes, so a second tap cannot start a second round of
		// posts.
		sendButton.setEnabled(false);
		new ShareTask(contentText.getText().toString().trim())
				.execute(targets.toArray(new Integer[targets.size()]));
	}

	/**
	 * 逐个平台发送，返回发送失败的平台名
	 */
	class ShareTask extends AsyncTask<Integer, Void, String> {
		private String text;

		ShareTask(String text) {
			this.text = text;
		}

		@Override
		protected String doInBackground(Integer... targets) {
			String[] names = getResources().getStringArray(R.array.share_platforms);
			StringBuilder failed = new StringBuilder();
			for (int index : targets) {
				if (!post(index, text))
					failed.append(failed.length() > 0 ? "、" : "").append(names[index]);
			}
			return failed.toString();
		}

		@Override
		protected void onPostExecute(String failed) {
			sendButton.setEnabled(true);
			// An empty string means every target succeeded, so the screen closes; otherwise it
			// stays open with its text for another try.
			if (failed.length() == 0) {
				Toast.makeText(SendShareActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SendShareActivity.this, getString(R.string.share_failed, failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean post(int index, String text) {
		switch (index) {
		case 0:
			return postForm("https://api.weibo.com/2/statuses/update.json",
					"access_token", tokenStore.getSinaAccessToken(), "status", text);
		case 1:
			return postForm("https://api.renren.com/v2/status/put",
					"access_token", tokenStore.getRenrenAccessToken(), "content", text);
		case 2:
			return postForm("https://open.t.qq.com/api/t/add",
					"oauth_consumer_key", OAuthBindActivity.getAppKey(this, "QQWEIBO_APP_KEY"),
					"access_token", tokenStore.getQqAccessToken(), "openid", tokenStore.getQqOpenId(),
					"oauth_version", "2.a", "format", "json", "content", text);
		case 3:
			return postForm("https://graph.qq.com/share/add_share",
					"oauth_consumer_key", OAuthBindActivity.getAppKey(this, "QQ_APP_ID"),
					"access_token", tokenStore.getQzoneAccessToken(), "openid", tokenStore.getQzoneOpenId(),
					"format", "json", "title", getString(R.string.app_name), "url", ShareUrls.appUrl,
					"summary", text);
		default:
			// Index 4, and any index beyond the listed cases, goes to KaixinPoster rather than
			// postForm.
			return new KaixinPoster(this).postRecord(text);
		}
	}

	/**
	 * 表单 POST；平台答复里没有错误（error、error_code，或 ret 不为 0）即成功
	 */
	private boolean postForm(String url, String... params) {
		try {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			// params are key, value pairs; a trailing key without a value is dropped because i + 1
			// must stay in range.
			for (int i = 0; i + 1 < params.length; i += 2)
				form.add(new BasicNameValuePair(params[i], params[i + 1]));
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = HttpClientFactory.createClient().execute(httpPost);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			Logger.log(url + " -> " + body);
			JSONObject json = new JSONObject(body);
			// ret is read with a default of 0, so answers without ret pass. A status other than
			// 200, or an answer with error, error_code or a nonzero ret, counts as a failure.
			return response.getStatusLine().getStatusCode() == 200 && !json.has("error")
					&& !json.has("error_code") && json.optInt("ret", 0) == 0;
		} catch (Exception e) {
			// Network errors and bodies that are not a JSON object also end up here, and count as
			// a failed post.
			e.printStackTrace();
			return false;
		}
	}
}
