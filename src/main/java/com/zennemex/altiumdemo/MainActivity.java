/*
 * Splash screen that picks a layout from the physical screen diagonal, wires four link buttons to
 * the listener classes, and keeps run counters in the "conu" preferences. Those counters decide
 * when to hide the rating button, show the image pager or ask for a rating. onCreate also warns
 * about low memory or a small screen through dialogs. onStart opens analytics sessions, copies the
 * bundled sample files to external storage once and logs device statistics, and onStop closes the
 * sessions. Listeners reach back into package-visible members such as hintsShown, decodeShifted,
 * startActivitySafely and launchFileBrowser. currentPath is set in onCreate and may be replaced by
 * launchFileBrowser or by a file-browser result.
 */
package com.zennemex.altiumdemo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends Activity
{
	public static int instanceCount = 0;

	/**
	 * Count of hints seen: OpenFileListener loads it from the "dwstf" preference, and
	 * DownloadSamplesListener bumps it.
	 */
	int hintsShown;
    /**
     * Diagonal in inches, computed in onCreate and reported again in onStart.
     */
    double screenInches = 0;
    /**
     * Free system RAM in MiB, measured in onCreate and also logged in onStart.
     */
    Long availableMemoryMb = 0L;
    Boolean enabled = false;

    private final String trackingId = "UA-XXXXXXXX-X";
    GoogleAnalytics analytics;
    Tracker tracker;

    HashMap cache = new HashMap();

    View.OnClickListener playStoreClick = new RateAppListener(this);
    View.OnClickListener devSiteClick = new DevSiteListener(this);

    private String currentPath = "/";
    private String selectedFile = "";

    View.OnClickListener emailClick = new EmailContactListener(this);

    /**
     * Returns the first non-loopback IPv4 address found on any interface. It returns "2.0" when
     * the scan finds none and "1.0" when the interface list throws SocketException. Because
     * onStart keeps only the text before the last dot, each fallback still contains a dot.
     */
    public static String getLocalIpAddress() {
        String ip = "1.0";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                        return inetAddress.getHostAddress();
                }
            }
            return "2.0";
        } catch (SocketException ex) {
        }
        return ip;
    }
    
    /**
     * Copies 1 KiB at a time until read reports end of stream. Neither stream is closed here, so
     * callers must close both.
     */
    private void copyStream(InputStream input, OutputStream output)
    		throws IOException{
    	byte[] buffer = new byte[1024]; // Adjust if you want
    	int bytesRead;
    	while ((bytesRead = input.read(buffer)) != -1)
    	{
    		output.write(buffer, 0, bytesRead);
    	}
    }

    /**
     * Returns false instead of throwing when no activity handles the intent. RateAppListener uses
     * this to fall back from the store app to the web page.
     */
    boolean startActivitySafely(Intent intent)
    {
      boolean ret = true;
        try
        {
         startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
         ret = false;
        }
        return (ret);
    }

    View.OnClickListener openFileClick = new OpenFileListener(this);

    /**
     * Copies two bundled asset files to the external storage root. If a Download folder exists
     * there, it writes a second copy into that folder. Failures are swallowed file by file, so a
     * missing asset or a refused write does not stop the other copies.
     */
    private void copyAssetsToDownloads()
	{
		String[] files = new String[] {"Altium_MIGACZ_ASCII.SchDoc", "Altium_MIGACZ_ASCII.PcbDoc"};
		InputStream in;
		OutputStream out;
		int i;
		File f;
		// The loop bound matches the two entries in files.
		for(i = 0; i < 2; i++)
		{
	      in = null;
	      out = null;
	      try
	      {
	    	  in = getAssets().open(files[i]);
	    	  String path = Environment.getExternalStorageDirectory().getPath();
	    	  f = new File(path, files[i]);
	    	  out = new FileOutputStream(f);
	          copyStream(in, out);
	          out.flush();
	      }
	      catch(Exception e)
	      {

	      }
	      finally
	      {
	    	  // Closing in finally releases the streams even after a failed copy; errors from
	    	  // close are ignored.
	    	  try { if(in != null) in.close(); } catch(IOException e) { }
	    	  try { if(out != null) out.close(); } catch(IOException e) { }
	      }
		}
		// The Download folder is only checked, never created, so the second round runs only if the
		// folder already exists.
		File file = new File (Environment.getExternalStorageDirectory().getPath() + "/Download");
	    boolean exists = file.exists();
		if(exists == true)
		{
			for(i = 0; i < 2; i++)
			{
		      in = null;
		      out = null;
		      try
		      {
		    	  in = getAssets().open(files[i]);
		    	  String path = Environment.getExternalStorageDirectory().getPath() + "/Download";
		    	  f = new File(path, files[i]);
		    	  out = new FileOutputStream(f);
		          copyStream(in, out);
		          out.flush();
		      }
		      catch(Exception e)
		      {

		      }
		      finally
		      {
		    	  try { if(in != null) in.close(); } catch(IOException e) { }
		    	  try { if(out != null) out.close(); } catch(IOException e) { }
		      }
			}
		}
	}

    /**
     * Subtracts 3 from each character code, which undoes a shift of every character up by 3. An
     * empty input gives an empty string.
     */
    String decodeShifted(String shiftString) // Decode obfuscated string
    {
  	  String ret = "";
  	  for(int i = 0; i < shiftString.length(); i++)
  	  {
  		  char ch = shiftString.charAt(i);
  		  ch -= 3;
  		  ret += ch;
  	  }
  	  return ret;
    }
    /**
     * Starts FileBrowserActivity and passes the start folder in the "rsm" extra. Only on the very
     * first call, tracked by "bfus", does it look in the Download folder for either of two sample
     * files. If one exists and is readable, the browser starts there; otherwise it gets the
     * existing currentPath.
     */
    void launchFileBrowser(int reason)
    {
      	Intent j = new Intent();
    	j.setClass(MainActivity.this, FileBrowserActivity.class);
		int i;
		File f;
		String path_done;
	    boolean exists;
		String[] files = new String[] {"Altium_FPGA_ASCII.SchDoc", "Altium_MIGACZ_ASCII.SchDoc"};
		SharedPreferences settings = getSharedPreferences("conu", MODE_PRIVATE);
		Integer browserLaunched = settings.getInt("bfus", 0);
	    if(browserLaunched == 0)
	    {
		     SharedPreferences.Editor editor = settings.edit();
		     // The flag is written before the check, so later launches skip the check even if no
		     // sample file was found.
		     editor.putInt("bfus", 2);
			 editor.apply();
	     for(i = 0; i < 2; i++)
	     {
		  path_done = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + files[i];
		  f = new File(path_done);
		  exists = f.exists();
		 if(exists == true && f.canRead())
		 {
		   currentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
		 }
	     }
	    }
	    j.putExtra("rsm", currentPath);
    	startActivity(j);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 is handled. On success the chosen file comes back in "rsm" and the
        // folder in "c"; on any other result the path resets to root.
        if(requestCode == 2)
        {
    	  if (resultCode == RESULT_OK)
          {
    		selectedFile = data.getStringExtra("rsm");
    		currentPath = data.getStringExtra("c");
          }
          else
          {
    		currentPath = "/";
          }
      }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
      super.onCreate(savedInstanceState);
	  Intent act = getIntent();
	  // An "acc" extra of true closes the activity at once, before any layout, counter or dialog
	  // work.
	  boolean killOnly = act.getBooleanExtra("acc", false);
	  if(killOnly == true)
	  {
			finish();
	    return;
	  }
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	  // requestWindowFeature must run before setContentView or the framework throws, so it
	  // precedes the layout choice below.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  try    // Try to find good directory
	  {
	    currentPath = Environment.getExternalStorageDirectory().getPath();
	  }
	  catch(Exception e)
	  {
		// Fallback folder used when the external storage lookup throws.
		currentPath = "/mnt";
	  }
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      // The diagonal comes from pixels divided by dpi on each axis. For example, a 1080 by 1920 px
      // display at 480 dpi gives 2.25 and 4 inches, so about 4.59 inches.
      double x = Math.pow(metrics.widthPixels/metrics.xdpi,2);
      double y = Math.pow(metrics.heightPixels/metrics.ydpi,2);
      screenInches = Math.sqrt(x+y);
      // Screens over 6.2 inches get the large-screen layout.
      if(screenInches > 6.2)
      {
        setContentView(R.layout.cd7400d2);
      }
      else
      {
  	    setContentView(R.layout.a204bcf54);
      }

      Button btn = (Button) findViewById(R.id.b908b9b6);
      btn.setOnClickListener(playStoreClick);
      
      SpannableString spanString = new SpannableString("on Google Play");
      spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
      btn.setText(spanString);

        // If the package lookup fails, the version label keeps its text from the layout.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);

          TextView vers = (TextView) findViewById(R.id.a5a629c43);
          vers.setText("v"+info.versionName);
        }catch (Exception e)
        {

        }
	   SharedPreferences settings = getSharedPreferences("conu", MODE_PRIVATE);
	   // "cnt" counts launches and is read before being incremented. While fewer than 10 runs are
	   // stored, the rating button stays hidden, so it first appears on the eleventh run.
	   int run_counter = settings.getInt("cnt", 0);
	   if(run_counter < 10)
	   {
	    btn.setVisibility(View.INVISIBLE); // Hide button
	   }
	   run_counter++;
	   int run_counterC = settings.getInt("chn", 0);
	   run_counterC++;
	   
	   SharedPreferences.Editor editor = settings.edit();
       editor.putInt("chn", run_counterC);
	   editor.putInt("cnt", run_counter);
	   // From here on, run_counter holds the incremented value used by the checks below.
	   editor.apply();

	   Button btn2 = (Button) findViewById(R.id.d3839a04d);
	   btn2.setOnClickListener(devSiteClick);

      spanString = new SpannableString("ViewerWorks.example");
      spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0); // Underline text
      btn2.setText(spanString);

      Button btn3 = (Button) findViewById(R.id.b1838cf87);
      btn3.setOnClickListener(openFileClick);
      
      spanString = new SpannableString("Open Altium file");
      spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0); // Underline text
      btn3.setText(spanString);

      Button btn4 = (Button) findViewById(R.id.d359b5735);
      btn4.setOnClickListener(emailClick);

      spanString = new SpannableString("mail us");
      spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0); // Underline text
      btn4.setText(spanString);

      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
      ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      activityManager.getMemoryInfo(mi);
      // Integer division by 1048576 truncates bytes down to whole MiB.
      availableMemoryMb = mi.availMem / 1048576L;

      // Below 40 MiB free, a dialog appears whose only button exits the activity.
      if(availableMemoryMb < 40)
      {
       AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
       alertDialog.setTitle("Out of memory!");
       alertDialog.setMessage("Altium Viewer Demo needs about 40Mb of free RAM.\n You have only: "+availableMemoryMb.toString()+"Mb");
       alertDialog.setIcon(R.drawable.c1cad8c0d);
       alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Exit", new ExitListener(this));
       alertDialog.show();
      }
      // Below 4.1 inches, a warning appears showing the first three characters of the value, so
      // 3.97 shows as "3.9". Its button handler is empty, so pressing it just closes the dialog.
      if(screenInches < 4.1)
      {
       AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
       alertDialog.setTitle("Small screen size!");
       alertDialog.setMessage("Altium Viewer Demo needs at least 4.0\" display.\nYou have: " + Double.toString(screenInches).substring(0, 3) + "\"");
       alertDialog.setIcon(R.drawable.c1cad8c0d);
       alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try anyway", new TryAnywayListener(this));
       alertDialog.show();
      }
  	  // After the increment, values 1 to 4 open the image pager, so it appears on the first four
  	  // runs.
  	  if(run_counter < 5)
  	  {
  	       Intent k = new Intent();
  	       k.setClass(MainActivity.this, ImagePagerActivity.class);
  	       startActivity(k);
  	  }
  	  // Only the twentieth run asks for a rating. The text is in Russian when the default locale
  	  // string contains "ru".
  	  if(run_counter == 20)
  	  {
  		  String title = "Hello! You spent a lot of time using Altium Viewer Demo.";
  		  String message = "Wanna make us happy?\nYes???\nThen press a button \"on Google Play\" \n  and rate our App!\n";
  		  if(Locale.getDefault().toString().contains("ru")) // Russian
  		  {
  			  title = "Привет! Вы уже долго терзаете наш " +
  		  	  "Altium Viewer Demo.";
  			  message = "Есть желание поднять нам рейтинг?\n(кнопка \"on Google Play\")";
  		  }
          AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
          alertDialog.setTitle(title);
          alertDialog.setMessage(message);
          alertDialog.setIcon(R.drawable.e68ac0dba);
          alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new OkListener(this));
          alertDialog.show();
  	  }

	}


    @Override
    public void onResume()
    {
      super.onResume();
    }

    @Override
    public void onStart() {
      super.onStart();

      String android_id = Settings.Secure.getString(getContentResolver(),
                                                    Settings.Secure.ANDROID_ID);

      try {
        FlurryAgent.setReportLocation(false); // Do not send location
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        // Only the hex form of the ID's String hashCode is sent. A null ID throws here and lands
        // in the outer catch.
        String android_id_hash = Integer.toHexString(android_id.hashCode());
        FlurryAgent.setUserId(android_id_hash);
        String loc_ip = getLocalIpAddress();
        if(loc_ip == null) loc_ip = "0.0";
        Map<String, String> stats = new HashMap<String, String>();
        String path = Environment.getExternalStorageDirectory().getPath();
        try {
         SharedPreferences settings = getSharedPreferences("conu", MODE_PRIVATE);
         Integer assetsCopied = settings.getInt("fasj", 0);
        // The "fasj" flag is saved before copying, so the copy runs once even if it fails partway.
        // commit writes synchronously, unlike the apply calls elsewhere.
        if(assetsCopied ==0)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("fasj", 1);
            editor.commit();
          copyAssetsToDownloads();
          stats.put("ok", path);
          FlurryAgent.logEvent("ASSETS_COPIED", stats);
        }
        }catch (Exception e)
        {
         // Entries put here, or the "ok" entry from the success branch, stay in stats and are sent
         // again with the "spl" event below.
         if(path == null)
         {
          stats.put("ZERO", "PATH");
         }
         else
         if(e.getMessage() == null)
          stats.put(path, "null");
         else
          stats.put(path, e.getMessage());
         FlurryAgent.logEvent("ASSETS_EXCEPTION", stats);
        }

      
        // Keeps everything before the last dot; a fallback such as "2.0" becomes "2".
        stats.put("ip", loc_ip.substring(0, loc_ip.lastIndexOf(".")));
        stats.put("lng", Locale.getDefault().toString());
        stats.put("scr", ""+Double.toString(screenInches).substring(0, 3));
        stats.put("avail", Long.toString(availableMemoryMb));
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // The large and normal heap classes in MiB, joined by a dash.
        String heapinfo = Integer.toString(am.getLargeMemoryClass()) + "-" + Integer.toString(am.getMemoryClass());
        stats.put("heap", heapinfo);
        stats.put("maxheap", Long.toString(Runtime.getRuntime().maxMemory()/1048576L));
        stats.put("nativheap", Long.toString(Debug.getNativeHeapSize()/1048576L));
        stats.put("os", Build.VERSION.RELEASE);
        FlurryAgent.logEvent("spl", stats);
      }
      catch (Exception e)
      {
        Map<String, String> stats = new HashMap<String, String>();
        if(e.getMessage() == null)
          stats.put("1", "null");
        else
          stats.put("2", e.getMessage());
        // A failure anywhere in the block above logs only this event with its message, and the
        // remaining statistics are not sent.
        FlurryAgent.logEvent("spl_exc1", stats);
      }
      try {
        // The tracker is kept in a field so that onStop can send its stop event.
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker(trackingId);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        tracker.setScreenName("Splash");
        tracker.send(new HitBuilders.AppViewBuilder().build());
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    @Override
    protected void onStop() {
      super.onStop();
      try {
        FlurryAgent.onEndSession(this);
      } catch (Exception e) {}

        try {
          // If onStart failed before creating the tracker, the null field throws here, and the
          // catch also skips the stop report.
          tracker.send(new HitBuilders.EventBuilder()
              .setCategory("splash")
              .setAction("stop")
              .setLabel("lbl")
              .build());

          // Stop the analytics tracking, report stop session to GA
          GoogleAnalytics.getInstance(this).reportActivityStop(this);
        } catch(Exception e) {}
      }
}
