/*
 * Builds a send intent for contacting the developers and shows it in a chooser. The MIME type,
 * recipient, middle part of the subject and chooser title are stored shifted and restored with
 * MainActivity.decodeShifted before use.
 */
package com.zennemex.altiumdemo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

class EmailContactListener implements View.OnClickListener
{
    final MainActivity activity;

    EmailContactListener(MainActivity context)
    {
  	    activity = context;
    }

    @Override
    public void onClick(View arg0)
	       {
	         Intent intent = new Intent(Intent.ACTION_SEND);
	         String type = "wh{w2kwpo";
	         intent.setType(activity.decodeShifted(type));
	         String to = "uhdo1dqgurfdgCjpdlo1frp";
	         intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
	        		 activity.decodeShifted(to)});
	         PackageManager manager = activity.getPackageManager();
	         PackageInfo info = null;
	         // If the package lookup throws, the catch leaves the subject empty and the send still
	         // goes ahead.
	         String sub = "";
	         try {
		          info = manager.getPackageInfo(
			                  activity.getPackageName(), 0);
	  			  String ver = info.versionName;
	  			  String subject = activity.decodeShifted("#Ylhzhu#Ghpr#");
	  			  // The subject is the app name, then the decoded middle part, then "v" and the
	  			  // installed versionName.
	  			  sub = "Altium"+subject+"v"+ver;
	         }catch (Exception e) {}
	         intent.putExtra(Intent.EXTRA_SUBJECT, sub);
	         String chooserTitle = "Pdlo#wr#DqgurFDG";
	         activity.startActivity(Intent.createChooser(intent, activity.decodeShifted(chooserTitle)));

	       }
}
