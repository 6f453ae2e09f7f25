/*
 * Runs app start-up on one Phone: launch the LoadingActivity splash, let 1.2 s pass, answer its
 * permission request, then follow the activity it starts. Launching twice on the same Phone shows
 * that what the first run keeps decides between WelcomeActivity and LoginActivity.
 */
package com.cymedex.smartaquariumpro;

import android.app.Activity;

import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.welcome.LoadingActivity;
import com.cymedex.smartaquariumpro.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsWelcomeThenLaterRunShowsLogin() {
        Phone phone = new Phone();
        phone.launch(LoadingActivity.class);
        // The 1200 ms let the splash make its permission request, which grantRequested and
        // getLastRequestedPermission need.
        phone.pass(1200);
        phone.grantRequested();
        assertTrue(phone.follow(10000) instanceof WelcomeActivity);

        // The same Phone keeps what the first run stored, so this launch is expected to reach
        // LoginActivity.
        phone.launch(LoadingActivity.class);
        phone.pass(1200);
        phone.grantRequested();
        assertTrue(phone.follow(10000) instanceof LoginActivity);
    }

    @Test
    public void cancelledPermissionRequestEndsTheSplashAsADenialDoes() {
        Phone phone = new Phone();
        Activity splash = phone.launch(LoadingActivity.class);
        phone.pass(1200);
        ShadowActivity.PermissionsRequest r = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[0]); // the system cancelled the request
        // Empty grant results must finish the splash just as a denial does.
        assertTrue(splash.isFinishing());
    }
}
