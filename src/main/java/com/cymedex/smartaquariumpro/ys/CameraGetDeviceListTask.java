/*
 * Fetches one device's details from the EZ Open SDK in the background and wraps them in a
 * one-element list inside a CameraHttpEZerrResult. The result has code 200 on success, or the SDK
 * error code and error object on failure.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraGetDeviceListTask extends BaseNetworkTask<Void, CameraHttpEZerrResult<List<EZDeviceInfo>>>{

    private String deviceSerial;


    public CameraGetDeviceListTask(Context context,String deviceSerial){
        super(context);
        this.deviceSerial=deviceSerial;
        setProgressDialog(true,"设备信息获取中...");
    }
    /**
     * Unlike the first constructor, this one creates the dialog only when showProgress is true.
     */
    public CameraGetDeviceListTask(Context context, String deviceSerial, boolean showProgress){
        super(context);
        this.deviceSerial=deviceSerial;
        if(showProgress){
            setProgressDialog(true,"设备信息获取中...");
        }
    }

    /**
     * deviceSerial stays null with this constructor, and a showProgress of false also clears the
     * dialog.
     */
    public CameraGetDeviceListTask(Context context,boolean showProgress){
        super(context);
        setProgressDialog(showProgress,"设备信息获取中...");
    }

    @Override
    protected CameraHttpEZerrResult<List<EZDeviceInfo>> runInBackground(List<Void> params) {
        CameraHttpEZerrResult<List<EZDeviceInfo>> result=new CameraHttpEZerrResult<List<EZDeviceInfo>>();

        try {
            List<EZDeviceInfo> list=new ArrayList<>();
            // The params list is not used; the serial comes from the constructor.
            list.add(EZOpenSDK.getInstance().getDeviceInfo(deviceSerial));
            result.setCode(200);
            result.setResult(list);
        } catch (BaseException e) {
            e.printStackTrace();
            result.setCode(e.getErrorCode());
            result.setObject(e.getObject());
        }
        return result;
    }
}
