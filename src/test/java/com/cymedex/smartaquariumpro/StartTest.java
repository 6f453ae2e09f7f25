package com.cymedex.smartaquariumpro;

import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.welcome.LoadingActivity;
import com.cymedex.smartaquariumpro.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsWelcomeThenLaterRunShowsLogin() {
        Phone phone = new Phone();
        phone.launch(LoadingActivity.class);
        phone.pass(1200);
        phone.grantRequested();
        assertTrue(phone.follow(10000) instanceof WelcomeActivity);

        phone.launch(LoadingActivity.class);
        phone.pass(1200);
        phone.grantRequested();
        assertTrue(phone.follow(10000) instanceof LoginActivity);
    }
}
