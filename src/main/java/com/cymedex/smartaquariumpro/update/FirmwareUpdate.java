/*
 * Asks the Tuya SDK for the OTA upgrade information of the current device and forwards the result
 * to one registered callback. The caller's type value is passed back unchanged, so replies can be
 * matched to requests.
 */
package com.cymedex.smartaquariumpro.update;

import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.List;

public class FirmwareUpdate {
    private ITuyaOta iTuyaOta;
    private FirmwareUpdate.FirmwareUpdateCallback firmwareUpdateCallback;

    public FirmwareUpdate() {
        // The device id is read once here, so a later change to ValueUtils.devId needs a new
        // instance.
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
    }

    public void getFirewareVersion(final int type){
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeBeans) {
                // Set the callback before calling getFirewareVersion, or the reply is dropped.
                if(firmwareUpdateCallback!=null){
                    firmwareUpdateCallback.onSuccess(upgradeBeans,type);
                }
            }
            @Override
            public void onFailure(String code, String error) {
                // The SDK's code and error text are not passed on; the callback learns only that
                // the query failed.
                if(firmwareUpdateCallback!=null){
                    firmwareUpdateCallback.onFailure();
                }
            }
        });
    }

    public void setFirmwareUpdateCallback(FirmwareUpdate.FirmwareUpdateCallback firmwareUpdateCallback) {
        this.firmwareUpdateCallback = firmwareUpdateCallback;
    }

    public interface FirmwareUpdateCallback{
        void onSuccess(List<UpgradeInfoBean> upgradeBeans, int type);
        void onFailure();
    }



}
