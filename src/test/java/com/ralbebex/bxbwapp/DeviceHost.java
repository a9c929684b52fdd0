/*
 * Test support for running the app under Robolectric. Empty shadows let the platform's TabActivity
 * and TabHost code run, and TabChildren replaces LocalActivityManager. A helper plays the gallery
 * and the crop step after a caller asks for a picture. A ContentProvider plays the media store.
 */
package com.ralbebex.bxbwapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.TabHost;

import com.ralbebex.bxbwapp.main.activity.PicCuterActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowViewGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The device's parts the app runs on under Robolectric: tab hosting (robolectric.properties names the shadows) and the media store. */
public class DeviceHost {
    /*
     * Robolectric's own TabActivity/TabHost shadows start no tab content, and its ActivityThread cannot
     * launch an embedded activity. These let the platform's TabHost run and host each tab's activity
     * the way LocalActivityManager does: created once, resumed while it is the current tab.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    /**
     * Empty shadows add no behaviour, so Robolectric runs the real TabHost and TabSpec code.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Tracks embedded activities by tab id. mResumed follows the host's resume and pause. Only the
     * current child is resumed, and only while the host is resumed.
     */
    @Implements(LocalActivityManager.class)
    public static class TabChildren {
        /**
         * Keyed by tab id; a child stays here, keeping its state across tab switches, until
         * dispatchDestroy.
         */
        private final Map<String, ActivityController<? extends Activity>> mChildren = new HashMap<>();
        private ActivityController<? extends Activity> mCurrent;
        private boolean mResumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> c = mChildren.get(id);
            if (c == null) {
                // The intent must name a component, because the activity class is loaded from that
                // component's class name.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // A new child is taken through create, start and postCreate but not resume;
                // resuming is left to the steps below.
                c = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
                mChildren.put(id, c);
            }
            // Switching tabs pauses the previous child, which stays created and started, and
            // resumes the new one if the host is resumed. Asking again for the current id changes
            // nothing.
            if (mCurrent != c) {
                if (mCurrent != null && mResumed) {
                    mCurrent.pause();
                }
                mCurrent = c;
                if (mResumed) {
                    c.resume();
                }
            }
            // Returns the child's window, whose decor view TabHost shows as the tab content.
            return c.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            // null for an id that was never started or was cleared by dispatchDestroy.
            return mChildren.containsKey(id) ? mChildren.get(id).get() : null;
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return mCurrent == null ? null : mCurrent.get();
        }

        @Implementation
        protected void dispatchResume() {
            // Recorded so that a child made current while the host is resumed is resumed at once.
            mResumed = true;
            if (mCurrent != null) {
                mCurrent.resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            // finishing is ignored; only the current child can be resumed, so only it is paused.
            mResumed = false;
            if (mCurrent != null) {
                mCurrent.pause();
            }
        }

        @Implementation
        protected void dispatchStop() {
            // Every child is stopped, including tabs that were never resumed.
            for (ActivityController<? extends Activity> c : mChildren.values()) {
                c.stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> c : mChildren.values()) {
                c.destroy();
            }
            // Clearing the map means a later startActivity with the same id builds a new activity.
            mChildren.clear();
        }
    }

    /**
     * The device's gallery answers the caller's ACTION_PICK with a width x height picture file, and
     * the crop screen the caller opens next crops it and hands back the crop's media store uri.
     */
    public static void pickFromAlbumAndCrop(Activity caller, int width, int height) throws Exception {
        // The caller must already have started its album pick for result; otherwise the assertion
        // fails.
        IntentForResult album = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Written to the caller's cache dir, so each call replaces the previous file.
        File picture = new File(caller.getCacheDir(), "album.png");
        // A solid orange RGB image of the requested size, drawn with java.awt, which is available
        // because Robolectric tests run on a desktop JVM.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        ImageIO.write(image, "png", picture);
        // Delivers a file uri to the caller as the pick result; the caller's result handling has
        // to start the crop screen next.
        shadowOf(caller).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        IntentForResult crop = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PicCuterActivity.class.getName(), crop.intent.getComponent().getClassName());
        // setup takes the crop activity to resumed and visible with the exact intent the caller
        // sent.
        PicCuterActivity cuter = Robolectric.buildActivity(PicCuterActivity.class, crop.intent).setup().get();
        // Runs work the crop screen posted while starting, before its confirm button is pressed.
        shadowOf(getMainLooper()).idle();
        cuter.findViewById(R.id.definiteIgb).performClick();
        assertTrue(cuter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cuter).getResultCode());
        // Hands the crop screen's result intent to the caller under the crop request.
        shadowOf(caller).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cuter).getResultIntent());
    }

    /**
     * The device's media store: the photos a test puts in its album, and each image the app inserts,
     * kept in a file written through the stream ShadowContentResolver hands out for its uri.
     * Setting it up for a test: Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so a test can read what was inserted; onCreate empties it, so each provider setup
         * starts with no files.
         */
        public static final List<File> FILES = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            FILES.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Files are named media0.jpg, media1.jpg and so on, in insert order.
            File file = new File(getContext().getCacheDir(), "media" + FILES.size() + ".jpg");
            FILES.add(file);
            // Ids start at 1: the first insert gets id 1 and maps to FILES index 0.
            Uri item = ContentUris.withAppendedId(uri, FILES.size());
            // Opening an output stream on the returned uri writes into this file; each open
            // creates a new FileOutputStream, which truncates it.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return item;
        }

        /**
         * Projection, selection and sort order are ignored, so every row carries all four columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (int i = 1; i <= FILES.size(); i++) {
                // A uri ending in an id returns that one row. One ending in media returns every
                // file in insert order. Anything else gives an empty cursor.
                if (uri.getLastPathSegment().equals("" + i) || uri.getLastPathSegment().equals("media")) {
                    // All rows share one bucket, so every photo appears in a single album.
                    cursor.addRow(new Object[]{i, FILES.get(i - 1).getPath(), "77", "Camera"});
                }
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed but stores nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted, and zero rows are reported.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports JPEG, matching the file names insert gives.
            return "image/jpeg";
        }
    }
}
