/*
 * Handler for the small-screen dialog's Try anyway button; the empty body just lets the splash
 * screen continue.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;

class TryAnywayListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    TryAnywayListener(MainActivity context)
    {
  	    activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
