/*
 * Opens the app's store page. It tries the market scheme first, then the web page, and shows a
 * toast only if neither intent finds a handler.
 */
package com.zennemex.altiumdemo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class RateAppListener implements View.OnClickListener
{
    final MainActivity activity;

    RateAppListener(MainActivity context)
    {
  	    activity = context;
    }

    @Override
    public void onClick(View v)
       {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.zennemex.altiumdemo"));
        // startActivitySafely returns false on ActivityNotFoundException, and that result drives
        // each fallback step.
        if (!activity.startActivitySafely(intent))
        {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennemex.altiumdemo"));
            if (!activity.startActivitySafely(intent))
            {
              Toast.makeText(activity, "Could not open Google Play. Please install it.", Toast.LENGTH_LONG).show();
            }
        }
       }
 }
