/*
 * Checks the app's main jobs end to end against AppTest's Backend: choosing a place, switching
 * tabs, the home feed and content details, search, offers and the gallery's zoom, shopping lists,
 * the chat after sign-in, settings, push registration, the update alert and the storage
 * permission. Tests act through clicks, synthetic touch events and dialog buttons, wait with
 * settle, and check both the screen and what the backend recorded. The expected counts, names and
 * ids come from the data the backend serves, so a change to that data means changing these
 * numbers.
 */
package com.bravavel.vea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.activities.MyFacebookLoginActivity;
import com.bravavel.vea.activities.OfferDetailsActivity;
import com.bravavel.vea.activities.SelectDistrictActivity;
import com.bravavel.vea.fragments.ChatListFragment;
import com.bravavel.vea.fragments.ContentDetailsFragment;
import com.bravavel.vea.fragments.ContentListFragment;
import com.bravavel.vea.fragments.OfferListFragment;
import com.bravavel.vea.fragments.SettingsFragment;
import com.bravavel.vea.fragments.ShopListFragment;
import com.bravavel.vea.model.City;
import com.bravavel.vea.model.Content;
import com.bravavel.vea.model.DataSingleton;
import com.bravavel.vea.model.Offer;
import com.bravavel.vea.model.ShopList;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.widget.TouchImageView;
import com.facebook.AccessToken;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * One test a job, each from the activity that the app starts it from, as a user would.
 */
public class JobsTest extends AppTest {

    /**
     * The fragment now in MainActivity's content frame, whether a tab or a screen stacked over
     * one.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static ListView list(Fragment fragment) {
        // Assumes the fragment's layout has a list with id listView; the chat and settings lists
        // use android.R.id.list and are read directly.
        return (ListView) fragment.getView().findViewById(R.id.listView);
    }

    @Test
    public void choosesProvinceAndLocality() throws Exception {
        // While the backend can't be reached, the provinces are asked for again only after a pause.
        String server = Connector.SERVER;
        // An address where nothing listens, so the province request fails.
        Connector.SERVER = "http://127.0.0.1:1/";
        SelectDistrictActivity activity = Robolectric.buildActivity(SelectDistrictActivity.class).setup().get();
        Spinner cities = (Spinner) activity.findViewById(R.id.citySpinner);
        Spinner districts = (Spinner) activity.findViewById(R.id.districtSpinner);
        // Six short rounds of real time with the looper run; the server comes back halfway
        // through, but the count of 0 below shows no retry landed in that time.
        for (int i = 0; i < 6; i++) {
            if (i == 3) {
                Connector.SERVER = server;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, cities.getCount());
        // Moving the looper's clock 5 s forward fires the delayed retry, which now reaches the
        // restored server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        // Three provinces arrive and the first is selected, and its three districts load at once.
        assertEquals(3, cities.getCount());
        assertEquals("Buenos Aires", ((City) cities.getSelectedItem()).getName());
        assertEquals(3, districts.getCount());

        // Two quick choices: only the districts of the last one are shown.
        cities.getOnItemSelectedListener().onItemSelected(cities, null, 1, 1);
        // The listener is called directly, so the spinner itself has not moved; setSelection below
        // makes it agree.
        cities.getOnItemSelectedListener().onItemSelected(cities, null, 2, 2);
        settle();
        assertEquals(2, districts.getCount());

        // Selecting position 2 for real loads the same two districts.
        cities.setSelection(2);
        settle();
        assertEquals(2, districts.getCount());
        assertEquals("Rosario", ((City) districts.getSelectedItem()).getName());
        // Index 1 of the two districts, whose id 32 is checked below.
        districts.setSelection(1);
        settle();

        activity.findViewById(R.id.confirmButton).performClick();
        // Dropping the cached instance makes the checks read what the confirm click saved, not
        // what was in memory.
        DataSingleton.instance = null;
        assertEquals("3", DataSingleton.getInstance().getCity().getId());
        assertEquals("32", DataSingleton.getInstance().getDistrict().getId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Once both are saved, the screen goes straight on.
        SelectDistrictActivity again = Robolectric.buildActivity(SelectDistrictActivity.class).setup().get();
        // With a city and district saved, the new screen finishes during setup and starts
        // MainActivity without showing its spinners.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesTabs() {
        MainActivity activity = startMain();
        TextView header = (TextView) activity.findViewById(R.id.textHeader);
        assertEquals("Home", header.getText().toString());
        assertTrue(shown(activity) instanceof ContentListFragment);

        // The three arrays are parallel: tapping tabs[i] must show headers[i] and a fragment of
        // class screens[i], ending back on Home.
        String[] tabs = {"Ofertas", "Lista", "Consultorio", "Config.", "Home"};
        String[] headers = {"Ofertas", "Lista de Compras", "Consultorio", "Configuración", "Home"};
        Class<?>[] screens = {OfferListFragment.class, ShopListFragment.class, ChatListFragment.class,
                SettingsFragment.class, ContentListFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // tap matches the tab's visible label exactly, so a renamed label breaks this lookup.
            tap(activity, tabs[i]);
            assertEquals(headers[i], header.getText().toString());
            assertTrue(screens[i].isInstance(shown(activity)));
        }
    }

    @Test
    public void homeFeedShowsContentsAndOffersInServerOrder() {
        MainActivity activity = startMain();
        ListView list = list(shown(activity));
        // Six rows mixing contents and offers in the order the backend sent them, with offer 101
        // between two contents.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Tarta de verduras", ((Content) list.getAdapter().getItem(0)).getTitle());
        assertEquals(101, ((Offer) list.getAdapter().getItem(1)).getId());
        assertEquals("Torta de chocolate", ((Content) list.getAdapter().getItem(2)).getTitle());
        // getView with a null view inflates a fresh row, which checks the binding without
        // depending on what the list has laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tarta de verduras", ((TextView) row.findViewById(R.id.textTitle)).getText().toString());

        // An offer in the feed opens its gallery.
        list.getChildAt(1).findViewById(R.id.imageContent).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferDetailsActivity.class.getName(), gallery.getComponent().getClassName());
        // The offer carries three images.
        assertEquals(3, ((ArrayList<?>) gallery.getSerializableExtra("images")).size());
    }

    @Test
    public void contentDetailsStackOverTheFeedAndShareTheLink() {
        MainActivity activity = startMain();
        Fragment feed = shown(activity);
        ListView list = list(feed);
        // A content row takes the click on the whole row.
        list.getChildAt(0).performClick();
        settle();

        ContentDetailsFragment details = (ContentDetailsFragment) shown(activity);
        assertEquals("Tarta de verduras", ((TextView) details.getView().findViewById(R.id.textTitle)).getText().toString());
        // The feed is hidden, not removed, so back can show the same fragment again.
        assertTrue(feed.isHidden());

        details.getView().findViewById(R.id.buttonShare).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        // Share opens the content's address with ACTION_VIEW rather than a send chooser.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://recetas.example/tarta-de-verduras", link.getDataString());

        activity.onBackPressed();
        settle();
        assertFalse(feed.isHidden());
        // Back pops the details off the stack and leaves the feed as it was.
        assertFalse(details.isAdded());
    }

    @Test
    public void searchStacksResultsAndBackClosesItThenReturns() {
        MainActivity activity = startMain();
        Fragment home = shown(activity);
        MaterialSearchView search = (MaterialSearchView) activity.findViewById(R.id.search_view);
        activity.findViewById(R.id.buttonSearch).performClick();
        assertTrue(search.isSearchOpen());
        AutoCompleteTextView field = (AutoCompleteTextView) search.getChildAt(0);
        // Eight suggestions are ready before anything is typed.
        assertEquals(8, field.getAdapter().getCount());

        field.setText("chocolate");
        // Submitting through the keyboard action runs the search and stacks a results fragment.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        Fragment results = shown(activity);
        // The query reaches the results fragment as its textToSearch argument.
        assertEquals("chocolate", results.getArguments().getString("textToSearch"));
        assertEquals(1, list(results).getAdapter().getCount());
        assertEquals("Torta de chocolate", ((Content) list(results).getAdapter().getItem(0)).getTitle());

        // The first back only closes the search view; the results stay until the second back.
        activity.onBackPressed();
        assertFalse(search.isSearchOpen());
        assertTrue(results.isAdded());
        activity.onBackPressed();
        settle();
        assertFalse(results.isAdded());
        assertFalse(home.isHidden());

        // A spoken query fills the field without searching.
        activity.findViewById(R.id.buttonSearch).performClick();
        // Child 1 of the search view is taken as its voice button.
        search.getChildAt(1).performClick();
        Intent voice = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        ArrayList<String> spoken = new ArrayList<>(Arrays.asList("leche"));
        // Returns a recognizer result to the activity, as if speech had produced the word leche.
        shadowOf(activity).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken));
        settle();
        assertEquals("leche", field.getText().toString());
        // Identity check: no results fragment was stacked, and the home fragment is still the one
        // shown.
        assertTrue(shown(activity) == home);
    }

    @Test
    public void offersShowTheMoreImagesMarkerOrTheEmptyText() {
        MainActivity activity = startMain();
        tap(activity, "Ofertas");
        ListView list = list(shown(activity));
        assertEquals(2, list.getAdapter().getCount());
        // Offer 0 has more than one image and offer 1 has at most one, so only the first row shows
        // the marker.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.image_more).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.image_more).getVisibility());
        assertEquals(View.GONE, shown(activity).getView().findViewById(R.id.textViewEmpty).getVisibility());

        // Locality 13 has no offers; going Home and back makes the offers tab load again for the
        // new place.
        savePlace("1", "13");
        tap(activity, "Home");
        tap(activity, "Ofertas");
        assertEquals(0, list(shown(activity)).getAdapter().getCount());
        assertEquals(View.VISIBLE, shown(activity).getView().findViewById(R.id.textViewEmpty).getVisibility());
    }

    @Test
    public void offerGalleryPagesWithArrowsAndZoomsUpToFourTimes() {
        MainActivity main = startMain();
        tap(main, "Ofertas");
        ListView list = list(shown(main));
        list.getChildAt(0).findViewById(R.id.imageContent).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(3, ((ArrayList<?>) open.getSerializableExtra("images")).size());

        // The gallery is built from the captured intent, because Robolectric only records started
        // activities and does not launch them.
        OfferDetailsActivity gallery = Robolectric.buildActivity(OfferDetailsActivity.class, open).setup().get();
        settle();
        View left = gallery.findViewById(R.id.buttonLeft);
        View right = gallery.findViewById(R.id.buttonRight);
        // On the first page there is nothing to the left, so that arrow is gone.
        assertEquals(View.GONE, left.getVisibility());
        right.performClick();
        settle();
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        settle();
        // On page 3 of 3 the right arrow goes.
        assertEquals(View.GONE, right.getVisibility());

        TouchImageView image = find(gallery.getWindow().getDecorView(), TouchImageView.class, null);
        assertNotNull(image);
        // The fitted scale is the baseline that the zoom ratios below are measured against.
        float fitted = scale(image);
        // The fingers spread from 200 to 2000 px, a factor of 10, yet the zoom stops at four times
        // the fit, so the gallery sets maxZoom to 4, above the view's default of 3.
        pinch(image, 200, 2000);
        assertEquals(4f, scale(image) / fitted, 0.01f);
        // Pinching back by the same factor is clamped at the fitted size, a ratio of 1.
        pinch(image, 2000, 200);
        assertEquals(1f, scale(image) / fitted, 0.01f);
    }

    /**
     * values[0] is Matrix.MSCALE_X; with no rotation it is the horizontal scale.
     */
    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[0];
    }

    /** Two fingers on the image, from `from` to `to` pixels apart. */
    private static void pinch(View view, float from, float to) {
        // Every event shares down time t, and the steps come 20 ms apart, so the detector sees one
        // steady 240 ms gesture.
        long t = SystemClock.uptimeMillis();
        // Both fingers stay on the line y = 160, placed symmetrically about x = 160.
        float c = 160;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
        }
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, ids, c, from));
        // ACTION_POINTER_DOWN with index 1 shifted into the action marks the second finger coming
        // down.
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, c, from));
        for (int step = 1; step <= 10; step++) {
            // Ten moves change the gap linearly: from 200 to 2000, step 5 has the fingers 200 +
            // 1800 * 5 / 10 = 1100 px apart.
            view.dispatchTouchEvent(event(t + step * 20, MotionEvent.ACTION_MOVE, 2, ids, c, from + (to - from) * step / 10));
        }
        // Lifts finger 1 and then finger 0, ending the gesture at the final gap.
        view.dispatchTouchEvent(event(t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, c, to));
        view.dispatchTouchEvent(event(t + 240, MotionEvent.ACTION_UP, 1, ids, c, to));
    }

    private static MotionEvent event(long time, int action, int count, MotionEvent.PointerProperties[] ids, float c, float gap) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits gap/2 left of c and finger 1 gap/2 right of it: a gap of 200 gives x =
            // 60 and 260.
            coords[i].x = c + (i == 0 ? -gap / 2 : gap / 2);
            coords[i].y = c;
        }
        // Down time and event time are equal; the trailing arguments are meta state, button state,
        // x and y precision, device id, edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Fills the shopping-list dialog and presses its button; returns the suggestions it offered. */
    private static int answer(String text) {
        // Takes the most recent dialog, so the caller must have just opened one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView input = find(dialog.getWindow().getDecorView(), AutoCompleteTextView.class, null);
        // Counted before typing, while the adapter is not yet filtered.
        int suggestions = input.getAdapter().getCount();
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return suggestions;
    }

    private static ShopList item(ListView list, int position) {
        return (ShopList) list.getAdapter().getItem(position);
    }

    @Test
    public void shoppingListsAreEditedSharedAndKept() {
        ActivityController<MainActivity> controller = main();
        MainActivity activity = controller.get();
        tap(activity, "Lista");
        View root = shown(activity).getView();
        ListView list = (ListView) root.findViewById(R.id.listView);
        for (String name : new String[] {"Leche", "Almacén", "Verdulería"}) {
            root.findViewById(R.id.add).performClick();
            // The add dialog offers the same 23 suggestions each time, however many lists already
            // exist.
            assertEquals(23, answer(name));
        }
        assertEquals(3, list.getAdapter().getCount());

        // Checking one list hides add and shows edit, which acts on that list.
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        settle();
        assertEquals(View.GONE, root.findViewById(R.id.add).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.edit).getVisibility());
        root.findViewById(R.id.edit).performClick();
        answer("Lácteos");
        assertEquals("Lácteos", item(list, 0).getName());

        root.findViewById(R.id.share).performClick();
        // share() starts the chooser from the application, so it is recorded on the app's shadow,
        // not the activity's.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The list has no items yet, so the text sent is only its name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lácteos", send.getStringExtra(Intent.EXTRA_TEXT));

        TextView selectAll = (TextView) root.findViewById(R.id.headerText);
        // Select all checks every list, flips the header text, and with all three checked hides
        // share.
        selectAll.performClick();
        settle();
        assertTrue(item(list, 1).isChecked() && item(list, 2).isChecked());
        assertEquals("Deseleccionar todo", selectAll.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.share).getVisibility());
        // A second press clears every check and brings add back.
        selectAll.performClick();
        settle();
        assertFalse(item(list, 0).isChecked() || item(list, 1).isChecked());
        assertEquals(View.VISIBLE, root.findViewById(R.id.add).getVisibility());

        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        // A row bound again to another list leaves the list it showed as it was.
        list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertFalse(item(list, 0).isChecked());
        // Delete asks first; the positive button removes the checked list, Almacén, which leaves
        // Lácteos and Verdulería.
        root.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Verdulería", item(list, 1).getName());

        // A check kept across a tab switch is the list that share takes.
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        // Switching tabs rebuilds the list fragment, so root and list are looked up again below.
        tap(activity, "Ofertas");
        tap(activity, "Lista");
        root = shown(activity).getView();
        list = (ListView) root.findViewById(R.id.listView);
        // The check on Verdulería survived the switch, so share sends that list.
        root.findViewById(R.id.share).performClick();
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Verdulería", send.getStringExtra(Intent.EXTRA_TEXT));

        // Opening a list edits its items.
        list.getChildAt(0).findViewById(R.id.image).performClick();
        settle();
        // The shown fragment now holds the items of row 0, Lácteos.
        View items = shown(activity).getView();
        // Inside a list, share shows with nothing checked and sends the whole list.
        assertEquals(View.VISIBLE, items.findViewById(R.id.share).getVisibility());
        items.findViewById(R.id.add).performClick();
        answer("Leche");
        items.findViewById(R.id.share).performClick();
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The list name comes first, then one item per line, as ShopList.share builds it.
        assertEquals("Lácteos\nLeche", send.getStringExtra(Intent.EXTRA_TEXT));

        // Stopping the activity must save the lists, because the fresh DataSingleton below reads
        // them back.
        controller.pause().stop();
        DataSingleton.instance = null;
        ArrayList<ShopList> kept = DataSingleton.getInstance().getShopList();
        assertEquals(2, kept.size());
        // The item added inside Lácteos was saved with it as a sub-item.
        assertEquals("Leche", kept.get(0).getSubItems().get(0).getName());
    }

    @Test
    public void consultorioSignsInThenShowsAndSendsMessages() throws Exception {
        ActivityController<MainActivity> controller = main();
        tap(controller.get(), "Consultorio");
        // The chat tab starts the sign-in activity instead of showing the chat.
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MyFacebookLoginActivity.class.getName(), login.getComponent().getClassName());
        // MainActivity is paused and stopped as it would be under the sign-in screen, and
        // restarted after it.
        controller.pause().stop();
        MyFacebookLoginActivity signIn = Robolectric.buildActivity(MyFacebookLoginActivity.class, login).setup().get();
        settle();
        // By the time the looper settles, the sign-in screen has finished and left a current
        // access token.
        assertTrue(signIn.isFinishing());
        AccessToken token = AccessToken.getCurrentAccessToken();
        controller.restart().resume();
        settle();

        ChatListFragment chat = (ChatListFragment) shown(controller.get());
        ListView list = (ListView) chat.getView().findViewById(android.R.id.list);
        // One message is already in the chat before the user writes.
        assertEquals(1, list.getAdapter().getCount());
        // userImageUrl is private, so reflection reads it; the expected value is built from the
        // backend base and the signed-in user's id.
        java.lang.reflect.Field picture = list.getAdapter().getClass().getDeclaredField("userImageUrl");
        picture.setAccessible(true);
        assertEquals(backend.base + "/admin2/usuarios/" + token.getUserId() + ".png", picture.get(list.getAdapter()));

        ((EditText) chat.getView().findViewById(R.id.sendEditText)).setText("¿Cuántos huevos por semana?");
        // The debounced send button reads the field's text.
        chat.getView().findViewById(R.id.sendButton).performClick();
        settle();
        // The backend now holds two messages under this token, the earlier one and the sent one.
        assertEquals(2, backend.messages.get(token.getToken()).size());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("¿Cuántos huevos por semana?", ((TextView) row.findViewById(R.id.textMessage)).getText().toString());
    }

    @Test
    public void settingsShowThePlaceSendTheSwitchAndChangeTheDistrict() {
        MainActivity activity = startMain();
        tap(activity, "Config.");
        PreferenceFragment settings = (PreferenceFragment) shown(activity);
        // The title joins the province and locality names that savePlace built.
        assertEquals("Tu barrio: Provincia 1, Localidad 11", settings.findPreference("settingsCurrentCity").getTitle().toString());
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        // Position 3 toggles notifications; the registration checked below carries 0.
        list.performItemClick(list.getChildAt(3), 3, 3);
        // By the time Home is shown, the registration with the new value has been sent and is the
        // last one recorded.
        tap(activity, "Home");
        assertEquals("0", backend.registrations.get(backend.registrations.size() - 1).get("notificationEnabled"));

        tap(activity, "Config.");
        list = (ListView) shown(activity).getView().findViewById(android.R.id.list);
        // Position 1 changes the place: it logs out, finishes MainActivity and starts
        // SelectDistrictActivity from the application.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(activity.isFinishing());
        assertFalse(DataSingleton.getInstance().isLoggedIn());
        assertEquals(SelectDistrictActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushRegistrationReachesTheBackendAndNotificationsAreCounted() throws Exception {
        // Granted so the network and analytics code is allowed to run.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        // Analytics logs under the GAv4 tag; making the tag loggable lets the test read the hits,
        // and dry run keeps them from being sent.
        ShadowLog.setLoggable("GAv4", android.util.Log.VERBOSE);
        GoogleAnalytics.getInstance(app).setDryRun(true);
        // Saving a place is what leads to the registration below; no activity is started in this
        // test.
        savePlace("2", "21");
        settle();
        Map<String, String> registration = backend.registrations.get(0);
        assertEquals("device-1", registration.get("phoneId"));
        assertFalse(registration.get("token").isEmpty());
        assertEquals("android", registration.get("platform"));
        assertEquals("2", registration.get("provinceId"));
        assertEquals("21", registration.get("localityId"));
        assertEquals("1", registration.get("notificationEnabled"));
        assertEquals("1", registration.get("version"));

        // Delivers a push notification titled Ofertas del día.
        OneSignal.deliver("Ofertas del día");
        boolean counted = false;
        // Polls up to 50 settle rounds for an analytics event whose action names the received
        // notification.
        for (int i = 0; i < 50 && !counted; i++) {
            settle();
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("GAv4")) {
                counted |= log.msg.contains("ea=Recibida: Ofertas del día");
            }
        }
        assertTrue(counted);
    }

    @Test
    public void newerVersionShowsTheUpdateAlert() {
        // A minimum version above the app's makes MainActivity show the update alert when it
        // starts.
        backend.data.getAsJsonObject("version").addProperty("minVersionName", "1.1.0");
        MainActivity activity = startMain();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.bravavel.vea", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storagePermissionIsAskedUnlessGranted() {
        MainActivity activity = startMain();
        // Without the grant, starting the main screen asks for write storage with request code 0.
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Once the permission is granted, a new MainActivity asks for nothing.
        assertNull(shadowOf(startMain()).getLastRequestedPermission());
    }
}
