/*
 * Builds the email sign-up screen, checks the username, password and email the user typed, and
 * posts them to the register endpoint with a signature. onCreateView inflates the layout, binds
 * views, sets the label and attaches this fragment as the click handler. onClick sends each tap to
 * one of four actions: toggle password visibility, validate then register, switch to phone
 * sign-up, or close the activity. On a successful response the returned user data is saved and the
 * account-completion screen is opened.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.loginmodule.interfaces.OnChangeFragmentListener;
import com.quavivik.loginmodule.utils.AppPara;
import com.quavivik.loginmodule.utils.Constants;
import com.quavivik.loginmodule.utils.HttpUtil;
import com.quavivik.loginmodule.utils.LoginUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册fragment 使用邮箱快速注册
 */
public class RegisterByMailFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Set in onCreate from getActivity(), so the host activity must be a BaseActivity or the cast
	 * fails.
	 */
	private BaseActivity mActivity;
	private ImageButton mBackButton; // 返回按钮

	private Button mShowOrHidePwdButton; // 显示或隐藏密码按钮

	private EditText mUsernameEditText;
	private EditText mPasswordEditText;
	private EditText mEmailEditText;

	private Button mRegisterButton; // 注册按钮

	private String mUsername = ""; // 登录用户名
	private String mPassword = ""; // 登录密码
	private String mEmail = ""; // 邮箱

	/**
	 * Starts true, so the first tap of the toggle shows the password as plain text; onClick flips
	 * it after each call to changePasswordShowStatus.
	 */
	private boolean isShowSecret = true; // 为 true 时点击切换为明文显示

        private TextView mPhoneRegisterTextView; //"选择手机注册" 进行注册
        
        /**
         * The field is static, so one listener is shared by every instance of this fragment until
         * it is replaced.
         */
        public static OnChangeFragmentListener mOnChangeFragmentListener; //注册框架层切换接口
        
        
        /**
         * 设置注册 Fragment 内部框架变化（手机注册<-->邮箱注册）的接口
         */
        public static void setmOnChangeFragmentListener(
                OnChangeFragmentListener onChangeFragmentListener) {
            mOnChangeFragmentListener = onChangeFragmentListener;
        }
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.base_register_by_mail,
				container, false);

		findViews(rootView);
		// findViews must run first, because initViews and setListeners use the view fields it
		// fills.
		initViews();
		setListeners();

		return rootView;
	}

	/**
	 * 获取view
	 */
	private void findViews(View rootView) {
            mUsernameEditText = (EditText) rootView.findViewById(R.id.registerEditUsername);
            mPasswordEditText = (EditText) rootView.findViewById(R.id.registerEditPassword);
            mEmailEditText = (EditText) rootView.findViewById(R.id.regiserEditEmail);

            mShowOrHidePwdButton = (Button) rootView.findViewById(R.id.registerShowOrHidePwdButton);

            mRegisterButton = (Button) rootView.findViewById(R.id.button_register);
            
            mPhoneRegisterTextView = (TextView) rootView.findViewById(R.id.textViewChangeRegisterToPhone);
            mBackButton = (ImageButton) rootView.findViewById(R.id.ivBack);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
	    mPhoneRegisterTextView.setText(Html.fromHtml("<u>选择手机注册</u>"));
	}

	/**
	 * 设置监听事件
	 */
	private void setListeners() {
            mShowOrHidePwdButton.setOnClickListener(this);
            mRegisterButton.setOnClickListener(this);
            mPhoneRegisterTextView.setOnClickListener(this);
            mBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.registerShowOrHidePwdButton) { // 明文/暗文点击事件
			changePasswordShowStatus();
			// The flag is flipped after the change, so changePasswordShowStatus always reads the
			// state from before this tap.
			isShowSecret = !isShowSecret;
		}

		if (v.getId() == R.id.button_register) { // 注册按钮
			mUsername = mUsernameEditText.getText().toString().trim();
			mPassword = mPasswordEditText.getText().toString().trim();
			mEmail = mEmailEditText.getText().toString().trim();
			// Checks run in order and only the first failure shows a message; registration starts
			// only when every check passes.
			if (TextUtils.isEmpty(mUsername)) {
                LoginUtils.showToasts(getActivity(), R.id.contentView,"用户名不能为空");
			} else if (!mUsername.matches("^[_0-9a-zA-Z一-龥]{2,12}$")) {
                LoginUtils.showToasts(getActivity(), R.id.contentView,"用户名请符合2-12位英文、数字或汉字");
			} else if (TextUtils.isEmpty(mPassword)) {
                LoginUtils.showToasts(getActivity(), R.id.contentView,"密码不能为空");
			} else if (mPassword.length() < 6 || mPassword.length() > 20) {
                LoginUtils.showToasts(getActivity(), R.id.contentView,"密码位数应该在6到20位之间");
			} else if (LoginUtils.checkWeakPwd(mPassword)) {
                LoginUtils.showToasts(getActivity(), R.id.contentView,"密码太简单啦！");
			} else if (TextUtils.isEmpty(mEmail)) {
                LoginUtils.showToasts(getActivity(), R.id.contentView,"邮箱不能为空");
			} else if (!LoginUtils.isValidEmail(mEmail)) {
				LoginUtils.showToasts(getActivity(), R.id.contentView,"不是有效的邮箱地址");
			} else if (!LoginUtils.checkNet(getActivity())) {
                LoginUtils.showToasts(getActivity(), R.id.contentView,
                        getResources().getString(R.string.networkIsUnavailable));
			} else {
				registerByMail();
			}
		}
                        
		if (v.getId() == R.id.textViewChangeRegisterToPhone) {
		    if (null != mOnChangeFragmentListener) {
		        // The fragment does not handle the switch itself; it only hands this code to the
		        // registered listener, if one is set.
		        mOnChangeFragmentListener.onFragmentChanged(10001);
		    }
		}
		if (v.getId() == R.id.ivBack) {
		    mActivity.finish();
		}
	}

	/**
	 * 改变密码显示状态（明文暗文切换）
	 */
	private void changePasswordShowStatus() {
		// true means the field is masked now, so the button label shows the mode a tap would
		// switch to next.
		if (isShowSecret) {
			mShowOrHidePwdButton.setText("ABC");
			mPasswordEditText
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			mShowOrHidePwdButton.setText("***");
			mPasswordEditText
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
	}

	/**
	 * 用邮箱注册
	 */
	private void registerByMail() {
		String act = "register";
		// Only the lower-cased MD5 of the password is sent; the plain password is never put in the
		// request.
		String md5Password = LoginUtils.Md5(mPassword, 0).toLowerCase(
				Locale.getDefault());
		String ip = LoginUtils.getIp(mActivity);

		// The signature covers these six name=value pairs, and act is passed to genrateSign
		// separately; the request body carries the same values with the same hashed password.
		String[] paras = new String[] { "username=" + mUsername,
				"email=" + mEmail, "password=" + md5Password, "ip=" + ip,
				"source=" + AppPara.getAppSource(getActivity()),
				"package=" + AppPara.getPackageName(getActivity()) };

		String sign = LoginUtils.genrateSign(mActivity, act, paras);

		RequestParams params = new RequestParams();
		params.put("username", mUsername);
		params.put("email", mEmail);
		params.put("password", md5Password);
		params.put("ip", ip);
		params.put("source", AppPara.getAppSource(mActivity));
		params.put("sign", sign);
		params.put("act", act);
		params.put("appid", AppPara.getLoginKey(mActivity));
		params.put("package", AppPara.getPackageName(mActivity));
		// sign, act and appid appear both in the query string and in the body.
		String url = Constants.registerOrLoginUrl + "?act=" + act + "&sign="
				+ sign + "&appid=" + AppPara.getLoginKey(mActivity);

		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			// Each request gets its own dialog: it is shown in onStart and dismissed in onFinish.
			LoadDialog dialog = new LoadDialog();

			@Override
			public void onFinish() {
				super.onFinish();
				// Dismissal is skipped while the activity is finishing, and
				// dismissAllowingStateLoss avoids the exception a normal dismiss would throw once
				// the instance state has been saved.
				if(!mActivity.isFinishing()){
					dialog.dismissAllowingStateLoss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show(mActivity.getSupportFragmentManager(),
						"loadingDialog");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(mActivity, "注册失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the charset the handler reports for the response.
				String content = responseBody == null ? null : new String(responseBody, java.nio.charset.Charset.forName(getCharset()));
				try {
					JSONObject rootObject = new JSONObject(content);
					String code = rootObject.getString("code");
					String msg = rootObject.getString("message");

					// Only the string code "0" counts as success; any other code shows the
					// server's message.
					if (TextUtils.equals(code, "0")) {
						JSONObject dataObject = rootObject.getJSONObject("data");

						JSONObject userObject = dataObject.getJSONObject("user");

						String uid = userObject.getString("userid");
						String uName = userObject.getString("username");
						// The stored password is the trimmed text the user typed, not the hash
						// that was sent.
						String pwd = mPassword;
						String token = dataObject.getString("token");
						// sso_token is optional in the response and is stored as an empty string
						// when absent.
						String sso_token = dataObject.has("sso_token") ? dataObject.getString("sso_token") : "";
						LoginUtils.saveUserPreferences(getActivity(), uName, uid,
								pwd, token, sso_token);
						/**
						 * 完善账号信息
						 */
						Intent intent = new Intent(mActivity,
								RegisterGetUsernameActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("username", uName);
						bundle.putString("userid", uid);
						intent.putExtras(bundle);
						// uName comes from the server reply rather than from the input field.
						mActivity.startCascadeActivity(intent);
					} else {
						LoginUtils.showToasts(mActivity, R.id.contentView, msg);
					}
				} catch (JSONException e) {
					// Any missing key or malformed body ends here and shows the same failure toast
					// that onFailure shows.
					e.printStackTrace();
					Toast.makeText(mActivity, "注册失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
