/*
 * OK-button handler for the file-access error dialog shown by OpenButtonListener; its click runs
 * no code of its own.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;

class AccessErrorOkListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    */
    AccessErrorOkListener(OpenButtonListener listener)
    {
        super();
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }

    final OpenButtonListener listener;

}
