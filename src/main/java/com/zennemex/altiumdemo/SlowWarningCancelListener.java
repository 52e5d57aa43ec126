package com.zennemex.altiumdemo;

import android.content.DialogInterface;

/**
 * Cancel on the slow-file warning. The dialog closes and nothing is opened.
 */
class SlowWarningCancelListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    */
    SlowWarningCancelListener(OpenButtonListener openbuttonlistener)
    {
        super();
        this__ = openbuttonlistener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }

    final OpenButtonListener this__;

}
