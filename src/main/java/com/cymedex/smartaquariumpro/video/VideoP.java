/*
 * Saves a live-view snapshot from the given camera as a PNG named by the current millisecond time
 * under /Picture/ in external storage. It creates that folder first when absent and passes the
 * stored context to the camera's snapshot call.
 */
package com.cymedex.smartaquariumpro.video;

import android.content.Context;
import android.os.Environment;

import com.tuya.smart.camera.middleware.ITuyaSmartCamera;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;

import java.io.File;

public class VideoP {
    private Context context;
    public VideoP(Context context) {
        this.context = context;
    }

    public void snapShot(ITuyaSmartCamera camera) {
        File appDir = new File(Environment.getExternalStorageDirectory() + "/Picture/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Picture/";
        fileName = fileName + System.currentTimeMillis() + ".png";
        camera.snapshot(fileName, context, ICameraP2P.PLAYMODE.LIVE);
    }


}
