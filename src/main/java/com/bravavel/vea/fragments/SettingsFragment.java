/*
 * Settings screen built from an XML preference resource. onCreate loads the preferences, writes
 * the current city and district into a category title, and makes the change-district button reset
 * the stored location and open the district picker. Each screen view is reported to analytics, and
 * leaving the screen triggers App's oneSignalInit.
 */
package com.bravavel.vea.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravavel.vea.R;
import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.activities.SelectDistrictActivity;
import com.bravavel.vea.model.City;
import com.bravavel.vea.model.DataSingleton;
import com.bravavel.vea.preferences.MyPreference;
import com.bravavel.vea.preferences.MyPreferenceCategory;
import com.bravavel.vea.utils.App;

public class SettingsFragment extends PreferenceFragment{

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // With readAgain true the XML defaults are applied on every creation, but values the user
        // has already set are not overwritten.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, true);
        MyPreferenceCategory settingsCurrentCityCategory = (MyPreferenceCategory) findPreference("settingsCurrentCity");
        DataSingleton data = DataSingleton.getInstance();
        City city = data.getCity();
        City district = data.getDistrict();
        String cityText = getResources().getString(R.string.settingsCurrentCity);
        // The title becomes the resource text, a space, then "city, district"; for a city "A" and
        // district "B" it reads "<text> A, B".
        cityText += " " +city.getName() + ", " + district.getName();
        settingsCurrentCityCategory.setTitle(cityText);
        // The preference with key "changeDistrictButton" must be declared as a MyPreference in the
        // XML, or this cast fails.
        MyPreference button = (MyPreference) findPreference("changeDistrictButton");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The main activity is closed and the stored location erased before the district
                // picker starts, so the user has to pick a location again.
                MainActivity.instance.finish();
                DataSingleton data = DataSingleton.getInstance();
                data.eraseData();
                Intent i = new Intent(App.getInstance(), SelectDistrictActivity.class);
                startActivity(i);
                // Returning true marks the click as handled.
                return true;
            }
        });

        // ---- Google Analytics ---
        Tracker t = App.getInstance().getDefaultTracker();
        t.setScreenName("Configuracion");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs each time the screen is paused, so settings changed here are applied when the user
        // leaves.
        App.getInstance().oneSignalInit();
    }
}
