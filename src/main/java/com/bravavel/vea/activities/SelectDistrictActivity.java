/*
 * Lets the user choose a city and then one of its districts from two spinners filled with JSON
 * from the server, then saves both in DataSingleton and opens MainActivity. onCreate binds the
 * views, gives each spinner its adapter and listener, and starts the city load. A user already
 * logged in is sent on to MainActivity at once. Each city that the city spinner reports as
 * selected starts a districts load for that city. Both loads share one Handler for delayed
 * retries, its pending posts are dropped in onDestroy, and the confirm button writes the current
 * selections.
 */
package com.bravavel.vea.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.bravavel.vea.R;
import com.bravavel.vea.model.City;
import com.bravavel.vea.model.DataSingleton;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.utils.App;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectDistrictActivity extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.citySpinner)   Spinner citySpinner;
    @BindView(R.id.districtSpinner)   Spinner districtSpinner;

    private SpinnerAdapter adapterCity;
    private SpinnerAdapter adapterDistrict;

    /**
     * Set only by the spinner listeners, so each stays null until its spinner first reports a
     * selection; onClick saves them as they stand.
     */
    private City selectedCity;
    private City selectedDistrict;

    /** A failed load is sent again after RETRY_DELAY_MS, at most MAX_RETRIES times. */
    private static final long RETRY_DELAY_MS = 5000;
    private static final int MAX_RETRIES = 5;
    /**
     * Created with the activity on the main thread, so retry posts run on that thread, where the
     * adapters may be touched.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Counts failed city attempts and is never reset, so one budget covers the activity's whole
     * life.
     */
    private int citiesRetries;
    /**
     * Reset to zero whenever a city is selected, so each city gets its own retry budget.
     */
    private int districtsRetries;
    /** Numbers the districts requests, so that only the answer to the latest one is shown. */
    private int districtsRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);
        ButterKnife.bind(this);

        DataSingleton data = DataSingleton.getInstance();

        initSpinners();
        // Comes after initSpinners because the callback adds to adapterCity; the request is sent
        // even when the branch below finishes the activity at once.
        loadCities();

        if (data.isLoggedIn()) {
            Intent i = new Intent(SelectDistrictActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
        else {
            Tracker t = App.getInstance().getDefaultTracker();
            t.setScreenName("Elegir Barrio");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void loadCities() {
        String url = Connector.getProvinces();
        Ion.with(this)
                .load(url)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a failed request the same request is sent again after a delay, at most
                        // MAX_RETRIES times. The result check below still runs on this attempt.
                        if (e != null) {
                            e.printStackTrace();
                            // The post-increment compares the old count: with MAX_RETRIES 5,
                            // failures seen at counts 0 to 4 schedule a retry and the sixth
                            // failure does not, so there are at most six attempts in all.
                            if (citiesRetries++ < MAX_RETRIES) {
                                retryHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadCities();
                                    }
                                }, RETRY_DELAY_MS);
                            }
                        }

                        if (result != null) {
                            // Each object in the "data" array becomes one City, added in server
                            // order; the adapter notifies the spinner on each add.
                            JsonArray array = result.get("data").getAsJsonArray();
                            Iterator<JsonElement> iter = array.iterator();
                            while (iter.hasNext()) {
                                JsonObject obj = iter.next().getAsJsonObject();
                                City city = new City(obj);
                                adapterCity.add(city);
                            }
                        }
                    }
                });
    }

    private void loadDistricts() {
        String url = Connector.getLocalities();
        // selectedCity is set by the city listener before the first call, and a retry reads it
        // again when it runs, so a retry fetches for the city selected at that time.
        url += "?idProvince=" + selectedCity.getId();
        // Taken before the request is sent; a retry calls this method again and so gets a newer
        // number than the request that failed.
        final int request = ++districtsRequest;

        // Cleared before the request, and answers to earlier requests are dropped, so that
        // districts from the previously selected city never mix with the new ones.
        adapterDistrict.clear();

        Ion.with(this)
                .load(url)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Example: city A is chosen (request 1), then city B (request 2); when A's
                        // answer or error comes in, 1 differs from 2, so it neither fills the list
                        // nor schedules a retry.
                        if (request != districtsRequest) {
                            return;
                        }
                        if (e != null) {
                            e.printStackTrace();
                            // Same rule as for cities: up to MAX_RETRIES retries, counted since
                            // the last city selection.
                            if (districtsRetries++ < MAX_RETRIES) {
                                retryHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDistricts();
                                    }
                                }, RETRY_DELAY_MS);
                            }
                        }

                        if (result != null) {
                            JsonArray array = result.get("data").getAsJsonArray();
                            Iterator<JsonElement> iter = array.iterator();
                            while (iter.hasNext()) {
                                JsonObject obj = iter.next().getAsJsonObject();
                                City city = new City(obj);
                                adapterDistrict.add(city);
                            }

                            // An empty district list leaves the spinner as it is; otherwise the
                            // first district is shown.
                            if (adapterDistrict.getCount() != 0)
                                districtSpinner.setSelection(0);

                        }
                    }
                });
    }

    private void initSpinners() {
        adapterCity = new SpinnerAdapter(this);
        adapterDistrict = new SpinnerAdapter(this);

        citySpinner.setAdapter(adapterCity);
        districtSpinner.setAdapter(adapterDistrict);

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedCity = adapterCity.getItem(pos);
                // A new city gets the full retry budget, and the request started below makes any
                // answer still pending for the old city stale.
                districtsRetries = 0;
                loadDistricts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedDistrict = adapterDistrict.getItem(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Renders both spinners: each City shows its name in grey with padding, and the drop-down list
     * uses the same view.
     */
    private class SpinnerAdapter extends ArrayAdapter<City> {

        public SpinnerAdapter(Activity context) {
            super(context, android.R.layout.simple_spinner_item, new ArrayList<City>());
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view already holds the inflated layout and is only refilled below.
            if (view == null) {
                view = getLayoutInflater().inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }

            City city = getItem(position);
            if (city != null) {
                TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                text1.setTextColor(Color.WHITE);
                text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Converts dp to pixels: at density 2.0, 15 dp gives 30 px and 5 dp gives 10 px;
                // the cast drops any fraction, so 1.5 × 5 = 7.5 gives 7.
                int paddingLeft = (int) (15 * metrics.density);
                int paddingCenter = (int) (5 * metrics.density);
                text1.setPadding(paddingLeft, paddingCenter, 0, paddingCenter);
                text1.setText(city.getName());
                text1.setTextColor(Color.parseColor("#a1a1a1"));
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            return getView(position, view, parent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any retry still waiting, so no load is started by the handler after the activity
        // is destroyed.
        retryHandler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.confirmButton)
    public void onClick() {
        DataSingleton data = DataSingleton.getInstance();
        // Each value is stored as it stands, null included if its spinner never reported a
        // selection.
        data.setCity(selectedCity);
        data.setDistrict(selectedDistrict);
        data.save();

        Intent i = new Intent(SelectDistrictActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
