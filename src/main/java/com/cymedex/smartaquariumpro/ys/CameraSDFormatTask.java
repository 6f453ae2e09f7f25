/*
 * Formats storage on a device in the background through the EZ Open SDK, with no progress dialog.
 * It returns code 200 with the SDK's success flag, or the SDK error with a false result.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;

public class CameraSDFormatTask extends BaseNetworkTask<String, CameraHttpEZerrResult<Boolean>> {

    public CameraSDFormatTask(Context context) {
        super(context);
    }

    @Override
    protected CameraHttpEZerrResult<Boolean> runInBackground(List<String> params) {
        CameraHttpEZerrResult<Boolean> result= new CameraHttpEZerrResult<>();

        try {
            // The first parameter is the device serial; the second must parse as an integer, or a
            // NumberFormatException escapes the catch.
            boolean success = EZOpenSDK.getInstance().formatStorage(params.get(0), Integer.parseInt(params.get(1)));
            result.setCode(200);
            result.setResult(success);
        } catch (BaseException e) {
            e.printStackTrace();
            result.setCode(e.getErrorCode());
            result.setObject(e.getObject());
            result.setResult(false);
        }
        return result;
    }
}
