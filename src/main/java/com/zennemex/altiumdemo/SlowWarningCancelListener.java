/*
 * Cancel-button handler for the large-file warning in OpenButtonListener; clicking it runs no
 * code, so the browser stays open.
 */
package com.zennemex.altiumdemo;

import android.content.DialogInterface;

class SlowWarningCancelListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    */
    SlowWarningCancelListener(OpenButtonListener listener)
    {
        super();
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }

    final OpenButtonListener listener;

}
