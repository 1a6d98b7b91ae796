/*
 * Holds one Volley RequestQueue for the whole process. initialize must run before getRequestQueue,
 * which otherwise throws IllegalStateException, and calling initialize again replaces the queue
 * with a new one.
 */
package com.privaria.ytchannel.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * This helper class make sure always provide a global VolleyQueue object
 */
public class VolleyQueueHolder {

    private static RequestQueue requestQueue = null;

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            throw new IllegalStateException("Not initialized");
        }

        return requestQueue;
    }

    public static void initialize(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }
}
