/*
 * Runs as a JUnit test or through main. main runs the class with JUnitCore, prints each failure's
 * trace and exits with 0 only on success. The single test follows the launcher intent to the first
 * activity, waits for the intent it starts next and builds that activity as a MainActivity. It
 * then reads the toolbar, drawer header, tab and row texts through TestSupport before drawing the
 * window into a PNG. Native graphics mode and the 360 by 640 dp qualifier give the picture real
 * pixels and a fixed size.
 */
package com.privaria.ytchannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.privaria.ytchannel.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the device under Robolectric. It starts the API replacement, points the app at
 * it, launches the app as the launcher does, follows it to the main screen, prints what that
 * screen shows and saves a picture of it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Must run before any activity is built, so that the app's first request already goes to
        // the replacement.
        System.out.println("API replacement at " + TestSupport.useApiReplacement().baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded from the intent's component name, and setup takes the activity
        // through its start-up lifecycle.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launched " + splash.getClass().getSimpleName());

        // Robolectric only records an activity the app starts, so the test waits until the first
        // screen has asked for one and then builds it the same way.
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("opened " + main.getClass().getSimpleName());

        // Selects tab 0 and waits until its list has rows, so the texts printed below come from
        // loaded data.
        RecyclerView rows = TestSupport.homeTab((MainActivity) main, 0);
        System.out.println("toolbar title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        System.out.println("drawer header: " + ((TextView) main.findViewById(R.id.tv_header)).getText());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        // Prints at most five rows, and only the rows the RecyclerView has laid out as children.
        for (int i = 0; i < rows.getChildCount() && i < 5; i++) {
            System.out.println("row " + i + ": " + TestSupport.texts(rows.getChildAt(i)));
        }

        View screen = main.getWindow().getDecorView();
        // Uses the decor view's size after setup's layout; a width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist, the stream
        // throws FileNotFoundException.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

}
