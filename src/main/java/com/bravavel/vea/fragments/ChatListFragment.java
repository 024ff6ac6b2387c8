/*
 * Shows the signed-in user's chat messages and posts new ones. Once the activity exists, an empty
 * adapter is attached to the list; with no current access token the login screen opens, otherwise
 * loadImageUser runs. loadImageUser asks the Graph API for the user's profile picture, hands its
 * URL to the adapter, then calls loadData. loadData posts the token to the messages endpoint and
 * replaces the adapter's rows with the returned chats. onResume repeats the picture-then-messages
 * chain whenever a token exists, and each send ends in loadData too, so all of these paths end by
 * refreshing the list.
 */
package com.bravavel.vea.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.bravavel.vea.R;
import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.activities.MyFacebookLoginActivity;
import com.bravavel.vea.adapters.ChatListAdapter;
import com.bravavel.vea.model.Chat;
import com.bravavel.vea.net.Connector;
import com.bravavel.vea.utils.App;
import com.twotoasters.jazzylistview.JazzyListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

public class ChatListFragment extends Fragment{
    // UI references.
    @BindView(R.id.sendEditText)
    EditText sendEditText;

    /**
     * The input is cleared before the request starts and given back if the send fails. With no
     * current token nothing is sent and the text is dropped.
     */
    @OnClick(R.id.sendButton)
    public void onClick() {
        String url = Connector.sendMessage();
        final String text = sendEditText.getText().toString();
        sendEditText.setText("");
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Ion.with(this)
                    .load(url)
                    .setBodyParameter("accessToken", accessToken.getToken())
                    .setBodyParameter("message", text)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e != null) {
                                e.printStackTrace();
                                sendEditText.setText(text);
                            }
                            // The list is reloaded after a failed send as well as a successful
                            // one, using the token captured when the button was pressed.
                            loadData(accessToken);
                        }
                    });
        }
    }

    // UI references
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(android.R.id.list)
    JazzyListView listView;

    // Data
    private ChatListAdapter adapter;

    public ChatListFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, null);
        ButterKnife.bind(this, view);
        // Stacking from the bottom and always-scroll transcript mode keep the newest messages at
        // the bottom and scroll there each time the adapter changes.
        listView.setStackFromBottom(true);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // ---- Google Analytics ---
        Tracker t = App.getInstance().getDefaultTracker();
        t.setScreenName("Consultorio");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        return view;
    }

    /**
     * Posts the token to the messages endpoint; the spinner is shown for the request and hidden
     * when the callback runs, whatever the outcome.
     */
    private void loadData(final AccessToken token) {

        String url = Connector.getMessages();

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        Ion.with(App.getInstance().getApplicationContext())
                .load(url)
                .setBodyParameter("accessToken", token.getToken())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // On a transport or parse error the host activity's error dialog is shown
                        // and the current rows stay; a null result with no error changes nothing
                        // but the spinner.
                        if (e != null) {
                            e.printStackTrace();
                            MainActivity.instance.showErrorDialog();

                        } else if (result != null) {
                            // Clearing first makes each response replace the rows rather than
                            // append to them, so when a load runs from both onActivityCreated and
                            // onResume the rows are not doubled.
                            adapter.clear();
                            // Expects a "messages" array; each element becomes one Chat, added in
                            // the order the server sends them.
                            JsonArray messagesJson = result.get("messages").getAsJsonArray();
                            for (Iterator<JsonElement> iter = messagesJson.iterator(); iter.hasNext(); ) {
                                JsonElement element = iter.next();
                                JsonObject obj = element.getAsJsonObject();
                                Chat chat = new Chat(obj);
                                adapter.add(chat);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadImageUser runs, because both Graph and message
        // callbacks write into it.
        adapter = new ChatListAdapter(getActivity().getApplicationContext(), new ArrayList<Chat>());
        listView.setAdapter(adapter);
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            // Nothing loads here without a token; once the user comes back with a token, onResume
            // starts the load.
            Intent i = new Intent(getActivity().getApplicationContext(), MyFacebookLoginActivity.class);
            startActivity(i);
        } else {

            loadImageUser();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Check if user is loggedIn with Facebook.
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            // Get User data from Facebook.
            loadImageUser();
        }
    }

    /**
     * Reads the current token once and reuses it, both for the Graph path "/<userId>" and for the
     * follow-up loadData call.
     */
    private void loadImageUser(){
        final AccessToken token = AccessToken.getCurrentAccessToken();
        Bundle params = new Bundle();
        // Asks only for the picture field, sized to 512 pixels wide; the answer nests the URL
        // under picture, then data, then url.
        params.putString("fields", "picture.width(512)");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + token.getUserId(),
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        try {
                            String myImageUrl = response.getJSONObject()
                                    .getJSONObject("picture")
                                    .getJSONObject("data")
                                    .getString("url");
                            adapter.setUserImageUrl(myImageUrl);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called outside the try, so messages still load when the picture URL
                        // cannot be read and the adapter keeps its previous image URL.
                        loadData(token);
                    }
                }
        ).executeAsync();
    }

}
