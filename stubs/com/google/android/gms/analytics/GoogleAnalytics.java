// Stand-in for Google Analytics, a tracking service that can't be had here. It keeps only the
// members the app calls and writes each activity start and stop to the log instead of sending it.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics
{
    static final String TAG = "GoogleAnalytics";

    public static GoogleAnalytics getInstance(Context context)
    {
        // Each call gives a new object in this stub, unlike Google Analytics, where getInstance
        // returns one shared instance.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId)
    {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity)
    {
        Log.i(TAG, "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity)
    {
        Log.i(TAG, "stop " + activity.getClass().getSimpleName());
    }
}
