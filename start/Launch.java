/*
 * Launches the main activity through AppHost and takes the topmost window: the latest dialog if
 * one is showing, otherwise the activity. It forces that window to a fixed 1080 by 1920 layout,
 * prints every non-empty text in it depth-first and draws it into a PNG. Native graphics mode
 * makes Robolectric render real pixels, so the saved image shows the drawn views.
 */
package com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainApp and MainActivity under Robolectric (the host) against the stub
 * server that start.sh serves, prints the home screen's texts and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        View root = activity.getWindow().getDecorView();
        // A dialog draws in a window of its own, so the activity's decor view would not show it.
        if (AppHost.latestDialog() != null) {
            root = AppHost.latestDialog().getWindow().getDecorView();
        }
        // Measuring and laying out with exact sizes fixes getWidth and getHeight below at 1080 and
        // 1920, so the bitmap always has that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist. Try-with-resources closes
        // the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }

    /**
     * Visits parents before children in child order. Buttons and other TextView subclasses are
     * printed too, while views with empty text are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
