package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A file Uri other apps may open: a FileProvider content Uri on Android 7+, a file Uri below.
 */
public class FileProvider7 {
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, (Constants.blueCrane ? "com.bluecrane.smartplugin" : "com.cymedex.smartaquariumpro") + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
