package com.bravavel.vea.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bravavel.vea.R;
import com.bravavel.vea.model.Chat;
import com.bravavel.vea.net.Connector;

import java.util.List;

/**
 * One row a message: its text, how long ago it was written, and the writer's picture: the user's
 * own for the user's messages, the doctor's for the others.
 */
public class ChatListAdapter extends ArrayAdapter<Chat> {

    private final LayoutInflater inflater;
    private String userImageUrl;

    public ChatListAdapter(Context context, List<Chat> items) {
        super(context, 0, 0, items);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Set once the user's picture is known; the rows are drawn again with it.
     */
    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.cell_chat, parent, false);
        }
        Chat chat = getItem(position);

        ((TextView) view.findViewById(R.id.textMessage)).setText(chat.getMessage());
        ((TextView) view.findViewById(R.id.textTime)).setText(chat.getCreationTime());
        // The user's messages are tinted, so the two sides of the conversation tell apart.
        view.setBackgroundColor(chat.isUser() ? Color.parseColor("#e0f5ec") : Color.WHITE);

        String image = chat.isUser() ? userImageUrl : Connector.getDoctorImage();
        Glide.with(getContext())
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.preloader_content_list)
                .dontAnimate()
                .into((ImageView) view.findViewById(R.id.imageUser));
        return view;
    }
}
