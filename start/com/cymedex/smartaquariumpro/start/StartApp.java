package com.cymedex.smartaquariumpro.start;

import android.app.Activity;

import com.cymedex.smartaquariumpro.welcome.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a phone would under Robolectric (JyApplication, then the launcher
 * LoadingActivity) with the cloud stand-in up, grants the storage permission the splash asks for,
 * lets the splash route, then prints and saves (target/start-N.png) the screen the user lands on.
 * Asserts nothing. Run twice in one go: the first run and the next one (same stored preferences).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        for (int run = 1; run <= 2; run++) {
            phone.launch(LoadingActivity.class);
            phone.pass(1200);
            phone.grantRequested();
            Activity screen = phone.follow(10000);
            String name = screen == null ? phone.current().getClass().getSimpleName() + " (no route)" : screen.getClass().getSimpleName();
            phone.screenshot("target/start-" + run + ".png");
            System.out.println("run " + run + ": " + name + " " + phone.texts() + " -> target/start-" + run + ".png");
        }
    }
}
