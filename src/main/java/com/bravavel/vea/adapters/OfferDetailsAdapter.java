/*
 * Feeds a swipeable pager with one image fragment per entry of the given list, each pointed at the
 * URL Connector.getImageUrl builds from that entry, and sends an analytics event and a screen view
 * for each fragment it creates.
 */
package com.bravavel.vea.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravavel.vea.fragments.OfferDetailsImageFragment;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.utils.App;

import java.util.ArrayList;

public class OfferDetailsAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> images;

    public OfferDetailsAdapter(FragmentManager fm, ArrayList<String> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the pager whenever a page must be built, including again after a page was
        // destroyed, so the analytics hits below repeat for that image.
        String image = Connector.getImageUrl(images.get(position));
        OfferDetailsImageFragment fragment = new OfferDetailsImageFragment();
        fragment.setImageUrl(image);

        Tracker t = App.getInstance().getDefaultTracker();

        t.send(new HitBuilders.EventBuilder()
                .setCategory("Home")
                .setAction("Visto Detalle Oferta Imagen: " + image)
                .build());

        t.send(new HitBuilders.ScreenViewBuilder().build());
        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
