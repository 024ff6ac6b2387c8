// Stand-in for the Facebook SDK (com.facebook.android:facebook), whose servers are out of reach here:
// the answer to a Graph request: its JSON, or null when the request failed.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
