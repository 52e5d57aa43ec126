package com.zennemex.altiumdemo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Click handler for the open button. It checks the selected file, enforces the size limits and the
 * ASCII format, then returns the path to the caller or opens the viewer.
 */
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
     * Does nothing while no file is selected.
     */
    public void onClick(View v)
    {
        AlertDialog.Builder builder;
        AlertDialog alrtDialog;
        Map<String, String> FlurryParams;
        FlurryParams = new HashMap<String, String>();
        if(activity.selectedFile != null)
        {
            File lff = new File(activity.selectedFile.getPath());
            boolean f_ok = true;
            // Unreadable files and files of 200 bytes or less are both reported as not accessible.
            if(!lff.canRead() ||
            (lff.length() <= 200L))
            {
                activity.openButton.setEnabled(false);
                builder = new android.app.AlertDialog.Builder(activity);
                alrtDialog = builder.create();
                FlurryParams = new HashMap<String, String>();
                FlurryParams.put("no", "access");
                FlurryAgent.logEvent("FileD", FlurryParams);
                alrtDialog.setTitle("Error");
                alrtDialog.setMessage("File is not accessible");
                alrtDialog.setIcon(com.zennemex.altiumdemo.R.drawable.c1cad8c0d);
                alrtDialog.setButton("OK", new AccessErrorOkListener(this));
                alrtDialog.show();
            } else
            {
                FlurryParams = new HashMap<String, String>();
                FlurryParams.put("1", activity.selectedFile.getPath());
                // demo version file size limits
                boolean f_size_ok = true;
                // Matches "pcbdoc" or "schdoc" anywhere in the lowercased path. The pcbdoc limit
                // is checked first, so a path containing both is held to it. Sizes are in bytes.
                if(activity.selectedFile.getPath().toLowerCase().contains("pcbdoc") && lff.length() > 6687424L)
                {
                    f_ok = false;
                    f_size_ok = false;
                } else
                if(activity.selectedFile.getPath().toLowerCase().contains("schdoc") && lff.length() > 6375702L)
                {
                    f_ok = false;
                    f_size_ok = false;
                }
                if(!f_size_ok)
                {
                    FlurryParams.put("size_lim", Long.toString(lff.length()));
                    alrtDialog = (new android.app.AlertDialog.Builder(activity)).create();
                    alrtDialog.setTitle("Warning!");
                    String strW = "DEMO VERSION LIMIT: File size must be < ";
                    if(activity.selectedFile.getPath().toLowerCase().contains("pcbdoc"))
                        strW = (new StringBuilder(String.valueOf(strW))).append("6 Mb").toString();
                    if(activity.selectedFile.getPath().toLowerCase().contains("schdoc"))
                        strW = (new StringBuilder(String.valueOf(strW))).append("6 Mb").toString();
                    alrtDialog.setMessage(strW);
                    alrtDialog.setIcon(com.zennemex.altiumdemo.R.drawable.c1cad8c0d);
                    alrtDialog.setButton(-1, "OK", new SizeWarningOkListener(this));
                    FlurryAgent.logEvent("FileD", FlurryParams);
                    alrtDialog.show();
                }
                // Skipped when a size limit was hit; the warning dialog above is then the only
                // outcome.
                if(f_ok)
                {
                    int r_val = 0;
                    BufferedReader br = null;
                    try
                    {
                        br = new BufferedReader(new FileReader(lff));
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
                            // A failing close also rejects the file.
                            r_val = 0;
                        }
                    }
                    if(r_val > 0 && r_val < 10)
                    {
                        android.content.SharedPreferences sharedPref = activity.getSharedPreferences("sftf", 0);
                        android.content.SharedPreferences.Editor editor = sharedPref.edit();
                        // Saves the file's folder. The second key is the one FileBrowserActivity
                        // reads as its start path next time.
                        editor.putString("sd", activity.selectedFile.getParent());
                        editor.putString("\u043E\u0434\u0432\u0449", activity.selectedFile.getParent());
                        editor.apply();
                        activity.getIntent().putExtra("rsm", activity.selectedFile.getPath());
                        FlurryParams.put("ok", Integer.toString(r_val));
                        FlurryParams.put("size", Long.toString(lff.length()));
                        FlurryAgent.logEvent("FileD", FlurryParams);
                        // Kept on the activity because SlowWarningContinueListener builds its
                        // intent from it after this method returns.
                        activity.hostContext = v.getContext();
                        // Files over this many bytes go through a Cancel/Continue dialog. Continue
                        // does the same handoff as the branches below.
                        if(lff.length() > 2457289L)
                        {
                            AlertDialog alrtDialog_error = (new android.app.AlertDialog.Builder(v.getContext())).create();
                            alrtDialog_error.setTitle("WARNING!");
                            alrtDialog_error.setMessage("Altium Viewer Demo was built on the old logic engine.\n\nIt is EXTREMELY SLOW.\n\nThe drawing of your file can take about 30 SECONDS.");
                            alrtDialog_error.setIcon(com.zennemex.altiumdemo.R.drawable.c1cad8c0d);
                            // -1 and -2 are BUTTON_POSITIVE and BUTTON_NEGATIVE.
                            alrtDialog_error.setButton(-1, "Cancel", new SlowWarningCancelListener(this));
                            alrtDialog_error.setButton(-2, "Continue", new SlowWarningContinueListener(this));
                            alrtDialog_error.show();
                        } else
                        // request code 32: hand the chosen file back to the caller
                        if(activity.requestCode == 32)
                        {
                            Intent j = new Intent();
                            j.putExtra("MAIN_PID", "MAIN_PID");
                            j.putExtra("fdn", activity.selectedFile.getPath());
                            // -1 is RESULT_OK; the caller gets the path in extra "fdn".
                            activity.setResult(-1, j);
                            activity.finish();
                        } else
                        {
                            Intent intent = new Intent();
                            intent.setClass(activity.hostContext, com.zennemex.altiumdemo.AltiumViewerActivity.class);
                            intent.putExtra("MAIN_PID", 1);
                            intent.putExtra("fdn", activity.selectedFile.getPath());
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else
                    {
                        activity.openButton.setEnabled(false);
                        final AlertDialog errorDialog = (new android.app.AlertDialog.Builder(activity)).create();
                        String ff = lff.toString().toLowerCase();
                        String strR = "It's not an Altium ASCII file.\nChoose another file.";
                        String strRp1 = "Convert your file from BINARY to ASCII format.\n\n";
                        String strRp2 = " 2. Click \"Save as...\"\n";
                        // Judged here by extension, not by substring as with the size limits, so
                        // only real .schdoc and .pcbdoc files get conversion steps.
                        if(ff.endsWith(".schdoc") || ff.endsWith(".pcbdoc"))
                        {
                            FlurryParams.put("wrong", "BINARY");
                            strR = (new StringBuilder(String.valueOf(strRp1))).append(" 1. Open this file in Altium Designer for Windows.\n").toString();
                            strR = (new StringBuilder(String.valueOf(strR))).append(strRp2).toString();
                            if(ff.endsWith(".schdoc"))
                                strR = (new StringBuilder(String.valueOf(strR))).append("\t\t  \"Advanced Schematic ASCII (*.SchDoc)\"").toString();
                            if(ff.endsWith(".pcbdoc"))
                                strR = (new StringBuilder(String.valueOf(strR))).append("\t\t  \"PCB ASCII File (*.PcbDoc)\"").toString();
                        } else
                        {
                            FlurryParams.put("wrong", "other");
                        }
                        FlurryAgent.logEvent("FileD", FlurryParams);
                        errorDialog.setMessage(strR);
                        errorDialog.setTitle("Error");
                        errorDialog.setIcon(com.zennemex.altiumdemo.R.drawable.c1cad8c0d);
                        errorDialog.setButton(-1, "OK", new ErrorOkListener(this));
                        errorDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Owning activity; it holds the selection, the request code and the open button.
     */
    final FileBrowserActivity activity;

}
