/*
 * Negative-button handler of MainActivity's low-memory dialog; pressing Exit finishes that
 * activity.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    ExitListener(MainActivity context)
    {
  	    activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
       {
        activity.finish();
       }
}
