/*
 * Robolectric tests of LayerSetupActivity. They cover browsing for a file and opening the viewer,
 * mode 32 handing the file back, cancel and back, what pause saves in the sftf preferences, and
 * the list rows. Browse is tapped through browse, and the file browser's replies are fed back with
 * receiveResult.
 */
package com.zennemex.altiumdemo;

import static com.zennemex.altiumdemo.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayerSetupActivityTest
{
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sftf", 0);

    @Before
    public void phone()
    {
        device(100);
    }

    static LayerSetupActivity start(Intent intent)
    {
        return Robolectric.buildActivity(LayerSetupActivity.class, intent).setup().get();
    }

    /** Taps Browse and returns the browser intent it starts. */
    static Intent browse(Activity setup)
    {
        setup.findViewById(R.id.b1bc0848a).performClick();
        return shadowOf(setup).getNextStartedActivity();
    }

    static String started(Activity activity)
    {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void browsePickShowsItsNameAndOkOpensTheViewer() throws Exception
    {
        File pcb = sample("PcbDoc");
        LayerSetupActivity setup = start(new Intent());
        // Before any file is chosen, the seven-entry spinner and the c53efa00c button that opens
        // the viewer are both disabled.
        assertEquals(7, ((Spinner) setup.findViewById(R.id.e765f24b6)).getCount());
        assertFalse(setup.findViewById(R.id.e765f24b6).isEnabled());
        assertFalse(setup.findViewById(R.id.c53efa00c).isEnabled());
        Intent request = browse(setup);
        // Browse asks the file browser for mode 32, so a pick there comes back as a result.
        assertEquals(32, request.getIntExtra("fmn", 0));
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, request).setup().get();
        clickRow(browser, pcb.getName());
        browser.openButton.performClick();
        // The browser's own result code and intent are replayed into setup, as Android would
        // deliver them.
        shadowOf(setup).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertEquals(pcb.getName(), ((TextView) setup.findViewById(R.id.a5c506930)).getText().toString());
        assertTrue(setup.findViewById(R.id.c53efa00c).isEnabled());
        // After a pick, the next Browse starts in the picked file's folder, here the storage root.
        assertEquals(storage().getPath(), browse(setup).getStringExtra(LayerSetupActivity.EXTRA_PATH));
        setup.findViewById(R.id.c53efa00c).performClick();
        Intent viewer = shadowOf(setup).getNextStartedActivity();
        assertEquals(AltiumViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pcb.getPath(), viewer.getStringExtra("fdn"));
        // Outside mode 32, c53efa00c starts the viewer with fdn and finishes setup.
        assertTrue(setup.isFinishing());

        // A fresh setup whose browse is cancelled still opens the last picked file, so the choice
        // outlives the activity.
        setup = start(new Intent());
        shadowOf(setup).receiveResult(browse(setup), Activity.RESULT_CANCELED, null);
        setup.findViewById(R.id.c53efa00c).performClick();
        assertEquals(pcb.getPath(), shadowOf(setup).getNextStartedActivity().getStringExtra("fdn"));
    }

    @Test
    public void modeThirtyTwoHandsTheFileBackAndOtherwiseCancelAndBackGoHome() throws Exception
    {
        File sch = sample("SchDoc");
        // Mode 32 with MAIN_PID 7, the form the viewer's Layers item sends.
        LayerSetupActivity setup = start(new Intent().putExtra("fmn", 32).putExtra("fdn", sch.getPath()).putExtra("MAIN_PID", 7));
        shadowOf(setup).receiveResult(browse(setup), Activity.RESULT_OK, new Intent().putExtra("fdn", sch.getPath()));
        setup.findViewById(R.id.c53efa00c).performClick();
        // In mode 32, c53efa00c starts nothing and replies RESULT_OK, copying fdn and MAIN_PID.
        assertNull(started(setup));
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(sch.getPath(), shadowOf(setup).getResultIntent().getStringExtra("fdn"));
        assertEquals(7, shadowOf(setup).getResultIntent().getIntExtra("MAIN_PID", 0));
        setup = start(new Intent().putExtra("fmn", 32).putExtra("fdn", sch.getPath()));
        // In mode 32, b5f3dbea6 only finishes. Without fmn, it starts MainActivity, and back does
        // the same.
        setup.findViewById(R.id.b5f3dbea6).performClick();
        assertNull(started(setup));
        assertTrue(setup.isFinishing());
        setup = start(new Intent());
        setup.findViewById(R.id.b5f3dbea6).performClick();
        assertEquals(MainActivity.class.getName(), started(setup));
        setup = start(new Intent());
        setup.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(setup));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void pauseKeepsSeekBarAndFolderAndCancelledBrowseChecksTheFolder()
    {
        File folder = new File(storage(), "boards");
        folder.mkdir();
        // sbo holds the seek bar progress and sd the browse folder; both are read when setup
        // starts.
        prefs.edit().putInt("sbo", 5).putString("sd", folder.getPath()).commit();
        ActivityController<LayerSetupActivity> controller = Robolectric.buildActivity(LayerSetupActivity.class).setup();
        LayerSetupActivity setup = controller.get();
        SeekBar seekBar = setup.findViewById(R.id.c65f17ca4);
        assertEquals(5, seekBar.getProgress());
        // After a cancelled browse, the folder is kept while it still exists. Once it is deleted,
        // the next cancel falls back to /.
        shadowOf(setup).receiveResult(browse(setup), Activity.RESULT_CANCELED, null);
        assertEquals(folder.getPath(), browse(setup).getStringExtra(LayerSetupActivity.EXTRA_PATH));
        folder.delete();
        shadowOf(setup).receiveResult(browse(setup), Activity.RESULT_CANCELED, null);
        assertEquals("/", browse(setup).getStringExtra(LayerSetupActivity.EXTRA_PATH));
        seekBar.setProgress(7);
        // pause writes the current progress and folder back to the preferences.
        controller.pause();
        assertEquals(7, prefs.getInt("sbo", 0));
        assertEquals("/", prefs.getString("sd", null));
    }

    @Test
    public void headerTextFitsItsRowAndRowCheckboxShowsToastAndRowButtonOpensTheBrowser()
    {
        // xhdpi enlarges the header text, which must still fit within the header's maximum height.
        RuntimeEnvironment.setQualifiers("xhdpi");
        LayerSetupActivity setup = start(new Intent());
        ExpandableListView list = setup.findViewById(R.id.a5c4f4c30);
        TextView header = list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.e652f174d);
        assertTrue(header.getTextSize() <= header.getMaxHeight());
        ViewGroup row = (ViewGroup) list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // Child 0 of a row shows a toast, and child 2 opens the file browser for a result.
        row.getChildAt(0).performClick();
        assertEquals("button is pressed", ShadowToast.getTextOfLatestToast());
        row.getChildAt(2).performClick();
        Intent browser = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(FileBrowserActivity.class.getName(), browser.getComponent().getClassName());
    }
}
