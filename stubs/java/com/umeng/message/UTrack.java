// Stand-in for Umeng push's UTrack: holds the callback type of alias requests.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
