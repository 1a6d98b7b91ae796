package com.privaria.ytchannel.network;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the API. An error answer, from the server or made here, carries "error" with its
 * code and message, as the API writes it.
 */
public class ApiResponse {
    private final JSONObject data;

    public ApiResponse(JSONObject data) {
        this.data = data;
    }

    public ApiResponse(int code, String message) {
        data = new JSONObject();
        try {
            data.put("error", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean isError() {
        return data.has("error");
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getRawData() {
        return data;
    }

    public String getString(String key) {
        return data.optString(key);
    }

    public ApiResponse getErrorResponse() {
        JSONObject error = data.optJSONObject("error");
        return new ApiResponse(error.optInt("code"), error.optString("message"));
    }

    // reads the answer into an object of the given class
    public <T> T toObject(Class<T> type) {
        return new Gson().fromJson(data.toString(), type);
    }

    public <T> T get(Class<T> type) {
        return toObject(type);
    }

    public <T> T parse(Class<T> type) {
        return toObject(type);
    }
}
