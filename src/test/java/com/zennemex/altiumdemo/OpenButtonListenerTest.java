/*
 * Drives FileBrowserActivity's Open button under Robolectric and checks what follows for each kind
 * of file. Each test writes a file through Fixtures, opens the browser with a request code, taps
 * the file's row and Open, then reads the next started activity, the result intent or the dialog
 * shown. Request code 0 leads to AltiumViewerActivity with the path in extra "fdn", while 32
 * returns that path as a RESULT_OK result instead.
 */
package com.zennemex.altiumdemo;

import static com.zennemex.altiumdemo.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class OpenButtonListenerTest
{
    @Before
    public void phone()
    {
        // Runs before each test, so every test starts from the same Fixtures device setup.
        device(100);
    }

    /** Opens the browser in the file's folder, taps the file's row, then Open. */
    static FileBrowserActivity open(File file, int requestCode)
    {
        // The request code travels as extra "fmn", and setup() takes the activity through create,
        // start and resume so that its rows and openButton exist before the click.
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, new Intent().putExtra("fmn", requestCode)).setup().get();
        clickRow(browser, file.getName());
        browser.openButton.performClick();
        return browser;
    }

    static File sized(String name, String firstLine, long length) throws Exception
    {
        File file = write(name, firstLine);
        // setLength extends or truncates the file to exactly length bytes while the first line
        // stays at its start, so each size threshold can be hit to the byte.
        try (RandomAccessFile grow = new RandomAccessFile(file, "rw")) {
            grow.setLength(length);
        }
        return file;
    }

    static String viewerFile(Activity activity)
    {
        // Takes the next started intent. If nothing was started it is null, and the test fails on
        // getComponent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AltiumViewerActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("fdn");
    }

    @Test
    public void asciiFileOpensViewerOrGoesBackInModeThirtyTwoAndFolderIsSaved() throws Exception
    {
        File pcb = sample("PcbDoc");
        FileBrowserActivity browser = open(pcb, 0);
        assertEquals(pcb.getPath(), viewerFile(browser));
        assertTrue(browser.isFinishing());
        // In mode 0 the folder is also stored in the preferences "sftf" under two keys, and both
        // hold the storage path.
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("sftf", 0);
        assertEquals(storage().getPath(), saved.getString("sd", null));
        assertEquals(storage().getPath(), saved.getString("\u043e\u0434\u0432\u0449", null));

        browser = open(sample("SchDoc"), 32);
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(storage() + "/Altium_MIGACZ_ASCII.SchDoc", shadowOf(browser).getResultIntent().getStringExtra("fdn"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void smallOrNonAsciiFilesAreRefused() throws Exception
    {
        // A 200-byte file is refused outright and Open is disabled. At 300 bytes, a first line
        // that isn't Altium ASCII text gets an error naming the expected format for its extension,
        // and any other extension gets the not-Altium message.
        FileBrowserActivity browser = open(sized("tiny.PcbDoc", "|RECORD=Board", 200), 0);
        assertEquals("File is not accessible", message(dialog()));
        assertFalse(browser.openButton.isEnabled());
        open(sized("binary.SchDoc", "\u00d0\u00cf\u0011\u00e0", 300), 0);
        assertEquals("Error", title(dialog()));
        assertTrue(message(dialog()).endsWith("\"Advanced Schematic ASCII (*.SchDoc)\""));
        open(sized("binary.PcbDoc", "\u00d0\u00cf\u0011\u00e0", 300), 0);
        assertTrue(message(dialog()).endsWith("\"PCB ASCII File (*.PcbDoc)\""));
        browser = open(sized("notes.txt", "hello", 300), 0);
        assertEquals("It's not an Altium ASCII file.\nChoose another file.", message(dialog()));
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void demoSizeLimitsAreSixMbForEachKind() throws Exception
    {
        // A SchDoc of 6375703 bytes already hits the limit. A PcbDoc of the same size only gets
        // the slow-file warning, and a PcbDoc reaches the limit at 6687425 bytes.
        FileBrowserActivity browser = open(sized("big.SchDoc", "|HEADER", 6375703), 0);
        assertEquals("DEMO VERSION LIMIT: File size must be < 6 Mb", message(dialog()));
        open(sized("big.PcbDoc", "|RECORD=Board", 6375703), 0);
        assertEquals("WARNING!", title(dialog()));
        open(sized("bigger.PcbDoc", "|RECORD=Board", 6687425), 0);
        assertEquals("DEMO VERSION LIMIT: File size must be < 6 Mb", message(dialog()));
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void slowFileWarningCancelsOrContinues() throws Exception
    {
        File slow = sized("slow.PcbDoc", "|RECORD=Board\n", 2457290);
        FileBrowserActivity browser = open(slow, 0);
        assertEquals("WARNING!", title(dialog()));
        // On this warning the positive button cancels and leaves the browser open, while the
        // negative one goes on to the viewer or, in mode 32, to the result.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertFalse(browser.isFinishing());
        browser = open(slow, 0);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(slow.getPath(), viewerFile(browser));
        assertTrue(browser.isFinishing());

        browser = open(slow, 32);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(slow.getPath(), shadowOf(browser).getResultIntent().getStringExtra("fdn"));
    }
}
