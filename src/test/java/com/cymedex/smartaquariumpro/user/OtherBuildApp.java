package com.cymedex.smartaquariumpro.user;

import com.cymedex.smartaquariumpro.app.JyApplication;
import com.cymedex.smartaquariumpro.utils.Constants;

/** The app of the other build: Constants.blueCrane is false before it starts. */
public class OtherBuildApp extends JyApplication {
    @Override
    public void onCreate() {
        Constants.blueCrane = false;
        super.onCreate();
    }
}
