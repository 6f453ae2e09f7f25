/*
 * Carries one timer entry: start and end time strings, state, type, position and command text, two
 * integer times, an integer position and an on/off flag. It can be passed between Android
 * components in a Parcel, and it sorts by its time field.
 */
package com.cymedex.smartaquariumpro.i8.m;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class TimerBean implements Parcelable, Comparable<TimerBean> {

    public String starTime;
    public String endTime;

    public String state;
    public String type;
    public String timerPosition;
    public String command;

    public int time;
    public int timeE;
    public int position;

    public boolean isOpen;




    //实现Parcelable步骤2:实现Creator接口
    public static final Creator<TimerBean> CREATOR = new Creator<TimerBean>() {
        @Override
        public TimerBean createFromParcel(Parcel in) {
            // 按 writeToParcel 的顺序读取
            TimerBean bean = new TimerBean();
            // Fields are read in exactly the order and types that writeToParcel writes them, so a
            // change on one side must be mirrored on the other or every later field shifts.
            bean.starTime = in.readString();
            bean.endTime = in.readString();
            bean.state = in.readString();
            bean.type = in.readString();
            bean.timerPosition = in.readString();
            bean.command = in.readString();
            bean.time = in.readInt();
            bean.timeE = in.readInt();
            bean.position = in.readInt();
            // The flag travels as a single byte, 1 for true and 0 for false.
            bean.isOpen = in.readByte() != 0;
            return bean;
        }

        @Override
        public TimerBean[] newArray(int size) {
            return new TimerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //实现Parcelable步骤3:实现将属性值写入外部存储
        //存储读取，注意，一定要一一对应：顺序和类型
        dest.writeString(starTime);
        dest.writeString(endTime);
        dest.writeString(state);
        dest.writeString(type);
        dest.writeString(timerPosition);
        dest.writeString(command);
        dest.writeInt(time);
        dest.writeInt(timeE);
        dest.writeInt(position);
        dest.writeByte((byte) (isOpen ? 1 : 0));

    }

    @Override
    public int compareTo(@NonNull TimerBean o) {
        // Sorts by time in ascending order: time 30 against 90 gives -60, so the 30 entry comes
        // first.
        return this.time - o.time;
    }
}
