/*
 * Reads the storage status list of the device whose serial is the first parameter. It reports the
 * string code "CM0000" on success, or the SDK error code converted to text on failure.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

public class CameraGetDeviceStorageInfoTask extends BaseNetworkTask<String, DefaultHttpDataResult<List<EZStorageStatus>>> {
    public CameraGetDeviceStorageInfoTask(Context context, Boolean showProgress) {
        super(context);
        setProgressDialog(showProgress,"获取存储卡信息中...");
    }

    @Override
    protected DefaultHttpDataResult<List<EZStorageStatus>> runInBackground(List<String> params) {
        DefaultHttpDataResult<List<EZStorageStatus>> result=new DefaultHttpDataResult<List<EZStorageStatus>>();

        try {
            // At least one parameter is required; an empty list throws IndexOutOfBoundsException,
            // which the BaseException catch does not handle.
            List<EZStorageStatus> list=EZOpenSDK.getInstance().getStorageStatus(params.get(0));
            result.setCode("CM0000");
            result.setResult(list);
        }catch (BaseException e){
            e.printStackTrace();
            result.setCode(""+e.getErrorCode());
        }
        return result;
    }
}
