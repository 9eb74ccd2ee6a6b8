/*
 * Holds one lazily created Volley RequestQueue per process. getInstance is synchronized so that
 * concurrent first calls make only one queue, and the queue is built from the application context
 * so it does not hold on to the caller's activity.
 */
package com.draridex.crmn;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Keeps one Volley RequestQueue for the process, made from the application context.
 */
public class RequestHandler {
    private static RequestHandler mInstance;
    private final RequestQueue mRequestQueue;

    private RequestHandler(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestHandler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestHandler(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
