// Stand-in for the Flurry analytics SDK, a tracking service that can't be had here. It keeps only
// the members the app calls and writes each session and event to the log instead of sending it.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent
{
    static final String TAG = "FlurryAgent";

    public static void setReportLocation(boolean reportLocation)
    {
        Log.i(TAG, "reportLocation " + reportLocation);
    }

    public static void onStartSession(Context context, String apiKey)
    {
        // The API key is ignored in this stub, whereas the real SDK uses it to identify the app.
        Log.i(TAG, "start session " + context.getClass().getSimpleName());
    }

    public static void setUserId(String userId)
    {
        Log.i(TAG, "user " + userId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters)
    {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }

    public static void onEndSession(Context context)
    {
        Log.i(TAG, "end session " + context.getClass().getSimpleName());
    }
}
