package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

/**
 * Stand-in for the EZVIZ SDK's media scanner helper: hands a saved file to the system scanner.
 */
public class MediaScanner {

    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /**
     * type is the file extension, e.g. "jpg".
     */
    public void scanFile(String path, String type) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mime}, null);
    }
}
