package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.List;

// Stand-in for the Tuya home SDK: firmware info answer.
public interface IGetOtaInfoCallback {
    void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans);

    void onFailure(String code, String error);
}
