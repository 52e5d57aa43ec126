/*
 * Robolectric tests of AltiumViewerActivity. They check that both bundled samples render inside
 * the view, that each record kind becomes the expected Shape, the fit arithmetic, and the Layers
 * round trip through LayerSetupActivity. Every test starts the viewer through view, whose setup()
 * runs onCreate and so loads the file before any assertion.
 */
package com.zennemex.altiumdemo;

import static com.zennemex.altiumdemo.AltiumViewerActivity.*;
import static com.zennemex.altiumdemo.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AltiumViewerActivityTest
{
    static AltiumViewerActivity view(File file)
    {
        // MAIN_PID 1 is passed so that the Layers intent has a value to copy.
        return Robolectric.buildActivity(AltiumViewerActivity.class, new Intent().putExtra("fdn", file.getPath()).putExtra("MAIN_PID", 1)).setup().get();
    }

    static void assertShape(Shape shape, int kind, int color, float width, boolean fill, float... points)
    {
        assertEquals(kind, shape.kind);
        assertEquals(color, shape.color);
        assertEquals(width, shape.width, 0.001);
        assertEquals(fill, shape.fill);
        assertArrayEquals(points, shape.p, 0.001f);
    }

    @Test
    public void drawsEachSampleFittedToTheView() throws Exception
    {
        for (String sample : new String[] {"SchDoc", "PcbDoc"}) {
            AltiumViewerActivity viewer = view(sample(sample));
            // The bitmap takes the view's laid-out size, so the fit run inside draw uses the same
            // size that the pixel checks use.
            Bitmap bitmap = Bitmap.createBitmap(viewer.drawing.getWidth(), viewer.drawing.getHeight(), Bitmap.Config.ARGB_8888);
            viewer.drawing.draw(new Canvas(bitmap));
            int drawn = 0;
            for (int x = 0; x < bitmap.getWidth(); x++)
                for (int y = 0; y < bitmap.getHeight(); y++)
                    if (bitmap.getPixel(x, y) != Color.BLACK) drawn++;
            // More than 500 non-black pixels means shapes were drawn, not just the black
            // background.
            assertTrue(drawn > 500);
            for (Shape shape : viewer.shapes)
                for (int i = 0; i < (shape.kind == ARC ? 2 : shape.p.length); i += 2) {
                    assertTrue(viewer.screenX(shape.p[i]) > 0 && viewer.screenX(shape.p[i]) < bitmap.getWidth());
                    assertTrue(viewer.screenY(shape.p[i + 1]) > 0 && viewer.screenY(shape.p[i + 1]) < bitmap.getHeight());
                }
        }
    }

    @Test
    public void parsesEachRecordKindWithMilUnitsAndSkipsOthers() throws Exception
    {
        // The header line has no RECORD, and RECORD=1 and Text are kinds the viewer skips, so
        // these 11 lines give 8 shapes.
        AltiumViewerActivity viewer = view(write("rules.PcbDoc", "|HEADER=Protel for Windows\n"
                + "|RECORD=27|LOCATIONCOUNT=3|X1=0|Y1=0|X2=10|Y2=0|X3=10|Y3=20\n"
                + "|RECORD=6|LOCATIONCOUNT=2|X1=1|Y1=2|X2=3|Y2=4\n"
                + "|RECORD=13|LOCATION.X=1|LOCATION.Y=2|CORNER.X=5|CORNER.Y=6\n"
                + "|RECORD=14|LOCATION.X=1|LOCATION.Y=2|CORNER.X=5|CORNER.Y=6\n"
                + "|RECORD=Track|LAYER=TOP|X1=10mil|Y1=20mil|X2=30mil|Y2=40mil|WIDTH=8mil\n"
                + "|RECORD=Arc|LAYER=BOTTOM|LOCATION.X=100mil|LOCATION.Y=200mil|RADIUS=50mil|STARTANGLE=0.000|ENDANGLE=90.000|WIDTH=10mil\n"
                + "|RECORD=Pad|LAYER=MULTILAYER|X=100mil|Y=100mil|XSIZE=60mil|YSIZE=40mil\n"
                + "|RECORD=Via|X=5mil|Y=6mil|DIAMETER=20mil\n"
                + "|RECORD=1|LOCATION.X=999|LOCATION.Y=999\n"
                + "|RECORD=Text|LAYER=TOP|X=999mil|Y=999mil\n"));
        assertEquals(8, viewer.shapes.size());
        assertShape(viewer.shapes.get(0), POLYLINE, SCHEMATIC, 0, false, 0, 0, 10, 0, 10, 20);
        assertShape(viewer.shapes.get(1), POLYLINE, SCHEMATIC, 0, false, 1, 2, 3, 4);
        assertShape(viewer.shapes.get(2), POLYLINE, SCHEMATIC, 0, false, 1, 2, 5, 6);
        assertShape(viewer.shapes.get(3), RECT, SCHEMATIC, 0, false, 1, 2, 5, 6);
        assertShape(viewer.shapes.get(4), POLYLINE, TOP, 8, false, 10, 20, 30, 40);
        assertShape(viewer.shapes.get(5), ARC, BOTTOM, 10, false, 100, 200, 50, 0, 90);
        // The pad at 100,100 with size 60 by 40 spans 70..130 by 80..120; its MULTILAYER layer
        // falls to OTHER.
        assertShape(viewer.shapes.get(6), RECT, OTHER, 0, true, 70, 80, 130, 120);
        // The via's radius is DIAMETER 20 / 2 = 10, and having no LAYER gives OTHER.
        assertShape(viewer.shapes.get(7), ARC, OTHER, 0, true, 5, 6, 10, 0, 360);
    }

    @Test
    public void fitCentresTheBoundsWithYUp() throws Exception
    {
        AltiumViewerActivity viewer = view(write("wire.SchDoc", "|RECORD=27|LOCATIONCOUNT=2|X1=0|Y1=0|X2=100|Y2=50\n"));
        // Bounds of 100 by 50 in a 200×200 view give scale 1.8 and offsets 10 and 145. Y=50 then
        // maps to 145 − 90 = 55, above Y=0, because Y points up.
        viewer.fit(200, 200);
        assertEquals(10, viewer.screenX(0), 0.01);
        assertEquals(145, viewer.screenY(0), 0.01);
        assertEquals(190, viewer.screenX(100), 0.01);
        assertEquals(55, viewer.screenY(50), 0.01);
    }

    @Test
    public void layersItemOpensLayerSetupAndShowsTheFileItHandsBack() throws Exception
    {
        File sch = sample("SchDoc"), pcb = sample("PcbDoc");
        // Layer setup takes its browse folder from sd in the sftf preferences; this points it at a
        // folder that exists.
        RuntimeEnvironment.getApplication().getSharedPreferences("sftf", 0).edit().putString("sd", storage().getPath()).commit();
        AltiumViewerActivity viewer = view(sch);
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertEquals("Layers", menu.getItem(0).getTitle());
        viewer.onOptionsItemSelected(menu.getItem(0));
        ShadowActivity.IntentForResult setup = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(32, setup.intent.getIntExtra("fmn", 0));
        Activity layers = Robolectric.buildActivity(LayerSetupActivity.class, setup.intent).setup().get();
        // Layer setup shows the name of the file it was given as fdn.
        assertEquals(sch.getName(), ((TextView) layers.findViewById(R.id.a5c506930)).getText().toString());
        // The test replies as layer setup would: RESULT_OK with fdn makes the viewer load the PCB
        // sample.
        shadowOf(viewer).receiveResult(setup.intent, Activity.RESULT_OK, new Intent().putExtra("fdn", pcb.getPath()));
        assertEquals(pcb.getPath(), viewer.fileName);
        // 9 is the number of drawable records in the PCB sample.
        assertEquals(9, viewer.shapes.size());
    }
}
