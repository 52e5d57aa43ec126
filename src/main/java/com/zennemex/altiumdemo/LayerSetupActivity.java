/*
 * Screen for picking a file and passing it on. onCreate fills the layer spinner, wires the
 * buttons, restores the seek bar and last folder from the "sftf" preferences, disables most
 * controls, fills an expandable list with fixed placeholder groups and reads the caller mode.
 * Browse opens FileBrowserActivity for a result. onActivityResult stores the returned path, shows
 * its name and enables OK only if the file exists. OK then either starts AltiumViewerActivity or
 * returns the pick to the caller, and onPause writes the folder and seek bar back.
 */
package com.zennemex.altiumdemo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class LayerSetupActivity extends Activity {
	public static String EXTRA_PATH="rsm";
	/**
	 * Both paths are static, so they are shared by every instance of this activity in the process
	 * and outlive a single screen.
	 */
	private static String currentDir = "/";
	private static String selectedPath = "";

	String[] layerNames = { "TOP SILK", "TOP MASK", "TOP", "BOTTOM", "BOT MASK","BOT SILK", "DRILL" };
	Integer[] layerColors = {Color.WHITE, 0xFFDDDDDD, 0xFFFF1010, 0xFF30CD30, 0xFF0000DD, 0xFFAAAAAA, 0xFF00FFFF};
	int pendingIndex = 0;
	/**
	 * Read from "fmn" in onCreate. 32 means another screen launched this one for a result; any
	 * other value means OK and cancel move on to other screens themselves.
	 */
	int callerMode = 0;
	/**
	 * Passed through unchanged under "MAIN_PID" to whichever screen receives the pick; it is 0
	 * when the launching intent lacks it.
	 */
	int mainPid = 0;
	String selectedFile;

	TextView labelView;
	
	View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// In normal mode the viewer is started directly. In mode 32 the same two extras go
				// back to the caller through setResult instead.
				if (callerMode != 32) {
					Intent intent = new Intent();
					intent.setClass(v.getContext(), AltiumViewerActivity.class);
					intent.putExtra("MAIN_PID", mainPid);
					intent.putExtra("fdn", selectedFile);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("MAIN_PID", mainPid);
					intent.putExtra("fdn", selectedFile);
					setResult(RESULT_OK, intent);
					finish();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener browseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				openFileChooser(3);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In mode 32 the activity just finishes, so the caller gets the activity's default
			// cancelled result and no main screen is opened.
			if (callerMode != 32)
				openMainScreen();
			finish();
		}
	};

	private void setLabel(String path) {
	}
	
	void disableControls(){
		((TextView)findViewById(R.id.b5dbb765a)).setEnabled(false);
		((TextView)findViewById(R.id.e2c2049d0)).setEnabled(false);
		((SeekBar)findViewById(R.id.c65f17ca4)).setEnabled(false);
		((Button)findViewById(R.id.d5b04fcf3)).setEnabled(false);
		// This checkbox is also cleared, not only disabled, so it never shows as ticked.
		CheckBox rs = (CheckBox)findViewById(R.id.e27e0a8bd);
		rs.setEnabled(false);
		rs.setChecked(false);
		((CheckBox)findViewById(R.id.a3e01843d)).setEnabled(false);
		((Spinner)findViewById(R.id.e765f24b6)).setEnabled(false);
	}

	/**
	 * The request code marks the reply, and onActivityResult acts on request code 3 only.
	 */
	void openFileChooser(int requestCode) {
		Intent intent = new Intent();
    	intent.setClass(this, FileBrowserActivity.class);
		intent.putExtra(EXTRA_PATH, currentDir);
		// Mode 32 makes the browser hand the pick back instead of opening a viewer.
		intent.putExtra("fmn", 32);
		startActivityForResult(intent, requestCode);
	}
	
	void showFileName() {
		// Expects the caller to supply "fdn". Example: currentDir "/sdcard/pcb" and "fdn"
		// "/sdcard/pcb/board.pcb" give the label "board.pcb".
		selectedFile = getIntent().getStringExtra("fdn");
		TextView lb=(TextView)findViewById(R.id.a5c506930);
		lb.setText(selectedFile.replace(currentDir + "/", ""));
	}
	
	void openMainScreen() {
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
	}

	public void myClickHandler(View view) {
	    // Gets the row the clicked button is in
		ListView exLV = (ListView)findViewById(R.id.a5c4f4c30);
		openFileChooser(2);		

	    ListView lv = (ListView)findViewById(R.id.a5c4f4c30);
	    // The clicked view must sit directly in a RelativeLayout whose second child is a TextView,
	    // or the casts throw ClassCastException.
	    RelativeLayout vwParentRow = (RelativeLayout)view.getParent();
	    CheckBox child = (CheckBox)vwParentRow.getChildAt(0);
	    labelView = (TextView)vwParentRow.getChildAt(1);
	    vwParentRow.refreshDrawableState();
	}


    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {

				// The browser hands back the chosen path in "fdn"; its folder and name come from it.
				selectedPath = result.getStringExtra("fdn");
				// Example: "/sdcard/pcb/board.pcb" sets currentDir to "/sdcard/pcb" and the label
				// to "board.pcb".
				currentDir = new File(selectedPath).getParent();
				selectedFile = selectedPath;

				TextView lb=(TextView)findViewById(R.id.a5c506930);
				lb.setText(new File(selectedPath).getName());
			} else {
				// On cancel, the folder falls back to root if the remembered one has vanished, so
				// the next browse and the saved preference never point at a missing directory.
				if (!(new File(currentDir)).exists()) currentDir = "/";
			}
			// OK is enabled only while the selected path exists on disk, and selectedPath is
			// static, so an earlier pick still counts, and OK sends it when this screen has none.
			if (selectedFile == null) selectedFile = selectedPath;
			File f = new File(selectedPath);
			((Button)findViewById(R.id.c53efa00c)).setEnabled(f.exists());
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the cancel button.
		if (callerMode != 32)
			openMainScreen();
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e7bd7c3fa);
		setLabel("");
		mainPid = getIntent().getIntExtra("MAIN_PID", 0);
		ArrayAdapter<String> layerAdapter = new ArrayAdapter<String>(this, R.layout.b1af2fa17, layerNames);
		layerAdapter.setDropDownViewResource(R.layout.b1af2fa17);
		((Spinner)findViewById(R.id.e765f24b6)).setAdapter(layerAdapter);
		
		((Button)findViewById(R.id.b5f3dbea6)).setOnClickListener(cancelListener);
		Button okButton = (Button)findViewById(R.id.c53efa00c);
		okButton.setOnClickListener(okListener);
		// OK stays disabled until onActivityResult sees an existing file.
		okButton.setEnabled(false);
		((Button)findViewById(R.id.b1bc0848a)).setOnClickListener(browseListener);
		
		// "sbo" holds the seek bar progress (default 2) and "sd" holds the last folder (default
		// "/"); onPause writes both back.
		SharedPreferences prefs = getSharedPreferences("sftf", MODE_PRIVATE);
		((SeekBar)findViewById(R.id.c65f17ca4)).setProgress(prefs.getInt("sbo",2));
		currentDir = prefs.getString("sd", "/");
		if (!(new File(currentDir)).exists()) currentDir = "/";

		// This runs after the seek bar is restored, so the saved value is shown but cannot be
		// changed.
		disableControls();
		
		ExpandableListView expandableList = (ExpandableListView)findViewById(R.id.a5c4f4c30);
		
		// Two placeholder groups, of four and three children, are handed to ExpandableFileAdapter.
		ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		ArrayList<String> child1 = new ArrayList<String>();
		ArrayList<String> child2 = new ArrayList<String>();
		child1.add("Child_1");
		child1.add("Child_2");
		child1.add("Child_3");
		child1.add("Child_4");
		groups.add(child1);
		child2.add("Child_1");
		child2.add("Child_2");
		child2.add("Child_3");
		groups.add(child2);
		expandableList.setIndicatorBounds(10, 40);
		expandableList.setAdapter(new ExpandableFileAdapter(this, groups));
		
		// The mode is read last, and in mode 32 the label shows the incoming file at once.
		callerMode = getIntent().getIntExtra("fmn", 0);
		if (callerMode == 32) showFileName();
	}
	
	@Override
	protected void onPause() {
		SeekBar detailLayer = (SeekBar)findViewById(R.id.c65f17ca4);
		int detailedLayer = detailLayer.getProgress();
		// Saving in onPause keeps the folder and progress whenever the screen leaves the
		// foreground; apply writes them in the background without blocking.
		SharedPreferences.Editor editor = getSharedPreferences("sftf", MODE_PRIVATE).edit();
		editor.putInt("sbo", detailedLayer);
		editor.putString("sd", currentDir);
		editor.apply();
		super.onPause();
	}
}
