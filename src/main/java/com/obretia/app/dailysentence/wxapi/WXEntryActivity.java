package com.obretia.app.dailysentence.wxapi;

import com.quavivik.social.sdk.wx.BaseWXEntryActivity;

/**
 * 微信回调入口：微信把请求和结果交给 &lt;包名&gt;.wxapi.WXEntryActivity
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
