package com.telbeza.buzz.data;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the Telinta number calls (states, cities, numbers, order, assign): success and the
 * details object, whose keys depend on the call. Gson keeps details as a JsonObject; callers get
 * an org.json JSONObject, which they read with optJSONArray and the like.
 */
@SuppressWarnings("unused")
public class TelintaResponse {
    private boolean success;
    private JsonObject details;

    public boolean isSuccess() {
        return success;
    }

    /** A new JSONObject holding details, or null when the answer has none. */
    public JSONObject getDetails() {
        if (details == null) {
            return null;
        }
        try {
            return new JSONObject(details.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
