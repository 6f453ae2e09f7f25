/*
 * Probes one camera by serial number on a background task, with a status-query progress dialog
 * shown while it runs, and returns the SDK's probe result wrapped in a CameraHttpEZerrResult.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.Context;

import com.cymedex.smartaquariumpro.ys.CameraHttpEZerrResult;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import java.util.List;

/**
 * 获取设备状态任务
 *
 */

public class CameraGetStatuTask extends BaseLoadingTask<String, CameraHttpEZerrResult<EZProbeDeviceInfoResult>>{

    public CameraGetStatuTask(Context context) {
        super(context);
        setProgressDialog(true, "状态查询中...");
    }

    @Override
    protected CameraHttpEZerrResult<EZProbeDeviceInfoResult> runInBackground(List<String> params) {
        CameraHttpEZerrResult<EZProbeDeviceInfoResult> httpEZerrResult=new CameraHttpEZerrResult<>();
        EZProbeDeviceInfoResult ezProbeDeviceInfoResult=EZOpenSDK.getInstance().probeDeviceInfo(params.get(0),"c6");
        // The code is 200 even when the probe failed, so callers must read the result's own base
        // exception instead.
        httpEZerrResult.setCode(200);
        httpEZerrResult.setResult(ezProbeDeviceInfoResult);
        return httpEZerrResult;

    }
}
