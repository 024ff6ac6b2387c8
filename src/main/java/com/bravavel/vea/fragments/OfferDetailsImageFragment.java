/*
 * Shows one offer image full size in a zoomable view. The caller stores the URL with setImageUrl
 * before the view is created; onCreateView binds the views and calls setImage with it. setImage
 * loads the image with Glide and hides the progress bar when the load ends, showing the host's
 * error dialog if it fails.
 */
package com.bravavel.vea.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravavel.vea.R;
import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.widget.TouchImageView;

public class OfferDetailsImageFragment extends Fragment{

    // UI references
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.image)
    TouchImageView touchImageView;

    // Data
    private String imageUrl;

    public OfferDetailsImageFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container's layout params apply but the parent adds the
        // view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.activity_offer_cell, container, false);
        ButterKnife.bind(this, rootView);
        // imageUrl is null unless setImageUrl was called before this point, since a later call
        // only stores the value and loads nothing.
        setImage(imageUrl);
        return rootView;
    }

    public void setImage(String image) {
        // Pinch zoom is capped at four times the fitted size.
        touchImageView.setMaxZoom(4f);
        Glide.with(getContext()).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.preloader_content_list)

                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        progressBar.setVisibility(View.GONE);
                        MainActivity.instance.showErrorDialog();
                        // Returning false leaves Glide's own failure handling in place; the
                        // listener only hides the spinner and shows the dialog.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide put the loaded image into the view as usual.
                        return false;
                    }
                })
                .into(touchImageView);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
