/*
 * Checks the share-binding rules end to end. A refused authorization saves no token, and an
 * expired token leaves its service unchecked on the send screen. A failed post leaves that screen
 * open. Tokens are written through TokenStore, and the token's issue time is written straight into
 * the preferences file named share_to_sns.
 */
package com.obretia.app.dailysentence.share2sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.obretia.app.dailysentence.R;
import com.obretia.app.dailysentence.SendShareActivity;
import com.obretia.app.dailysentence.StartHost;
import com.obretia.app.dailysentence.share2sns.api.ShareUrls;
import com.obretia.app.dailysentence.share2sns.api.TokenStore;
import com.obretia.app.dailysentence.share2sns.share.Share2Kaixin;
import com.obretia.app.dailysentence.share2sns.share.Share2Qzone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(StartHost.Runner.class)
public class ShareRulesTest {

    @Test
    public void deniedBindSavesNothingExpiredTokenCountsUnboundRefusedPostKeepsTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TokenStore tokens = new TokenStore(app);

        Share2Qzone denied = Robolectric.buildActivity(Share2Qzone.class).setup().get();
        WebView web = (WebView) ((ViewGroup) denied.findViewById(android.R.id.content)).getChildAt(0);
        // The redirect carries an error fragment instead of a token, as an authorize page sends
        // when the user refuses.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ShareUrls.appUrl + "#error=access_denied");
        assertTrue(denied.isFinishing());
        assertEquals(app.getString(R.string.bindFailed), ShadowToast.getTextOfLatestToast());
        assertEquals("", tokens.getQzoneAccessToken());

        Bind.signIn(Robolectric.buildActivity(Share2Kaixin.class).setup().get());
        // The issue time is stored in seconds: set 120 s back with a 60 s lifetime, the token
        // expired 60 s ago.
        app.getSharedPreferences("share_to_sns", Context.MODE_PRIVATE).edit()
                .putLong("kaixintimeGetToken", System.currentTimeMillis() / 1000 - 120).commit();
        tokens.saveKaixinExpiresIn("60");
        // A made-up token with an hour's lifetime is counted as bound, so its box starts checked,
        // and posting with it fails.
        tokens.saveSinaAccessToken("never-issued");
        tokens.saveSinaExpiresIn("3600");
        SendShareActivity share = Robolectric.buildActivity(SendShareActivity.class).setup().get();
        assertFalse(((CheckBox) share.findViewById(R.id.share_kaixin)).isChecked());
        assertTrue(((CheckBox) share.findViewById(R.id.share_sina)).isChecked());

        share.findViewById(R.id.share_send).performClick();
        String failed = app.getString(R.string.share_failed, app.getString(R.string.share_sina));
        // The failure toast is not expected at once, so the test polls for it.
        Bind.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the screen stays open, with the send button enabled again for a retry.
        assertFalse(share.isFinishing());
        assertTrue(share.findViewById(R.id.share_send).isEnabled());
    }
}
