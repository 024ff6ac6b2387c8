/*
 * Hosts the main screen. Each bottom-bar tab replaces the content area with a fresh fragment. A
 * typed or spoken search query pushes a results fragment on top, and the back key pops such pushed
 * fragments again. switchContent and onBackPressed share fragmentStack, which tracks what is in
 * the content frame. The static instance field exposes the live activity. onCreate binds views
 * first, then sets up the tab bar, Facebook, search, push setup, the storage permission request
 * and a version check, and finally sends one screen-view hit.
 */
package com.bravavel.vea.activities;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eggheadgames.siren.Siren;
import com.eggheadgames.siren.SirenAlertType;
import com.eggheadgames.siren.SirenVersionCheckType;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.bravavel.vea.R;
import com.bravavel.vea.fragments.ChatListFragment;
import com.bravavel.vea.fragments.ContentListFragment;
import com.bravavel.vea.fragments.OfferListFragment;
import com.bravavel.vea.fragments.SettingsFragment;
import com.bravavel.vea.fragments.ShopListFragment;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.utils.App;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnMenuTabClickListener;

import java.util.ArrayList;
import java.util.Stack;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no MainActivity exists; the
     * search submit listener reaches switchContent through it.
     */
    public static MainActivity instance;
    private FragmentManager fragmentManager;
    /**
     * Fragments placed in content_frame, in push order, with the visible one on top. A tab
     * selection resets it to one entry, a search submit pushes onto it, and back pops it.
     */
    private Stack<Fragment> fragmentStack = new Stack<Fragment>();

    @BindView(R.id.search_view)
    MaterialSearchView searchView;
    @BindView(R.id.toolbar_container)
    RelativeLayout toolbarContainer;
    @BindView(R.id.buttonSearch)
    ImageButton buttonSearch;
    @BindView(R.id.textHeader)
    TextView textHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Binding has to come before the init calls below, because the tab listener and initSearch
        // use the bound textHeader, searchView and buttonSearch fields.
        ButterKnife.bind(this);
        MainActivity.instance = this;
        fragmentManager = getSupportFragmentManager();

        initBottomBar(savedInstanceState);
        initFacebook();
        initSearch();
        App.getInstance().oneSignalInit();

        // Runs initPermissions at once if WRITE_EXTERNAL_STORAGE is already held; otherwise it
        // starts a request whose answer arrives in onRequestPermissionsResult.
        MainActivityPermissionsDispatcher.initPermissionsWithPermissionCheck(this);

        checkCurrentAppVersion();

        // Get tracker.
        Tracker t = App.getInstance().getDefaultTracker();

        // The screen-view hit sent next is recorded under this screen name, once per creation of
        // the activity.
        t.setScreenName("Pantalla principal");

        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.bind(this);
        MainActivity.instance = null;
    }

    /**
     * With hasToAddToStack true, the fragment is added over the current one, which is paused and
     * hidden, and the step is recorded on the manager's back stack so onBackPressed can undo it.
     * This needs at least one fragment in fragmentStack, since Stack.lastElement throws
     * NoSuchElementException when empty. With false, fragmentStack is emptied, the frame's content
     * is replaced and the manager's back-stack entries are popped, leaving the new fragment as the
     * only entry.
     */
    public void switchContent(Fragment fragment, boolean hasToAddToStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (hasToAddToStack) {
            // Set before the add, since animations apply only to the operations that follow them.
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
            ft.add(R.id.content_frame, fragment);
            ft.addToBackStack("back");
            // onPause is called by hand because hide does not move a fragment through its
            // lifecycle; onBackPressed calls onResume when the fragment is shown again.
            fragmentStack.lastElement().onPause();
            ft.hide(fragmentStack.lastElement());
        } else {
            fragmentStack.clear();
            ft.replace(R.id.content_frame, fragment);
            for (int i=0; i<fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
        }

        // Pushed in both branches. After a tab switch the stack holds exactly this fragment (size
        // 1), and two searches from that tab make it size 3.
        fragmentStack.push(fragment);

        ft.commit();
    }

    private void initBottomBar(Bundle savedInstanceState) {
        // Passing savedInstanceState lets the bar restore its own state across recreation.
        BottomBar mBottomBar = BottomBar.attach(this, savedInstanceState);
        mBottomBar.useOnlyStatusBarTopOffset();
        mBottomBar.setPadding(0,0,0,0);

        // Bottom Bar Listener
        mBottomBar.setItemsFromMenu(R.menu.bottombar_menu, new OnMenuTabClickListener() {

            @Override
            public void onMenuTabSelected(@IdRes int menuItemId) {
                // Stays null if menuItemId matches none of the five tab ids, and that value is
                // still handed to switchContent.
                Fragment fragment = null;

                switch (menuItemId) {
                    case R.id.bottomItemHome: {
                        fragment = new ContentListFragment();

                        textHeader.setText("Home");
                        break;
                    }
                    case R.id.bottomItemOfertas: {
                        fragment = new OfferListFragment();

                        textHeader.setText("Ofertas");
                        break;
                    }
                    case R.id.bottomItemLista: {
                        fragment = new ShopListFragment();

                        textHeader.setText("Lista de Compras");
                        break;
                    }
                    case R.id.bottomItemConsultorio: {
                        fragment = new ChatListFragment();

                        textHeader.setText("Consultorio");
                        break;
                    }
                    case R.id.bottomItemConfig: {
                        fragment = new SettingsFragment();

                        textHeader.setText("Configuración");
                        break;
                    }
                }

                // false makes every tab selection a new root, so any search results pushed over
                // the previous tab are dropped.
                switchContent(fragment, false);
            }

            @Override
            public void onMenuTabReSelected(@IdRes int menuItemId) {

            }
        });

        // Set the color for the active tab.
        mBottomBar.mapColorForTab(0, "#00ad6e");
        mBottomBar.mapColorForTab(1, "#00ad6e");
        mBottomBar.mapColorForTab(2, "#00ad6e");
        mBottomBar.mapColorForTab(3, "#00ad6e");
        mBottomBar.mapColorForTab(4, "#00ad6e");
    }

    private void initSearch() {
        searchView.setVoiceSearch(true);
        // Suggestions come from the main_search_suggestions string array resource.
        searchView.setSuggestions(this.getResources().getStringArray(R.array.main_search_suggestions));

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit builds a new ContentListFragment carrying the query under the
                // "textToSearch" argument key. It is pushed with true so that back returns to the
                // list beneath it.
                ContentListFragment contentListFragment = new ContentListFragment();
                Bundle args = new Bundle();
                args.putString("textToSearch", query);
                contentListFragment.setArguments(args);

                instance.switchContent(contentListFragment, true);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Search view opened
                buttonSearch.setVisibility(View.GONE);
            }

            @Override
            public void onSearchViewClosed() {
                // Search view closed
                buttonSearch.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Voice search started by the search view returns here. The first match, the recognizer's
        // top result, is placed in the query with submit false, so the user still has to submit
        // it.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    searchView.setQuery(searchWrd, false);
                }
            }

            // Voice results are consumed here and not passed to the superclass; any other request
            // code falls through to it.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open search view takes priority, so the first back press only closes it.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }

        // Two or more entries means a pushed search fragment sits over a tab fragment. With one
        // entry, back gets the default activity handling.
        if (fragmentStack.size() >= 2) {
            Fragment presentedFragment;
            Fragment poppedFragment;

            FragmentTransaction ft = fragmentManager.beginTransaction();

            fragmentStack.lastElement().onPause();

            // Popping fragmentStack together with the manager's back stack keeps the two in step.
            // For example, [home, search] becomes [home], and home is then resumed and shown
            // again, reversing the onPause and hide done in switchContent.
            poppedFragment = fragmentStack.pop();
            ft.remove(poppedFragment);
            fragmentManager.popBackStackImmediate();

            presentedFragment = fragmentStack.lastElement();
            presentedFragment.onResume();

            ft.show(presentedFragment);

            ft.commit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * MainActivityPermissionsDispatcher calls this when WRITE_EXTERNAL_STORAGE is already held or
     * has just been granted.
     */
    @NeedsPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void initPermissions() {
        // nothing to do
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is needed so the dispatcher can match its request code and call
        // initPermissions once the permission is granted.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // -----------------
    // Facebook Methods -
    // -----------------

    private void initFacebook() {
        // The SDK is initialized before the AccessToken call that follows it.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // update user's current Facebook token
        AccessToken.refreshCurrentAccessTokenAsync();
    }

    // -----------------
    // Button Events -
    // ----------------

    @OnClick(R.id.buttonSearch)
    public void searchPressed() {
        Log.e("Search Pressed", "");
        // Only opens the search view when it is closed, so repeated taps do nothing extra.
        if (!searchView.isSearchOpen()) {
            searchView.showSearch();
        }
    }

    /**
     * Public, so code outside the activity (for example through instance) can show the
     * connection-error dialog.
     */
    public void showErrorDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.error)
                .content(R.string.error_could_not_connect)
                .positiveText("Aceptar")
                .show();
    }

    /**
     * Fetches the version URL from Connector and has Siren check it immediately. Every update
     * level, from major down to version code, is set to OPTION, so any kind of version difference
     * produces the same alert type.
     */
    private void checkCurrentAppVersion() {
        String sirenUrl = Connector.getVersionUrl();

        Siren siren = Siren.getInstance(getApplicationContext());
        siren.setMajorUpdateAlertType(SirenAlertType.OPTION);
        siren.setMinorUpdateAlertType(SirenAlertType.OPTION);
        siren.setPatchUpdateAlertType(SirenAlertType.OPTION);
        siren.setRevisionUpdateAlertType(SirenAlertType.OPTION);
        siren.setVersionCodeUpdateAlertType(SirenAlertType.OPTION);
        siren.checkVersion(this, SirenVersionCheckType.IMMEDIATELY, sirenUrl);
    }
}
