/*
 * Checks the file chosen in FileBrowserActivity when the open button is pressed and decides where
 * it goes. A file that cannot be read or is 200 bytes or less is rejected. A pcbdoc or schdoc path
 * above its size limit only gets a warning. Otherwise the file's first line must start with
 * |RECORD or |HEADER. An accepted file's folder is saved in the "sftf" preferences for the next
 * browse, and its path is then returned to the caller when requestCode is 32 or opened in
 * AltiumViewerActivity, with a confirmation dialog first for large files.
 */
package com.zennemex.altiumdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

class OpenButtonListener implements View.OnClickListener
{

    /**
    * Constructor
    */
    OpenButtonListener(FileBrowserActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Does nothing while no row has set selectedFile.
     */
    public void onClick(View v)
    {
        AlertDialog alrtDialog;
        Map<String, String> FlurryParams = new HashMap<String, String>();
        if(activity.selectedFile != null)
        {
            File file = new File(activity.selectedFile.getPath());
            boolean f_ok = true;
            // Example: a 150-byte readable file fails here, so the size and header checks never
            // run for it.
            if(!file.canRead() ||
            (file.length() <= 200L))
            {
                activity.openButton.setEnabled(false);
                alrtDialog = new AlertDialog.Builder(activity).create();
                FlurryParams = new HashMap<String, String>();
                FlurryParams.put("no", "access");
                FlurryAgent.logEvent("FileD", FlurryParams);
                alrtDialog.setTitle("Error");
                alrtDialog.setMessage("File is not accessible");
                alrtDialog.setIcon(R.drawable.c1cad8c0d);
                alrtDialog.setButton("OK", new AccessErrorOkListener(this));
                alrtDialog.show();
            } else
            {
                FlurryParams = new HashMap<String, String>();
                FlurryParams.put("1", activity.selectedFile.getPath());
                // demo version file size limits
                boolean f_size_ok = true;
                // Both tests use contains on the whole lowercased path, not only the extension,
                // and the schdoc test runs only when the pcbdoc test is false.
                if(activity.selectedFile.getPath().toLowerCase().contains("pcbdoc") && file.length() > 6687424L)
                {
                    f_ok = false;
                    f_size_ok = false;
                } else
                if(activity.selectedFile.getPath().toLowerCase().contains("schdoc") && file.length() > 6375702L)
                {
                    f_ok = false;
                    f_size_ok = false;
                }
                // The warning only informs; f_ok is already false, so nothing is opened.
                if(!f_size_ok)
                {
                    FlurryParams.put("size_lim", Long.toString(file.length()));
                    alrtDialog = new AlertDialog.Builder(activity).create();
                    alrtDialog.setTitle("Warning!");
                    String strW = "DEMO VERSION LIMIT: File size must be < ";
                    if(activity.selectedFile.getPath().toLowerCase().contains("pcbdoc"))
                        strW += "6 Mb";
                    if(activity.selectedFile.getPath().toLowerCase().contains("schdoc"))
                        strW += "6 Mb";
                    alrtDialog.setMessage(strW);
                    alrtDialog.setIcon(R.drawable.c1cad8c0d);
                    alrtDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new SizeWarningOkListener(this));
                    FlurryAgent.logEvent("FileD", FlurryParams);
                    alrtDialog.show();
                }
                if(f_ok)
                {
                    // r_val stays 0 unless the first line matches. A failure to open or read
                    // leaves it at 0, and a failing close, including on a null br, resets it to 0.
                    int r_val = 0;
                    BufferedReader br = null;
                    try
                    {
                        br = new BufferedReader(new FileReader(file));
                        String sCurrentLine = br.readLine();
                        if(sCurrentLine.startsWith("|RECORD") || sCurrentLine.startsWith("|HEADER"))
                            r_val = 1;
                    }
                    catch(Exception exception) { }
                    finally
                    {
                        try
                        {
                            br.close();
                        }
                        catch(Exception exception1)
                        {
                            r_val = 0;
                        }
                    }
                    // r_val is only ever 0 or 1, so this test passes exactly when the first line
                    // matched.
                    if(r_val > 0 && r_val < 10)
                    {
                        // Both keys get the parent folder, and FileBrowserActivity reads the
                        // second key as its next start path. apply updates the stored values at
                        // once and writes them to disk in the background.
                        SharedPreferences sharedPref = activity.getSharedPreferences("sftf", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("sd", activity.selectedFile.getParent());
                        editor.putString("\u043E\u0434\u0432\u0449", activity.selectedFile.getParent());
                        editor.apply();
                        // rsm is the extra onCreate reads its start folder from.
                        activity.getIntent().putExtra("rsm", activity.selectedFile.getPath());
                        FlurryParams.put("ok", Integer.toString(r_val));
                        FlurryParams.put("size", Long.toString(file.length()));
                        FlurryAgent.logEvent("FileD", FlurryParams);
                        // Kept so SlowWarningContinueListener can start the viewer after the
                        // dialog closes.
                        activity.hostContext = v.getContext();
                        // Large files wait for the dialog: Cancel leaves the browser open, and
                        // Continue does the same handoff as the two branches below.
                        if(file.length() > 2457289L)
                        {
                            AlertDialog alrtDialog_error = new AlertDialog.Builder(v.getContext()).create();
                            alrtDialog_error.setTitle("WARNING!");
                            alrtDialog_error.setMessage("Altium Viewer Demo was built on the old logic engine.\n\nIt is EXTREMELY SLOW.\n\nThe drawing of your file can take about 30 SECONDS.");
                            alrtDialog_error.setIcon(R.drawable.c1cad8c0d);
                            alrtDialog_error.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new SlowWarningCancelListener(this));
                            alrtDialog_error.setButton(DialogInterface.BUTTON_NEGATIVE, "Continue", new SlowWarningContinueListener(this));
                            alrtDialog_error.show();
                        } else
                        // request code 32: hand the chosen file back to the caller
                        if(activity.requestCode == 32)
                        {
                            Intent j = new Intent();
                            j.putExtra("MAIN_PID", "MAIN_PID");
                            j.putExtra("fdn", activity.selectedFile.getPath());
                            // The caller gets the path in extra "fdn".
                            activity.setResult(Activity.RESULT_OK, j);
                            activity.finish();
                        } else
                        {
                            // The viewer gets the path in extra fdn, and finish takes the browser
                            // off the back stack.
                            Intent intent = new Intent();
                            intent.setClass(activity.hostContext, AltiumViewerActivity.class);
                            intent.putExtra("MAIN_PID", 1);
                            intent.putExtra("fdn", activity.selectedFile.getPath());
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else
                    {
                        // The first line did not match, so the button stays disabled until another
                        // row click, and the message depends on the extension.
                        activity.openButton.setEnabled(false);
                        final AlertDialog errorDialog = new AlertDialog.Builder(activity).create();
                        String lowerPath = file.toString().toLowerCase();
                        String strR = "It's not an Altium ASCII file.\nChoose another file.";
                        String strRp1 = "Convert your file from BINARY to ASCII format.\n\n";
                        String strRp2 = " 2. Click \"Save as...\"\n";
                        // For .schdoc and .pcbdoc names the message gives Save-as steps naming the
                        // matching ASCII format; other files get the generic text.
                        if(lowerPath.endsWith(".schdoc") || lowerPath.endsWith(".pcbdoc"))
                        {
                            FlurryParams.put("wrong", "BINARY");
                            strR = strRp1 + " 1. Open this file in Altium Designer for Windows.\n";
                            strR += strRp2;
                            if(lowerPath.endsWith(".schdoc"))
                                strR += "\t\t  \"Advanced Schematic ASCII (*.SchDoc)\"";
                            if(lowerPath.endsWith(".pcbdoc"))
                                strR += "\t\t  \"PCB ASCII File (*.PcbDoc)\"";
                        } else
                        {
                            FlurryParams.put("wrong", "other");
                        }
                        FlurryAgent.logEvent("FileD", FlurryParams);
                        errorDialog.setMessage(strR);
                        errorDialog.setTitle("Error");
                        errorDialog.setIcon(R.drawable.c1cad8c0d);
                        errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new ErrorOkListener(this));
                        errorDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Activity whose selectedFile, requestCode, openButton and hostContext this listener reads or
     * sets; dialog listeners built with this object reach it through here.
     */
    final FileBrowserActivity activity;

}
