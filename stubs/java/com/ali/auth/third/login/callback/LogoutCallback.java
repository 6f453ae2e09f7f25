// Stand-in for Alibaba login's LogoutCallback: the result of a logout.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
