/*
 * Keeps the current user in memory and in preferences as JSON, restores it at construction, and
 * notifies registered observers on login, logout and update. login and logout also push the user
 * id and token into RunTimeManager. A separate preference list remembers recent login names.
 * Subclasses supply the login checks, identity getters, the merge rule for updates and server
 * sync.
 */
package com.quavivik.framework.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.JSONUtils;
import com.quavivik.framework.app.RunTimeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理模块
 * 
 * @param <USERINFO> 用户信息类型
 * 
 */
public abstract class AbsAccountManager<USERINFO extends BaseUserInfo> {
	private static final String TAG = "AccountManager";
	
	private static final String PREF_USERINFO = "accountmanager_userinfo";
	private static final String PREF_USERINFO_DEFAULT = null;
	
	private static final String PREF_USER_NAME_LIST = "accountmanager_user_name_list";
	/**
	 * Default cap for remembered login names; setMaxHistoryCount changes it per instance only, and
	 * the value is not stored.
	 */
	private static final int MAX_HISTORY_COUNT = 5;
	
	/**
	 * 账号状态更新接口，用于回调用户操作
	 * 
	 * @param <DATA>
	 */
	public interface AccountObserver<DATA extends BaseUserInfo> {
		void onLogin(DATA userInfo);

		void onLogout();

		void onUpdateUserInfo(DATA userInfo);
	}

	/**
	 * 从网络同步用户数据的回掉抽象
	 * 
	 * @param <DATA>
	 */
	public interface SyncFinishedListener<DATA extends BaseUserInfo> {
		void onSyncFinished(DATA userInfo);
	}

	private USERINFO mUserInfo;
	private List<AccountObserver<USERINFO>> mAccountObservers = new ArrayList<AccountObserver<USERINFO>>();
	private int mMaxHistoryCount = MAX_HISTORY_COUNT;
	private Context mContext;

	@SuppressWarnings("unchecked")
	protected AbsAccountManager(Class<USERINFO> userInfoType) {
		// Restores whatever commit last wrote, so a user survives process restarts until logout
		// removes the key.
		mContext = RunTimeManager.instance().getApplicationContext();
		mUserInfo = JSONUtils.fromJsonString(PreferenceHelper.instance(mContext)
				.getString(PREF_USERINFO, PREF_USERINFO_DEFAULT), userInfoType);
	}
	
	private void commit() {
		PreferenceHelper.instance(mContext).putString(PREF_USERINFO, JSONUtils.toJsonString(mUserInfo));
	}
	
	/**
	 * A name already present moves to the end, then the oldest entry at index 0 is dropped when
	 * over the cap. With cap 5 and [a,b,c,d,e], adding f gives [b,c,d,e,f] and adding c gives
	 * [a,b,d,e,c]. Only one entry is dropped per call.
	 */
	public void addLoginHistory(String name) {
		List<String> allName = getLoginHistory();
		if (allName == null) {
			allName = new ArrayList<String>();
		}
		if (allName.contains(name)) {
			allName.remove(name);
		}
		allName.add(name);
		if (allName.size() > mMaxHistoryCount) {
			allName.remove(0);
		}
		PreferenceHelper.instance(mContext).putString(PREF_USER_NAME_LIST, JSONUtils.toJsonString(allName));
	}

	/**
	 * 登陆状态检查，返回和页面相关验证结果，各个app自己实现
	 */
	public abstract boolean checkLogin(Context context);

	public void clearAllObservers() {
		mAccountObservers.clear();
	}

	/**
	 * Returns null, not an empty list, when nothing has been stored yet.
	 */
	public List<String> getLoginHistory() {
		String history = PreferenceHelper.instance(mContext).getString(PREF_USER_NAME_LIST, "");
		return TextUtils.isEmpty(history) ? null : ((List<String>) JSONUtils.fromJsonString(history,new TypeToken<ArrayList<String>>(){}.getType()));
	}

	/**
	 * 获取用户ID，传值给网络请求使用
	 * 
	 * @return
	 */
	public abstract long getUserId();

	public USERINFO getUserInfo() {
		return mUserInfo;
	}

	/**
	 * 获取用户名，各个app可自己实现
	 * 
	 * @return
	 */
	public abstract String getUserName();

	/**
	 * 获取用户token，传值给网络请求使用
	 * 
	 * @return
	 */
	public abstract String getUserToken();

	public abstract boolean isLogin();

	/**
	 * 判断是不是当前用户
	 * 
	 * @param userId
	 * @return
	 */
	public abstract boolean isMyself(long userId);

	/**
	 * Observers run before the user is written to preferences and before RunTimeManager gets the
	 * new id and token; userInfo must not be null, since its getters are called here.
	 */
	public void login(USERINFO userInfo) {
		mUserInfo = userInfo;
		for (AccountObserver<USERINFO> observer : mAccountObservers) {
			observer.onLogin(mUserInfo);
		}
		commit();
		RunTimeManager.instance().setUserId(mUserInfo.getUserId());
		RunTimeManager.instance().setToken(mUserInfo.getToken());
	}

	public void logout() {
		// Cleared first, so getUserInfo returns null inside onLogout callbacks.
		mUserInfo = null;
		for (AccountObserver<USERINFO> observer : mAccountObservers) {
			observer.onLogout();
		}
		PreferenceHelper.instance(mContext).remove(PREF_USERINFO);
		RunTimeManager.instance().setUserId(0);
		RunTimeManager.instance().setToken(null);
	}

	/**
	 * Null and already registered observers are ignored, so each observer is notified at most once
	 * per event.
	 */
	public void registerAccountObserver(AccountObserver<USERINFO> observer) {
		if (observer == null) {
			return;
		}
		if (mAccountObservers.contains(observer)) {
			return;
		}
		mAccountObservers.add(observer);
	}

	/**
	 * 设置登录记录最大数量，默认为五个
	 * 
	 * @param maxCount
	 */
	public void setMaxHistoryCount(int maxCount) {
		if (maxCount > 0) {
			mMaxHistoryCount = maxCount;
		}
	}
	
	/**
	 * 自行传入账户信息的更新逻辑，进行用户信息的更新 USERINFO traget 为通过登陆等方法获取到的当前用户的最新信息
	 * 该方法应进行新旧对比，是否更新数据之类的逻辑。
	 */
	protected abstract void onUpdateUserInfo(USERINFO currentUser, USERINFO newUser);

	/**
	 * 在需要的时候，跟服务器进行同步信息，
	 * 
	 * @param listener
	 */
	public abstract void syncUserInfo(SyncFinishedListener<USERINFO> listener);
	

	public void unRegisterAccountObserver(AccountObserver<USERINFO> observer) {
		mAccountObservers.remove(observer);
	}

	/**
	 * mUserInfo is private and not reassigned here, so onUpdateUserInfo must change currentUser in
	 * place for new data to reach observers and preferences; currentUser is null after logout.
	 */
	public void updateUserInfo(USERINFO userInfo) {
		onUpdateUserInfo(mUserInfo, userInfo);
		for (AccountObserver<USERINFO> observer : mAccountObservers) {
			observer.onUpdateUserInfo(mUserInfo);
		}
		commit();
	}

}
