/*
 * OK-button handler for the demo size-limit warning in OpenButtonListener; its click runs no code
 * of its own.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;

class SizeWarningOkListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    */
    SizeWarningOkListener(OpenButtonListener listener)
    {
        super();
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }

    final OpenButtonListener listener;

}
