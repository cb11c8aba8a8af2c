/*
 * Builds a JSON request body for ApiService: put calls chain on one JSONObject, and build
 * serialises it as UTF-8 application/json text.
 */
package com.selterex.zhina.core.net;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Collects request keys in a JSONObject, so JSONObject and JSONArray values stay nested JSON.
 */
public class RequestBuilder2 {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final JSONObject json = new JSONObject();

    public RequestBuilder2 put(String key, Object value) {
        try {
            // A null value removes the key rather than storing null. A NaN or infinite double
            // throws; the exception is printed and that key is skipped.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public RequestBody build() {
        return RequestBody.create(JSON, json.toString());
    }
}
