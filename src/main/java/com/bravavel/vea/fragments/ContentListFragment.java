/*
 * Loads the home feed or search results into a list that mixes offers and plain content.
 * onActivityCreated attaches an empty adapter, reads an optional search text from the arguments,
 * then calls loadData. loadData finishes the host activity when no user is logged in; otherwise it
 * builds either a search URL from the text or a home URL from the stored city and district ids.
 * Each item of the response's "data" array becomes an Offer or a Content depending on its isOffer
 * flag, so the adapter holds plain Objects of both types.
 */
package com.bravavel.vea.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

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
import com.bravavel.vea.adapters.ContentListAdapter;
import com.bravavel.vea.model.Content;
import com.bravavel.vea.model.DataSingleton;
import com.bravavel.vea.model.Offer;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.utils.App;

import java.util.ArrayList;
import java.util.Iterator;

public class ContentListFragment extends Fragment{

    // UI References
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    // Data
    private ContentListAdapter adapter;
    /**
     * Null selects the home feed; a value taken from the "textToSearch" argument selects search.
     */
    private String textToSearch = null;

    public ContentListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        ButterKnife.bind(this, view);

        // ---- Google Analytics ---
        Tracker t = App.getInstance().getDefaultTracker();
        t.setScreenName("Home");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        return view;
    }

    private void loadData() {
        DataSingleton data = DataSingleton.getInstance();
        if (!data.isLoggedIn()) {
            // Without a login nothing is requested; the host activity is closed instead.
            MainActivity.instance.finish();
        } else {
            String url;
            if (textToSearch != null) {
                url = Connector.searchContent();
                // Uri.encode escapes the user's text, so "a b" is sent as "?text=a%20b".
                url += "?text=" + Uri.encode(textToSearch);
            } else {
                url = Connector.getHome();
                // City and district ids go in as query values; ids 3 and 7 give
                // "?idProvince=3&idLocality=7".
                url += "?idProvince=" + data.getCity().getId();
                url += "&idLocality=" + data.getDistrict().getId();
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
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
                                JsonArray contentsJson = result.get("data").getAsJsonArray();
                                for (Iterator<JsonElement> iter = contentsJson.iterator(); iter.hasNext(); ) {
                                    JsonElement element = iter.next();
                                    JsonObject obj = element.getAsJsonObject();
                                    // Only the integer 1 marks an offer; any other value of
                                    // isOffer is built as a Content.
                                    boolean isOffer = (obj.get("isOffer").getAsInt()) == 1;
                                    Object content;
                                    if (isOffer) {
                                        content = new Offer(obj);
                                    } else {
                                        content = new Content(obj);
                                    }
                                    // Items are appended without clearing, so each call adds to
                                    // whatever rows are already present.
                                    adapter.add(content);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter takes the host activity's static instance as its context, not this
        // fragment's own activity reference.
        adapter = new ContentListAdapter(MainActivity.instance, new ArrayList<Object>());
        listView.setAdapter(adapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            textToSearch = bundle.getString("textToSearch");
        }
        loadData();
    }
}
