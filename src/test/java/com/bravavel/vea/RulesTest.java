/*
 * Exercises the rules the app's model, adapter and screens keep. It covers saved data read back
 * after the cached singleton is dropped, JSON parsing of content and chat entries, and
 * shopping-list button visibility by checked count. It also covers adapter ids through moves, adds
 * and removals, the offer gallery's arrow buttons, back-stack clearing on a tab tap, and the error
 * dialog when the server cannot be reached. Several tests set DataSingleton.instance to null so
 * that the next getInstance call must build a new object.
 */
package com.bravavel.vea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.activities.OfferDetailsActivity;
import com.bravavel.vea.adapters.ShopListAdapter;
import com.bravavel.vea.fragments.ShopListFragment;
import com.bravavel.vea.model.Chat;
import com.bravavel.vea.model.Content;
import com.bravavel.vea.model.DataSingleton;
import com.bravavel.vea.model.ShopList;
import com.bravavel.vea.net.Connector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class RulesTest extends AppTest {

    /**
     * Gson's JsonParser.parse reads leniently, which is why the tests can write unquoted keys and
     * single-quoted values; getAsJsonObject throws if the text is not an object.
     */
    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void savedDataIsReadBackAndErasingKeepsTheShoppingLists() {
        DataSingleton data = DataSingleton.getInstance();
        data.setCity(city("1", "Buenos Aires"));
        data.setDistrict(city("11", "La Plata"));
        data.getShopList().add(new ShopList("Almacén"));
        data.save();

        // Dropping the cached instance makes getInstance build a new one, so the assertions below
        // see only what save() wrote.
        DataSingleton.instance = null;
        DataSingleton read = DataSingleton.getInstance();
        // With a city and district set, the reloaded data is expected to report logged in.
        assertTrue(read.isLoggedIn());
        assertEquals("La Plata", read.getDistrict().getName());
        assertEquals("Almacén", read.getShopList().get(0).getName());

        // Erasing is expected to clear the login but keep the one saved list across another
        // reload.
        read.eraseData();
        DataSingleton.instance = null;
        assertFalse(DataSingleton.getInstance().isLoggedIn());
        assertEquals(1, DataSingleton.getInstance().getShopList().size());
    }

    @Test
    public void unreadableSavedDataGivesAnEmptyOne() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE; the text written is not a serialized object, and the
        // test expects a logged-out instance with no lists rather than an exception.
        FileOutputStream out = app.openFileOutput("SINGLETON_PERSISTENCE_VEA_2", 0);
        out.write("no es un objeto".getBytes("UTF-8"));
        out.close();
        DataSingleton.instance = null;
        assertFalse(DataSingleton.getInstance().isLoggedIn());
        assertTrue(DataSingleton.getInstance().getShopList().isEmpty());
    }

    @Test
    public void contentHasAnIconForEachCategoryAndAFullLink() {
        // Each pair is a category id and its expected drawable; 7 is expected to give the same
        // drawable as 4.
        int[][] icons = {{1, R.drawable.home_recetasalada}, {2, R.drawable.home_veaideas}, {3, R.drawable.home_veatips},
                {4, R.drawable.home_recetadulce}, {7, R.drawable.home_recetadulce}};
        for (int[] icon : icons) {
            Content content = new Content(json("{id: 1, idCategory: " + icon[0] + ", title: t, description: d,"
                    + " url: 'www.recetas.example/1', category: c, image: i, icon: n}"));
            assertEquals(icon[1], content.getCategoryRes());
            assertEquals("http://www.recetas.example/1", content.getUrl());
        }
        Content secure = new Content(json("{id: 1, idCategory: 1, title: t, description: d,"
                + " url: 'https://tips.example/1', category: c, image: i, icon: n}"));
        assertEquals("https://tips.example/1", secure.getUrl());
    }

    @Test
    public void chatIsTheUsersOnlyForOneAndSurvivesAnUnparseableTime() {
        // Shared tail holding a creation time, appended to each chat object below.
        String time = ", creationTime: '2026-12-01 10:00:00'}";
        // Only isUser 1 counts as the user; 0 and 2 both give false.
        assertTrue(new Chat(json("{id: 1, message: m, isUser: 1" + time)).isUser());
        assertFalse(new Chat(json("{id: 1, message: m, isUser: 0" + time)).isUser());
        assertFalse(new Chat(json("{id: 1, message: m, isUser: 2" + time)).isUser());
        // "ayer" cannot be read as a time, yet the chat is expected to be built and keep its
        // message.
        assertEquals("hola", new Chat(json("{id: 1, message: hola, isUser: 1, creationTime: ayer}")).getMessage());
    }

    /**
     * Replaces the singleton's lists with one per name, taps the "Lista" tab and returns the
     * fragment then in content_frame; the cast fails if another fragment is shown there.
     */
    private static ShopListFragment shopLists(MainActivity activity, String... names) {
        DataSingleton.getInstance().getShopList().clear();
        for (String name : names) {
            DataSingleton.getInstance().getShopList().add(new ShopList(name));
        }
        tap(activity, "Lista");
        return (ShopListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static boolean[] buttons(ShopListFragment fragment) {
        boolean[] shown = new boolean[4];
        // Flags come back in this order: add, delete, share, edit.
        int[] ids = {R.id.add, R.id.delete, R.id.share, R.id.edit};
        for (int i = 0; i < 4; i++) {
            shown[i] = fragment.getView().findViewById(ids[i]).getVisibility() == View.VISIBLE;
        }
        return shown;
    }

    @Test
    public void shopListButtonsFollowTheCheckedCount() {
        ShopListFragment fragment = shopLists(startMain(), "A", "B", "C");
        // With none checked only add shows; with one, delete, share and edit; with two or more,
        // only delete.
        fragment.configButtons(0);
        assertTrue(Arrays.equals(new boolean[] {true, false, false, false}, buttons(fragment)));
        fragment.configButtons(1);
        assertTrue(Arrays.equals(new boolean[] {false, true, true, true}, buttons(fragment)));
        fragment.configButtons(2);
        assertTrue(Arrays.equals(new boolean[] {false, true, false, false}, buttons(fragment)));
        // A fragment given a single list shows that list's items, where two checked items are
        // expected to keep share as well as delete.
        ShopListFragment items = new ShopListFragment();
        items.setShopList(new ShopList("A"));
        MainActivity.instance.switchContent(items, true);
        settle();
        items.configButtons(2);
        assertTrue(Arrays.equals(new boolean[] {false, true, true, false}, buttons(items)));
    }

    @Test
    public void deletingAllOfThreeCheckedListsBringsBackTheAddButton() {
        ShopListFragment fragment = shopLists(startMain(), "A", "B", "C");
        // The header click is expected to check all three lists, which matches the "two or more
        // checked" button set.
        fragment.getView().findViewById(R.id.headerText).performClick();
        settle();
        assertTrue(Arrays.equals(new boolean[] {false, true, false, false}, buttons(fragment)));
        // Delete asks for confirmation; pressing the positive button removes the checked lists.
        fragment.getView().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(DataSingleton.getInstance().getShopList().isEmpty());
        assertTrue(Arrays.equals(new boolean[] {true, false, false, false}, buttons(fragment)));
    }

    @Test
    public void shopListIdsFollowTheListsThroughMovesAndAdds() {
        ShopListFragment fragment = shopLists(startMain());
        ShopList a = new ShopList("A");
        ShopList b = new ShopList("B");
        ShopList c = new ShopList("C");
        // Ids are expected to follow the items: after c moves to the front it keeps id 2 and a
        // keeps 0, and index 3 is past the three items, so it gives -1.
        ShopListAdapter adapter = new ShopListAdapter(MainActivity.instance, new ArrayList<>(Arrays.asList(a, b, c)), fragment);
        adapter.moveItem(c, 0);
        assertEquals(c, adapter.getItem(0));
        assertEquals(2, adapter.getItemId(0));
        assertEquals(0, adapter.getItemId(1));
        assertEquals(-1, adapter.getItemId(3));

        // After an add the ids are expected to be renumbered by position, 0 to 3.
        adapter.add(new ShopList("D"));
        assertEquals(0, adapter.getItemId(0));
        assertEquals(3, adapter.getItemId(3));

        // Removing checked a and c leaves b and D, renumbered 0 and 1.
        a.setChecked(true);
        c.setChecked(true);
        adapter.removeCheckedItems();
        assertEquals(2, adapter.getCount());
        assertEquals(b, adapter.getItem(0));
        assertEquals(1, adapter.getItemId(1));
    }

    @Test
    public void emptyNameInTheShoppingListDialogAddsNothing() {
        ShopListFragment fragment = shopLists(startMain());
        fragment.getView().findViewById(R.id.add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the add dialog with its name field left empty must not add a list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, ((ListView) fragment.getView().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void offerArrowsHideAtBothEnds() {
        // With a single image both arrows are hidden.
        Intent one = new Intent(app, OfferDetailsActivity.class).putExtra("images", new ArrayList<>(Arrays.asList("a.jpg")));
        OfferDetailsActivity single = Robolectric.buildActivity(OfferDetailsActivity.class, one).setup().get();
        assertEquals(View.GONE, single.findViewById(R.id.buttonLeft).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.buttonRight).getVisibility());

        // Three images opened at position 2, the last one: left shows and right is hidden; a right
        // click there changes nothing, and two left clicks reach position 0, hiding left and
        // showing right.
        Intent three = new Intent(app, OfferDetailsActivity.class)
                .putExtra("images", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg"))).putExtra("position", 2);
        OfferDetailsActivity gallery = Robolectric.buildActivity(OfferDetailsActivity.class, three).setup().get();
        settle();
        View left = gallery.findViewById(R.id.buttonLeft);
        View right = gallery.findViewById(R.id.buttonRight);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        right.performClick();
        settle();
        assertEquals(View.GONE, right.getVisibility());
        left.performClick();
        settle();
        left.performClick();
        settle();
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void aTabDropsTheStackedSearchResults() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.buttonSearch).performClick();
        // The text field is the first child of search_view; the search action runs the query and
        // stacks its results.
        EditText field = (EditText) ((android.view.ViewGroup) activity.findViewById(R.id.search_view)).getChildAt(0);
        field.setText("leche");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        activity.onBackPressed();
        // The tab tap is expected to empty the back stack, so the next back press finishes the
        // activity.
        tap(activity, "Ofertas");
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableBackendShowsTheErrorDialog() {
        // Nothing listens on port 1 of the loopback address, so connecting fails and the start
        // shows the could-not-connect dialog; a tab tap after dismissing it is expected to show a
        // dialog again.
        Connector.SERVER = "http://127.0.0.1:1/";
        MainActivity activity = startMain();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_could_not_connect), dialog.getContentView().getText().toString());
        dialog.dismiss();
        tap(activity, "Ofertas");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
