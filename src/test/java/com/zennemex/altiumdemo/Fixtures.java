/*
 * Helpers shared by the Robolectric tests. They prepare the device and external storage, write or
 * copy files there, read and press alert dialogs, click rows in the file browser and search the
 * log.
 */
package com.zennemex.altiumdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/** Shared steps of the tests: files on external storage, dialogs, browser rows and the log. */
final class Fixtures
{
    /** A device has free memory and an ANDROID_ID; Robolectric gives neither by default. */
    static void device(long freeMb)
    {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Adds just under one extra megabyte, so rounding down to whole megabytes still gives
        // freeMb; 39 shows as 39Mb.
        memory.availMem = freeMb * 1048576 + 1048575;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // MainActivityTest looks for the hash of this id in the log.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device");
    }

    /** Mounted external storage, as a device has it; Robolectric leaves its folder uncreated. */
    static File storage()
    {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        return root;
    }

    static File write(String name, String text) throws Exception
    {
        File file = new File(storage(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    static File sample(String extension) throws Exception
    {
        // Copies the asset of the same name into storage, replacing any earlier copy.
        File file = new File(storage(), "Altium_MIGACZ_ASCII." + extension);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(file.getName());
             OutputStream out = new FileOutputStream(file)) {
            // InputStream.transferTo needs Java 9 or later.
            in.transferTo(out);
        }
        return file;
    }

    static AlertDialog dialog()
    {
        // Returns null when no dialog has been shown in the current test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog)
    {
        return shadowOf(dialog).getTitle().toString();
    }

    static String message(AlertDialog dialog)
    {
        return shadowOf(dialog).getMessage().toString();
    }

    static void press(AlertDialog dialog, int which)
    {
        dialog.getButton(which).performClick();
        // Idles the main looper so that work posted by the click runs before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickRow(FileBrowserActivity browser, String name)
    {
        ListView list = browser.getListView();
        // Clicks every row whose ic matches the name; with no match, nothing is clicked.
        for (int i = 0; i < list.getCount(); i++)
            if (name.equals(((Map) list.getItemAtPosition(i)).get("ic")))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    static boolean logged(String text)
    {
        // Matches by substring over every log entry written so far in the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.contains(text)) return true;
        return false;
    }
}
