/*
 * Click handler for the main screen's site button. It logs a Flurry "spl" event tagged with the
 * click, then opens the site's page in whatever app handles a view intent for that URI.
 */
package com.zennemex.altiumdemo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class DevSiteListener implements View.OnClickListener
{
    final MainActivity activity;

    DevSiteListener(MainActivity context)
    {
  	    activity = context;
    }

    @Override
    public void onClick(View v)
	        {
	         Map<String, String> stats = new HashMap<String, String>();
	         stats.put("click", "DevSite");
	         FlurryAgent.logEvent("spl", stats);
	         Uri uri = Uri.parse("http://www.viewerworks.example");
	         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	         // This calls startActivity directly rather than startActivitySafely, so an
	         // ActivityNotFoundException is not caught here.
	         activity.startActivity(intent);
	        }
}
