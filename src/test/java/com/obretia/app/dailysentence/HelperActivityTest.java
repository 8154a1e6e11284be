/*
 * Opens the help screen and checks its pager holds five pages; on the last page the start-login
 * button is hidden and the back button is shown, and tapping back finishes the activity.
 */
package com.obretia.app.dailysentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(StartHost.Runner.class)
public class HelperActivityTest {

    @Test
    public void showsTheFivePagesAndTheLastPageBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        HelperActivity activity = Robolectric.buildActivity(HelperActivity.class,
                new Intent(app, HelperActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.vPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Index 4 is the last of the five pages, the only one where back should close the screen.
        pager.setCurrentItem(4);
        View start = activity.findViewById(R.id.startLoginActivity), back = activity.findViewById(R.id.btnBack);
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
