/*
 * Runs the app once under Robolectric so that its first real screen can be printed as text. The
 * Device application copies target/device into the app's data directory before the app's own
 * onCreate runs. The start test copies that data directory back at the end, so each run starts
 * from what the previous run left. Between those two copies the test launches StartActivity,
 * follows the activity it starts, and walks and prints that screen's view tree.
 */
package com.ralbebex.bxbwapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * Starts the app for the README (not a test: `mvn test` leaves it out). Robolectric is the host: the
 * runner keeps the app's private storage in target/device between starts, as a device keeps it, starts
 * the replacement server and launches StartActivity, then prints what the screen after the splash shows.
 */
@Config(application = StartApp.Device.class)
public class StartApp extends AppTestBase {
    /**
     * The path is relative to the working directory. On the first run it is absent, so copy
     * returns at once and the app starts with empty storage.
     */
    static final File STORAGE = new File("target/device");

    /** The device's part: the app's storage is there before the app starts. */
    public static class Device extends BxbwApplication {
        @Override
        public void onCreate() {
            // This must come before super.onCreate so that the application's own start-up already
            // finds the stored files.
            copy(STORAGE.toPath(), getDataDir().toPath());
            super.onCreate();
        }
    }

    @Test
    public void start() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the paused main looper's clock by 1600 ms so that work the start screen posted
        // within that window runs and starts the next screen. Without this, getNextStartedActivity
        // returns null.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(start).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            // asSubclass throws ClassCastException if the started class is not an Activity.
            screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Runs tasks posted during setup so that the printed tree shows their effect.
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + screen.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "");
        STORAGE.mkdirs();
        // Saving after the screen is built lets the next run's Device copy the storage back in.
        copy(activity.getDataDir().toPath(), STORAGE.toPath());
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the package id Android gives an app's own resources,
        // are looked up by name. For example, 0x7f0a0012 >>> 24 is 0x7f, while a framework id such
        // as 0x01020002 gives 0x01 and stays unnamed, as does a view with no id.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in parentheses. Any other TextView prints its text
            // even when that text is empty.
            String shown = text.getText().length() > 0 || !(view instanceof EditText)
                    ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " " + id : "") + ": " + shown);
        } else if (id != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent grows only under a view printed with its id, so unnamed containers
                // add no level.
                print(group.getChildAt(i), id != null ? indent + "  " : indent);
            }
        }
    }

    private static void copy(Path from, Path to) {
        if (!Files.isDirectory(from)) {
            return;
        }
        // Files.walk lists each directory before its contents, and its first entry is from itself.
        // That entry's empty relative path resolves to `to`, so every directory exists before a
        // file is copied into it.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
