/*
 * Boots MainActivity much as a device would, then saves what it drew and prints everything it
 * logged.
 */
package com.zennemex.altiumdemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start. Robolectric is its host here, so this does the host's part: a phone-sized
 * display, free RAM, an ANDROID_ID and mounted storage with a Download folder. It then starts
 * MainActivity, writes a PNG of its window and prints the log. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Fixtures.device(512);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted and the Download folder is made before the activity is built, so they
        // are in place before MainActivity's create runs.
        new File(Fixtures.storage(), "Download").mkdir();

        // visible() attaches the window and lays it out. Without it the decor view stays 0 by 0
        // and createBitmap throws.
        Activity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // This draw gives real pixels only because the class runs in the NATIVE graphics mode.
        window.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The log also holds the lines written by the analytics stubs, so their calls show up
        // here.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            System.out.println(item.tag + ": " + item.msg);
        System.out.println("Start screen: " + png.getAbsolutePath());
    }
}
