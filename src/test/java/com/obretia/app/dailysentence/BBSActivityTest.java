/*
 * Opens the forum screen twice. Logged out, it loads the forum address directly; logged in, it
 * loads the sign-on sync page with the login token as a form-encoded query value and the forum as
 * its url. A load error fed to the web view client must swap the web view for the failure panel,
 * and refresh must hide the panel and reload the sync address.
 */
package com.obretia.app.dailysentence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quavivik.loginmodule.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(StartHost.Runner.class)
public class BBSActivityTest {

    private static final String FORUM = "http://ms.learnsite.example/bbs/wzhj";

    private static BBSActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(BBSActivity.class, new Intent(app, BBSActivity.class)).setup().get();
    }

    @Test
    public void loadsTheForumThroughTheLoginSyncWhenLoggedInAndRefreshReloadsAfterAFailure() {
        assertEquals(FORUM, shadowOf((WebView) open().findViewById(R.id.bbs_webview)).getLastLoadedUrl());

        // The token "a b/c" makes the encoding visible: the space becomes + and the slash %2F in
        // the expected address.
        LoginUtils.saveUserPreferences(RuntimeEnvironment.getApplication(), "reader01", "10001", "pwd", "a b/c", "sso");
        BBSActivity activity = open();
        WebView web = activity.findViewById(R.id.bbs_webview);
        ShadowWebView shadow = shadowOf(web);
        String sync = "https://pass.learnsite.example/signup/handler/sync_native_login.aspx?token=a+b%2Fc&url=" + FORUM;
        assertEquals(sync, shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onReceivedError(web, -2, "host lookup", sync);
        View failure = activity.findViewById(R.id.web_faile);
        assertEquals(View.VISIBLE, failure.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Without this load the refresh check could pass on the earlier sync load; equality now
        // holds only if refresh loads the sync address again.
        web.loadUrl("about:blank"); // marks the last load
        activity.findViewById(R.id.web_faile_refresh).performClick();
        assertEquals(View.GONE, failure.getVisibility());
        assertEquals(sync, shadow.getLastLoadedUrl());
    }
}
