package com.tordafen.tordafen.singleton;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide Volley request queue. Every network call of the app goes through it. The queue is
 * built on the application context, so a fragment or activity passing itself does not leak.
 */
public class StringRequestSingleton {

    private static StringRequestSingleton mInstance = null;

    private RequestQueue requestQueue;

    public static synchronized StringRequestSingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StringRequestSingleton(context.getApplicationContext());
        }
        return mInstance;
    }

    private StringRequestSingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public <T> void addToRequestque(Request<T> request) {
        requestQueue.add(request);
    }

}
