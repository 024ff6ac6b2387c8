/*
 * Lists the offers for the logged-in user's province and locality. onActivityCreated attaches an
 * empty adapter and calls loadData. loadData closes the host activity when nobody is logged in;
 * otherwise it requests the offers endpoint with the stored city and district ids, turns each item
 * of the response's "data" array into an Offer, and shows an empty-state text when the adapter
 * ends up with no rows. Request errors and a null result both show the host's error dialog.
 */
package com.bravavel.vea.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.bravavel.vea.R;
import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.adapters.OfferListAdapter;
import com.bravavel.vea.model.DataSingleton;
import com.bravavel.vea.model.Offer;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.utils.App;

import java.util.ArrayList;
import java.util.Iterator;

public class OfferListFragment extends Fragment{

    // UI References
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.textViewEmpty)
    TextView textViewEmpty;

    // Data
    private OfferListAdapter adapter;

    public OfferListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        ButterKnife.bind(this, view);

        // ---- Google Analytics ---
        Tracker t = App.getInstance().getDefaultTracker();
        t.setScreenName("Ofertas");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        return view;
    }

    private void loadData() {
        DataSingleton data = DataSingleton.getInstance();
        if (!data.isLoggedIn()) {
            MainActivity.instance.finish();
        } else {
            String url = Connector.getOffers();
            // City id 3 and district id 7 give "?idProvince=3&idLocality=7".
            url += "?idProvince=" + data.getCity().getId();
            url += "&idLocality=" + data.getDistrict().getId();
            // The spinner is shown for the request and hidden in the callback before the result is
            // examined.
            progressBar.setVisibility(View.VISIBLE);
            Ion.with(this)
                    .load(url)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (e != null) {
                                e.printStackTrace();
                                MainActivity.instance.showErrorDialog();

                            } else if (result != null) {
                                JsonArray offersJson = result.get("data").getAsJsonArray();
                                for (Iterator<JsonElement> iter = offersJson.iterator(); iter.hasNext(); ) {
                                    JsonElement element = iter.next();
                                    Offer offer = new Offer(element.getAsJsonObject());
                                    // Offers are appended without clearing, so the count below
                                    // covers any rows added by earlier loads too.
                                    adapter.add(offer);
                                }
                                // The empty-state text is shown only when no rows at all are
                                // present, for example when "data" is an empty array on the first
                                // load.
                                if (adapter.getCount() != 0) {
                                    textViewEmpty.setVisibility(View.GONE);
                                } else {
                                    textViewEmpty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Unlike the other list screens, a missing result with no
                                // exception is also reported as an error.
                                MainActivity.instance.showErrorDialog();
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadData runs, since the callback adds rows to it and
        // reads its count.
        adapter = new OfferListAdapter(getActivity(), new ArrayList<Offer>());
        listView.setAdapter(adapter);
        loadData();
    }
}
