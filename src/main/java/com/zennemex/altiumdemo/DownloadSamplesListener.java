/*
 * Positive-button handler of the hint dialog that OpenFileListener builds. It bumps the activity's
 * hintsShown counter, logs a Flurry event and opens the sample-files page through a view intent.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class DownloadSamplesListener implements DialogInterface.OnClickListener
{
    final OpenFileListener parent;

    DownloadSamplesListener(OpenFileListener listener)
    {
  	    parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the in-memory field changes here; OpenFileListener already wrote the stored hint
        // count to preferences before this dialog appeared.
        parent.activity.hintsShown++;
		Map<String, String> stats = new HashMap<String, String>();
		stats.put("click", "DWNLD");
		FlurryAgent.logEvent("Settings_DWNLD", stats);
		Uri uri = Uri.parse("http://www.viewerworks.example/sample-files.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		parent.activity.startActivity(intent);
    }
}
