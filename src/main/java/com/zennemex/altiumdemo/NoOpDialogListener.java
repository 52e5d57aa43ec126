/*
 * Dialog click handler whose switch has only a default case, so every button value returns at
 * once; it keeps the activity passed in.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    */
    NoOpDialogListener(FileBrowserActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        default:
            return;
        }
    }

    final FileBrowserActivity activity;

}
