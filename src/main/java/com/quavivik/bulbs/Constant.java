/*
 * Shared string constants: action and event names, the Intent extra keys that SmallBulbsActivity
 * uses for its page address and title, the injection name given to its chrome client, and address
 * templates.
 */
package com.quavivik.bulbs;

public class Constant {

    public static final String ACTION_GET_USER_TOKEN = "getUserToken";
    public static final String ACTION_OPEN_SHARE_WINDOW = "openShareWindow";
    public static final String ACTION_ADD_QQGROUP = "addQQGroup";
    public static final String ACTION_ONBULB_SHARE = "onBulbShare";

    /**
     * The two parts are joined into one compile-time constant.
     */
    public static final String HTTP_URL = "http://api.site.example/mobile/appcontent.ashx"
            + "?op=GetMinorTable&count=1";

    public static final String EVENT_REQUEST_BULBS_URL = "requestBulbsRequest";
    public static final String EVENT_RESULT_BULBS_URL = "resultBulbsUrl";
    /**
     * 新登录地址
     */
    public static final String NEW_PASS_LOGIN_URL = "https://api.class.example/auto_login/?token=%s&url=%s";
    /**
     * 新登录地址--测试
     */
    public static final String NEW_PASS_LOGIN_URL_TEST = "https://api2.class.example/auto_login/?token=%s&url=%s";

    public static final String EVENT_ON_CLICK_BULBS = "onClickBulbs";

    /**
     * SmallBulbsActivity.initWebView passes this name, together with HJSCope.class, to
     * CustomChromeClient.
     */
    public static final String KEY_PLUGIN_NAME = "hj_event";
    /**
     * SmallBulbsActivity.startActivity writes these two extras and onCreate reads them back; an
     * empty url makes the activity finish.
     */
    public static final String KEY_HTTP_URL = "http_url";
    public static final String KEY_WEB_TITLE = "web_title";

}
