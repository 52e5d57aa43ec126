/*
 * Robolectric tests of MainActivity, the start screen. They cover its labels, its layout by screen
 * size, the memory and screen warnings, the intro and rating prompts tied to the launch count, the
 * link and mail buttons, the hint shown before browsing, the one-time copy of the samples, and the
 * session log. start sets cnt in the conu preferences before building the activity.
 */
package com.zennemex.altiumdemo;

import static com.zennemex.altiumdemo.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest
{
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("conu", 0);

    @Before
    public void phone()
    {
        device(100);
    }

    /**
     * Each start adds one to cnt, so start(n) is launch n+1.
     */
    MainActivity start(int launches)
    {
        prefs.edit().putInt("cnt", launches).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startScreenShowsUnderlinedLinksAndVersionAndCountsLaunches()
    {
        MainActivity main = start(0);
        int[] ids = {R.id.b908b9b6, R.id.d3839a04d, R.id.b1838cf87, R.id.d359b5735};
        String[] labels = {"on Google Play", "ViewerWorks.example", "Open Altium file", "mail us"};
        for (int i = 0; i < ids.length; i++) {
            Spanned label = (Spanned) ((Button) main.findViewById(ids[i])).getText();
            assertEquals(labels[i], label.toString());
            // Each of the four buttons carries exactly one underline span over its label.
            assertEquals(1, label.getSpans(0, label.length(), UnderlineSpan.class).length);
        }
        assertEquals("v1.0", ((TextView) main.findViewById(R.id.a5a629c43)).getText().toString());
        // The rating button stays hidden on the first launch.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.b908b9b6).getVisibility());
        assertEquals(1, prefs.getInt("cnt", 0));
        assertEquals(1, prefs.getInt("chn", 0));
        // No dialog appears on a first launch with 100 MB free and a normal screen.
        assertNull(dialog());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void screenOverSixPointTwoInchesGetsTheLargeLayout()
    {
        float size = ((Button) start(5).findViewById(R.id.b1838cf87)).getTextSize();
        // 800 by 1280 at mdpi (160 dpi) is about 9.4 inches across, which is over 6.2, so the Open
        // button uses 30sp text.
        assertEquals(30 * app.getResources().getDisplayMetrics().scaledDensity, size, 0.1);
    }

    @Test
    public void accOnlyClosesTheScreen()
    {
        // With acc set, the activity finishes before building its layout and leaves cnt untouched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("acc", true)).setup().get();
        assertTrue(main.isFinishing());
        assertNull(main.findViewById(R.id.b1838cf87));
        assertEquals(0, prefs.getInt("cnt", 0));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void lowMemoryExitsAndSmallScreenMayTryAnyway()
    {
        // 39 MB free on a 320 by 470 screen at 160 dpi, about 3.55 inches across, which is shown
        // as 3.5".
        device(39);
        MainActivity main = start(5);
        // The memory warning is shown first, and the screen warning on top of it.
        AlertDialog memory = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
        assertEquals("Out of memory!", title(memory));
        assertTrue(message(memory).endsWith("You have only: 39Mb"));
        AlertDialog screen = dialog();
        assertEquals("Small screen size!", title(screen));
        assertTrue(message(screen).endsWith("You have: 3.5\""));
        // Accepting the screen warning keeps the app running; declining the memory warning
        // finishes it.
        press(screen, AlertDialog.BUTTON_POSITIVE);
        assertFalse(main.isFinishing());
        press(memory, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void introPagerOnLaunchesOneToFour()
    {
        // start(0) is the first launch, so the intro starts; start(4) is the fifth launch and
        // starts nothing.
        Intent intro = shadowOf(start(0)).getNextStartedActivity();
        ViewGroup content = Robolectric.buildActivity(ImagePagerActivity.class, intro).setup().get().findViewById(android.R.id.content);
        assertEquals(3, ((ViewPager) content.getChildAt(0)).getAdapter().getCount());
        assertNull(shadowOf(start(4)).getNextStartedActivity());
    }

    @Test
    public void ratingButtonFromEleventhLaunchAndPromptOnTwentiethOnly()
    {
        // start(10) is launch 11, the first with a visible rating button.
        assertEquals(View.VISIBLE, start(10).findViewById(R.id.b908b9b6).getVisibility());
        // Launch 21 shows no prompt; only launch 20 shows the rating dialog.
        start(20);
        assertNull(dialog());
        start(19);
        assertEquals("Hello! You spent a lot of time using Altium Viewer Demo.", title(dialog()));
        Locale locale = Locale.getDefault();
        try {
            // Under a Russian locale, the prompt title is in Russian.
            Locale.setDefault(new Locale("ru", "RU"));
            start(19);
            assertTrue(title(dialog()).startsWith("Привет!"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void rateTriesMarketThenWebStoreThenToast()
    {
        MainActivity main = start(10);
        View rate = main.findViewById(R.id.b908b9b6);
        rate.performClick();
        // The first tap opens the store's market details URI, while unresolvable intents are not
        // yet checked.
        assertEquals("market://details?id=com.zennemex.altiumdemo", shadowOf(main).getNextStartedActivity().getDataString());
        // From here on, an intent no activity can handle fails, so the market URI ends in a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.performClick();
        assertEquals("Could not open Google Play. Please install it.", ShadowToast.getTextOfLatestToast());
        String web = "https://play.google.com/store/apps/details?id=com.zennemex.altiumdemo";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Once an app handles the web page, the tap falls back to it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        rate.performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void devSiteOpensSiteAndReportsClick()
    {
        MainActivity main = start(5);
        main.findViewById(R.id.d3839a04d).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.viewerworks.example", site.getDataString());
        // The tap is also logged as an event.
        assertTrue(logged("event spl {click=DevSite}"));
    }

    @Test
    public void mailOpensSendChooser()
    {
        MainActivity main = start(5);
        main.findViewById(R.id.d359b5735).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent has a type, one recipient and a subject that names the version.
        assertNotNull(send.getType());
        assertEquals(1, send.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).matches("Altium.+v1\\.0"));
    }

    @Test
    public void openShowsHintOnFirstTwoTapsThenTheBrowser()
    {
        MainActivity main = start(5);
        View open = main.findViewById(R.id.b1838cf87);
        open.performClick();
        // The first two taps on Open show the Hint dialog.
        assertEquals("Hint", title(dialog()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the sample-files page and keeps the start screen.
        assertEquals("http://www.viewerworks.example/sample-files.html", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
        open.performClick();
        AlertDialog second = dialog();
        // The negative button goes to the file browser and finishes.
        press(second, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(FileBrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        main = start(5);
        main.findViewById(R.id.b1838cf87).performClick();
        // The third tap, made in a new start, shows no new dialog, because the latest is still the
        // second one; the tap count is kept across starts.
        assertSame(second, dialog());
        assertEquals(FileBrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartCopiesSamplesOnceAndIntoDownloadWhenItExists() throws Exception
    {
        File download = new File(storage(), "Download");
        String[] names = {"Altium_MIGACZ_ASCII.SchDoc", "Altium_MIGACZ_ASCII.PcbDoc"};
        start(5);
        assertTrue(new File(storage(), names[0]).exists());
        // Without a Download folder, the samples go to the storage root only, and no Download
        // folder is created.
        assertFalse(download.exists());
        // Setting fasj back to 0 makes the next start copy the samples again.
        prefs.edit().putInt("fasj", 0).commit();
        download.mkdir();
        start(5);
        for (String name : names) {
            long size = app.getAssets().open(name).available();
            assertEquals(size, new File(storage(), name).length());
            assertEquals(size, new File(download, name).length());
            new File(download, name).delete();
        }
        // With fasj at 1 again, this start copies nothing into the emptied Download folder.
        start(5);
        assertFalse(new File(download, names[0]).exists());
        assertEquals(1, prefs.getInt("fasj", 0));
    }

    @Test
    public void reportsSessionsEventsAndHitsOnStartAndStop()
    {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logged("start session MainActivity"));
        // The user id is the hex hash of the ANDROID_ID that Fixtures.device sets.
        assertTrue(logged("user " + Integer.toHexString("device".hashCode())));
        assertTrue(logged("event ASSETS_COPIED"));
        // avail carries the free megabytes, 100 here.
        assertTrue(logged("avail=100"));
        assertTrue(logged("screen Splash {type=screenview}"));
        // Pausing and stopping ends the session.
        main.pause().stop();
        assertTrue(logged("end session MainActivity"));
        assertTrue(logged("action=stop"));
        assertTrue(logged("stop MainActivity"));
    }
}
