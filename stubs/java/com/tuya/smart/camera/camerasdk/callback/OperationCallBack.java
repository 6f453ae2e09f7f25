// Stand-in for the Tuya camera SDK's operation callback: (session, request id, JSON reply or error).
package com.tuya.smart.camera.camerasdk.callback;

public interface OperationCallBack {
    void onSuccess(int sessionId, int requestId, String data, Object camera);

    void onFailure(int sessionId, int requestId, int errorCode, Object camera);
}
