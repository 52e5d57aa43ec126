/*
 * Handler for the rating dialog's OK button; the body is empty, so pressing OK only closes the
 * dialog.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;

class OkListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    OkListener(MainActivity context)
    {
  	    activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
