/* Stand-in for the Facebook SDK's Graph API response (not served here): holds the answered JSON object. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    public GraphResponse(JSONObject object) {
        this.object = object;
    }

    /** The answered JSON object, or null. */
    public JSONObject getJSONObject() {
        return object;
    }
}
