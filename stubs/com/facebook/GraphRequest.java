// Stand-in for the Facebook SDK (com.facebook.android:facebook), whose servers are out of reach here:
// a Graph request, sent to FacebookSdk.GRAPH_URL with its path, parameters and the access token; the
// callback runs on the main thread.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /**
     * A null parameters Bundle is not replaced by an empty one here, unlike the Facebook SDK,
     * which accepts null; executeAsync would then throw.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Returns nothing here, whereas the SDK's executeAsync returns the task that runs the request.
     */
    public void executeAsync() {
        Uri.Builder uri = Uri.parse(FacebookSdk.GRAPH_URL + graphPath).buildUpon();
        for (String key : parameters.keySet()) {
            uri.appendQueryParameter(key, parameters.getString(key));
        }
        if (accessToken != null) {
            uri.appendQueryParameter("access_token", accessToken.getToken());
        }
        final String url = uri.build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(httpMethod.name());
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    json = new JSONObject(body.toString("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final GraphResponse response = new GraphResponse(json);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }
}
