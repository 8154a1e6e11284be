/*
 * Drives ImageSelector the way a caller does. showPickImageDialog opens a dialog, and a button
 * click starts SelectCameraOrAlbumBlankActivity, which in turn starts either SelectImagesActivity
 * or a camera app for a result. The test hands each result back to the blank activity with
 * receiveResult. The Callback set in pickFrom records paths in picked and error messages in
 * failures. Images come from DeviceMediaStore, an in-memory SQLite table registered under the
 * "media" authority and filled by addImage with real PNG files. waitFor advances the main looper
 * until the views have filled in.
 */
package com.quavivik.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.content.FileProvider;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * ImageSelector as the browser's file_chooseImage processor drives it: the pick dialog, then the
 * gallery or the camera, and the paths back through the callback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * picked and failures collect what the Callback receives; JUnit makes a new test instance per
     * test, so each test starts with empty lists.
     */
    private final ArrayList<String> picked = new ArrayList<String>();
    private final ArrayList<String> failures = new ArrayList<String>();
    /**
     * The plain activity the pick dialog is shown on, and the one that starts the blank activity.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Registers a fresh DeviceMediaStore for the "media" authority in every test, so images
        // from one test never appear in the next and the no-data test sees an empty table.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        // FileProvider keeps the roots it read for the process; each test here has its own storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reflection opens it, and clear() drops the roots that
        // were read under an earlier test's folder.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void galleryListsPicksUpToTheMaximumFiltersByAlbumAndReturnsThePaths() throws Exception {
        // date_modified rises with each image, so newest first is shot, c, b, a; the screenshot
        // sits alone in its own bucket.
        String a = addImage("DCIM/Camera/a.jpg", "Camera", 1000);
        String b = addImage("DCIM/Camera/b.jpg", "Camera", 2000);
        String c = addImage("DCIM/Camera/c.jpg", "Camera", 3000);
        String shot = addImage("Pictures/Screenshots/s.png", "Screenshots", 4000);

        // A maximum of two picks, so the third click below is refused.
        ShadowActivity.IntentForResult toGallery = pickFrom(R.id.choose_from_gallery, 2);
        final SelectImagesActivity select = Robolectric.buildActivity(SelectImagesActivity.class, toGallery.intent)
                .setup().get();
        final GridView grid = (GridView) select.findViewById(R.id.select_picture_girdview);
        // The grid is ready once its adapter is set and all four cells are laid out.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getChildCount() == 4;
            }
        });
        assertEquals(Arrays.asList(shot, c, b, a), gridPaths(grid));

        // Cells 0 and 1 are shot and c; the OK label counts picks against the maximum, giving
        // "2/2".
        clickCell(grid, 0);
        clickCell(grid, 1);
        TextView ok = (TextView) select.findViewById(R.id.select_ok_button);
        assertEquals(select.getString(R.string.image_selector_dialog_ok) + "2/2", ok.getText().toString());
        // At the maximum, a third pick shows the can-not-select toast carrying the maximum 2 and
        // leaves the count at 2/2.
        clickCell(grid, 2);
        assertEquals(select.getString(R.string.image_selector_can_not_select_photos_tip, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(select.getString(R.string.image_selector_dialog_ok) + "2/2", ok.getText().toString());

        select.findViewById(R.id.my_album_view).performClick();
        // The album list opens in a PopupWindow, fetched as the application's latest popup.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final ListView folders = (ListView) popup.getContentView().findViewById(R.id.select_picture_folder_listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return folders.getAdapter() != null;
            }
        });
        // Three rows for two buckets; row 2 is the Camera bucket, as the label check below shows,
        // and clicking it filters the grid and closes the popup.
        assertEquals(3, folders.getAdapter().getCount());
        folders.getAdapter().getView(2, null, folders).performClick();
        assertTrue(!popup.isShowing());
        assertEquals("Camera", ((TextView) select.findViewById(R.id.my_album_textview)).getText().toString());
        // Only Camera images remain, still newest first; the screenshot picked earlier is hidden
        // but stays selected.
        assertEquals(Arrays.asList(c, b, a), gridPaths(grid));

        // OK finishes the activity; receiveResult passes its result code and intent to the blank
        // activity, which calls onSuccess with shot and c.
        ok.performClick();
        assertTrue(select.isFinishing());
        shadowOf(blank).receiveResult(toGallery.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(Arrays.asList(shot, c), picked);
        assertTrue(failures.isEmpty());
    }

    @Test
    public void aDeviceWithoutImagesShowsTheNoDataTips() throws Exception {
        // No images are inserted, so the media query returns nothing.
        SelectImagesActivity select = Robolectric.buildActivity(SelectImagesActivity.class,
                pickFrom(R.id.choose_from_gallery, 9).intent).setup().get();
        final TextView tips = (TextView) select.findViewById(R.id.empty_tips);
        final String noData = select.getString(R.string.image_selector_tips_request_no_data);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noData.equals(tips.getText().toString());
            }
        });
        // The grid adapter is never set when no images are found.
        assertNull(((GridView) select.findViewById(R.id.select_picture_girdview)).getAdapter());
    }

    @Test
    public void cameraWritesThePhotoToThePreparedFileAndReturnsItsPath() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the package manager a camera to
        // resolve; the next test leaves this out and gets the no-camera path.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        ShadowActivity.IntentForResult toCamera = pickFrom(R.id.take_photo, 9);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        // EXTRA_OUTPUT is the Uri the camera is meant to write into.
        Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera is another app: it writes through the content Uri the app grants, not a file Uri
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        // Writes an 8x8 PNG through the resolver, as the camera would, so the prepared file is
        // non-empty.
        OutputStream photo = app.getContentResolver().openOutputStream(output);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        photo.close();
        // RESULT_OK with null data; the reported path comes from the file prepared for
        // EXTRA_OUTPUT, not from the result intent.
        shadowOf(blank).receiveResult(toCamera.intent, Activity.RESULT_OK, null);

        assertEquals(1, picked.size());
        // The one returned path names the file written through the Uri.
        assertTrue(new File(picked.get(0)).length() > 0);
        // The blank activity finishes once it has passed the result on.
        assertTrue(blank.isFinishing());
    }

    @Test
    public void withoutACameraAppTheCallbackGetsTheNoCameraMessage() {
        ShadowActivity.IntentForResult toCamera = pickFrom(R.id.take_photo, 9);
        // No activity resolves the capture intent, so nothing is started for a result and pickFrom
        // returns null.
        assertNull(toCamera);
        assertEquals(Arrays.asList(app.getString(R.string.image_selector_pic_no_camera)), failures);
        assertTrue(blank.isFinishing());
    }

    /**
     * The SelectCameraOrAlbumBlankActivity built by the latest pickFrom; tests hand results to it
     * and check that it finishes.
     */
    private Activity blank;

    /**
     * Shows the pick dialog as the processor does, taps one of its buttons, and returns what the
     * invisible activity then starts for a result.
     */
    private ShadowActivity.IntentForResult pickFrom(int button, int max) {
        // max bounds the gallery picks; the callback is set after the dialog shows but before the
        // button click, so it is in place when results arrive.
        ImageSelector.getInstance().showPickImageDialog(host, null, max);
        ImageSelector.getInstance().setCallback(new ImageSelector.Callback() {
            @Override
            public void onSuccess(ArrayList<String> pathList) {
                picked.addAll(pathList);
            }

            @Override
            public void onFailure(String errorMsg) {
                failures.add(errorMsg);
            }
        });
        // The latest dialog is the pick dialog that was just shown.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Robolectric lists a plain start among the starts for a result too (request code -1).
        blank = Robolectric.buildActivity(SelectCameraOrAlbumBlankActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Null when the blank activity started nothing for a result, as in the no-camera test.
        return shadowOf(blank).getNextStartedActivityForResult();
    }

    private void clickCell(GridView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.image_view).performClick();
        // Idling runs the work the click posted (label update, toast) before the test asserts on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists each ImageItem's originPath in adapter order, which is the order the grid shows.
     */
    private static ArrayList<String> gridPaths(GridView grid) {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            paths.add(((ImageItem) grid.getAdapter().getItem(i)).originPath);
        }
        return paths;
    }

    /**
     * Returns the absolute path stored in _data, the same form that gridPaths and picked report.
     */
    private String addImage(String relativePath, String folder, long modifiedSeconds) throws Exception {
        File file = new File(app.getExternalFilesDir(null), relativePath);
        writeImage(file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        // DATE_MODIFIED is in seconds; only the order of these values matters here.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /**
     * An 8x8 PNG, so each path points at a real, decodable image.
     */
    private static void writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Waits up to 10 s of real time, advancing the looper clock 20 ms for every 10 ms sleep, so
     * posted work, delayed work and other threads all make progress.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The device's media store: the image table, queried with the caller's columns, filter and
     * order.
     */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * In-memory database from create(null); it lives as long as this provider instance.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // Column names match MediaStore's _data, bucket_display_name and date_modified, so the
            // selector's projection, selection and sort order run against this table unchanged.
            mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The Uri is ignored; every query reads the one images table.
            return mDb.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given Uri with the new row id appended; SQLiteDatabase.insert gives -1
            // on failure, and that value would be appended instead.
            return ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
