/*
 * Shows each Offer as a cell with its cover image, loaded by Glide, and a marker that appears when
 * the offer has more than one image. Cells are recycled with a ViewHolder kept in the view tag,
 * and tapping the cover opens OfferDetailsActivity with the offer's image list.
 */
package com.bravavel.vea.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravavel.vea.R;
import com.bravavel.vea.activities.OfferDetailsActivity;
import com.bravavel.vea.model.Offer;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.utils.App;

import java.util.List;

public class OfferListAdapter extends ArrayAdapter<Offer> {

    private final LayoutInflater inflater;

    class ViewHolder {
        @BindView(R.id.imageContent)
        ImageView imageContent;
        @BindView(R.id.image_more)
        ImageView imageMore;

        /**
         * Set on every bind, so a tap on a recycled cell opens the offer it shows now.
         */
        Offer offer;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.imageContent)
        public void offerPressed(View view) {
            Intent i = new Intent(getContext(), OfferDetailsActivity.class);
            i.putExtra("images", offer.getImages());
            getContext().startActivity(i);
        }
    }

    public OfferListAdapter(Context context, List<Offer> items) {
        // No layout resource is given because getView below inflates cell_offer itself.
        super(context, 0, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view != null) {
            // A recycled view carries the holder set as its tag when it was first inflated.
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.cell_offer, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        Offer offer = getItem(position);

        // The hits are sent on each getView call, so scrolling a cell back into view counts it
        // again.
        Tracker t = App.getInstance().getDefaultTracker();

        t.send(new HitBuilders.EventBuilder()
                .setCategory("Lista de ofertas")
                .setAction("Visto: " + offer.getId())
                .build());

        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Example: an offer with 0 or 1 image hides the marker; with 2 or more images it shows.
        if (offer.getImages().size() <= 1) {
            holder.imageMore.setVisibility(View.GONE);
        } else {
            holder.imageMore.setVisibility(View.VISIBLE);
        }

        String url = Connector.getImageUrl(offer.getImageCover());

        // The placeholder shows until the image arrives; with animation off, the recycled view
        // switches straight to the new image.
        Glide.with(getContext())
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.preloader_content_list)
                .dontAnimate()
                .into(holder.imageContent);

        holder.offer = offer;
        return view;
    }
}
