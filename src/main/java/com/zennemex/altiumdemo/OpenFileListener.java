/*
 * Handles the Open file button. For the first two presses, counted in the "dwstf" preference, it
 * shows a hint dialog with Skip and Download choices. After that it opens the file browser
 * directly and closes the main activity.
 */
package com.zennemex.altiumdemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

class OpenFileListener implements View.OnClickListener
{
    final MainActivity activity;

    OpenFileListener(MainActivity context)
    {
  	    activity = context;
    }

    @Override
    public void onClick(View v)
    {
      SharedPreferences settings = activity.getSharedPreferences("conu", Context.MODE_PRIVATE);
      activity.hintsShown = settings.getInt("dwstf", 0);
      if(activity.hintsShown < 2)
      {
        activity.hintsShown++;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("dwstf", activity.hintsShown);
        // The count is saved before the dialog shows, so dismissing the dialog without choosing
        // still uses up one of the two hints.
        editor.apply();
          AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).create();
          alertDialog.setTitle("Hint");
          alertDialog.setMessage("You can download example files\n from ViewerWorks.example");
          alertDialog.setIcon(R.drawable.c4d4a96dc);
          alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Skip", new SkipDownloadListener(this));
          alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Download", new DownloadSamplesListener(this));
          alertDialog.show();
      }
      else
      {
       // This is the same path SkipDownloadListener takes, so both branches end with the main
       // activity finished.
       activity.launchFileBrowser(3);
       activity.finish();
      }
    }
 }
