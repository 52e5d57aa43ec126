package com.zennemex.altiumdemo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Continue on the slow-file warning. It repeats OpenButtonListener's final handoff, so keep both
 * in step. It reads hostContext and selectedFile, which were set before the dialog was shown.
 */
class SlowWarningContinueListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    */
    SlowWarningContinueListener(OpenButtonListener openbuttonlistener)
    {
        super();
        this__ = openbuttonlistener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if(this__.this__.requestCode == 32)
        {
            Intent j = new Intent();
            j.putExtra("MAIN_PID", "MAIN_PID");
            j.putExtra("fdn", this__.this__.selectedFile.getPath());
            this__.this__.setResult(-1, j);
            this__.this__.finish();
        } else
        {
            Intent viewerIntent = new Intent();
            viewerIntent.setClass(this__.this__.hostContext, com.zennemex.altiumdemo.AltiumViewerActivity.class);
            viewerIntent.putExtra("MAIN_PID", 1);
            viewerIntent.putExtra("fdn", this__.this__.selectedFile.getPath());
            this__.this__.startActivity(viewerIntent);
            
            this__.this__.finish();
        }
    }

    final OpenButtonListener this__;

}
