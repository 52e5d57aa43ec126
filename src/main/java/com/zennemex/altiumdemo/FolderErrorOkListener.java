package com.zennemex.altiumdemo;

import android.content.DialogInterface;

/**
 * OK on the folder-not-accessible dialog. Closing it leaves the current listing as it was.
 */
class FolderErrorOkListener implements DialogInterface.OnClickListener
{

    /**
    * Constructor
    * @param fileBrowserActivity FileBrowserActivity class.
    */
    FolderErrorOkListener(FileBrowserActivity fileBrowserActivity)
    {
        super();
        activity = fileBrowserActivity;
    }

    /**
    * @param dialog DialogInterface.
    * @param which int.
    */
    public void onClick(DialogInterface dialog, int which)
    {
    }

    final FileBrowserActivity activity;

}
