/*
 * Drives the account screen under Robolectric, starting from a saved login: it checks the user
 * name and the five-cell platform grid, binds Kaixin by running the sign-in activity the tap
 * starts, unbinds it with a second tap, binds Sina, then taps logout. After each bind or unbind
 * the test waits with Bind.await until the grid again has five children before reading logos
 * through logo. Logout is expected to start the login screen, finish this activity and empty the
 * user id, the Sina token and the whole hj_userinfo preference file.
 */
package com.obretia.app.dailysentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obretia.app.dailysentence.share2sns.Bind;
import com.obretia.app.dailysentence.share2sns.api.TokenStore;
import com.obretia.app.dailysentence.share2sns.share.Share2Kaixin;
import com.obretia.app.dailysentence.share2sns.share.Share2Sina;
import com.quavivik.loginmodule.LoginActivity;
import com.quavivik.loginmodule.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(StartHost.Runner.class)
public class AccountActivityTest {

    /**
     * Returns the resource id the cell's logo background was created from, so bound and unbound
     * cells are told apart by drawable (kaixin_logo_no versus kaixin_logo_account), not by pixels;
     * position is a child index, so only cells currently laid out can be read.
     */
    private static int logo(GridView grid, int position) {
        return shadowOf(grid.getChildAt(position).findViewById(R.id.other_account_logo).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bindsAndUnbindsAPlatformAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The saved login is what the screen shows as "reader01"; it has to be written before the
        // activity is built.
        LoginUtils.saveUserPreferences(app, "reader01", "10001", "pwd", "tok", "sso");
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class,
                new Intent(app, AccountActivity.class)).setup();
        AccountActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.other_account_list);
        assertEquals("reader01", ((TextView) activity.findViewById(R.id.hj_account_text)).getText().toString());
        assertEquals(5, grid.getChildCount());
        assertEquals("开心网", ((TextView) grid.getChildAt(4).findViewById(R.id.other_account_name)).getText().toString());
        assertEquals(R.drawable.kaixin_logo_no, logo(grid, 4));

        // An unbound cell does not bind directly; it starts the platform's sign-in activity, whose
        // intent is taken from the shadow and run by hand.
        grid.getChildAt(4).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share2Kaixin.class.getName(), bind.getComponent().getClassName());
        Bind.signIn(Robolectric.buildActivity(Share2Kaixin.class, bind).setup().get());
        // Pausing and resuming makes the screen rebuild its grid after sign-in returns; without it
        // the logo would still read as unbound.
        controller.pause().resume();
        Bind.await(() -> grid.getChildCount() == 5);
        assertEquals(R.drawable.kaixin_logo_account, logo(grid, 4));
        assertEquals(R.drawable.sina_logo_no, logo(grid, 0));

        // A tap on a bound cell unbinds at once, with a toast and an emptied Kaixin token, instead
        // of opening sign-in.
        grid.getChildAt(4).performClick();
        assertEquals(app.getString(R.string.unbindSuccess), ShadowToast.getTextOfLatestToast());
        Bind.await(() -> grid.getChildCount() == 5);
        assertEquals(R.drawable.kaixin_logo_no, logo(grid, 4));
        assertEquals("", new TokenStore(app).getKaixinAccessToken());

        grid.getChildAt(0).performClick();
        Bind.signIn(Robolectric.buildActivity(Share2Sina.class, shadowOf(activity).getNextStartedActivity()).setup().get());
        assertTrue(new TokenStore(app).getSinaAccessToken().length() > 0);
        // Setting autoread makes the later isEmpty check prove logout clears the whole file, not
        // just the login keys.
        app.getSharedPreferences("hj_userinfo", Context.MODE_PRIVATE).edit().putInt("autoread", 1).commit();
        ArrayList<View> logout = new ArrayList<>();
        // The logout control is found by its visible text rather than by id.
        activity.getWindow().getDecorView().findViewsWithText(logout, app.getString(R.string.logout), View.FIND_VIEWS_WITH_TEXT);
        logout.get(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", LoginUtils.getUserId(app));
        assertEquals("", new TokenStore(app).getSinaAccessToken());
        assertTrue(app.getSharedPreferences("hj_userinfo", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
