/*
 * Starting MainTabActivity brings up the update dialog, and confirming it starts UpdateService.
 * The test builds and runs that service from the captured intent. The service downloads the APK
 * and starts a VIEW intent of the package-archive type. The file it writes must match, byte for
 * byte, what the media host serves for that APK.
 */
package com.obretia.app.dailysentence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.obretia.app.dailysentence.share2sns.Bind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(StartHost.Runner.class)
@Config(shadows = {StartHost.SandboxFlags.class, StartHost.EmbeddedParent.class})
public class UpdateServiceTest {

    @Test
    public void confirmingTheNewerVersionDownloadsItAndAsksToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup();
        Bind.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work runs on the main looper, so it is drained before the started
        // services are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent update;
        // Started services come out in order; any that are not UpdateService are skipped.
        do { // the BI journal service was started too
            update = shadowOf(app).getNextStartedService();
        } while (!UpdateService.class.getName().equals(update.getComponent().getClassName()));
        // Robolectric does not run a started service by itself, so the test creates the service
        // and delivers a start command (flags 0, startId 1).
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The array holder lets the lambda assign the intent. Polling continues until a VIEW
        // intent shows up.
        Bind.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("dailysentence-2.apk", apk.getName());
        assertArrayEquals(new URL("http://media.sentence-files.example/android/dailysentence-2.apk").openStream().readAllBytes(),
                Files.readAllBytes(apk.toPath()));
    }
}
