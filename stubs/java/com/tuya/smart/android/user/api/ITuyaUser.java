package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

// Stand-in for the Tuya home SDK: the account.
public interface ITuyaUser {
    void loginWithUid(String countryCode, String uid, String password, ILoginCallback callback);

    void logout(ILogoutCallback callback);

    User getUser();

    void getValidateCode(String countryCode, String phone, IValidateCallback callback);
}
