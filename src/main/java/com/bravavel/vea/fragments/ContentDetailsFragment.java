/*
 * Shows one content item passed in the fragment arguments. onCreateView binds the views, reads the
 * item, fills title, description, picture and category icon through initViews, then reports a
 * screen view whose name includes the title. The share button opens the item's URL with a view
 * intent.
 */
package com.bravavel.vea.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravavel.vea.R;
import com.bravavel.vea.model.Content;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.utils.App;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContentDetailsFragment extends Fragment{

    // UI References
    @BindView(R.id.imageContent) ImageView imageContent;
    @BindView(R.id.imageCategory) CircleImageView imageCategory;
    @BindView(R.id.textTitle) TextView textTitle;
    @BindView(R.id.textDescription) TextView textDescription;
    @OnClick(R.id.buttonShare)
    public void buttonMorePressed(View view) {
        // Despite the button id and method name, the click only opens the content URL with
        // ACTION_VIEW, so whichever app handles that link type receives it.
        Log.e("Button", "Pressed");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getUrl()));
        startActivity(browserIntent);
    }

    // Data
    private Content content;

    public ContentDetailsFragment() {
        super();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_content_details, null);
        ButterKnife.bind(this, view);
        // Requires arguments holding a Serializable Content under the key "content"; initViews and
        // the analytics call below both read this field.
        content = (Content) getArguments().getSerializable("content");
        initViews();

        // ---- Google Analytics ---
        Tracker t = App.getInstance().getDefaultTracker();
        t.setScreenName("Detalle Contenido: " +content.getTitle());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        return view;
    }

    public void initViews(){
        textTitle.setText(content.getTitle());
        textDescription.setText(content.getDescription());
        // Connector turns the item's stored image path into a full URL; Glide caches every size on
        // disk and shows the list preloader until the image arrives.
        String url = Connector.getImageUrl(content.getImageUrl());
        int categoryRes = content.getCategoryRes();
        Glide.with(getContext()).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.preloader_content_list)
                .into(imageContent);
        // The category icon is a local drawable resource id taken from the model, not a downloaded
        // image.
        imageCategory.setImageResource(categoryRes);
    }
}
