package com.zennemex.altiumdemo;

import android.content.DialogInterface;

/**
 * OK on the size warning. The dialog closes by itself, so nothing else happens and the selection
 * stays.
 */
class SizeWarningOkListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    */
    SizeWarningOkListener(OpenButtonListener openbuttonlistener)
    {
        super();
        this__ = openbuttonlistener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }

    final OpenButtonListener this__;

}
