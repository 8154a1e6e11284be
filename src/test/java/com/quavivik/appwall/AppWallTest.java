/*
 * Checks two entry points of the app wall against StubServer, which is started before each test
 * and is expected to list three apps. The first is a WallFrame whose click opens the wall screen.
 * The second is a SlidingDownDrawer that fills its own list once opened. Both lists fill in later,
 * so AdHostClock advances pending work until they appear.
 */
package com.quavivik.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hj.AdHostClock;
import com.quavivik.appwall.utils.AppInfo;
import com.quavivik.appwall2.AppWallActivity;
import com.quavivik.appwall2.WallFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppWallTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void wallFrameOpensTheAppWallListingTheServedApps() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WallFrame frame = new WallFrame(host);
        // Set to false before the frame is shown, like the false attribute the drawer gets in the
        // second test.
        frame.setIsUserUmengXml(false);
        host.setContentView(frame);

        frame.findViewById(R.id.wallframe).performClick();
        // The click only starts an intent, so the wall screen is built from that intent to run it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AppWallActivity.class.getName(), intent.getComponent().getClassName());
        AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class, intent).setup().get();
        ListView list = wall.findViewById(R.id.appwall_list);
        AdHostClock.runUntil(() -> list.getAdapter() != null);
        ListAdapter apps = list.getAdapter();
        assertEquals(3, apps.getCount());
        assertEquals("Word Cards", ((AppInfo) apps.getItem(0)).getAppName());

        // Tapping the third row is expected to open that app's page with ACTION_VIEW.
        apps.getView(2, null, list).performClick();
        Intent page = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://api.example/apps/com.example.grammarquiz.html", page.getDataString());
    }

    @Test
    public void slidingDownDrawerOpensAndFillsItsList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.umengEnabled, "false").build();
        SlidingDownDrawer drawer = new SlidingDownDrawer(host, attrs);
        drawer.setCacheMode(false);
        host.setContentView(drawer);

        // closeOrOpen toggles the drawer; starting closed, one call is expected to open it once
        // AdHostClock has run for a tick.
        drawer.closeOrOpen();
        AdHostClock.runFor(1);
        assertTrue(drawer.isOpen());
        ListView list = drawer.findViewById(R.id.list);
        AdHostClock.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }
}
