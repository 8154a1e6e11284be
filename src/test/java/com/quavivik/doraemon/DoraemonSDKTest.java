/*
 * Exercises DoraemonSDK against StubServer's DoraemonHost. setUp starts the server, sets up
 * RunTimeManager and registers an observer that records each status in order; tearDown unregisters
 * it. Tests call sync, poll with waitFor until a status or a condition shows up, then call
 * loadResource and check the paths and file contents. Request counts per path prefix show whether
 * a second sync downloaded again. To make the server fail, a test swaps in another handler and
 * puts back the returned previous one in finally.
 */
package com.quavivik.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavivik.doraemon.api.DoraemonAPI;
import com.quavivik.doraemon.interf.DoraemonCallback;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.DoraemonStatusObserver;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.framework.app.RunTimeManager;

import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.DoraemonHost;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoraemonSDKTest {

    private Application app;
    /**
     * Synchronized so the observer can add from whatever thread reports a status while the test
     * thread reads the list.
     */
    private final List<DoraemonStatus> states = Collections.synchronizedList(new ArrayList<DoraemonStatus>());
    private final DoraemonStatusObserver observer = new DoraemonStatusObserver() {
        @Override
        public void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> extras) {
            states.add(status);
        }
    };

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        RunTimeManager.instance().init(app, "1.0", "test");
        DoraemonStatusHelper.getInstance().registerObserver(observer);
    }

    @After
    public void tearDown() {
        DoraemonStatusHelper.getInstance().unRegisterObserver(observer);
    }

    @Test
    public void hybridSyncDownloadsUnzipsVerifiesAndLoadsTheUnzippedFilesOnce() throws Exception {
        HJKitResource home = new HJKitResource("home", HJKitResourceType.HYBRID);
        DoraemonSDK.getInstance().sync(app, Arrays.asList(home));
        waitFor(() -> states.contains(DoraemonStatus.UNZIPPED));
        // A first sync reports exactly these four statuses, in this order.
        assertEquals(Arrays.asList(DoraemonStatus.DOWNLOADING, DoraemonStatus.DOWNLOADED,
                DoraemonStatus.VERIFIED, DoraemonStatus.UNZIPPED), states);

        HJKitHybridAssembledResourceModel model =
                (HJKitHybridAssembledResourceModel) DoraemonSDK.getInstance().loadResource(app, home);
        File index = new File(app.getFilesDir(), "doraemon/hybrid/home/" + DoraemonHost.VERSION + "/index.html");
        // The main page path is "data:/" followed by the absolute path of the unzipped index.html
        // under files/doraemon/hybrid/home/<VERSION>.
        assertEquals("data:/" + index.getPath(), model.getMainPagePath());
        assertEquals(DoraemonHost.INDEX, new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));

        // Counts are taken before the second sync. A growing check count proves that the sync
        // reached the server, and the 500 ms idle gives a download the time to start. An unchanged
        // package count shows that the copy on disk was kept.
        int checks = requests("/check_updates/hybrid");
        int downloads = requests("/packages/");
        DoraemonSDK.getInstance().sync(app, Arrays.asList(home));
        waitFor(() -> requests("/check_updates/hybrid") > checks);
        idle(500);
        assertEquals(downloads, requests("/packages/"));
    }

    @Test
    public void configSyncIsReadableThroughTheConfigHandler() throws Exception {
        // DoraemonAPI checks the config once per process; this test stands for a fresh start
        Field configIsChecked = DoraemonAPI.class.getDeclaredField("configIsChecked");
        configIsChecked.setAccessible(true);
        // A null target sets the static field.
        configIsChecked.set(null, false);
        HJKitResource config = new HJKitResource("config.json", HJKitResourceType.CONFIG);
        DoraemonSDK.getInstance().sync(app, Arrays.asList(config));
        // Config sync is asynchronous, so the test polls until the loaded config has a non-empty
        // "p" array.
        waitFor(() -> ((HJKitConfigAssembledResourceModel) DoraemonSDK.getInstance().loadResource(app, config))
                .getConfig().getJSONArray("p").length() > 0);
        HJKitConfigAssembledResourceModel model =
                (HJKitConfigAssembledResourceModel) DoraemonSDK.getInstance().loadResource(app, config);
        assertEquals("com.example.reader", model.getConfig().getJSONArray("p").getString(0));
    }

    @Test
    public void unreachableServerLoadsWhatIsOnDiskThenTheAssetCopy() throws Exception {
        HJKitResource home = new HJKitResource("home", HJKitResourceType.HYBRID);
        DoraemonSDK.getInstance().sync(app, Arrays.asList(home));
        waitFor(() -> states.contains(DoraemonStatus.UNZIPPED));

        // Every request to the host now gets a 503 with no body (length -1). The previous handler
        // is kept so it can be restored.
        HttpHandler service = StubServer.handle(DoraemonHost.HOST, exchange -> exchange.sendResponseHeaders(503, -1));
        try {
            int checks = requests("/check_updates/hybrid");
            File onDisk = new File(app.getFilesDir(), "doraemon/hybrid/home/" + DoraemonHost.VERSION);
            // With the server failing, the load still returns the unzipped copy on disk, and it
            // also sends an update check, which the waitFor below waits for.
            assertEquals("data:/" + onDisk.getPath() + "/index.html", loadWithCallback(home).getMainPagePath());
            waitFor(() -> requests("/check_updates/hybrid") > checks);
            idle(500);

            // Removing the unzipped files and then their directory leaves only the asset copy, at
            // version 1.0.
            for (File file : onDisk.listFiles()) {
                assertTrue(file.delete());
            }
            assertTrue(onDisk.delete());
            assertEquals("asset://doraemon/hybrid/home/1.0/index.html", loadWithCallback(home).getMainPagePath());
        } finally {
            StubServer.handle(DoraemonHost.HOST, service);
        }
    }

    @Test
    public void aPackageThatFailsTheChecksumIsNotUnzippedAndTheAssetCopyStays() throws Exception {
        // Passing null returns the current handler. The new handler wraps it: package downloads
        // get the 3-byte body "zip", and every other path goes to the original.
        final HttpHandler service = StubServer.handle(DoraemonHost.HOST, null);
        StubServer.handle(DoraemonHost.HOST, exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/packages/")) {
                exchange.sendResponseHeaders(200, 3);
                exchange.getResponseBody().write(new byte[]{'z', 'i', 'p'});
            } else {
                service.handle(exchange);
            }
        });
        try {
            HJKitResource home = new HJKitResource("home", HJKitResourceType.HYBRID);
            DoraemonSDK.getInstance().sync(app, Arrays.asList(home));
            waitFor(() -> states.contains(DoraemonStatus.VERIFY_FAILED));
            idle(200);
            // a start-up sync of the same resource may run a second round: each round must stop at the check
            assertEquals(Arrays.asList(DoraemonStatus.DOWNLOADING, DoraemonStatus.DOWNLOADED,
                    DoraemonStatus.VERIFY_FAILED), states.subList(0, 3));
            // No round may unzip a package that failed the check.
            assertTrue(!states.contains(DoraemonStatus.UNZIPPED));
            assertEquals("asset://doraemon/hybrid/home/1.0/index.html", loadWithCallback(home).getMainPagePath());
        } finally {
            StubServer.handle(DoraemonHost.HOST, service);
        }
    }

    /**
     * Reads the result right after the call, so it expects the callback to have run before
     * loadResource returns; if it has not, null is returned.
     */
    private HJKitHybridAssembledResourceModel loadWithCallback(HJKitResource resource) {
        final BaseAssembledResourceModel[] loaded = new BaseAssembledResourceModel[1];
        DoraemonSDK.getInstance().loadResource(app, resource, new DoraemonCallback() {
            @Override
            public <D extends BaseAssembledResourceModel> void onPreparedFinished(D result) {
                loaded[0] = result;
            }
        });
        return (HJKitHybridAssembledResourceModel) loaded[0];
    }

    /**
     * Counts the requests to DoraemonHost.HOST whose URI starts with pathPrefix.
     */
    private static int requests(String pathPrefix) {
        int count = 0;
        for (StubServer.Request request : StubServer.requests(DoraemonHost.HOST)) {
            if (request.uri.startsWith(pathPrefix)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Idles the main looper about every 20 ms for millis, so that callbacks posted by background
     * work run meanwhile.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Checks the condition, then idles 20 ms, until it holds; fails with "timed out" after 15 s.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }
}
