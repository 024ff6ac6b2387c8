/*
 * Base for the app's Robolectric tests. Before each test it clears the cached DataSingleton,
 * starts a new Backend, fixes the device id and resets ButterKnife's click debounce; after the
 * test it stops the backend. The static helpers drive the app as a user would: savePlace stores a
 * place, main builds MainActivity and waits through settle, and find and tap locate a shown view
 * by its text and click it. Backend answers land on the main looper, so tests call settle after
 * any action that reaches the network.
 */
package com.bravavel.vea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import butterknife.internal.DebouncingOnClickListener;

import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.model.City;
import com.bravavel.vea.model.DataSingleton;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs each test with the app under Robolectric and a fresh stand-in backend on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With the cached instance gone, the next getInstance builds a new one, so no in-memory
        // state carries over from an earlier test.
        DataSingleton.instance = null;
        backend = Backend.start();
        // Gives the app a known device id; the push registration test expects it as phoneId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // ButterKnife re-enables clicks from a message that a test's end may drop: start enabled.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // enabled is a static field, which is why setBoolean below gets a null receiver.
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, with the backend's answers, until it stays quiet. */
    protected static void settle() {
        // Counts consecutive idle rounds and restarts the count on any busy one, so it returns
        // only after eight quiet rounds in a row, which is at least 400 ms of real time for the
        // backend's threads to answer.
        for (int quiet = 0; quiet < 8; ) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            // Moving the looper's clock forward 100 ms each round lets short delayed posts run as
            // well as queued ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static City city(String id, String title) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("title", title);
        // Builds a City from a JSON object that holds only id and title.
        return new City(json);
    }

    protected static void savePlace(String province, String locality) {
        DataSingleton data = DataSingleton.getInstance();
        data.setCity(city(province, "Provincia " + province));
        data.setDistrict(city(locality, "Localidad " + locality));
        // save() lets the place outlast a reset of DataSingleton.instance, which later checks rely
        // on.
        data.save();
    }

    /** MainActivity with a saved place (province 1, locality 11), its first tab loaded. */
    protected static ActivityController<MainActivity> main() {
        savePlace("1", "11");
        // setup() runs the activity through create, start, resume and visible, so the first tab's
        // views exist before settle lets its requests finish.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    protected static MainActivity startMain() {
        return main().get();
    }

    /** The first shown view of the type that shows the text, or of the type alone when text is null. */
    protected static <T extends View> T find(View view, Class<T> type, String text) {
        // isShown also checks the ancestors, so views in a hidden tab or fragment, and everything
        // under them, are skipped.
        if (!view.isShown()) {
            return null;
        }
        // With a text, only TextViews and their subclasses whose whole text equals it match; the
        // search is depth-first, so the first match in child order wins.
        if (type.isInstance(view) && (text == null
                || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void tap(Activity activity, String text) {
        // Throws NullPointerException when no shown TextView carries the text, which fails the
        // test at this tap.
        find(activity.getWindow().getDecorView(), TextView.class, text).performClick();
        settle();
    }
}
