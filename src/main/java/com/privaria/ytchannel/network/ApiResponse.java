/*
 * Wraps one parsed JSON answer. isError checks for an "error" key and getString reads one field.
 * toObject, and the two methods that call it, write the whole object back to JSON text and let
 * Gson fill the given class from it.
 */
package com.privaria.ytchannel.network;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * One answer of the API. An error answer carries "error" with its code and message, as the API
 * writes it.
 */
public class ApiResponse {
    private final JSONObject data;

    public ApiResponse(JSONObject data) {
        this.data = data;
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
        // optString gives an empty string for a missing key instead of throwing.
        return data.optString(key);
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
