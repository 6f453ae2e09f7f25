/*
 * Carries a camera's id, device serial, owner id and scene id, and can be passed between Android
 * components as a Parcelable.
 */
package com.cymedex.smartaquariumpro.ys;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraBean implements Parcelable {

    private int cameraId;
    private String deviceSerial;
    private int ownId;
    private int sceneId;

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getOwnId() {
        return ownId;
    }

    public void setOwnId(int ownId) {
        this.ownId = ownId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public String toString() {
        return "CameraBean{" +
                "cameraId=" + cameraId +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", ownId=" + ownId +
                ", sceneId=" + sceneId +
                '}';
    }

    public CameraBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: int cameraId, String deviceSerial,
     * int ownId, int sceneId. Changing one side without the other misreads every field that
     * follows.
     */
    public static Creator<CameraBean> CREATOR = new Creator<CameraBean>() {
        @Override
        public CameraBean createFromParcel(Parcel source) {
            CameraBean cameraInfo = new CameraBean();
            cameraInfo.setCameraId(source.readInt());
            cameraInfo.setDeviceSerial(source.readString());
            cameraInfo.setOwnId(source.readInt());
            cameraInfo.setSceneId(source.readInt());
            return cameraInfo;
        }

        @Override
        public CameraBean[] newArray(int size) {
            return new CameraBean[size];
        }

    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel; a null deviceSerial is carried through by
        // writeString and readString.
        dest.writeInt(cameraId);
        dest.writeString(deviceSerial);
        dest.writeInt(ownId);
        dest.writeInt(sceneId);
    }
}
