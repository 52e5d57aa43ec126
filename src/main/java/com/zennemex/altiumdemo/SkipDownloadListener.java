/*
 * Negative-button handler of the hint dialog from OpenFileListener. It logs a Flurry event, opens
 * the file browser through the main activity and then finishes that activity.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class SkipDownloadListener implements DialogInterface.OnClickListener
{
    final OpenFileListener parent;

    SkipDownloadListener(OpenFileListener listener)
    {
  	    parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
		Map<String, String> stats = new HashMap<String, String>();
		stats.put("click", "FileD");
		FlurryAgent.logEvent("Settings_FD", stats);
    	parent.activity.launchFileBrowser(3);
        parent.activity.finish();
     }
}
