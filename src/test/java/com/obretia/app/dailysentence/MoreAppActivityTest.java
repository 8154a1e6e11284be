/*
 * Checks that MoreAppActivity fills its list from what the StubServer serves. Once two rows are
 * laid out, the progress bar is hidden and the second row carries the served title and
 * description. Its icon is fetched over HTTP exactly once and replaces the drawable the row
 * started with. Clicking that row starts an ACTION_VIEW intent for the app's market link. The
 * content handler factory is set first because the icon download goes through
 * URLConnection.getContent.
 */
package com.obretia.app.dailysentence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretia.app.dailysentence.share2sns.Bind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import standin.StubServer;

/**
 * StartHost.Runner starts the StubServer inside Robolectric's class loader before each test, so
 * the activity's requests reach it.
 */
@RunWith(StartHost.Runner.class)
public class MoreAppActivityTest {

    @Test
    public void listsTheServedAppsWithTheirIconsAndARowOpensItsLink() throws Exception {
        try { // as on Android, URLConnection.getContent hands back the stream for every type (AsyncImageCache
            // reads icons so); the JVM would make an ImageProducer of image/*
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // an earlier test in this JVM set it
        }
        Application app = RuntimeEnvironment.getApplication();
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class,
                new Intent(app, MoreAppActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.recommend_listView);
        Bind.await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.recommend_progressBar).getVisibility());
        View row = list.getChildAt(1);
        assertEquals("听力训练", ((TextView) row.findViewById(R.id.recommend_text_title)).getText().toString());
        assertEquals("每天听一段短对话", ((TextView) row.findViewById(R.id.recommend_text_desc)).getText().toString());
        ImageView icon = row.findViewById(R.id.recommend_image_icon);
        Bind.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.hj);
        assertEquals(1, StubServer.requests("img.example").stream().filter(r -> r.uri.equals("/app/listen.png")).count());

        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=example.listen", open.getDataString());
    }
}
