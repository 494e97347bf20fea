/*
 * Base of the app's Robolectric tests. A test seeds state through prefs() and sound() before
 * start() launches MainActivity, and reads results back through screen(), prefs() and started().
 * start() and most steps are followed by idle(), which advances the main looper clock so posted
 * and delayed tasks run in a fixed order. After each test, forgetPurchases empties
 * PurchaseManager.ownedForTests, so a purchase added in one test cannot reach the next.
 */
package com.vanasoft.tordemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import u4.PurchaseManager;

/** Starts the app as the launcher does and reads what it shows, stores and starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // The "myOptions" file with mode 0, which is the private mode: the store the app's
        // settings are seeded into and read from.
        return app().getSharedPreferences("myOptions", 0);
    }

    /** Starts the app as a user who has let it use the microphone. */
    protected static MainActivity start() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // setup() runs create, start and resume, and makes the activity visible; idle(0) then runs
        // the tasks those posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /** The screen in R.id.content. */
    @SuppressWarnings("unchecked")
    protected static <T> T screen(Activity activity) {
        // The cast is unchecked, so a wrong target type fails only at the caller's assignment; the
        // result is null when no fragment is in R.id.content.
        return (T) activity.getFragmentManager().findFragmentById(R.id.content);
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Writes bytes zeros, replacing any file of that name; only the size matters, since the app
     * deletes small files.
     */
    protected static File sound(String name, int bytes) throws IOException {
        File file = new File(app().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** The service intents started since the last call that carry the extra. */
    protected static List<Intent> started(String extra) {
        List<Intent> found = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so intents without the extra are
        // lost as well.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; )
            if (intent.hasExtra(extra)) found.add(intent);
        return found;
    }

    /** A content provider of the device, which a test fills in. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void forgetPurchases() {
        PurchaseManager.ownedForTests.clear();
    }
}
