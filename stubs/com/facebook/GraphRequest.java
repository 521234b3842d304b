/* Stand-in for the Facebook SDK's Graph API request (not served here): only the "me" request, answered from the token's account on the main looper. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Accepted and ignored: the stand-in always answers "id" and "name". */
    public void setParameters(Bundle parameters) {
    }

    /** Runs the request: the callback gets {"id":..., "name":...} (null without a token), posted to the main looper. */
    public void executeAsync() {
        final JSONObject profile = profile();
        final GraphResponse response = new GraphResponse(profile);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(profile, response);
            }
        });
    }

    private JSONObject profile() {
        if (accessToken == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("id", accessToken.getUserId());
            object.put("name", accessToken.getUserName());
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
