/*
 * Robolectric tests of FileBrowserActivity: its list, its start folder and filter, and its back
 * key. Rows are read as the maps the adapter holds: ic is the shown name, ig the icon resource and
 * dt the detail text.
 */
package com.zennemex.altiumdemo;

import static com.zennemex.altiumdemo.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest
{
    @Before
    public void phone()
    {
        // Every test runs on a device with 100 MB free and an ANDROID_ID, as set by
        // Fixtures.device.
        device(100);
    }

    static FileBrowserActivity open(Intent intent)
    {
        return Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
    }

    static List<String> rows(FileBrowserActivity browser)
    {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < browser.getListView().getCount(); i++)
            names.add((String) row(browser, i).get("ic"));
        return names;
    }

    static Map row(FileBrowserActivity browser, int position)
    {
        return (Map) browser.getListView().getItemAtPosition(position);
    }

    static String path(FileBrowserActivity browser)
    {
        // This text includes the "Path: " prefix, so the tests compare against the prefix plus the
        // folder.
        return ((TextView) browser.findViewById(R.id.a560707bc)).getText().toString();
    }

    @Test
    public void listsFoldersThenFilesSortedWithIconsAndEntersFolders() throws Exception
    {
        for (String folder : new String[] {"usbhost0", "mnt", "sdcard1", "b", "A/inner"})
            new File(storage(), folder).mkdirs();
        File pcb = write("z.PcbDoc", "|RECORD=Board");
        write("a.txt", "text");
        FileBrowserActivity browser = open(new Intent());
        assertEquals("Path: " + storage(), path(browser));
        // The root and parent rows come first, then folders sorted ignoring case (A before b),
        // then files.
        assertEquals(Arrays.asList("/", "../", "A", "b", "mnt", "sdcard1", "usbhost0", "a.txt", "z.PcbDoc"), rows(browser));
        // A and b share one icon, while mnt, sdcard1, usbhost0 and each file kind get their own.
        int[] icons = {R.drawable.c4395f5a0, R.drawable.d5e17c2c0, R.drawable.d7a7daefe, R.drawable.d7a7daefe, R.drawable.ebc34959,
                R.drawable.e1ca683a3, R.drawable.c5485139f, R.drawable.d99090d1, R.drawable.e68ac0dba};
        for (int i = 0; i < icons.length; i++)
            assertEquals(icons[i], row(browser, i).get("ig"));
        // The detail text starts with three spaces, the length in bytes, then a slash padded with
        // spaces.
        assertTrue(((String) row(browser, 8).get("dt")).startsWith("   " + pcb.length() + "    /    "));

        clickRow(browser, "A");
        assertEquals("Path: " + storage() + "/A", path(browser));
        assertEquals(Arrays.asList("/", "../", "inner"), rows(browser));
        clickRow(browser, "../");
        ListView list = browser.getListView();
        // Going up selects the folder just left: A, at position 2 after / and ../.
        assertEquals(2, list.getSelectedItemPosition());
        clickRow(browser, "/");
        assertEquals("Path: /", path(browser));
        // At the root, the / row is not repeated at the top.
        assertNotEquals("/", rows(browser).get(0));
    }

    @Test
    public void startsInSavedFolderThenDownloadThenStorageRootAndFilters() throws Exception
    {
        write("a.txt", "text");
        write("b.SchDoc", "|HEADER");
        // With no saved folder and no Download folder, the browser opens at the storage root; once
        // Download exists, it opens there.
        assertEquals("Path: " + storage(), path(open(new Intent())));
        File download = new File(storage(), "Download");
        download.mkdir();
        assertEquals("Path: " + download, path(open(new Intent())));
        RuntimeEnvironment.getApplication().getSharedPreferences("sftf", 0).edit()
                .putString("\u043e\u0434\u0432\u0449", storage().getPath()).commit();
        // fft lists the extensions to show, matched ignoring case. Folders stay listed while a.txt
        // drops out.
        FileBrowserActivity browser = open(new Intent().putExtra("fft", new String[] {".SCHDOC"}));
        assertEquals("Path: " + storage(), path(browser));
        assertEquals(Arrays.asList("/", "../", "Download", "b.SchDoc"), rows(browser));
    }

    @Test
    public void backReturnsToStartScreenUnlessPickingAndReportsScreen()
    {
        storage();
        ActivityController<FileBrowserActivity> controller = Robolectric.buildActivity(FileBrowserActivity.class).setup();
        FileBrowserActivity browser = controller.get();
        // Starting the browser logs an event, checked through Fixtures.logged.
        assertTrue(logged("event fileD {start=ok}"));
        // Without fmn, back starts MainActivity, sets RESULT_CANCELED and finishes.
        browser.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
        assertTrue(browser.isFinishing());
        assertTrue(logged("event FileD {click=Back}"));
        controller.pause().stop();
        assertTrue(logged("event fileD {stop_FD=" + storage()));
        // In mode 32, back only finishes and starts nothing.
        browser = open(new Intent().putExtra("fmn", 32));
        browser.onBackPressed();
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertTrue(browser.isFinishing());
    }
}
