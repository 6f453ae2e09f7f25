/*
 * Carries one sensor's two readings, type, unit and name, its threshold and linkage limits with
 * their enable and switch flags, an id and a number, so Android can pass it through a Parcel.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an object through the
 * Parcel constructor, which must read them back in exactly that order.
 */
package com.cymedex.smartaquariumpro.i3.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SensorBean implements Parcelable {

    public String sensorData1;
    public String sensorData2;
    public String type;
    public String unit;
    public String sensorName;
    public boolean thresholdEnable;
    public String thresholdMax;
    public String thresholdMin;
    public boolean linkageEnable;
    public String linkageMax;
    public String linkageMin;
    public boolean linkageMinSwitch;
    public boolean linkageMaxSwitch;
    public String sensorId;
    public int sensorNum;

    public SensorBean() {
    }

    // Reads the fields in the same order writeToParcel writes them
    protected SensorBean(Parcel in) {
        sensorData1 = in.readString();
        sensorData2 = in.readString();
        type = in.readString();
        unit = in.readString();
        sensorName = in.readString();
        // Booleans travel as one byte, so any nonzero byte reads back as true.
        thresholdEnable = in.readByte() != 0;
        thresholdMax = in.readString();
        thresholdMin = in.readString();
        linkageEnable = in.readByte() != 0;
        linkageMax = in.readString();
        linkageMin = in.readString();
        // sensorNum is read here, between linkageMin and the switch bytes, not in declaration
        // order; moving it in only one method shifts every later read.
        sensorNum = in.readInt();
        linkageMinSwitch = in.readByte() != 0;
        linkageMaxSwitch = in.readByte() != 0;
        sensorId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sensorData1);
        dest.writeString(sensorData2);
        dest.writeString(type);
        dest.writeString(unit);
        dest.writeString(sensorName);
        dest.writeByte((byte) (thresholdEnable ? 1 : 0));
        dest.writeString(thresholdMax);
        dest.writeString(thresholdMin);
        dest.writeByte((byte) (linkageEnable ? 1 : 0));
        dest.writeString(linkageMax);
        dest.writeString(linkageMin);
        // Must keep the same position as the matching readInt in the constructor.
        dest.writeInt(sensorNum);
        dest.writeByte((byte) (linkageMinSwitch ? 1 : 0));
        dest.writeByte((byte) (linkageMaxSwitch ? 1 : 0));
        dest.writeString(sensorId);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no special objects such as file descriptors.
        return 0;
    }


    /**
     * Android recreates Parcelable objects through this public static field, so it must keep this
     * name.
     */
    public static final Creator<SensorBean> CREATOR = new Creator<SensorBean>() {
        @Override
        public SensorBean createFromParcel(Parcel in) {
            return new SensorBean(in);
        }

        @Override
        public SensorBean[] newArray(int size) {
            // The array starts filled with nulls for the caller to fill.
            return new SensorBean[size];
        }
    };


}
