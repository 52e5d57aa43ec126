/*
 * OK-button handler for the not-an-ASCII-file dialog in OpenButtonListener; clicking it runs no
 * code of its own.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;

class ErrorOkListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    */
    ErrorOkListener(OpenButtonListener listener)
    {
        super();
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }

    final OpenButtonListener listener;

}
