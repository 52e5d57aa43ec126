// Stand-in for the Google Analytics tracker, a tracking service that can't be had here: it writes
// each hit to the log instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker
{
    final String trackingId;
    String screenName;

    Tracker(String trackingId)
    {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName)
    {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit)
    {
        Log.i(GoogleAnalytics.TAG, "hit " + trackingId + " screen " + screenName + " " + hit);
    }
}
