// Stand-in for the Facebook SDK's GraphRequest. Facebook's Graph API is not reached here: "me"
// answers from the signed-in account (id, name, picture, as the fields ask), and friends with the
// friends the stand-in knows, none. A request whose token is not the current one gets null.
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken _accessToken;
    private final GraphJSONObjectCallback _objectCallback;
    private final GraphJSONArrayCallback _arrayCallback;
    private Bundle _parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback) {
        _accessToken = accessToken;
        _objectCallback = objectCallback;
        _arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
        _parameters = parameters;
    }

    // The answers are made off the main thread; the callbacks run on the main thread, in order.
    public static void executeBatchAsync(final GraphRequestBatch batch) {
        // Returns nothing here, unlike the SDK, whose method returns the GraphRequestAsyncTask it
        // starts.
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                Object[] answers = new Object[batch.size()];
                for (int i = 0; i < answers.length; i++) {
                    answers[i] = batch.get(i).answer();
                }
                return answers;
            }

            @Override
            protected void onPostExecute(Object[] answers) {
                for (int i = 0; i < answers.length; i++) {
                    batch.get(i).deliver(answers[i]);
                }
            }
        }.execute();
    }

    private Object answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (_accessToken == null || current == null || profile == null
                || !current.getToken().equals(_accessToken.getToken())) {
            return null;
        }
        if (_arrayCallback != null) {
            return new JSONArray();
        }
        List<String> fields = Arrays.asList(_parameters.getString("fields", "id,name").split(","));
        JSONObject user = new JSONObject();
        try {
            if (fields.contains("id")) {
                user.put("id", profile.getId());
            }
            if (fields.contains("name")) {
                user.put("name", profile.getName());
            }
            if (fields.contains("picture")) {
                String url = "https://graph.facebook.com/" + profile.getId() + "/picture";
                user.put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
            }
        } catch (JSONException e) {
            return null;
        }
        return user;
    }

    private void deliver(Object answer) {
        if (_objectCallback != null) {
            // An empty GraphResponse comes even with a null answer, where the SDK's response would
            // carry the error.
            _objectCallback.onCompleted((JSONObject) answer, new GraphResponse());
        } else {
            _arrayCallback.onCompleted((JSONArray) answer, new GraphResponse());
        }
    }
}
