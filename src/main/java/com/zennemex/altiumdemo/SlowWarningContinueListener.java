/*
 * Continue-button handler for the large-file warning in OpenButtonListener. It repeats that
 * listener's handoff: when requestCode is 32 it returns the path in extra fdn, and otherwise it
 * starts AltiumViewerActivity from hostContext, then finishes the browser.
 */
package com.zennemex.altiumdemo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class SlowWarningContinueListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    */
    SlowWarningContinueListener(OpenButtonListener listener)
    {
        super();
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // OpenButtonListener set selectedFile and hostContext before showing the dialog, so both
        // hold this file's values here.
        if(listener.activity.requestCode == 32)
        {
            Intent j = new Intent();
            j.putExtra("MAIN_PID", "MAIN_PID");
            j.putExtra("fdn", listener.activity.selectedFile.getPath());
            listener.activity.setResult(Activity.RESULT_OK, j);
            listener.activity.finish();
        } else
        {
            Intent viewerIntent = new Intent();
            viewerIntent.setClass(listener.activity.hostContext, AltiumViewerActivity.class);
            viewerIntent.putExtra("MAIN_PID", 1);
            viewerIntent.putExtra("fdn", listener.activity.selectedFile.getPath());
            listener.activity.startActivity(viewerIntent);
            
            listener.activity.finish();
        }
    }

    final OpenButtonListener listener;

}
