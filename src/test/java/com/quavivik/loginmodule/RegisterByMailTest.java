/*
 * Tests e-mail registration on LoginActivity under Robolectric. register() fills the three fields,
 * clicks the register button and pumps the main looper until an activity starts or a toast
 * appears. A started activity is read as success and a toast as refusal. Tests check the returned
 * Intent, the toast text, what LoginUtils saved and StubServer's log for the pass host, which
 * shows whether anything was posted. The last two tests call LoginUtils directly, without the
 * form.
 */
package com.quavivik.loginmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.quavivik.loginmodule.utils.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterByMailTest {

    /**
     * Host whose request log shows whether a registration was posted.
     */
    private static final String HOST = "pass.learnsite.example";

    private LoginActivity mActivity;

    @Before
    public void setUp() {
        StubServer.start();
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Fills the form, presses 注册 and idles the main looper (where loopj answers) until a screen opens or a toast shows. */
    private Intent register(String username, String password, String email) throws InterruptedException {
        ((EditText) mActivity.findViewById(R.id.registerEditUsername)).setText(username);
        ((EditText) mActivity.findViewById(R.id.registerEditPassword)).setText(password);
        ((EditText) mActivity.findViewById(R.id.regiserEditEmail)).setText(email);
        mActivity.findViewById(R.id.button_register).performClick();
        long end = System.currentTimeMillis() + 15000;
        // The loop ends on the first toast, on the first started activity or after 15 s; null
        // tells the caller to read the toast for the reason.
        while (System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(mActivity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The short sleep gives background work time to post its result to the main looper
            // before the next idle.
            Thread.sleep(5);
        }
        return null;
    }

    @Test
    public void aValidRegistrationIsPostedSavesTheUserAndOpensTheAccountScreen() throws Exception {
        Intent next = register("小明_ds", "Sentence2024", "ming@mail.example");

        // The toast text goes into the failure message, so a refused registration shows why.
        assertNotNull("no screen opened: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(RegisterGetUsernameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("小明_ds", next.getStringExtra("username"));
        // The user id handed to the next screen must equal the one LoginUtils saved, and a
        // non-empty token must have been stored too.
        assertEquals(next.getStringExtra("userid"), LoginUtils.getUserId(mActivity));
        assertFalse(LoginUtils.getUserToken(mActivity).isEmpty());
        String body = StubServer.requests(HOST).get(StubServer.requests(HOST).size() - 1).bodyText();
        // The form is posted URL-encoded, so "@" appears as %40 in the body.
        assertTrue(body, body.contains("email=ming%40mail.example") && body.contains("act=register"));
    }

    @Test
    public void aWeakPasswordAndAnInvalidEmailAreRefusedBeforeAnyPost() throws Exception {
        // Counting the host's requests before and after proves neither refusal reached the server.
        int posts = StubServer.requests(HOST).size();
        assertEquals(null, register("xiaoming", "123456", "ming@mail.example"));
        assertEquals("密码太简单啦！", ShadowToast.getTextOfLatestToast());
        // Cleared so the next register() loop waits for a new toast instead of stopping at once on
        // this one.
        ShadowToast.reset();
        assertEquals(null, register("xiaoming", "Sentence2024", "ming@mail"));
        assertEquals("不是有效的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, StubServer.requests(HOST).size());
    }

    @Test
    public void withoutNetworkTheUserIsToldSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the form is refused locally with the network message, and the
        // request count stays the same.
        shadowOf(cm).setActiveNetworkInfo(null);
        int posts = StubServer.requests(HOST).size();

        assertEquals(null, register("xiaoming", "Sentence2024", "ming@mail.example"));
        assertEquals(mActivity.getString(R.string.networkIsUnavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(posts, StubServer.requests(HOST).size());
    }

    @Test
    public void aTakenUserNameIsRefusedWithTheServersMessage() throws Exception {
        // The first registration must succeed. Clearing the saved login makes the empty user id
        // after the second attempt prove that the refusal saved nothing.
        assertNotNull(register("xiaohong", "Sentence2024", "hong@mail.example"));
        LoginUtils.clearLoginInfo(mActivity);

        assertEquals(null, register("xiaohong", "Sentence2025", "hong2@mail.example"));
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", LoginUtils.getUserId(mActivity));
    }

    @Test
    public void clearLoginInfoForgetsTheUser() {
        LoginUtils.saveUserPreferences(mActivity, "xiaoming", "10001", "Sentence2024", "t0k3n", "");
        assertEquals("10001", LoginUtils.getUserId(mActivity));

        LoginUtils.clearLoginInfo(mActivity);
        assertEquals("", LoginUtils.getUserId(mActivity));
        assertEquals("", LoginUtils.getUserToken(mActivity));
    }

    @Test
    public void repeatedAndSequentialPasswordsAreWeak() {
        // Weak cases: one repeated character, a repeated block, an ascending run and a descending
        // digit run; a run broken by its last character, and a mixed password, are not weak.
        assertTrue(LoginUtils.checkWeakPwd("aaaaaa"));
        assertTrue(LoginUtils.checkWeakPwd("abcabcabc"));
        assertTrue(LoginUtils.checkWeakPwd("abcdefg"));
        assertTrue(LoginUtils.checkWeakPwd("987654"));
        assertFalse(LoginUtils.checkWeakPwd("1234567x"));
        assertFalse(LoginUtils.checkWeakPwd("Sentence2024"));
    }
}
