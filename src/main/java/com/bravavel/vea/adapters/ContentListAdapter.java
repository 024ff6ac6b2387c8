/*
 * Adapts one list of Content and Offer objects for a ListView and picks each row's layout by the
 * item's class. getViewTypeCount and getItemViewType tell the ListView that there are two row
 * kinds, so it hands getView recycled views only of the kind the item needs. getView sends each
 * item to bindContent or bindOffer, and both load their picture through loadImage. A tapped
 * content row logs an analytics event and asks MainActivity's shared instance to show the details;
 * a tapped offer picture starts OfferDetailsActivity with the offer's images.
 */
package com.bravavel.vea.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravavel.vea.R;
import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.activities.OfferDetailsActivity;
import com.bravavel.vea.fragments.ContentDetailsFragment;
import com.bravavel.vea.model.Content;
import com.bravavel.vea.model.Offer;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.utils.App;

import java.util.List;

/**
 * The home feed: Content and Offer items in server order, each with its own row. A content opens
 * its details stacked over the feed; an offer opens its gallery.
 */
public class ContentListAdapter extends ArrayAdapter<Object> {

    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_OFFER = 1;

    private final LayoutInflater inflater;

    public ContentListAdapter(Context context, List<Object> items) {
        // The resource ids are 0 because getView inflates its rows itself.
        super(context, 0, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (TYPE_CONTENT and
        // TYPE_OFFER); a smaller count breaks the ListView's recycling by type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an Offer counts as content, which matches getView's else branch and
        // its cast to Content.
        return getItem(position) instanceof Offer ? TYPE_OFFER : TYPE_CONTENT;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof Offer) {
            // A non-null view comes from the recycler for the same view type, so it already has
            // the offer layout and only needs rebinding.
            if (view == null) {
                view = inflater.inflate(R.layout.cell_offer, parent, false);
            }
            bindOffer((Offer) item, view);
        } else {
            if (view == null) {
                view = inflater.inflate(R.layout.cell_content, parent, false);
            }
            // Items must be Offer or Content; anything else throws ClassCastException at this
            // cast.
            bindContent((Content) item, view);
        }
        return view;
    }

    private void bindContent(final Content content, View view) {
        ((TextView) view.findViewById(R.id.textTitle)).setText(content.getTitle());
        ((ImageView) view.findViewById(R.id.imageCategory)).setImageResource(content.getCategoryRes());
        loadImage(content.getImageUrl(), (ImageView) view.findViewById(R.id.imageContent));

        // The listener is replaced on every bind, so a recycled row opens the content it shows
        // now, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker t = App.getInstance().getDefaultTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Home")
                        .setAction("Visto Contenido: " + content.getTitle())
                        .build());

                ContentDetailsFragment fragment = new ContentDetailsFragment();
                Bundle args = new Bundle();
                args.putSerializable("content", content);
                fragment.setArguments(args);
                // Goes through the static MainActivity.instance, so this row works only while the
                // main screen exists.
                MainActivity.instance.switchContent(fragment, true);
            }
        });
    }

    private void bindOffer(final Offer offer, View view) {
        // The marker appears only when there are at least two images, as in the offer list.
        view.findViewById(R.id.image_more).setVisibility(offer.getImages().size() <= 1 ? View.GONE : View.VISIBLE);
        // For an offer only the picture takes the click, not the whole row.
        View image = view.findViewById(R.id.imageContent);
        loadImage(offer.getImageCover(), (ImageView) image);

        // Set again on each bind so that a recycled picture opens the offer it currently shows.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), OfferDetailsActivity.class);
                // The whole image list goes with the intent, while the row itself shows only the
                // cover from getImageCover.
                i.putExtra("images", offer.getImages());
                getContext().startActivity(i);
            }
        });
    }

    private void loadImage(String image, ImageView view) {
        // Resolves the stored name to a full address with Connector.getImageUrl, crops it to fill
        // the view, caches on disk both the source and the resized result, and swaps out the
        // placeholder without a fade.
        Glide.with(getContext())
                .load(Connector.getImageUrl(image))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.preloader_content_list)
                .dontAnimate()
                .into(view);
    }
}
