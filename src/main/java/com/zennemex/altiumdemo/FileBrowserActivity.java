/*
 * Lets the user browse the device's folders and pick a file. Each folder is listed as rows sorted
 * by name, with folders first and then the files that pass the optional extension filters.
 * onCreate reads intent extras and a folder saved in the "sftf" preferences, then navigateTo and
 * listDirectory rebuild the paths and entries lists behind the list adapter, so one row position
 * indexes both. A row click either opens a folder, remembering the clicked row for the way back,
 * or stores the file in selectedFile and enables the open button. OpenButtonListener reads
 * selectedFile, requestCode and hostContext from here to check the file and either return it or
 * open it in the viewer, while Flurry events record start, stop and back presses.
 */
package com.zennemex.altiumdemo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FileBrowserActivity extends ListActivity {
        /**
         * Path string for each list row, in row order, so paths.get(position) in onListItemClick
         * is the clicked entry; listDirectory replaces it on every listing.
         */
        private List paths = null;
        /**
         * Parent of the listed folder, set only when that folder is not the root.
         */
        private String parentPath;
        /**
         * Folder currently listed; listDirectory can replace the requested path with "/" when it
         * cannot be listed, and onStop logs this value.
         */
        private String currentPath = "/";
        private TextView pathLabel;
        /**
         * Package-visible so OpenButtonListener can disable it when it rejects the chosen file.
         */
        Button openButton;
        private int selectionMode = 0;
        /**
         * Extensions from extra "fft"; null lists every file, otherwise only files whose
         * lowercased name ends with one of them.
         */
        private String[] filters = null;
        /**
         * From extra "csc"; when true, a readable folder that is opened also becomes the
         * selection.
         */
        private boolean folderSelectable = false;
        private InputMethodManager inputManager;
        private LinearLayout bottomBar;
        /**
         * Current pick, read by OpenButtonListener and SlowWarningContinueListener; null until a
         * row click sets it.
         */
        File selectedFile;
        /**
         * Set by OpenButtonListener from the clicked view, and used by SlowWarningContinueListener
         * to start the viewer after the large-file dialog.
         */
        Context hostContext;
        String startPath;
        /**
         * From extra "fmn"; the value 32 makes the chosen path come back as this activity's result
         * and skips starting MainActivity on back.
         */
        int requestCode = 0;
        /**
         * Row maps for the adapter, kept in the same order as paths.
         */
        private ArrayList entries;

        /**
         * Maps a folder path to the row clicked in it when moving down, so navigateTo can scroll
         * back to that row on the way up.
         */
        private final HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();

        /**
         * Every click first disables the open button, so only the branches below enable it again.
         * A readable folder is opened after the clicked row is saved under the folder being left.
         * An unreadable folder only shows a dialog and keeps the listing, and a file becomes the
         * selection.
         */
        @Override
        protected void onListItemClick(ListView list, View view, int position, long id) {
                File f = new File(paths.get(position).toString());
                resetSelectionUi(view);
                if(f.isDirectory()) {
                        openButton.setEnabled(false);
                        if(f.canRead()) {
                                // Must run before navigateTo, which changes currentPath; the key
                                // has to be the folder being left.
                                scrollPositions.put(currentPath, position);
                                navigateTo(paths.get(position).toString());
                                // The opened folder itself becomes selectedFile, so the open
                                // button can submit a folder.
                                if(folderSelectable) {
                                        selectedFile = f;
                                        view.setSelected(true);
                                        openButton.setEnabled(true);
                                }
                        } else {
                                // The dialog's OK does nothing more, so the user stays in the
                                // current folder.
                                new AlertDialog.Builder(this)
                                .setIcon(R.drawable.c1cad8c0d)
                                .setTitle("Folder [" + f.getName() + "] is not accessible")
                                .setPositiveButton("OK", new FolderErrorOkListener(this))
                                .show();
                        }
                } else {
                        openButton.setEnabled(true);
                        selectedFile = f;
                        view.setSelected(true);
                }
        }


        /**
         * Example: at /sdcard/Music/Rock, tapping ../ gives /sdcard/Music, which is shorter, so
         * the row saved when Rock was opened from /sdcard/Music is selected again. Moving down
         * never restores a row, even when one is saved for the target.
         */
        private void navigateTo(String path) {
                // 1 when moving up to a shorter path, so the saved scroll position is restored
                int action = 0;
                if(path.length() < currentPath.length()) {
                        action = 1;
                }
                // When moving up, this is the row saved in the destination on the way down.
                Integer lastPosition = scrollPositions.get(path);
                listDirectory(path);
                // setSelection comes after listDirectory has set the new adapter, so it points
                // into the new rows.
                if(lastPosition != null && action == 1) {
                        getListView().setSelection(lastPosition);
                }
        }


        /**
         * Runs on every row click: it shows the bottom bar and hides the soft keyboard using the
         * clicked view's window token.
         */
        private void resetSelectionUi(View view) {
                bottomBar.setVisibility(View.VISIBLE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                openButton.setEnabled(false);
        }

        /**
         * Rebuilds paths and entries from scratch and sets a new adapter. Rows are the root and
         * parent links (left out at "/"), then folders, then files. Each group is sorted by String
         * order, where uppercase sorts before lowercase, for example "Zeta" before "alpha".
         */
        private void listDirectory(String path) {
                currentPath = path;
                List dir = new ArrayList();
                paths = new ArrayList();
                entries = new ArrayList();
                
                File f = new File(currentPath);
                File[] files = f.listFiles();

                // null means the path could not be listed because it is not a directory or is not
                // readable. The listing then falls back to the root, which is empty when it cannot
                // be read either.
                if(files == null) {
                        currentPath = "/";
                        f = new File(currentPath);
                        files = f.listFiles();
                        if(files == null) files = new File[0];
                }

                pathLabel.setText("Path: " + currentPath);
                
                // Both link rows are folders, so the file loop below skips them and paths and
                // entries stay aligned.
                if(!currentPath.equals("/")) {
                        dir.add("/");
                        addEntry("/",R.drawable.c4395f5a0,"");
                        paths.add("/");
                        dir.add("../");
                        addEntry("../",R.drawable.d5e17c2c0,"");
                        // f is the folder actually listed, after any fallback, so ../ leads to
                        // that folder's parent.
                        paths.add(f.getParent());
                        parentPath = f.getParent();
                }

                // The first map of each pair keeps names for display and the second keeps full
                // paths for paths, both sorted by name. Names are unique within one folder, so no
                // entry replaces another.
                TreeMap<String, String> dirsMap = new TreeMap<String, String>();
                TreeMap<String, String> dirs2Map = new TreeMap<String, String>();
                TreeMap<String, String> filesMap = new TreeMap<String, String>();
                TreeMap<String, String> files2Map = new TreeMap<String, String>();
                
                for(File file : files) {
                        if(file.isDirectory()) {
                                String dirName = file.getName();
                                dirsMap.put(dirName, dirName);
                                dirs2Map.put(dirName, file.getPath());
                        } else {
                                java.sql.Date d = new java.sql.Date(file.lastModified());
                                String fileName = file.getName();
                                String fileNameLwr = fileName.toLowerCase();
                                //filter files
                                if(filters!=null) {
                                        boolean addfile = false;
                                        int i = 0;
                                        for(i=0; i < filters.length; i++){
                                                String filter = filters[i];
                                                if(fileNameLwr.endsWith(filter.toLowerCase())) {
                                                        addfile = true;
                                                        break;
                                                }
                                        }
                                        if(addfile) {
                                                filesMap.put(fileName, fileName);
                                                files2Map.put(fileName, file.getPath());
                                        }
                                } else {
                                        filesMap.put(fileName,fileName);
                                        files2Map.put(fileName, file.getPath());
                                }
                        }
                }
                
                // Each tailMap call yields every entry in key order, so the display names and the
                // paths come out in matching order.
                dir.addAll(dirsMap.tailMap("").values());
                dir.addAll(filesMap.tailMap("").values());
                paths.addAll(dirs2Map.tailMap("").values());
                paths.addAll(files2Map.tailMap("").values());
              
                // The adapter holds the entries list itself, so rows added below still show once
                // it is set. Keys ic, ig and dt map in that order to the three views of the row
                // layout.
                final SimpleAdapter adapter = new SimpleAdapter(this, entries, R.layout.d5654c2e0, new String[] { "ic", "ig", "dt"}, new int[] { R.id.d2894aaec, R.id.e782b7db3, R.id.a1db3615a} );
                // Folder icons are picked by a case-insensitive name prefix, tested in this order;
                // any other folder gets the plain icon.
                for(String dirName : dirsMap.tailMap("").values()) {
                        if(dirName.toLowerCase().startsWith("sdcard") || dirName.toLowerCase().startsWith("extsd")){
                                addEntry(dirName,R.drawable.e1ca683a3,"");
                        } else if(dirName.toLowerCase().startsWith("usbhost")){
                                addEntry(dirName,R.drawable.c5485139f,"");
                        } else if(dirName.toLowerCase().startsWith("mnt")){
                                addEntry(dirName,R.drawable.ebc34959,"");
                        } else {
                                addEntry(dirName,R.drawable.d7a7daefe,"");
                        }
                }

                // These suffixes only choose a file's icon; which files are listed was already
                // decided by filters.
                String [] filterFile = {".pcbdoc", ".schdoc"};

                // Walks paths instead of the files array so that file rows follow folder rows in
                // path order. Folder paths, including the two link rows, are skipped because their
                // rows already exist, and the walk stops at the first null path.
                for(int j=0; j < paths.size(); j++) {
                        if(paths.get(j)==null)
                                break;
                        
                        File sf = new File(paths.get(j).toString());
                        if(sf.isDirectory()) {
                        } else {
                                java.sql.Date d = new java.sql.Date(sf.lastModified());
                                // File size in bytes, then the modification time in the default
                                // locale's format.
                                String info_str = "   "+sf.length()+"    /    "+d.toLocaleString();
                                boolean add_this = false;
                                for (int i = 0; i < filterFile.length; i++) {
                        
                                if(sf.getName().toLowerCase().endsWith(filterFile[i])) {
                                        add_this = true;
                                        break;
                                }
                                }
                                if(add_this){
                                        addEntry(sf.getName(),R.drawable.e68ac0dba,info_str);
                                } else {
                                        addEntry(sf.getName(),R.drawable.d99090d1,info_str);
                                }
                        }
                        
                }

                adapter.notifyDataSetChanged();

                // Setting the adapter only after every row is added shows the whole listing in one
                // step.
                setListAdapter(adapter);
        }

        /**
         * Appends one row; callers must add rows in the order paths holds them, because positions
         * index both lists.
         */
        private void addEntry(String name,int icon, String info){
                HashMap item = new HashMap();
                item.put("ic",name);
                item.put("ig",icon);
                item.put("dt",info);
                entries.add(item);
        }
        
        /**
         * Sends a cancelled result to the caller. Unless requestCode is 32, it also starts
         * MainActivity before this activity finishes.
         */
        @Override
        public void onBackPressed() {
                setResult(RESULT_CANCELED, getIntent());
                if(requestCode != 32)
                        startActivity(new Intent(this, MainActivity.class));

                Map<String, String> FlurryParams = new HashMap<String, String>();
                FlurryParams.put("click", "Back");
                FlurryAgent.logEvent("FileD", FlurryParams);

                this.finish();
        }

        
        /**
         * Builds the views and options from the intent, picks the first folder and lists it.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Cancelled is the default result, so any way out that does not set RESULT_OK
                // reports cancel.
                setResult(RESULT_CANCELED, getIntent());

                // Diagonal in inches from pixels over dots per inch on each axis. For example,
                // 1080 by 1920 pixels at 420 dpi gives about 2.57 and 4.57 inches, so about 5.24
                // inches.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                double x = Math.pow(dm.widthPixels/dm.xdpi,2);
                double y = Math.pow(dm.heightPixels/dm.ydpi,2);
                double screenInches = Math.sqrt(x+y);
                if(screenInches > 6.2)
                        setContentView(R.layout.c15740b04);
                else
                        setContentView(R.layout.c15740b04);

                pathLabel = (TextView) findViewById(R.id.a560707bc);
                inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                openButton = (Button) findViewById(R.id.a2c9dc8ae);
                openButton.setEnabled(false);
                // openListener is a field initializer, so it already exists before onCreate runs.
                openButton.setOnClickListener(openListener);
                // Absent extras give these defaults: msc 1, fft null, csc false, fmn 0.
                selectionMode=getIntent().getIntExtra("msc", 1);
                filters = getIntent().getStringArrayExtra("fft");
                folderSelectable = getIntent().getBooleanExtra("csc",false);
                bottomBar = (LinearLayout) findViewById(R.id.d5d66191a);
                requestCode = getIntent().getIntExtra("fmn",0);

                SharedPreferences sharedPref = getSharedPreferences("sftf", MODE_PRIVATE);
                // The start folder comes from extra rsm, or is "/" when that extra is missing or
                // the folder does not exist.
                startPath = getIntent().getStringExtra("rsm");
                startPath = (startPath != null ? startPath : "/");
                File sp = new File(startPath);
                if(!sp.exists()) startPath = "/";

                // The last folder saved by OpenButtonListener replaces the start path derived
                // above, which is kept while none was saved.
                startPath = sharedPref.getString("\u043e\u0434\u0432\u0449", startPath);

                // A start path of "/" (length 1) is replaced by the Download folder in external
                // storage if it exists, otherwise by the external storage root.
                if(startPath.length()<2) {
                        File dwn_folder = new File(Environment.getExternalStorageDirectory().getPath()+"/Download");
                        if(dwn_folder.exists()) {
                                startPath = dwn_folder.getPath();
                        } else {
                                startPath = Environment.getExternalStorageDirectory().getPath();
                        }
                }

                // listDirectory falls back to "/" if this folder cannot be listed.
                navigateTo(startPath);
        }

                
        /**
         * Leaves every key to the default Activity handling.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                return super.onKeyDown(keyCode, event);
        }

        /**
         * Created with the activity object; it keeps this activity and reads selectedFile when the
         * open button is pressed.
         */
        View.OnClickListener openListener = new OpenButtonListener(this);

        DialogInterface.OnClickListener dialogListener = new NoOpDialogListener(this);
        
        /**
         * Starts the Flurry session that onStop ends. The user id is the hex form of the hash of
         * the device's ANDROID_ID string.
         */
        @Override
        public void onStart() {
                super.onStart();

                try {
                        FlurryAgent.setReportLocation(false);
                        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
                        FlurryAgent.setUserId(Integer.toHexString(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID).hashCode()));
                        Map<String, String> FlurryParams = new HashMap<String, String>();
                        FlurryParams.put("start", "ok");
                        FlurryAgent.logEvent("fileD", FlurryParams);
                } catch (Exception e) {
                        Map<String, String> FlurryParams = new HashMap<String, String>();
                        if (e.getMessage() == null) {
                                FlurryParams.put("1", "null");
                        } else {
                                FlurryParams.put("2", e.getMessage());
                        }
                        FlurryAgent.logEvent("filed_exc1", FlurryParams);
                }

        }

        /**
         * Logs the folder being shown, then ends the session begun in onStart once super.onStop
         * has run.
         */
        @Override
        protected void onStop() {
                Map<String, String> FlurryParams = new HashMap<String, String>();
                FlurryParams.put("stop_FD", currentPath);
                FlurryAgent.logEvent("fileD", FlurryParams);
                super.onStop();
                FlurryAgent.onEndSession(this);
        }

}
